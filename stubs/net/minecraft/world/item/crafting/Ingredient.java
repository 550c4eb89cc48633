// Stand-in for Minecraft's Ingredient: the set of items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public final class Ingredient implements Predicate<ItemStack> {
    /** The accepted items, written as their registry ids. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.<RegistryFriendlyByteBuf, Item>list())
                    .map(Ingredient::new, ingredient -> ingredient.items);

    /**
     * Only a plain list of items in this stub, unlike Minecraft, where an ingredient can also be
     * an item tag.
     */
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }

    /** The accepted items, in order. */
    public Stream<Item> items() {
        return items.stream();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Shows each accepted item in turn. */
    public SlotDisplay display() {
        return new SlotDisplay.Composite(items.stream().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + items;
    }
}
