// Stand-in (see README).
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    /**
     * Only the items are compared; stacks carry no components.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.item == b.item; }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item i) { return !isEmpty() && item == i; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (item != null) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    public int getMaxStackSize() { return item == null ? 64 : item.getMaxStackSize(); }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public float getDestroySpeed(BlockState state) { return isEmpty() ? 1 : item.getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return !isEmpty() && item.isCorrectToolForDrops(this, state); }

    @Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
