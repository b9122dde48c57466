// Stand-in (see README).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final int maxStackSize;
    private final int nutrition;    // food points restored when eaten; 0: not food

    public Item(int maxStackSize, int nutrition) { this.maxStackSize = maxStackSize; this.nutrition = nutrition; }

    public int getMaxStackSize() { return maxStackSize; }
    /**
     * Food is marked by nutrition above zero, not by a food component.
     */
    public boolean isEdible() { return nutrition > 0; }
    public int getNutrition() { return nutrition; }
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1; }
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }
}
