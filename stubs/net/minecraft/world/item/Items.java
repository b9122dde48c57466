// Stand-in (see README).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/** The items that are not blocks; every solid block registers its own BlockItem. */
public final class Items {
    /**
     * Tools here are only a kind and a speed, with no tier or durability.
     */
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new DiggerItem("pickaxe", 8));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new DiggerItem("shovel", 8));
    public static final Item BREAD = register("bread", new Item(64, 5));
    public static final Item COAL = register("coal", new Item(64, 0));
    public static final Item RAW_IRON = register("raw_iron", new Item(64, 0));
    public static final Item DIAMOND = register("diamond", new Item(64, 0));
    public static final Item EMERALD = register("emerald", new Item(64, 0));
    public static final Item ELYTRA = register("elytra", new Item(1, 0));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(64, 0));

    private Items() {}

    private static Item register(String id, Item item) { return BuiltInRegistries.ITEM.register(id, item); }
}
