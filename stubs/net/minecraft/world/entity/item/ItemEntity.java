// Stand-in (see README).
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** A loose item stack: it falls to the ground and can be picked up once its delay has run out. */
public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;

    public ItemEntity(ServerLevel level, double x, double y, double z, ItemStack item) {
        super(level, 0.25f, 0.25f);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override public void tick() {
        if (pickupDelay > 0) pickupDelay--;
        // An item inside a block is pushed out on top of it.
        if (level.getBlockState(blockPosition()).getBlock().hasCollision()) setPos(x, Math.floor(y) + 1, z);
        move(new Vec3(0, (deltaMovement.y - 0.04) * 0.98, 0));
        if (item.isEmpty()) discard();
    }
}
