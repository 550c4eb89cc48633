/*
 * Loads the session with curios, jei and accessories, then checks the cookbook against each of
 * them. It tests the payloads that move the book into and out of a Curios slot, the JEI exclusion
 * area kept clear for the side panel's tab, and opening the book by key when it is worn only as an
 * Accessories item. Before each test, the set-up closes any screen, empties the inventory, the
 * curio container and every accessory slot, then ticks, so no test starts with a book anywhere.
 * The cookbooksCarried helper counts inventory stacks holding the cookbook.
 */
package com.renronix.jordyscookbook.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.network.EquipCookbookToCurioPayload;
import com.renronix.jordyscookbook.network.UnequipCookbookFromCurioPayload;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Srv;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.nio.file.Path;
import java.util.List;

import loader.Loader;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.common.CuriosInventory;

/** Curios, JEI and Accessories, all loaded: the cookbook worn, moved and opened through each. */
class CompatTest {
    /**
     * One session shared by all the tests; the before-each step resets the parts they touch.
     */
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // The trailing names choose which of the extra mods the session loads.
        game = Loader.session(gameDir, "curios", "jei", "accessories");
    }

    @BeforeEach
    void nothingCarriedOrWorn() {
        // Drops any screen a previous test left open, such as the CookbookScreen the last test
        // opens.
        game.mc.setScreen(null);
        game.player.getInventory().clearContent();
        CuriosInventory.of(game.player).container().clearContent();
        AccessoriesCapability accessories = AccessoriesCapability.get(game.player);
        // Unequips every accessory index from 0 up to SLOTS - 1.
        for (int i = 0; i < AccessoriesCapability.SLOTS; i++) accessories.unequip(i);
        game.tick(1);
    }

    private static ItemStack cookbook() {
        return new ItemStack(JordysCookbook.COOKBOOK.get());
    }

    private static int cookbooksCarried() {
        // Counts the stacks that hold the cookbook, not the items in them.
        return (int) Srv.items(game.player.getInventory()).stream().filter(stack -> stack.is(JordysCookbook.COOKBOOK.get())).count();
    }

    @Test
    void curioPayloadsMoveTheCookbookIntoACurioSlotAndBack() {
        game.player.getInventory().add(cookbook());
        var curios = CuriosInventory.of(game.player);

        // The client's equip request; the tick lets the server handle it and sync the result back.
        ClientNet.toServer(new EquipCookbookToCurioPayload());
        game.tick(1);
        assertEquals(0, cookbooksCarried());
        assertTrue(curios.isEquipped(JordysCookbook.COOKBOOK.get()));
        // The client's own view of the player also shows the book as worn.
        assertTrue(JordysCookbookClient.isCookbookEquipped(game.mc.player));
        // Bread is in no slot's tag: the same insert takes none of it.
        try (Transaction tx = Transaction.openRoot()) {
            // Tries to insert one bread into curio slot 1 within the transaction; the returned
            // amount is what was accepted, here 0.
            assertEquals(0, curios.getEquippedCurios().insert(1, ItemResource.of(new ItemStack(Items.BREAD)), 1, tx));
        }

        ClientNet.toServer(new UnequipCookbookFromCurioPayload());
        // After the unequip payload is handled, the book is back in the inventory as one stack and
        // gone from the curio slot.
        game.tick(1);
        assertEquals(1, cookbooksCarried());
        assertFalse(curios.isEquipped(JordysCookbook.COOKBOOK.get()));
    }

    @Test
    void jeiKeepsClearOfTheSidePanelTabOnlyWhileItsScreenIsOpen() {
        // With no screen open, JEI reports no extra areas.
        assertEquals(List.of(), areas());
        game.player.getInventory().add(cookbook());
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CRAFTING_TABLE), Direction.UP, Loader.CRAFTING_TABLE, false));
        // Two ticks to let the table's screen appear after the right-click.
        game.tick(2);

        var screen = (AbstractContainerScreen<?>) game.mc.screen;
        int[] tab = JordysCookbookClient.sidePanel(screen).orElseThrow().tabBounds();
        // The tab's x, y, width and height must match one of JEI's areas; on failure, all the
        // areas are printed.
        assertTrue(areas().contains(List.of(tab[0], tab[1], tab[2], tab[3])), areas().toString());
        // The tab sticks out left of the crafting table's image.
        assertTrue(tab[0] + tab[2] <= screen.getLeftPos());

        screen.onClose();
        game.tick(1);
        assertNull(game.mc.screen);
        // Once the screen closes, the area list is empty again.
        assertEquals(List.of(), areas());
    }

    private static List<List<Integer>> areas() {
        // Turns each JEI area into x, y, width and height, the same order as tabBounds, so the two
        // can be compared as lists.
        return game.jei.getGuiExtraAreas().stream()
                .map(area -> List.of(area.getX(), area.getY(), area.getWidth(), area.getHeight())).toList();
    }

    @Test
    void theOpenKeyOpensABookWornOnlyAsAnAccessory() {
        AccessoriesCapability accessories = AccessoriesCapability.get(game.player);
        // Using the cookbook never equips it; the Accessories menu does, into its tagged charm slot.
        assertEquals(-1, accessories.tryEquip(cookbook(), true));
        assertTrue(accessories.tryEquip(cookbook(), false) >= 0);
        // The equipped copy was never in the inventory and is not in Curios, so the Accessories
        // slot is the only place it exists.
        assertEquals(0, cookbooksCarried());
        assertFalse(CuriosInventory.of(game.player).isEquipped(JordysCookbook.COOKBOOK.get()));

        JordysCookbookClient.OPEN_COOKBOOK_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_K));
        game.mc.pressKey(GLFW.GLFW_KEY_K);
        game.mc.releaseKey(GLFW.GLFW_KEY_K);
        // After pressing K and ticking, the open key's handler must find the book in the
        // Accessories slot and show the cookbook screen.
        game.tick(1);
        assertInstanceOf(CookbookScreen.class, game.mc.screen);
    }
}
