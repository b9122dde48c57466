// Stand-in (see README).
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

/** The world: blocks by position (air where none is set), a biome per column, and the entities. */
public class ServerLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, String> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public int getMinY() { return -64; }
    public int getHeight() { return 384; }
    public long getGameTime() { return gameTime; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * No neighbour updates happen here. Only chests and barrels get a block entity, and both get a
     * ChestBlockEntity.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (pos.getY() < getMinY() || pos.getY() >= getMinY() + getHeight()) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (state.is(Blocks.CHEST) || state.is(Blocks.BARREL)) blockEntities.put(pos, new ChestBlockEntity());
        else blockEntities.remove(pos);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        String id = state.getBlock().getDrop();
        // A block drops at most one item, named by getDrop, rather than rolling a loot table.
        if (drop && id != null) BuiltInRegistries.ITEM.getOptional(ResourceLocation.withDefaultNamespace(id))
                .ifPresent(item -> addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25,
                        pos.getZ() + 0.5, new ItemStack(item, 1))));
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Biomes are kept per column and default to plains, unlike Minecraft's 3D biome cells.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder<>(biomes.getOrDefault(new BlockPos(pos.getX(), 0, pos.getZ()), "minecraft:plains"));
    }

    public void setBiome(int x, int z, String id) { biomes.put(new BlockPos(x, 0, z), id); }

    public void addFreshEntity(Entity e) { entities.add(e); }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            T t = type.tryCast(e);
            if (t != null && !t.isRemoved() && t.getBoundingBox().intersects(box) && filter.test(t)) found.add(t);
        }
        return found;
    }

    /** Walks the ray in short steps; the first block with a collision box is the hit. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), ray = ctx.getTo().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(ray.length() / 0.05));
        BlockPos prev = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(ray.scale((double) i / steps));
            BlockPos cell = BlockPos.containing(p.x, p.y, p.z);
            if (getBlockState(cell).getBlock().hasCollision()) {
                Direction face = Direction.UP;
                for (Direction d : Direction.values()) if (cell.relative(d).equals(prev)) face = d;
                return new BlockHitResult(p, face, cell, false);
            }
            prev = cell;
        }
        return BlockHitResult.miss(ctx.getTo(), Direction.UP, prev);
    }

    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
