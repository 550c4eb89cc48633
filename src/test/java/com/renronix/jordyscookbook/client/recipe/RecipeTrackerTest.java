/*
 * Checks RecipeTracker inside a live session in four ways: the plan it builds for a recipe whose
 * ingredient is itself a book dish, the batch count it writes to its file, how it behaves when a
 * recipe's placement info throws, and the key that cycles its HUD view. The tracked recipe and
 * batch are static state shared across the class, so each tracking test calls track and setBatch
 * itself. Ticks after tracking and after adding an item to the inventory give the tracker the
 * chance to react. The view test reads only the overlay message the key press leaves.
 */
package com.renronix.jordyscookbook.client.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.renronix.jordyscookbook.JordysCookbookClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import loader.Loader;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The tracker's plan for a dish made from another dish, and the key that changes its view. */
class RecipeTrackerTest {
    /**
     * One session shared by all the tests, so tracker state set by one test is still there in the
     * next.
     */
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // The tracked recipe and the tracker view are kept in files: start from none.
        game = Loader.session(gameDir);
    }

    @Test
    void aTrackedDishPlansARowPerIngredientAndMakesItsDishIngredientFirst() {
        // The first recipe of the rabbit stew's book entry, which is the one the plan is built
        // from.
        RecipeHolder<?> stew = CookbookRecipeCache.bookEntry(Items.RABBIT_STEW).orElseThrow().recipes().get(0);
        RecipeTracker.track(new ItemStack(Items.RABBIT_STEW), stew);
        // One tick lets the tracker build its plan for the newly tracked recipe.
        game.tick(1);

        RecipeTracker.Plan plan = RecipeTracker.plan().orElseThrow();
        // Two steps: one prep step for the baked potato, then the stew itself.
        assertEquals(2, plan.steps().size());
        RecipeTracker.Step first = plan.steps().get(0), dish = plan.steps().get(1);
        // The baked potato is a dish of the book (smoked from a potato): it is made first, for the stew.
        assertTrue(first.prep());
        assertTrue(first.result().is(Items.BAKED_POTATO));
        assertTrue(first.feeds().is(Items.RABBIT_STEW));
        // The prep step's first row shows the potato that the baked potato is made from.
        assertTrue(first.rows().get(0).shown().is(Items.POTATO));
        // The stew's own rows, one per ingredient, in the recipe's order.
        assertEquals(List.of(Items.COOKED_RABBIT, Items.CARROT, Items.BAKED_POTATO, Items.BROWN_MUSHROOM, Items.BOWL),
                dish.rows().stream().map(row -> row.shown().getItem()).toList());
        // The last step is the tracked dish itself, so it is not a prep.
        assertFalse(dish.prep());
        // The guide is on the first thing to make.
        assertEquals(first.recipe(), RecipeTracker.currentRecipe().orElseThrow());
    }

    @Test
    void aCopyMadeOfABatchIsSavedForTheNextSession() throws IOException {
        // With a batch of 2, one bread added to the inventory counts as one copy made.
        RecipeHolder<?> bread = CookbookRecipeCache.bookEntry(Items.BREAD).orElseThrow().recipes().get(0);
        RecipeTracker.track(new ItemStack(Items.BREAD), bread);
        RecipeTracker.setBatch(2);
        game.tick(1);
        game.player.getInventory().add(new ItemStack(Items.BREAD));
        game.tick(1);
        // The fourth line of the tracker's file in the config directory holds the copies made so
        // far, written as "1" after one bread.
        assertEquals("1", Files.readAllLines(FMLPaths.CONFIGDIR.get().resolve("jordyscookbook_tracked.txt")).get(3));
    }

    @Test
    void aCopyMadeOfADishWhosePlanFailsIsCountedAndTheGameGoesOn() {
        // A recipe holder built in the test whose placement info throws, so building a plan for it
        // fails.
        RecipeHolder<?> broken = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("broken_bread")),
                new ShapelessRecipe(new ItemStackTemplate(Items.BREAD), List.of()) {
                    @Override
                    public PlacementInfo placementInfo() {
                        throw new IllegalStateException("a recipe another mod left broken");
                    }
                });
        RecipeTracker.track(new ItemStack(Items.BREAD), broken);
        RecipeTracker.setBatch(2);
        game.tick(1);
        game.player.getInventory().add(new ItemStack(Items.BREAD));
        game.tick(1);
        // The bread still counts toward the batch although no plan could be built, and the plan
        // stays empty instead of the failure stopping the tick.
        assertEquals(1, RecipeTracker.batchMade());
        assertTrue(RecipeTracker.plan().isEmpty());
    }

    @Test
    void theTrackerViewKeyCyclesTheViewAndSaysSo() {
        // Binds the view key to V so the test can press it directly.
        JordysCookbookClient.TRACKER_VIEW_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_V));
        // The peek key's name is read from its current binding, so the expected messages match
        // whatever key is bound.
        Component peekKey = JordysCookbookClient.PEEK_TRACKER_KEY.getTranslatedKeyMessage();

        press(GLFW.GLFW_KEY_V);
        assertEquals(Component.translatable("gui.jordyscookbook.tracker.view.full", peekKey).getString(), overlay());
        press(GLFW.GLFW_KEY_V);
        // This middle state is compared against the literal English message, which names Left
        // Control as the peek key.
        assertEquals("Tracker: hidden (hold Left Control to peek)", overlay());
        press(GLFW.GLFW_KEY_V);
        assertEquals(Component.translatable("gui.jordyscookbook.tracker.view.compact", peekKey).getString(), overlay());
    }

    private static void press(int key) {
        game.mc.pressKey(key);
        // Press and release make one full keystroke; the tick then lets the client handle the key
        // mapping.
        game.mc.releaseKey(key);
        game.tick(1);
    }

    private static String overlay() {
        // The HUD's overlay message is where the view change is reported.
        return game.mc.gui.hud.getOverlayMessage().getString();
    }
}
