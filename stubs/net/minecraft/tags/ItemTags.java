// Stand-in for Minecraft's ItemTags: the item tags the stand-in checks. Members are bound in BuiltInRegistries.ITEM.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> LECTERN_BOOKS = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("lectern_books"));
}
