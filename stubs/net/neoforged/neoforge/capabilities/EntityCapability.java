// Stand-in for NeoForge's entity capability: answered by providers registered per entity class.
package net.neoforged.neoforge.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public final class EntityCapability<T, C> {
    private final Identifier name;
    private final Map<Class<?>, ICapabilityProvider<Entity, C, T>> providers = new LinkedHashMap<>();

    private EntityCapability(Identifier name) {
        this.name = name;
    }

    public static <T> EntityCapability<T, Void> createVoid(Identifier name, Class<T> typeClass) {
        return new EntityCapability<>(name);
    }

    @Override
    public String toString() {
        return "EntityCapability[" + name + "]";
    }

    /** Answers for every entity that is an instance of entityClass (players: Player.class). */
    @SuppressWarnings("unchecked")
    public <E extends Entity> void register(Class<E> entityClass, ICapabilityProvider<? super E, C, T> provider) {
        providers.put(entityClass, (ICapabilityProvider<Entity, C, T>) provider);
    }

    /** What the entity offers for this capability, or null. Entity.getCapability calls this. */
    public @Nullable T getCapability(Entity entity, C context) {
        for (var e : providers.entrySet()) {
            if (e.getKey().isInstance(entity)) return e.getValue().getCapability(entity, context);
        }
        return null;
    }
}
