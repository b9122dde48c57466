// Stand-in (see README).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    /**
     * Saturation and exhaustion are not tracked.
     */
    public void eat(int nutrition) { setFoodLevel(foodLevel + nutrition); }
}
