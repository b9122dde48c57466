// Stand-in (see README).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    /**
     * Air here means zero hardness without collision; Minecraft flags air blocks explicitly.
     */
    public boolean isAir() { return block.defaultDestroyTime() == 0 && !block.hasCollision(); }
    public boolean canBeReplaced() { return !block.hasCollision(); }

    public VoxelShape getCollisionShape(ServerLevel level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean isCollisionShapeFullBlock(ServerLevel level, BlockPos pos) { return block.hasCollision(); }

    public float getDestroySpeed(ServerLevel level, BlockPos pos) { return block.defaultDestroyTime(); }

    /** The share of the block that one tick of mining with the held item breaks. */
    public float getDestroyProgress(ServerPlayer player, ServerLevel level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0) return 0;
        if (hardness == 0) return 1;
        ItemStack held = player.getMainHandItem();
        boolean harvest = !block.requiresCorrectToolForDrops() || held.isCorrectToolForDrops(this);
        // Ignores the player's efficiency, haste, water and airborne modifiers that Minecraft
        // applies.
        return held.getDestroySpeed(this) / hardness / (harvest ? 30 : 100);
    }
}
