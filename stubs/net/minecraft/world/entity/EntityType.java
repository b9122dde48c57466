// Stand-in (see README).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;

public final class EntityType<T extends Entity> {
    /**
     * Only the item type is defined.
     */
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity.class);

    private final Class<T> type;

    private EntityType(Class<T> type) { this.type = type; }

    public T tryCast(Entity e) { return type.isInstance(e) ? type.cast(e) : null; }
}
