/*
 * Static helpers that a bot job calls from its tick: a chat line to all players, a line-of-sight
 * test, tool and item handling over the 36 main inventory slots, break time, eating, and emptying
 * the haul into a container. IncrementalScanner spreads a block search over ticks. Its constructor
 * orders the chunk columns around the player, each tick scans one column, and isDone turns true
 * once the columns run out or enough positions are found.
 */
package mobius.bcb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BotUtils {

    private static final Logger LOG = Logger.getLogger("mobius-automata");

    private BotUtils() {}

    public static void broadcast(ServerPlayer player, String msg) {
        // The false flag sends the text as chat rather than as an action-bar overlay.
        player.getServer().getPlayerList().broadcastSystemMessage(Component.literal(msg), false);
    }

    public static void broadcastError(ServerPlayer player, String msg) {
        LOG.warning(msg);
        broadcast(player, msg);
    }

    /** The ray from the eye to the block's centre is clear, or stops on that block. */
    public static boolean canSeeBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = player.level().clip(new ClipContext(player.getEyePosition(), Vec3.atCenterOf(pos),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss means nothing is in the way; a hit on any other block means that block hides this
        // one.
        return hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(pos);
    }

    /** Puts the inventory's fastest tool for this block in the selected hotbar slot. */
    public static void selectBestMiningTool(ServerPlayer player, BlockState state) {
        Inventory inv = player.getInventory();
        int best = inv.selected;
        for (int i = 0; i < 36; i++)
            if (inv.getItem(i).getDestroySpeed(state) > inv.getItem(best).getDestroySpeed(state)) best = i;
        // A tool outside the hotbar swaps places with the held item.
        if (best < 9) inv.selected = best; else hold(player, best);
    }

    /** Swaps the slot's stack into the hand and returns it. */
    public static ItemStack hold(ServerPlayer player, int slot) {
        Inventory inv = player.getInventory();
        ItemStack held = inv.getSelected();
        // When slot is the selected slot, both writes put the same stack back and nothing moves.
        inv.setItem(inv.selected, inv.getItem(slot));
        inv.setItem(slot, held);
        return inv.getSelected();
    }

    /** Ticks the held item needs to break the block; an unbreakable block never finishes. */
    public static int breakTicks(ServerPlayer player, ServerLevel world, BlockPos pos, BlockState state) {
        float perTick = state.getDestroyProgress(player, world, pos);
        // A block that gains 0.3 progress a tick needs ceil(1 / 0.3) = 4 ticks. Progress of zero
        // or less gives Integer.MAX_VALUE, so a caller's tick counter never reaches it.
        return perTick <= 0 ? Integer.MAX_VALUE : (int) Math.ceil(1 / perTick);
    }

    /** True while the bot is eating: below the threshold it starts on food from its inventory. */
    public static boolean tryEatIfHungry(ServerPlayer player, int threshold) {
        // Eating is a held use, so a use already under way reports true without checking hunger.
        if (player.isUsingItem()) return true;
        if (player.getFoodData().getFoodLevel() >= threshold) return false;
        Inventory inv = player.getInventory();
        for (int i = 0; i < 36; i++) {
            ItemStack food = inv.getItem(i);
            if (food.isEmpty() || !food.getItem().isEdible()) continue;
            // Only the first edible stack is tried, and the result says whether using it actually
            // started.
            player.gameMode.useItem(player, player.level(), hold(player, i), InteractionHand.MAIN_HAND);
            return player.isUsingItem();
        }
        return false;
    }

    /** Moves the haul into the container, topping up equal stacks first, then empty slots.
     *  Tools, food and flight gear stay, so the job can go on. */
    public static void depositToChest(ServerPlayer player, Container container) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < 36; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || s.getItem() instanceof DiggerItem || s.getItem().isEdible()
                    || s.is(Items.ELYTRA) || s.is(Items.FIREWORK_ROCKET)) continue;
            for (int j = 0; j < container.getContainerSize() && !s.isEmpty(); j++) {
                ItemStack t = container.getItem(j);
                if (t.isEmpty() || !ItemStack.isSameItemSameComponents(s, t)) continue;
                // Fills the target up to its maximum: 40 cobblestone onto a stack of 50 moves
                // min(40, 64 - 50) = 14 and leaves 26.
                int n = Math.min(s.getCount(), t.getMaxStackSize() - t.getCount());
                t.grow(n);
                s.shrink(n);
            }
            for (int j = 0; j < container.getContainerSize() && !s.isEmpty(); j++) {
                if (!container.getItem(j).isEmpty()) continue;
                // The first empty slot takes everything that is left, so this loop places at most
                // one copy per stack.
                container.setItem(j, s.copy());
                s.setCount(0);
            }
            // The slot is cleared only when the whole stack was moved; otherwise it is not written
            // here.
            if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
        }
    }

    /** Finds a block kind chunk column by chunk column, one a tick, nearest first. */
    public static class IncrementalScanner {
        private final ServerLevel world;
        private final Block block;
        private final int maxResults;
        /**
         * These are offsets until the constructor has sorted them, and absolute chunk coordinates
         * after that.
         */
        private final List<int[]> chunks = new ArrayList<>();
        private final List<BlockPos> results = new ArrayList<>();
        private int next = 0;

        public IncrementalScanner(ServerPlayer player, ServerLevel world, Block block, int maxResults, int chunkRadius) {
            this.world = world;
            this.block = block;
            this.maxResults = maxResults;
            // Shifting by 4 turns block coordinates into chunk coordinates, rounding down: block x
            // -1 is in chunk -1.
            int cx = player.blockPosition().getX() >> 4, cz = player.blockPosition().getZ() >> 4;
            for (int dx = -chunkRadius; dx <= chunkRadius; dx++)
                for (int dz = -chunkRadius; dz <= chunkRadius; dz++) chunks.add(new int[] {dx, dz});
            // The offsets are sorted before they are shifted, so columns are ordered by squared
            // chunk distance from the player's chunk. Radius 2 gives 25 columns, with the player's
            // own chunk first. The sort is stable, so columns at equal distance keep their
            // dx-then-dz order.
            chunks.sort(Comparator.comparingInt(c -> c[0] * c[0] + c[1] * c[1]));
            for (int[] c : chunks) { c[0] += cx; c[1] += cz; }
        }

        public void tick() {
            if (isDone()) return;
            int[] c = chunks.get(next++);
            // One past the highest build height; the y loop stops before it.
            int top = world.getMinY() + world.getHeight();
            // Within a column, positions are found in x, then z, then y order, not by distance.
            for (int x = c[0] << 4; x < (c[0] << 4) + 16; x++)
                for (int z = c[1] << 4; z < (c[1] << 4) + 16; z++)
                    for (int y = world.getMinY(); y < top; y++) {
                        BlockPos p = new BlockPos(x, y, z);
                        if (!world.getBlockState(p).is(block)) continue;
                        results.add(p);
                        // Stops mid-column once the limit is reached, and the rest of that column
                        // is never scanned.
                        if (results.size() >= maxResults) return;
                    }
        }

        public boolean isDone() { return next >= chunks.size() || results.size() >= maxResults; }

        public List<BlockPos> getResults() { return results; }
    }
}
