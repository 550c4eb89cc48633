// Stand-in for NeoForge's built-in capabilities: only the item handler of blocks.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public final class Capabilities {
    private Capabilities() {}

    public static final class Item {
        /** A block's item storage, seen from a side (null: no particular side). */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK =
                BlockCapability.create(Identifier.fromNamespaceAndPath("neoforge", "item_handler"),
                        (Class<ResourceHandler<ItemResource>>) (Class) ResourceHandler.class, Direction.class);

        private Item() {}
    }
}
