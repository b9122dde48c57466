// Stand-in (see README).
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * Lacks Minecraft's ENTITY type.
     */
    public enum Type { MISS, BLOCK }
    public abstract Type getType();
}
