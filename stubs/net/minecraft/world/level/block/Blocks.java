// Stand-in (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0, null, false, false, null));
    public static final Block STONE = register("stone", new Block(1.5f, "pickaxe", true, true, "cobblestone"));
    public static final Block COBBLESTONE = register("cobblestone", new Block(2, "pickaxe", true, true, "cobblestone"));
    public static final Block DIRT = register("dirt", new Block(0.5f, "shovel", false, true, "dirt"));
    public static final Block RED_SAND = register("red_sand", new Block(0.5f, "shovel", false, true, "red_sand"));
    public static final Block MUD = register("mud", new Block(0.5f, "shovel", false, true, "mud"));
    public static final Block MYCELIUM = register("mycelium", new Block(0.6f, "shovel", false, true, "dirt"));
    public static final Block COAL_ORE = register("coal_ore", new Block(3, "pickaxe", true, true, "coal"));
    public static final Block IRON_ORE = register("iron_ore", new Block(3, "pickaxe", true, true, "raw_iron"));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(3, "pickaxe", true, true, "diamond"));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(3, "pickaxe", true, true, "emerald"));
    public static final Block BEDROCK = register("bedrock", new Block(-1, null, false, true, null));
    public static final Block LAVA = register("lava", new Block(100, null, false, false, null));
    public static final Block WATER = register("water", new Block(100, null, false, false, null));
    public static final Block CHEST = register("chest", new Block(2.5f, "axe", false, true, "chest"));
    public static final Block BARREL = register("barrel", new Block(2.5f, "axe", false, true, "barrel"));

    private Blocks() {}

    private static Block register(String id, Block block) {
        // Registers a block item with each colliding block, whereas Minecraft registers block
        // items in Items, not Blocks.
        if (block.hasCollision()) BuiltInRegistries.ITEM.register(id, new BlockItem(block));
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
