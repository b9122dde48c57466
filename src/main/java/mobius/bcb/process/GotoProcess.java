/*
 * Moves a Carpet fake player toward a target in one of two ways, chosen on the first tick: elytra
 * flight when it is allowed and the bot is equipped for a long trip, and otherwise walking a
 * planned path. Planning runs a budgeted A* over cells the bot can stand in, where each Step may
 * first break blocks or place one. tick works the current Step by digging, placing or walking, and
 * plans again when the bot leaves the path, stalls or reaches its end. The walk ends at the goal
 * or once three failures are counted.
 */
package mobius.bcb.process;

import carpet.fakes.ServerPlayerInterface;
import carpet.helpers.EntityPlayerActionPack;
import carpet.patches.EntityPlayerMPFake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import mobius.bcb.BotUtils;
import mobius.bcb.pathfinding.MovementHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Walks the bot to a target: A* over cells it can stand in, digging, pillaring and bridging on the way. */
public class GotoProcess {

    /**
     * The most cells one plan may expand; past this, the plan settles for the cell nearest the
     * target.
     */
    private static final int NODE_BUDGET = 4000;
    private static final int MAX_FAILED_PLANS = 3;
    /**
     * The number of ticks without movement before the path is dropped and the stall counts as a
     * failed plan.
     */
    private static final int STUCK_TICKS = 40;
    private static final int ELYTRA_MIN_DIST = 64;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /**
     * Read only on the first tick, when the travel mode is fixed, so setting it later has no
     * effect.
     */
    public boolean allowElytra = false;

    private final EntityPlayerMPFake player;
    private final BlockPos target;
    /**
     * Goal radius in blocks, compared squared: range 3 accepts any cell whose distSqr is at most
     * 9.
     */
    private final int range;
    /**
     * Blocks the bot put down while bridging or pillaring; the planner never digs down into them.
     */
    private final Set<BlockPos> placed = new HashSet<>();
    private boolean done = false;

    /** One move from a cell to the next: the blocks to break first and the block to place first. */
    private record Step(BlockPos from, BlockPos feet, List<BlockPos> dig, BlockPos place) {}

    private List<Step> path = null;
    private int index = 0;
    private int failedPlans = 0;
    private int stuckTicks = 0;
    private Vec3 lastPos = null;
    private BlockPos breaking = null;
    private int breakTick = 0;

    // Elytra flight: 0 not tried, 1 taking off, 2 flying, 3 over (walking the rest)
    private int flight = 0;
    private int flightTick = 0;
    private boolean jumped = false;

    public GotoProcess(EntityPlayerMPFake player, BlockPos target, int range) {
        this.player = player;
        this.target = target;
        this.range = range;
    }

    public Set<BlockPos> getPlacedBlocks() { return placed; }

    /** Arrival also stops the bot, as callers drop a finished walk without a cancel. */
    public boolean isDone() {
        // Checked only on the ground, so a bot passing through the goal during a jump or a fall
        // keeps going.
        if (!done && player.onGround() && isGoal(world(), player.blockPosition())) cancel();
        return done;
    }

    public void cancel() {
        ap().stopAll();
        done = true;
    }

