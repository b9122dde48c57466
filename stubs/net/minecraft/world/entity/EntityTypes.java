// Stand-in (see README).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;

public final class EntityTypes<T extends Entity> {
    public static final EntityTypes<ItemEntity> ITEM = new EntityTypes<>(ItemEntity.class);

    private final Class<T> type;

    private EntityTypes(Class<T> type) { this.type = type; }

    public T tryCast(Entity e) { return type.isInstance(e) ? type.cast(e) : null; }
}
