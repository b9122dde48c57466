// Stand-in (see README).
package net.minecraft.world.level.biome;

/** A biome; the level keeps one per column, by name. */
public final class Biome {
    private Biome() {}
}
