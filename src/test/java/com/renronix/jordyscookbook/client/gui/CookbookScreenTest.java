package com.renronix.jordyscookbook.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.api.CookbookApi;
import com.renronix.jordyscookbook.client.recipe.CookbookBookmarks;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.platform.Recipes;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import loader.Loader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The book as a player uses it: opened from a lectern, driven by clicks and typing at its own layout. */
class CookbookScreenTest {
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // Pins, recent dishes and the tracked recipe are kept in files: start from none.
        game = Loader.session(gameDir);
        ((LecternBlockEntity) game.level.getBlockEntity(Loader.LECTERN)).setBook(new ItemStack(JordysCookbook.COOKBOOK.get()));
    }

    @AfterEach
    void closeBook() {
        game.mc.setScreen(null);
        game.tick(1);
    }

    @Test
    void typingInTheSearchBoxNarrowsTheDishes() {
        CookbookScreen book = openBookOn(ALL_TAB);
        assertEquals(4, listed().size());

        click(book, spine(book) - 110, 185, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (char c : "bre".toCharArray()) book.inputChar(new CharacterEvent(c, 0));
        game.tick(1);
        assertEquals(List.of(Items.BREAD), listed());

        // The clear icon at the field's right end brings every dish back.
        click(book, spine(book) - 20, 185, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(4, listed().size());
    }

    @Test
    void aPinnedDishIsOnTheFavoritesRibbon() {
        CookbookScreen book = openBookOn(FAVORITES_TAB);
        assertFalse(listed().contains(Items.COOKED_BEEF));

        clickTab(book, ALL_TAB);
        clickSlot(book, listed().indexOf(Items.COOKED_BEEF), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        clickTab(book, FAVORITES_TAB);
        assertTrue(listed().contains(Items.COOKED_BEEF), listed().toString());
    }

    @Test
    void theTrackButtonTracksTheRecipe() {
        CookbookScreen book = openBookOn(ALL_TAB);
        clickSlot(book, listed().indexOf(Items.BREAD), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        RecipeHolder<?> bread = CookbookRecipeCache.bookEntry(Items.BREAD).orElseThrow().recipes().get(0);
        // The first method card sits centred on the right page, 40px down.
        int[] track = CookbookScreen.trackButtonBounds(game.mc.font, bread, spine(book) + 145 / 2 - 129 / 2, 40, 129);

        click(book, track[0] + track[2] / 2, track[1] + track[3] / 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(Recipes.id(bread), RecipeTracker.currentRecipe().map(Recipes::id).orElse(null));
        assertTrue(GuiGraphicsExtractor.lastFrame().strings().contains("Tracking"));

        // The same button, now "Tracking", stops it.
        track = CookbookScreen.trackButtonBounds(game.mc.font, bread, spine(book) + 145 / 2 - 129 / 2, 40, 129);
        click(book, track[0] + track[2] / 2, track[1] + track[3] / 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertFalse(RecipeTracker.isTracking());
    }

    @Test
    void aCraftedDishFollowsThePinnedOnesUnlessRecentlyCookedIsOff() {
        if (!CookbookBookmarks.isPinned(Items.BAKED_POTATO)) CookbookBookmarks.toggle(Items.BAKED_POTATO);
        craftBread();

        openBookOn(FAVORITES_TAB);
        List<Item> favorites = listed();
        assertTrue(favorites.indexOf(Items.BAKED_POTATO) < favorites.indexOf(Items.BREAD), favorites.toString());
        assertEquals(Items.BREAD, favorites.get(favorites.size() - 1));

        closeBook();
        Config.Client.RECENTLY_COOKED.set(false);
        openBookOn(FAVORITES_TAB);
        assertFalse(listed().contains(Items.BREAD));
        assertTrue(listed().contains(Items.BAKED_POTATO));
        Config.Client.RECENTLY_COOKED.set(true);
    }

    @Test
    void aKitchenStockChangeSeenInADishShowsOnTheListAfterIt() {
        Set<Item> makes = new HashSet<>(Set.of(Items.BREAD, Items.COOKED_BEEF));
        int[] version = {0};
        CookbookApi.openKitchen(new CookbookApi.Kitchen() {
            public Component name() { return Component.literal("Kitchen"); }
            public int count(Item item) { return 0; }
            public boolean canMake(ItemStack dish) { return makes.contains(dish.getItem()); }
            public int version() { return version[0]; }
        });
        game.tick(1);
        CookbookScreen book = (CookbookScreen) game.mc.screen;
        clickSlot(book, listed().indexOf(Items.BREAD), GLFW.GLFW_MOUSE_BUTTON_LEFT);

        makes.remove(Items.COOKED_BEEF);
        version[0]++;
        game.tick(1);
        // The back arrow near the left page's outer edge.
        click(book, spine(book) - 142 + 11, 195 + 6, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(List.of(Items.BREAD), listed());
    }

    /** Bread made at the crafting table: wheat in the top row, then the result taken. */
    private static void craftBread() {
        use(Loader.CRAFTING_TABLE);
        CraftingMenu menu = (CraftingMenu) game.mc.player.containerMenu;
        for (int slot = 1; slot <= 3; slot++) menu.slots.get(slot).set(new ItemStack(Items.WHEAT));
        menu.clicked(0, 0, ClickType.PICKUP, game.mc.player);
        game.player.closeContainer();
        game.tick(1);
    }

    private static void use(BlockPos pos) {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        game.tick(2);
    }

    // The layout, as the screen lays it out: two 145px pages either side of the spine, tabs 22px
    // wide every 25px from 8px into the left page above the book's top (26), and the right page's
    // first grid of 5 columns every 22px from 20px in, rows every 20px from y 58.
    private static final int ALL_TAB = 0, FAVORITES_TAB = 1;

    private static CookbookScreen openBookOn(int tab) {
        use(Loader.LECTERN);
        CookbookScreen book = (CookbookScreen) game.mc.screen;
        clickTab(book, tab);
        return book;
    }

    private static int spine(CookbookScreen book) {
        return book.width / 2;
    }

    private static void clickTab(CookbookScreen book, int index) {
        click(book, spine(book) - 145 + 8 + index * 25 + 11, 15, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    private static void clickSlot(CookbookScreen book, int index, int button) {
        click(book, spine(book) + 20 + index % 5 * 22 + 8, 58 + index / 5 * 20 + 8, button);
    }

    private static void click(CookbookScreen book, int x, int y, int button) {
        book.inputClick(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
        game.tick(1);
    }

    /** The dishes the last frame drew: the list's grid, on a ribbon's first spread. */
    private static List<Item> listed() {
        return GuiGraphicsExtractor.lastFrame().items().stream().map(ItemStack::getItem).toList();
    }
}
