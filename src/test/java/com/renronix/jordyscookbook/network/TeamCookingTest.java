/*
 * Checks team cooking in a loaded game session in which the client's player Dev and Friend share
 * the scoreboard team "cooks" and Stranger shares no team. A teammate's client state is imitated
 * by sending a TeamCooking.Status payload for that player through NetworkRegistry. The client side
 * is then read through TeamClient and RecipeTracker, and the server's replies are read from the
 * payloads a player received. The tests share the static session, so inventories and tracked
 * recipes set by one test are still there for the next.
 */
package com.renronix.jordyscookbook.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.platform.ClientRecipes;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import loader.Loader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Team cooking between the client's player and a teammate on the same scoreboard team. */
class TeamCookingTest {
    /**
     * Recipe ids, not item ids: they are matched against what RecipeTracker reports and are looked
     * up through ClientRecipes.
     */
    static final Identifier BREAD = Identifier.withDefaultNamespace("bread"),
            BEEF = Identifier.withDefaultNamespace("cooked_beef_from_smoking");
    static Loader game;
    static ServerPlayer friend, stranger;

    /**
     * Runs once for the whole class; the single tick after the team setup lets the session process
     * the joins and team changes before any test sends a status.
     */
    @BeforeAll
    static void load(@TempDir Path gameDir) {
        game = Loader.session(gameDir);
        friend = game.join("Friend");
        stranger = game.join("Stranger");
        PlayerTeam cooks = game.level.getScoreboard().addPlayerTeam("cooks");
        game.level.getScoreboard().addPlayerToTeam("Dev", cooks);
        game.level.getScoreboard().addPlayerToTeam("Friend", cooks);
        game.tick(1);
    }

    /** What that player's client sends for the recipe it tracks, through the registered handler. */
    private static void cooks(ServerPlayer player, Identifier recipe, Item dish) {
        // The recipe id fills both the first and third fields and the flag is false, so the
        // payload stands for a player actively cooking that recipe with that dish.
        NetworkRegistry.sendToServer(player, new TeamCooking.Status(Optional.of(recipe), Optional.of(dish), Optional.of(recipe), false));
    }

    /**
     * Dev carries 2 wheat and Friend carries 5, and both cook bread; from Dev's side the team
     * count of wheat is Friend's 5, and Friend is the one named as covering the wheat.
     */
    @Test
    void teammatesOnTheSameDishSeeWhatTheOtherCarries() {
        game.player.getInventory().add(new ItemStack(Items.WHEAT, 2));
        friend.getInventory().add(new ItemStack(Items.WHEAT, 5));
        RecipeTracker.track(new ItemStack(Items.BREAD), ClientRecipes.byId(BREAD).orElseThrow());
        cooks(friend, BREAD, Items.BREAD);
        // The 42 ticks give the session time to relay the status in both directions before the
        // checks.
        game.tick(42);

        assertEquals(5, TeamClient.count(Ingredient.of(Items.WHEAT)));
        assertEquals("Friend", TeamClient.covering(Ingredient.of(Items.WHEAT), 2, 3));
        // Friend's latest Team payload should list only Dev, who is the other member, carrying the
        // 2 wheat added above.
        TeamCooking.Team team = lastTeam(friend);
        assertEquals(List.of("Dev"), team.members().stream().map(TeamCooking.Member::name).toList());
        assertEquals(Map.of(Items.WHEAT, 2), team.members().get(0).carried());
    }

    @Test
    void joinTracksATeammatesRecipeAndFailsForOthers() {
        // Tracking is cleared first, so the BEEF check below can only pass if the join command
        // itself set the tracked recipe.
        RecipeTracker.stop();
        cooks(friend, BEEF, Items.COOKED_BEEF);
        cooks(stranger, BREAD, Items.BREAD);
        // Stranger also reports cooking bread, but Stranger is not on Dev's team, so this status
        // must not make Stranger joinable.
        game.tick(1);

        game.mc.player.connection.sendCommand("jordyscookbook join Friend");
        game.tick(2);
        assertEquals(Optional.of(BEEF), RecipeTracker.trackedRecipeId());

        // Joining a player outside the team must fail with the not_cooking message naming Stranger
        // as its last chat line, and it must leave BEEF tracked.
        game.mc.player.connection.sendCommand("jordyscookbook join Stranger");
        game.tick(2);
        var messages = game.player.messages();
        assertEquals(Component.translatable("gui.jordyscookbook.team.not_cooking", "Stranger").getString(),
                messages.get(messages.size() - 1).text().getString());
        assertEquals(Optional.of(BEEF), RecipeTracker.trackedRecipeId());
    }

    /**
     * Walks the received payloads from newest to oldest and returns the first Team it finds, which
     * is the latest one; if the player received none, the test fails with an AssertionError.
     */
    private static TeamCooking.Team lastTeam(ServerPlayer player) {
        List<CustomPacketPayload> received = NetworkRegistry.received(player);
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i) instanceof TeamCooking.Team team) return team;
        }
        throw new AssertionError(player.getScoreboardName() + " got no team");
    }
}
