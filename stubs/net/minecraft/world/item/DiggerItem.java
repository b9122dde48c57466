// Stand-in (see README).
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final String kind;
    private final float speed;

    public DiggerItem(String kind, float speed) {
        super(1, 0);
        this.kind = kind; this.speed = speed;
    }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        return isCorrectToolForDrops(stack, state) ? speed : 1;
    }

    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // The right tool is matched by kind alone, with no tool tiers.
        return kind.equals(state.getBlock().getToolKind());
    }
}
