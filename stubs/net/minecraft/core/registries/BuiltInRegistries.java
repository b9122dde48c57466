// Stand-in (see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Filling the registries means loading the classes that declare the entries.
        Items.ELYTRA.hashCode();
        Blocks.AIR.hashCode();
    }

    private BuiltInRegistries() {}
}
