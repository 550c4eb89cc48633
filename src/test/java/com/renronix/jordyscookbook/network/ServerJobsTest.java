package com.renronix.jordyscookbook.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronix.jordyscookbook.Config;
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
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's jobs, reached as the client reaches them: payloads through the stand-in transport. */
class ServerJobsTest {
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        game = Loader.session(gameDir);
    }

    @BeforeEach
    void emptyHands() {
        game.player.getInventory().clearContent();
        game.player.messages().clear();
    }

    @Test
    void fillsTheOpenStationAndNothingForAnotherContainer() {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CRAFTING_TABLE), Direction.UP, Loader.CRAFTING_TABLE, false));
        game.tick(1);
        CraftingMenu menu = (CraftingMenu) game.player.containerMenu;
        game.player.getInventory().add(new ItemStack(Items.WHEAT, 6));
        Identifier bread = Identifier.withDefaultNamespace("bread");

        ClientNet.toServer(new StationFiller.Payload(bread, menu.containerId + 1, Optional.empty(), 1));
        game.tick(1);
        assertEquals(0, gridWheat(menu));

        ClientNet.toServer(new StationFiller.Payload(bread, menu.containerId, Optional.empty(), 1));
        game.tick(1);
        assertEquals(3, gridWheat(menu));
        assertEquals(3, wheatCarried());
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
        game.tick(1);
        assertEquals(List.of(2, 2, 2, 0, 0, 0, 0, 0, 0),
                menu.slots.subList(1, 10).stream().map(slot -> slot.getItem().getCount()).toList());
        assertEquals(1, wheatCarried());
        game.player.closeContainer();
    }

    private static int gridWheat(CraftingMenu menu) {
        return menu.slots.subList(1, 10).stream().mapToInt(slot -> slot.getItem().is(Items.WHEAT) ? slot.getItem().getCount() : 0).sum();
    }

    private static int wheatCarried() {
        return Srv.items(game.player.getInventory()).stream().filter(stack -> stack.is(Items.WHEAT)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void crouchToTakeMovesTheNeedsOrNothingWhenFull() {
        Container chest = (Container) game.level.getBlockEntity(Loader.CHEST);
        chest.setItem(0, new ItemStack(Items.WHEAT, 10));
        StorageFetch.Payload fetch = new StorageFetch.Payload(Loader.CHEST, Direction.UP,
                List.of(new StorageFetch.Need(Ingredient.of(Items.WHEAT), 3)));

        ClientNet.toServer(fetch);
        game.tick(1);
        assertEquals(3, wheatCarried());
        assertEquals(7, chest.getItem(0).getCount());
        assertTrue(lastActionBar().contains("Wheat"), lastActionBar());

        List<ItemStack> items = Srv.items(game.player.getInventory());
        for (int slot = 0; slot < items.size(); slot++) game.player.getInventory().setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        game.tick(10);
        ClientNet.toServer(fetch);
        game.tick(1);
        assertEquals(7, chest.getItem(0).getCount());
        assertEquals(net.minecraft.network.chat.Component.translatable("gui.jordyscookbook.fetch.full").getString(), lastActionBar());
    }

    @Test
    void theRightClickAfterATakeOpensNothingForFiveTicks() {
        ((Container) game.level.getBlockEntity(Loader.CHEST)).setItem(0, new ItemStack(Items.WHEAT, 10));
        fetchThenRightClick(5);
        assertSame(game.player.inventoryMenu, game.player.containerMenu);

        fetchThenRightClick(6);
        assertInstanceOf(ChestMenu.class, game.player.containerMenu);
        game.player.closeContainer();
    }

    /** A take from the chest, then a right-click on it that the server handles this many game ticks later. */
    private static void fetchThenRightClick(int ticks) {
        ClientNet.toServer(new StorageFetch.Payload(Loader.CHEST, Direction.UP,
                List.of(new StorageFetch.Need(Ingredient.of(Items.WHEAT), 1))));
        // The server takes on its next tick and clicks on the one after these, before the game time moves on.
        game.tick(ticks);
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CHEST), Direction.UP, Loader.CHEST, false));
        game.tick(1);
    }

    private static String lastActionBar() {
        var messages = game.player.messages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).text().getString();
    }

    @Test
    void unlockAwardsTheMissingFoodRecipesOnly() {
        // Off by default: the first player joined with an untouched book.
        assertFalse(game.player.getRecipeBook().contains(key("bread")));
        Config.Server.UNLOCK_RECIPES.set(true);
        ServerPlayer cook = game.join("Cook");
        assertTrue(cook.getRecipeBook().contains(key("bread")));
        assertFalse(cook.getRecipeBook().contains(key("chest")));
        // Bread, cooked beef, baked potato and rabbit stew are food; the chest is not.
        assertEquals(4, RecipeUnlocks.unlock(game.player));
        assertEquals(0, RecipeUnlocks.unlock(game.player));
    }

    private static ResourceKey<Recipe<?>> key(String name) {
        return ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name));
    }

    @Test
    void aRequestForMoreThan256ItemsFailsToDecode() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.list()).encode(buf, Collections.nCopies(257, Items.WHEAT));
        buf.writeBoolean(false);
        assertThrows(RuntimeException.class, () -> NearbyStorageRequestPayload.STREAM_CODEC.decode(buf));
    }
}
