package com.renronix.jordyscookbook.client.recipe;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Pinned dishes, kept as a small client-side config file. The set is a {@code LinkedHashSet}, so
 * {@code toggle}'s add-after-remove appends a newly pinned item to the end and removing one keeps
 * the relative order of the rest.
 */
public final class CookbookBookmarks {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("jordyscookbook_bookmarks.txt");
    /**
     * FILE is declared first because static fields initialise in textual order and load() reads
     * FILE.
     */
    private static final Set<Identifier> PINNED = load();

    private CookbookBookmarks() {}

    public static boolean isPinned(Item item) {
        return PINNED.contains(BuiltInRegistries.ITEM.getKey(item));
    }

    public static void toggle(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // remove() returns false only when the id was absent, so one lookup both unpins and
        // decides whether to pin.
        if (!PINNED.remove(id)) {
            PINNED.add(id);
        }
        save();
    }

    private static Set<Identifier> load() {
        Set<Identifier> result = new LinkedHashSet<>();
        if (Files.exists(FILE)) {
            try {
                for (String line : Files.readAllLines(FILE)) {
                    // Blank or unparsable lines are skipped, and repeated ids collapse into one
                    // entry in the set.
                    Identifier id = Identifier.tryParse(line.trim());
                    if (id != null) {
                        result.add(id);
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private static void save() {
        try {
            // The whole file is rewritten after every toggle. A failed write leaves the in-memory
            // set as it is, so the change lasts only for this session.
            Files.write(FILE, PINNED.stream().map(Identifier::toString).toList());
        } catch (IOException ignored) {
        }
    }
}
