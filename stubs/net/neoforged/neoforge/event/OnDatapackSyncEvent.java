// Stand-in for NeoForge's datapack sync event: posted when a player joins (player set) or on reload (null).
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypesToSync = new LinkedHashSet<>();

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    /** The joining player, or null when every player is synced. */
    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    /** Asks for every recipe of these types to be sent to the synced clients. */
    public void sendRecipes(Registry<? extends RecipeType<?>> types) {
        types.stream().forEach(recipeTypesToSync::add);
    }

    /** Read by the server after posting, to pick the recipes it sends. */
    public Set<RecipeType<?>> getRecipeTypesToSync() {
        return Set.copyOf(recipeTypesToSync);
    }
}
