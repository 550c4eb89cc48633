/*
 * Sends the payloads the client sends and checks what the server does with them: StationFiller
 * putting ingredient sets into an open crafting grid, the crouch-click fetch of a tracked recipe's
 * needs from a chest, recipe unlocking both on join and by direct call, and the size limit on the
 * nearby storage request's codec. The before-each step empties the inventory, the curio slots and
 * the recorded messages, but it does not close menus, so every test that opens one closes it
 * itself. Grid counts read slots 1 to 9 of the crafting menu, and carried counts add up wheat
 * across the whole inventory.
 */
package com.renronix.jordyscookbook.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Srv;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import loader.Loader;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.common.CuriosInventory;

/** The server's jobs, reached as the client reaches them: payloads through the stand-in transport. */
class ServerJobsTest {
    /**
     * One session shared by all the tests.
     */
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // Loads curios, which the fetch tests need to wear the cookbook.
        game = Loader.session(gameDir, "curios");
    }

    @BeforeEach
    void emptyHands() {
        game.player.getInventory().clearContent();
        CuriosInventory.of(game.player).container().clearContent();
        // Clearing the messages means lastActionBar sees only this test's own messages.
        game.player.messages().clear();
    }

    @Test
    void fillsTheOpenStationAndNothingForAnotherContainer() {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CRAFTING_TABLE), Direction.UP, Loader.CRAFTING_TABLE, false));
        // The test reads the server player's menu rather than the client's screen, so one tick is
        // enough.
        game.tick(1);
        CraftingMenu menu = (CraftingMenu) game.player.containerMenu;
        game.player.getInventory().add(new ItemStack(Items.WHEAT, 6));
        Identifier bread = Identifier.withDefaultNamespace("bread");

        // This container id is not the open one, so the request must place nothing.
        ClientNet.toServer(new StationFiller.Payload(bread, menu.containerId + 1, Optional.empty(), 1));
        game.tick(1);
        assertEquals(0, gridWheat(menu));

        ClientNet.toServer(new StationFiller.Payload(bread, menu.containerId, Optional.empty(), 1));
        game.tick(1);
        // With the right id, one set of 3 wheat goes into the grid and 3 of the 6 stay carried.
        assertEquals(3, gridWheat(menu));
        assertEquals(3, wheatCarried());
        // The menu is closed here because the before-each step does not close it.
        game.player.closeContainer();
    }

    @Test
    void furtherSetsStackOntoTheSameSlotsUntilARoundFallsShort() {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CRAFTING_TABLE), Direction.UP, Loader.CRAFTING_TABLE, false));
        game.tick(1);
        CraftingMenu menu = (CraftingMenu) game.player.containerMenu;
        game.player.getInventory().add(new ItemStack(Items.WHEAT, 7));

        // Three sets of three asked for, seven carried: two whole rounds, the third can't be placed whole.
        ClientNet.toServer(new StationFiller.Payload(Identifier.withDefaultNamespace("bread"), menu.containerId, Optional.empty(), 3));
        // The three sets are placed in rounds of one wheat per recipe slot: two rounds use 6 of
        // the 7, and the third would need 3 but only 1 is left.
        game.tick(1);
        // Bread uses the first three grid slots, so each of them holds 2 and the rest stay empty.
        assertEquals(List.of(2, 2, 2, 0, 0, 0, 0, 0, 0),
                menu.slots.subList(1, 10).stream().map(slot -> slot.getItem().getCount()).toList());
        assertEquals(1, wheatCarried());
        game.player.closeContainer();
    }

    private static int gridWheat(CraftingMenu menu) {
        // Adds up the wheat in the nine grid slots and ignores anything else placed there.
        return menu.slots.subList(1, 10).stream().mapToInt(slot -> slot.getItem().is(Items.WHEAT) ? slot.getItem().getCount() : 0).sum();
    }

    private static int wheatCarried() {
        // Adds up the wheat across every inventory stack.
        return Srv.items(game.player.getInventory()).stream().filter(stack -> stack.is(Items.WHEAT)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void aCrouchClickTakesTheNeedsWithoutOpeningTheChestUntilAPlainClick() {
        Container chest = wearTheBookAndTrackBread();
        crouchClickTheChest();
        // The crouch-click took the 3 wheat bread needs, leaving 7 of the chest's 10.
        assertEquals(3, wheatCarried());
        assertEquals(7, chest.getItem(0).getCount());
        assertTrue(lastActionBar().contains("Wheat"), lastActionBar());
        // The player's menu is still their own inventory, so the chest was not opened.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);

        // Three ticks separate the crouch-click from the plain right-click that follows.
        game.tick(3);
        rightClickTheChest();
        assertInstanceOf(ChestMenu.class, game.player.containerMenu);
        game.player.closeContainer();
    }

    @Test
    void aCrouchClickWithAFullInventoryTakesNothing() {
        Container chest = wearTheBookAndTrackBread();
        List<ItemStack> items = Srv.items(game.player.getInventory());
        // Fills every inventory slot with full stacks of cobblestone, so there is no room for any
        // wheat.
        for (int slot = 0; slot < items.size(); slot++) game.player.getInventory().setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        crouchClickTheChest();
        // The chest keeps all 10 wheat, and the action bar gives the full-inventory message.
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(net.minecraft.network.chat.Component.translatable("gui.jordyscookbook.fetch.full").getString(), lastActionBar());
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    /** The cookbook worn in a curio slot, empty hands, bread tracked and the chest's wheat seen nearby. */
    private static Container wearTheBookAndTrackBread() {
        // The cast assumes the block entity at the chest position is a Container.
        Container chest = (Container) game.level.getBlockEntity(Loader.CHEST);
        chest.clearContent();
        chest.setItem(0, new ItemStack(Items.WHEAT, 10));
        game.player.getInventory().add(new ItemStack(JordysCookbook.COOKBOOK.get()));
        // Wears the book by sending the same equip payload the client sends.
        ClientNet.toServer(new EquipCookbookToCurioPayload());
        RecipeTracker.track(new ItemStack(Items.BREAD), CookbookRecipeCache.bookEntry(Items.BREAD).orElseThrow().recipes().get(0));
        // Twenty-five ticks let the equip, the tracking and the nearby-chest scan settle before
        // the test acts.
        game.tick(25);
        return chest;
    }

    /** The player's own right-click on the chest, crouching: the client's fetch, then the block use. */
    private static void crouchClickTheChest() {
        // The crouch is set on the client player, and the tick carries it to the server before the
        // click.
        game.mc.player.setShiftKeyDown(true);
        game.tick(1);
        rightClickTheChest();
        // Crouching is switched off again, so later clicks are plain ones.
        game.mc.player.setShiftKeyDown(false);
        game.tick(1);
    }

    private static void rightClickTheChest() {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CHEST), Direction.UP, Loader.CHEST, false));
        game.tick(1);
    }

    private static String lastActionBar() {
        var messages = game.player.messages();
        // Returns an empty string when there are no messages, so callers can use contains on the
        // result safely.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).text().getString();
    }

    @Test
    void unlockAwardsTheMissingFoodRecipesOnly() {
        // Off by default: the first player joined with an untouched book.
        assertFalse(game.player.getRecipeBook().contains(key("bread")));
        // Switched on only after the first player has joined, so only players who join later get
        // the unlock.
        Config.Server.UNLOCK_RECIPES.set(true);
        ServerPlayer cook = game.join("Cook");
        assertTrue(cook.getRecipeBook().contains(key("bread")));
        // The player who joined afterwards has bread unlocked, but not the chest.
        assertFalse(cook.getRecipeBook().contains(key("chest")));
        // Bread, cooked beef, baked potato and rabbit stew are food; the chest is not.
        assertEquals(4, RecipeUnlocks.unlock(game.player));
        // A second call on the same player awards nothing, because every food recipe is already
        // known.
        assertEquals(0, RecipeUnlocks.unlock(game.player));
    }

    private static ResourceKey<Recipe<?>> key(String name) {
        // Builds the recipe key for a vanilla recipe name.
        return ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name));
    }

    @Test
    void aRequestForMoreThan256ItemsFailsToDecode() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // Writes a list of 257 wheat entries, one more than the limit, followed by the boolean the
        // payload's codec reads after the list.
        ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.list()).encode(buf, Collections.nCopies(257, Items.WHEAT));
        buf.writeBoolean(false);
        // Decoding must throw instead of accepting the oversized list.
        assertThrows(RuntimeException.class, () -> NearbyStorageRequestPayload.STREAM_CODEC.decode(buf));
    }
}
