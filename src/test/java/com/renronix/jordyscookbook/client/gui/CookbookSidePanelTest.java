/*
 * Drives the crafting table's screen through the same input a player uses: it right-clicks the
 * table, clicks the cookbook tab, types into the search field, presses Escape, and then checks
 * what the side panel and the screen do. All tests share one session loaded once, so the
 * after-each step closes any open screen, empties the inventory and ticks before the next test
 * runs. The tests that use the panel first put a cookbook in slot 0, because the last test shows
 * that no panel is offered without one. Click points are worked out from the screen's left and top
 * positions plus fixed layout offsets.
 */
package com.renronix.jordyscookbook.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;

import java.nio.file.Path;

import loader.Loader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The cookbook panel docked beside a crafting table's screen, used through the screen's input. */
class CookbookSidePanelTest {
    /**
     * Built once for the class and reused by every test, so anything a test leaves behind carries
     * over unless the after-each step clears it.
     */
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        game = Loader.session(gameDir);
    }

    @AfterEach
    void closeTheTable() {
        // The null check covers tests that already closed the table, such as the Escape test;
        // closing here means the next test's right-click opens a fresh screen.
        if (game.mc.screen != null) game.mc.screen.onClose();
        game.player.getInventory().clearContent();
        // One tick lets the close and the emptied inventory take effect before the next test
        // starts.
        game.tick(1);
    }

    /** Right-clicks the crafting table and returns the screen the client shows for it. */
    private static AbstractContainerScreen<?> openTable() {
        // A right-click aimed at the centre of the table's top face, sent through the client's
        // game mode as a player's click would be.
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.CRAFTING_TABLE), Direction.UP, Loader.CRAFTING_TABLE, false));
        game.tick(2);
        // If no screen is showing after the two ticks, this returns null and the caller fails on
        // first use.
        return (AbstractContainerScreen<?>) game.mc.screen;
    }

    private static void click(AbstractContainerScreen<?> screen, double x, double y) {
        // Left button with no modifier bits (0), and false for the last flag; the tick after it
        // lets the click's effects show before any assertion.
        screen.inputClick(new MouseButtonEvent(x, y, new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0)), false);
        game.tick(1);
    }

    @Test
    void theTabOpensThePanelAndItsFillButtonFillsTheGrid() {
        // A cookbook carried, and wheat for one loaf.
        game.player.getInventory().setItem(0, new ItemStack(JordysCookbook.COOKBOOK.get()));
        game.player.getInventory().setItem(9, new ItemStack(Items.WHEAT, 6));
        AbstractContainerScreen<?> screen = openTable();
        // Fails the test at once if the screen has no panel, which should not happen with a
        // cookbook in slot 0.
        CookbookSidePanel panel = JordysCookbookClient.sidePanel(screen).orElseThrow();
        // Read before the tab is clicked, so the assertion below can prove that the screen shifted
        // right.
        int left = screen.getLeftPos();

        int[] tab = panel.tabBounds();
        // Clicks the middle of the tab; tabBounds gives x, y, width and height, so a tab at x=10
        // that is 20 wide is clicked at x=20.
        click(screen, tab[0] + tab[2] / 2.0, tab[1] + tab[3] / 2.0);
        assertTrue(panel.isOpen());
        assertTrue(screen.getLeftPos() > left, "the screen moves aside for the panel");

        // The page sits left of the moved screen: search it for bread, then open the first cell.
        int paperX = screen.getLeftPos() - 145 - 4;
        // The 180-tall page is centred on the screen's image height; with an image 166 tall, (166
        // - 180) / 2 gives -7, so the page starts 7 px above the screen's top.
        int paperY = screen.getTopPos() + (screen.getImageHeight() - 180) / 2;
        // Clicks near the page's bottom edge to focus the search field, so the typed characters go
        // there.
        click(screen, paperX + 17 + 14 + 10, paperY + 143 + 8);
        "bread".chars().forEach(c -> screen.inputChar(new CharacterEvent(c, 0)));
        // A tick after typing lets the filter apply before the first cell is clicked.
        game.tick(1);
        // The first result cell starts 17 px across and 12 down from the page corner; the +9 aims
        // inside it.
        click(screen, paperX + 17 + 9, paperY + 12 + 9);
        // On failure, the message prints every string drawn in the last frame.
        assertTrue(GuiGraphicsExtractor.lastFrame().strings().contains("Bread"), GuiGraphicsExtractor.lastFrame().strings().toString());

        // The first method card's fill button: its right end, under the card's top edge.
        click(screen, paperX + 10 + 125 - 4 - 6, paperY + 28 + 3 + 6);
        // A second tick after the click's own tick, so the grid's new contents are in place before
        // they are read.
        game.tick(1);
        CraftingMenu menu = (CraftingMenu) screen.getMenu();
        // Slots 1 to 9 of the crafting menu are the 3x3 grid, because subList's end index is
        // exclusive; one loaf takes 3 of the 6 wheat carried.
        assertEquals(3, menu.slots.subList(1, 10).stream()
                .mapToInt(slot -> slot.getItem().is(Items.WHEAT) ? slot.getItem().getCount() : 0).sum());
    }

    @Test
    void aRecipeBookOpenInANarrowWindowLeavesTheTableCentredOnceItCloses() {
        // The cookbook makes the table screen carry the side panel, whose layout this test checks.
        game.player.getInventory().setItem(0, new ItemStack(JordysCookbook.COOKBOOK.get()));
        // A GUI 342 px wide: too narrow for the recipe book to move the table aside.
        game.mc.getWindow().setScreenSize(1024, 768);
        // Recomputes the GUI size from the new window size, so the table opens at the narrow
        // width.
        game.mc.resizeGui();
        AbstractContainerScreen<?> screen = openTable();
        // The left position with nothing shown beside the table; both clicks below aim relative to
        // it.
        int centred = screen.getLeftPos();
        // The point the test treats as the recipe book's toggle; this first click opens the book.
        click(screen, centred + 104 + 10, screen.height / 2 - 22 + 9);
        // The window changes again with the book showing: the screen and its panel are laid out anew.
        game.mc.resizeGui();
        // The same point again closes the book; the narrow width kept the table from moving, so
        // the toggle has not moved either.
        click(screen, centred + 104 + 10, screen.height / 2 - 22 + 9);
        // The window is widened before the assertion, but the left position is read before any
        // re-layout, so the check holds only if closing the book itself restored it.
        game.mc.getWindow().setScreenSize(1920, 1080);
        assertEquals(centred, screen.getLeftPos());
        // Lays the GUI out again at 1920x1080 for the tests that follow.
        game.mc.resizeGui();
    }

    @Test
    void escapeStepsBackFromADishBeforeItClosesTheTable() {
        game.player.getInventory().setItem(0, new ItemStack(JordysCookbook.COOKBOOK.get()));
        AbstractContainerScreen<?> screen = openTable();
        CookbookSidePanel panel = JordysCookbookClient.sidePanel(screen).orElseThrow();
        // Jumps straight to the bread entry and skips the search.
        panel.openOn(CookbookRecipeCache.entryForItem(Items.BREAD).orElseThrow());
        game.tick(1);
        assertTrue(GuiGraphicsExtractor.lastFrame().strings().contains("Bread"));

        game.mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        game.tick(1);
        assertFalse(GuiGraphicsExtractor.lastFrame().strings().contains("Bread"), "back on the list");
        // The table screen is still the one shown, so the first Escape stopped at the panel.
        assertSame(screen, game.mc.screen);
        assertTrue(panel.isOpen());

        game.mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // No tick is needed here: the second Escape closes the table screen on the client at once.
        assertNull(game.mc.screen);
    }

    @Test
    void noPanelWithoutACookbook() {
        AbstractContainerScreen<?> screen = openTable();
        assertTrue(screen.getMenu() instanceof CraftingMenu);
        // The inventory is empty here, so the menu is a crafting menu but no panel is attached.
        assertFalse(JordysCookbookClient.sidePanel(screen).isPresent());
    }
}
