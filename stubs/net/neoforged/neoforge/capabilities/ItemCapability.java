// Stand-in for NeoForge's item capability: answered by providers registered per item.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ItemCapability<T, C> {
    private final Identifier name;
    private final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

    private ItemCapability(Identifier name) {
        this.name = name;
    }

    public static <T> ItemCapability<T, Void> createVoid(Identifier name, Class<T> typeClass) {
        return new ItemCapability<>(name);
    }

    @Override
    public String toString() {
        return "ItemCapability[" + name + "]";
    }

    void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        // Keeps one provider per item, a later one replacing the earlier, whereas NeoForge keeps
        // every provider and uses the first non-null answer.
        providers.put(item, provider);
    }

    /** What the stack offers for this capability, or null. */
    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        var provider = providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }
}
