// Stand-in for Minecraft's SlotDisplay: what one recipe slot shows, resolved to stacks.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> stacks = resolveForStacks(context);
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(0);
    }

    /** Shows nothing. */
    enum Empty implements SlotDisplay {
        INSTANCE;

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }
    }

    /** Any fuel; the stand-in has no fuel list, so it resolves to nothing. */
    enum AnyFuel implements SlotDisplay {
        INSTANCE;

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            // The context is ignored, so this is empty even when the context holds fuel values; in
            // Minecraft, AnyFuel resolves to the fuel items found in the context.
            return List.of();
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item));
        }
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.create());
        }
    }

    /** Each of the displays in turn. */
    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return contents.stream().flatMap(d -> d.resolveForStacks(context).stream()).toList();
        }
    }
}
