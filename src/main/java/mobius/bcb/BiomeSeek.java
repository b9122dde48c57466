/*
 * Maps four blocks to the biome ids they occur in, and searches outward from a position on a
 * 64-block grid for the nearest sample point whose biome is in that block's set. Callers check
 * isBiomeGated first, because biomeLabel finds no entry for other blocks. findAsync runs the
 * search on the common pool and completes with a Result, or with null when nothing matches.
 */
package mobius.bcb;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Finds the nearest biome where a biome-specific block occurs. */
public final class BiomeSeek {

    /**
     * tooClose is true only when the match came from the ring of radius 0, which is the start
     * itself.
     */
    public record Result(BlockPos pos, String biome, boolean tooClose) {}

    private record Gate(String label, Set<String> biomes) {}

    private static final Map<Block, Gate> GATES = Map.of(
            Blocks.EMERALD_ORE, new Gate("mountain biomes", Set.of("meadow", "grove",
                    "snowy_slopes", "jagged_peaks", "frozen_peaks",
                    "stony_peaks", "windswept_hills")),
            Blocks.RED_SAND, new Gate("badlands", Set.of("badlands", "eroded_badlands",
                    "wooded_badlands")),
            Blocks.MUD, new Gate("mangrove swamp", Set.of("mangrove_swamp")),
            Blocks.MYCELIUM, new Gate("mushroom fields", Set.of("mushroom_fields")));

    // Sampling grid and search radius, in blocks.
    private static final int STEP = 64;
    /**
     * Rings run r = 0, 64, ..., 12800, which is 201 rings in all.
     */
    private static final int MAX_RADIUS = 12800;

    private BiomeSeek() {}

    public static boolean isBiomeGated(Block block) { return GATES.containsKey(block); }

    public static String biomeLabel(Block block) { return GATES.get(block).label(); }

    /** Completes off the server thread with the nearest sample in a matching biome, or null. */
    public static CompletableFuture<Result> findAsync(ServerLevel world, Block block, BlockPos from) {
        Gate gate = GATES.get(block);
        return CompletableFuture.supplyAsync(() -> {
            if (gate == null) return null;
            // Square rings outward; the nearest match of the first ring that has one wins.
            for (int r = 0; r <= MAX_RADIUS; r += STEP) {
                BlockPos best = null;
                String biome = null;
                for (int dx = -r; dx <= r; dx += STEP)
                    for (int dz = -r; dz <= r; dz += (Math.abs(dx) == r ? STEP : 2 * r)) {
                        BlockPos p = from.offset(dx, 0, dz);
                        String id = world.getBiome(p).getRegisteredName();
                        // Drops the namespace, so minecraft:badlands is matched as badlands.
                        id = id.substring(id.indexOf(':') + 1);
                        // Only a strictly smaller distance replaces best, so on a tie the sample
                        // found first is kept.
                        if (!gate.biomes().contains(id) || best != null && p.distSqr(from) >= best.distSqr(from)) continue;
                        best = p;
                        biome = id;
                    }
                if (best != null) return new Result(best, biome, r == 0);
            }
            return null;
        });
    }
}
