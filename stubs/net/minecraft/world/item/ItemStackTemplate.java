// Stand-in for Minecraft's ItemStackTemplate: an item and count from which fresh stacks are made.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    /** A new stack each call. */
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
