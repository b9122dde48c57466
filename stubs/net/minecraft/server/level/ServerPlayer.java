// Stand-in (see README).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Entity {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public Container containerMenu;          // the open container; null when none is open
    public float xxa, zza;                   // strafe (+ is left) and forward input, -1 to 1
    private final MinecraftServer server;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private boolean jumping, sprinting, fallFlying;
    int useItemRemaining, boostTicks;        // ticks left of eating and of a rocket's push

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, 0.6f, 1.8f);
        this.server = server; this.name = name;
    }

    public MinecraftServer getServer() { return server; }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    @Override public float getEyeHeight() { return 1.62f; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isFallFlying() { return fallFlying; }
    public boolean isUsingItem() { return useItemRemaining > 0; }
    public void closeContainer() { containerMenu = null; }

    /**
     * Burning lasts only while the block at the player's position is lava, with no fire ticks left
     * afterwards.
     */
    @Override public boolean isOnFire() { return level.getBlockState(blockPosition()).is(Blocks.LAVA); }

    public boolean tryToStartFallFlying() {
        if (onGround || fallFlying || !inventory.armor[2].is(Items.ELYTRA)) return false;
        return fallFlying = true;
    }

    @Override public void tick() {
        if (useItemRemaining > 0 && --useItemRemaining == 0) {
            ItemStack food = getMainHandItem();
            if (food.getItem() != null && food.getItem().isEdible()) {
                foodData.eat(food.getItem().getNutrition());
                food.shrink(1);
            }
        }
        travel();
        for (ItemEntity item : level.getEntities(EntityType.ITEM, getBoundingBox().inflate(1, 0.5, 1),
                e -> !e.hasPickUpDelay())) inventory.add(item.getItem());
    }

    private void travel() {
        Vec3 v = deltaMovement;
        // Elytra flight here is a short approximation of vanilla gliding physics.
        if (fallFlying) {
            Vec3 look = getLookAngle();
            if (boostTicks > 0) {
                boostTicks--;
                v = v.add(look.scale(0.1)).add(look.scale(1.5).subtract(v).scale(0.5));
            }
            v = v.scale(0.98).add(look.scale(0.02)).add(0, -0.03, 0);
            move(v);
            if (onGround) fallFlying = false;
            return;
        }
        double yaw = Math.toRadians(getYRot());
        double ix = xxa * Math.cos(yaw) - zza * Math.sin(yaw), iz = zza * Math.cos(yaw) + xxa * Math.sin(yaw);
        double len = Math.max(1, Math.hypot(ix, iz));
        double accel = (onGround ? 0.098 : 0.02) * (sprinting ? 1.3 : 1) / len;
        double friction = onGround ? 0.546 : 0.91;
        double vy = jumping && onGround ? 0.42 : v.y;
        move(new Vec3(v.x * friction + ix * accel, vy, v.z * friction + iz * accel));
        deltaMovement = deltaMovement.add(0, -deltaMovement.y + (deltaMovement.y - 0.08) * 0.98, 0);
    }
}