    public void tick() {
        if (isDone()) return;
        ServerLevel world = world();
        // Decided once. The value 3 means walking, chosen when flight is not allowed or the
        // distance, elytra or rockets are missing.
        if (flight == 0) flight = allowElytra && canFly() ? 1 : 3;
        if (flight < 3) { tickFlight(); return; }

        if (path == null || index >= path.size()) {
            if (!plan(world)) { if (++failedPlans >= MAX_FAILED_PLANS) cancel(); return; }
        }
        Step s = path.get(index);
        BlockPos at = player.blockPosition();
        // Checked only on the ground, so positions mid-jump or mid-fall are not taken as leaving
        // the path.
        if (player.onGround() && !at.equals(s.from()) && !at.equals(s.feet())) { path = null; return; } // off the path
        // Works on one block at a time and returns until it is gone; the head block is listed
        // before the feet block.
        for (BlockPos b : s.dig())
            if (!MovementHelper.isPassable(world, b)) { mine(world, b); return; }
        if (s.place() != null && MovementHelper.isPassable(world, s.place())) { place(s); return; }

        // Walk to the middle of the next cell, jumping when it is higher.
        Vec3 pos = player.position();
        double dx = s.feet().getX() + 0.5 - pos.x, dz = s.feet().getZ() + 0.5 - pos.z;
        // The step is done within 0.2 blocks of the cell centre (0.2 squared is 0.04) and within
        // half a block of its height.
        if (dx * dx + dz * dz < 0.04 && Math.abs(pos.y - s.feet().getY()) < 0.5) {
            index++;
            ap().setForward(0);
            return;
        }
        // In Minecraft yaw, 0 faces +z, so dx 1, dz 0 gives atan2(-1, 0) = -90 degrees, facing +x.
        ap().look((float) Math.toDegrees(Math.atan2(-dx, dz)), 0);
        // Slows to 0.3 within half a block of the centre (0.5 squared is 0.25), so the bot does
        // not overshoot the 0.2 window.
        ap().setForward(dx * dx + dz * dz < 0.25 ? 0.3f : 1);
        if (s.feet().getY() > player.blockPosition().getY() && player.onGround())
            jump();

        // Not moving: plan again from where the bot is.
        if (lastPos != null && lastPos.distanceToSqr(pos) < 1e-4) {
            // Moving less than 0.01 blocks a tick (0.01 squared is 1e-4) counts as standing still.
            // mine resets the counter, so digging never counts as a stall.
            if (++stuckTicks > STUCK_TICKS) { stuckTicks = 0; path = null; failedPlans++; }
        } else {
            stuckTicks = 0;
        }
        lastPos = pos;
        if (failedPlans >= MAX_FAILED_PLANS) cancel();
    }

