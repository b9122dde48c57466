// Stand-in (see README).
package net.minecraft.server.level;

import net.minecraft.core.*;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

/** What a player does to blocks and with items: breaking over time, placing, opening, eating. */
public class ServerPlayerGameMode {
    private static final double REACH_SQ = 6 * 6;
    private final ServerPlayer player;
    private BlockPos destroyPos;
    private long destroyStart;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face,
                                       int maxBuildHeight, int sequence) {
        ServerLevel level = player.level();
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) > REACH_SQ) return;
        BlockState state = level.getBlockState(pos);
        float progress = state.getDestroyProgress(player, level, pos);
        long now = level.getGameTime();
        boolean start = action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK;
        // A started break completes only at a full progress of 1. Minecraft accepts a stop at 0.7
        // of the progress.
        boolean broken = start ? progress >= 1 : pos.equals(destroyPos) && progress * (now - destroyStart + 1) >= 1;
        if (start) { destroyPos = pos; destroyStart = now; }
        if (!broken) return;
        destroyPos = null;
        // The drop decision is made from the state read before the block is removed.
        level.destroyBlock(pos, !state.getBlock().requiresCorrectToolForDrops()
                || player.getMainHandItem().isCorrectToolForDrops(state), player);
    }

    /** Opens a container, or places the held block against the clicked face. */
    public InteractionResult useItemOn(ServerPlayer p, ServerLevel level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        if (level.getBlockEntity(hit.getBlockPos()) instanceof Container c) {
            p.containerMenu = c;
            return InteractionResult.SUCCESS;
        }
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos at = hit.getBlockPos().relative(hit.getDirection());
        AABB cell = new AABB(at.getX(), at.getY(), at.getZ(), at.getX() + 1, at.getY() + 1, at.getZ() + 1);
        if (!level.getBlockState(at).canBeReplaced() || p.getBoundingBox().intersects(cell)) return InteractionResult.FAIL;
        level.setBlockAndUpdate(at, item.getBlock().defaultBlockState());
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Eats food, puts on an elytra, or fires a rocket while gliding. */
    public InteractionResult useItem(ServerPlayer p, ServerLevel level, ItemStack stack, InteractionHand hand) {
        if (stack.getItem() != null && stack.getItem().isEdible() && p.getFoodData().getFoodLevel() < 20) {
            p.useItemRemaining = 32;
        } else if (stack.is(Items.ELYTRA)) {
            p.getInventory().setItem(p.getInventory().selected, p.getInventory().armor[2]);
            p.getInventory().armor[2] = stack;
        } else if (stack.is(Items.FIREWORK_ROCKET) && p.isFallFlying()) {
            p.boostTicks = 20;
            stack.shrink(1);
        } else {
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }
}
