// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables a server's data loaded.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static class Holder {
        private final Registry<LootTable> lootTables = new Registry<>(Registries.LOOT_TABLE);
        private final RegistryAccess lookup = new RegistryAccess(lootTables);

        /** Adds a loot table, as loading a data pack would. */
        public void addLootTable(Identifier id, LootTable table) {
            lootTables.register(id, table);
        }

        public HolderLookup.Provider lookup() {
            return lookup;
        }

        /** The table with that key, or an empty one. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOptional(key).orElse(LootTable.EMPTY);
        }
    }
}
