/*
 * Block tests that the path planner runs on a ServerLevel, plus a per-name record of one block
 * kind a bot must not build with. The record is kept in a static map keyed by name, so it lasts
 * until it is cleared.
 */
package mobius.bcb.pathfinding;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class MovementHelper {

    // Keyed by name, so a bot that respawns keeps its mark.
    private static final Map<String, Block> SCAFFOLD_AVOID = new HashMap<>();

    private MovementHelper() {}

    /** Nothing to collide with, and not lava. */
    public static boolean isPassable(ServerLevel world, BlockPos pos) {
        // Lava has no collision shape, so without the second check it would count as passable.
        return world.getBlockState(pos).getCollisionShape(world, pos).isEmpty()
                && !world.getBlockState(pos).is(Blocks.LAVA);
    }

    public static boolean isSolid(ServerLevel world, BlockPos pos) {
        // Only a full-cube collision shape counts, so slabs and stairs are not solid here.
        return world.getBlockState(pos).isCollisionShapeFullBlock(world, pos);
    }

    public static boolean canStandAt(ServerLevel world, BlockPos pos) {
        // Feet and head cells must be open, with a full block underneath.
        return isPassable(world, pos) && isPassable(world, pos.above()) && isSolid(world, pos.below());
    }

    public static boolean isLavaAdjacent(ServerLevel world, BlockPos pos) {
        // Checks all six neighbours, including above and below.
        for (Direction d : Direction.values())
            if (world.getBlockState(pos.relative(d)).is(Blocks.LAVA)) return true;
        return false;
    }

    public static void setScaffoldAvoid(ServerPlayer player, Block block) {
        SCAFFOLD_AVOID.put(player.getScoreboardName(), block);
    }

    public static void clearScaffoldAvoid(ServerPlayer player) {
        SCAFFOLD_AVOID.remove(player.getScoreboardName());
    }

    /** The block kind this bot must not build with, or null. */
    public static Block getScaffoldAvoid(ServerPlayer player) {
        return SCAFFOLD_AVOID.get(player.getScoreboardName());
    }
}
