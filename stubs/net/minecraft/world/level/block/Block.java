// Stand-in (see README).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float hardness;           // -1: unbreakable
    private final String toolKind;          // "pickaxe", "shovel", "axe"; null: none is faster
    private final boolean requiresTool;     // drops only when mined with that tool
    private final boolean collision;        // a full cube to collide with
    private final String drop;              // item id, null: drops nothing
    private final BlockState defaultState = new BlockState(this);

    public Block(float hardness, String toolKind, boolean requiresTool, boolean collision, String drop) {
        this.hardness = hardness; this.toolKind = toolKind; this.requiresTool = requiresTool;
        this.collision = collision; this.drop = drop;
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float defaultDestroyTime() { return hardness; }
    public String getToolKind() { return toolKind; }
    public boolean requiresCorrectToolForDrops() { return requiresTool; }
    public boolean hasCollision() { return collision; }
    public String getDrop() { return drop; }
}
