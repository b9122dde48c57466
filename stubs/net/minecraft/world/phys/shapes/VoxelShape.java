// Stand-in (see README).
package net.minecraft.world.phys.shapes;

/** Every solid block here is a full cube, so a shape is either that cube or nothing. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = new VoxelShape();

    private VoxelShape() {}

    public boolean isEmpty() { return this == EMPTY; }
}
