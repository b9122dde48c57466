// Stand-in (see README).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.*;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final float width, height;
    protected ServerLevel level;
    protected double x, y, z;
    protected Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround, removed;
    private float yRot, xRot;

    protected Entity(ServerLevel level, float width, float height) {
        this.level = level; this.width = width; this.height = height;
    }

    public ServerLevel level() { return level; }
    public int getId() { return id; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /**
     * Always 0 here, while Minecraft gives entities a real eye height, such as 1.62 for a standing
     * player.
     */
    public float getEyeHeight() { return 0; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public boolean onGround() { return onGround; }
    /**
     * Always false here, unlike Minecraft.
     */
    public boolean isOnFire() { return false; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }

    /** Unit vector of where the entity looks: yaw 0 faces +Z, pitch 90 straight down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void tick() {}

    /** Moves by v, stopped by solid blocks one axis at a time (Y first); a blocked axis loses its speed. */
    protected void move(Vec3 v) {
        // X always goes before Z here, and the velocity is replaced by the clipped move; Minecraft
        // orders X and Z by size and zeroes blocked axes of the existing velocity.
        double dy = clip(1, v.y); y += dy;
        double dx = clip(0, v.x); x += dx;
        double dz = clip(2, v.z); z += dz;
        onGround = v.y < 0 && dy != v.y;
        deltaMovement = new Vec3(dx != v.x ? 0 : v.x, dy != v.y ? 0 : v.y, dz != v.z ? 0 : v.z);
    }

    private double clip(int axis, double d) {
        if (d == 0) return 0;
        AABB b = getBoundingBox();
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        double from = d > 0 ? hi[axis] : lo[axis];
        int start = (int) Math.floor(d > 0 ? from : from - 1e-7), end = (int) Math.floor(from + d);
        int step = d > 0 ? 1 : -1;
        int[] min = new int[3], max = new int[3];
        for (int a = 0; a < 3; a++) {
            min[a] = (int) Math.floor(lo[a] + 1e-7);
            max[a] = (int) Math.floor(hi[a] - 1e-7);
        }
        for (int c = start; c != end + step; c += step) {
            // The cell layer c along this axis, across the box's extent on the other two.
            min[axis] = max[axis] = c;
            for (int i = min[0]; i <= max[0]; i++)
                for (int j = min[1]; j <= max[1]; j++)
                    for (int k = min[2]; k <= max[2]; k++) {
                        // Every colliding block counts as a full cube here, while Minecraft uses
                        // each block's actual collision shape.
                        if (!level.getBlockState(new BlockPos(i, j, k)).getBlock().hasCollision()) continue;
                        double limit = d > 0 ? c - from : c + 1 - from;
                        if (d > 0 ? limit < d && limit > -1e-7 : limit > d && limit < 1e-7) return limit;
                    }
        }
        return d;
    }
}