    /**
     * A* from the bot's cell, with priority = cost so far + straight-line distance to the target.
     * A cell is queued again whenever a cheaper route reaches it. best holds the goal cell or the
     * expanded cell nearest the target, and the path is rebuilt backwards through via. The method
     * returns false when no cell nearer than the start was found.
     */
    private boolean plan(ServerLevel world) {
        BlockPos start = player.blockPosition();
        boolean scaffold = scaffoldSlot() >= 0;
        Map<BlockPos, Step> via = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Double.compare((double) a[1], (double) b[1]));
        cost.put(start, 0.0);
        open.add(new Object[] {start, h(start)});
        BlockPos best = start;
        int expanded = 0;
        while (!open.isEmpty() && expanded++ < NODE_BUDGET) {
            BlockPos c = (BlockPos) open.poll()[0];
            if (isGoal(world, c)) { best = c; break; }
            if (h(c) < h(best)) best = c;
            for (Step s : moves(world, c, scaffold)) {
                double g = cost.get(c) + stepCost(c, s);
                // Only a strictly cheaper route to a cell replaces the route found earlier.
                if (g >= cost.getOrDefault(s.feet(), Double.MAX_VALUE)) continue;
                cost.put(s.feet(), g);
                via.put(s.feet(), s);
                open.add(new Object[] {s.feet(), g + h(s.feet())});
            }
        }
        // Out of budget, the best partial path is walked and planning starts again at its end.
        if (best.equals(start)) return false;
        path = new ArrayList<>();
        for (BlockPos c = best; !c.equals(start); c = via.get(c).from()) path.add(via.get(c));
        Collections.reverse(path);
        index = 0;
        return true;
    }

    private double h(BlockPos p) { return Math.sqrt(p.distSqr(target)); }

    private static double stepCost(BlockPos c, Step s) {
        // Step length plus 4 for each block broken and 4 for a block placed. A flat step costs 1,
        // a step up about 1.41, a pillar 5, and a step that breaks two blocks 9.
        return Math.sqrt(c.distSqr(s.feet())) + 4 * s.dig().size() + (s.place() != null ? 4 : 0);
    }

    /** A solid target is reached from a cell beside it. */
    private boolean isGoal(ServerLevel world, BlockPos feet) {
        if (feet.distSqr(target) <= range * range) return true;
        // Only face contact counts: a cell diagonal to the target is not a goal, but a feet or
        // head cell one block away along one axis is.
        return !MovementHelper.isPassable(world, target)
                && (feet.distManhattan(target) == 1 || feet.above().distManhattan(target) == 1);
    }

    private List<Step> moves(ServerLevel world, BlockPos c, boolean scaffold) {
        List<Step> out = new ArrayList<>();
        for (Direction d : SIDES) {
            BlockPos n = c.relative(d);
            if (MovementHelper.canStandAt(world, n)) { out.add(new Step(c, n, List.of(), null)); continue; }
            // Step up one block.
            if (MovementHelper.canStandAt(world, n.above()) && MovementHelper.isPassable(world, c.above(2)))
                out.add(new Step(c, n.above(), List.of(), null));
            // With feet and head space open, the bot may drop down or bridge. A blocked side may
            // be dug through instead. In either case a step up may also be offered.
            if (MovementHelper.isPassable(world, n) && MovementHelper.isPassable(world, n.above())) {
                // Drop down up to three, or bridge by placing a block under the next cell.
                for (int k = 1; k <= 3 && MovementHelper.isPassable(world, n.below(k)); k++) {
                    // Takes the first cell down that can be stood on. From y 64, with ground
                    // topped at y 61, k = 1 finds no floor under y 63, and k = 2 stands at y 62.
                    if (MovementHelper.canStandAt(world, n.below(k))) { out.add(new Step(c, n.below(k), List.of(), null)); break; }
                }
                if (scaffold && MovementHelper.isPassable(world, n.below()))
                    out.add(new Step(c, n, List.of(), n.below()));
            } else if (MovementHelper.isSolid(world, n.below()) && diggable(world, n) && diggable(world, n.above())) {
                // Dig through what stands in the way.
                List<BlockPos> dig = new ArrayList<>();
                if (!MovementHelper.isPassable(world, n.above())) dig.add(n.above());
                if (!MovementHelper.isPassable(world, n)) dig.add(n);
                out.add(new Step(c, n, dig, null));
            }
        }
        // Pillar up by placing a block under itself, or dig down into the cell below.
        if (scaffold && MovementHelper.isPassable(world, c.above(2)))
            out.add(new Step(c, c.above(), List.of(), c));
        // Digging down needs solid ground two blocks below so the bot lands one block lower, and
        // it never reopens a block the bot placed.
        if (MovementHelper.isSolid(world, c.below(2)) && diggable(world, c.below()) && !placed.contains(c.below()))
            out.add(new Step(c, c.below(), List.of(c.below()), null));
        return out;
    }

    /** Passable, or solid and breakable: never bedrock, never a block beside lava. */
    private boolean diggable(ServerLevel world, BlockPos p) {
        // Unbreakable blocks such as bedrock have a destroy speed of -1, which the >= 0 test
        // rejects.
        if (MovementHelper.isPassable(world, p)) return true;
        return MovementHelper.isSolid(world, p) && world.getBlockState(p).getDestroySpeed(world, p) >= 0
                && !MovementHelper.isLavaAdjacent(world, p);
    }

    private void mine(ServerLevel world, BlockPos b) {
        ap().setForward(0);
        face(Vec3.atCenterOf(b));
        if (!b.equals(breaking)) {
            BotUtils.selectBestMiningTool(player, world.getBlockState(b));
            player.gameMode.handleBlockBreakAction(b, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK,
                    Direction.UP, 384, 0);
            breaking = b;
            breakTick = 0;
        }
        // The needed ticks are worked out again from the current state on every tick. Once they
        // are reached, the stop is sent each tick until the block is gone.
        if (++breakTick >= BotUtils.breakTicks(player, world, b, world.getBlockState(b)))
            player.gameMode.handleBlockBreakAction(b, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK,
                    Direction.UP, 384, breakTick);
        stuckTicks = 0;
    }

    /** Pillar: jump and place under the feet at the top. Bridge: place against the side of the block below. */
    private void place(Step s) {
        ap().setForward(0);
        boolean pillar = s.place().equals(s.from());
        // For a pillar, the bot first jumps and waits until its feet are a full block above the
        // cell it will fill.
        if (pillar && player.position().y < s.place().getY() + 1) {
            if (player.onGround()) jump();
            return;
        }
        int slot = scaffoldSlot();
        if (slot < 0) { path = null; failedPlans++; return; }
        ItemStack block = BotUtils.hold(player, slot);
        // A bridge block goes against the side of the block under the bot, on the face toward the
        // new cell.
        BlockPos against = pillar ? s.place().below() : s.from().below();
        Direction face = pillar ? Direction.UP : direction(s.from(), s.feet());
        face(Vec3.atCenterOf(against));
        player.gameMode.useItemOn(player, world(), block, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
        // Recorded only if the cell is now solid, so a use that placed nothing leaves no record.
        if (!MovementHelper.isPassable(world(), s.place())) placed.add(s.place());
    }

    /** An inventory slot with a block to build with: never the bot's scaffold-avoid block. */
    private int scaffoldSlot() {
        Block avoid = MovementHelper.getScaffoldAvoid(player);
        Inventory inv = player.getInventory();
        for (int i = 0; i < 36; i++)
            if (inv.getItem(i).getItem() instanceof BlockItem b && b.getBlock() != avoid) return i;
        return -1;
    }

    private static Direction direction(BlockPos from, BlockPos to) {
        for (Direction d : SIDES) if (from.relative(d).equals(to)) return d;
        return Direction.UP;
    }

    private boolean canFly() {
        // armor[2] is the chest slot, where a worn elytra sits; rockets must be in the 36 main
        // slots.
        return Math.sqrt(player.blockPosition().distSqr(target)) > ELYTRA_MIN_DIST
                && (slotOf(Items.ELYTRA) >= 0 || player.getInventory().armor[2].is(Items.ELYTRA))
                && slotOf(Items.FIREWORK_ROCKET) >= 0;
    }

    /** Takes off, climbs to cruise height on rockets, flies at the target and lands near it. */
    private void tickFlight() {
        flightTick++;
        Vec3 pos = player.position();
        double dx = target.getX() + 0.5 - pos.x, dz = target.getZ() + 0.5 - pos.z;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        if (flight == 1) {
            if (!player.getInventory().armor[2].is(Items.ELYTRA)) use(Items.ELYTRA);
            // Gliding starts in the air after a jump, as a player's second press of jump does.
            if (player.onGround()) { jump(); jumped = true; }
            else if (jumped && player.tryToStartFallFlying()) { flight = 2; flightTick = 0; }
            if (flightTick > 40) flight = 3;
            return;
        }
        if (!player.isFallFlying()) { flight = 3; return; } // landed
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Within 24 blocks horizontally the bot points down to land. Lower than 12 blocks above
        // the target's height it climbs at 30 degrees; otherwise it flies level. In Minecraft,
        // positive pitch looks down.
        boolean landing = dist < 24;
        float pitch = landing ? 60 : pos.y < target.getY() + 12 ? -30 : 0;
        ap().look(yaw, pitch);
        // Fires a rocket on ticks 1, 21, 41 and so on, never while landing.
        if (!landing && flightTick % 20 == 1 && slotOf(Items.FIREWORK_ROCKET) >= 0) use(Items.FIREWORK_ROCKET);
    }

    /** Holds the item and uses it. */
    private void use(Item item) {
        int slot = slotOf(item);
        if (slot >= 0) player.gameMode.useItem(player, world(), BotUtils.hold(player, slot), InteractionHand.MAIN_HAND);
    }

    private int slotOf(Item item) {
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    private void face(Vec3 to) {
        Vec3 d = to.subtract(player.getEyePosition());
        // Pitch is the elevation angle negated, because Minecraft pitch is positive when looking
        // down.
        ap().look((float) Math.toDegrees(Math.atan2(-d.x, d.z)),
                (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    private void jump() { ap().start(EntityPlayerActionPack.ActionType.JUMP, EntityPlayerActionPack.Action.once()); }

    private ServerLevel world() { return player.level(); }

    private EntityPlayerActionPack ap() { return ((ServerPlayerInterface) player).getActionPack(); }
}
