/*
 * Tests drive one shared Loader session through the client's ways into the cookbook screen (a
 * lectern, the open key, using the item, the held cursor key) and through the nearby-storage wheat
 * count. The static game is built once and shared by every test, so each test relies on the
 * per-test reset to clear the screen and the inventory. Player actions go through the client's
 * game mode or key presses, then ticks run the server, the client and a frame before the asserts
 * read screen, block and inventory state.
 */
package com.renronix.jordyscookbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.renronix.jordyscookbook.client.gui.BookCursorScreen;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;

import java.nio.file.Path;
import java.util.List;

import loader.Loader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The client's ways into the book (lectern, key, item, cursor key) and the nearby-storage counts. */
class ClientJobsTest {
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // No optional mods are passed, so curios, accessories and jei are not counted as loaded
        // here.
        game = Loader.session(gameDir);
    }

    /** No screen, empty hands; the ticks let an earlier storage scan and the server's reply limit lapse. */
    @BeforeEach
    void inGame() {
        game.mc.setScreen(null);
        game.player.getInventory().clearContent();
        game.tick(25);
    }

    private static void rightClick(BlockPos pos) {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Each of the two ticks runs the server, then the client, then a frame, before the caller
        // checks the result.
        game.tick(2);
    }

    private static ItemStack cookbook() {
        return new ItemStack(JordysCookbook.COOKBOOK.get());
    }

    @Test
    void lecternOpensTheBookAndCrouchingTakesItBack() {
        LecternBlockEntity lectern = (LecternBlockEntity) game.level.getBlockEntity(Loader.LECTERN);
        game.player.getInventory().add(cookbook());
        // With the cookbook in hand, the first right-click puts it on the lectern and opens
        // nothing; the second, now empty-handed, opens the book.
        rightClick(Loader.LECTERN);
        assertTrue(lectern.getBook().is(JordysCookbook.COOKBOOK.get()));
        assertTrue(game.level.getBlockState(Loader.LECTERN).getValue(LecternBlock.HAS_BOOK));
        assertNull(game.mc.screen);

        rightClick(Loader.LECTERN);
        assertInstanceOf(CookbookScreen.class, game.mc.screen);
        game.mc.setScreen(null);

        // Crouching, then a tick, before the right-click that takes the book back; hasCookbook
        // then finds it in the player's inventory.
        game.mc.player.setShiftKeyDown(true);
        game.tick(1);
        rightClick(Loader.LECTERN);
        game.mc.player.setShiftKeyDown(false);
        assertNull(game.mc.screen);
        assertTrue(lectern.getBook().isEmpty());
        assertFalse(game.level.getBlockState(Loader.LECTERN).getValue(LecternBlock.HAS_BOOK));
        assertTrue(JordysCookbookClient.hasCookbook(game.player));
    }

    @Test
    void openKeyOpensTheBookOnlyWithACookbookCarriedAndClosesIt() {
        // The open key starts unbound, so the test binds K; pressing it with no cookbook carried
        // opens nothing.
        assertTrue(JordysCookbookClient.OPEN_COOKBOOK_KEY.isUnbound());
        JordysCookbookClient.OPEN_COOKBOOK_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_K));

        game.mc.pressKey(GLFW.GLFW_KEY_K);
        game.mc.releaseKey(GLFW.GLFW_KEY_K);
        game.tick(1);
        assertNull(game.mc.screen);

        game.player.getInventory().add(cookbook());
        game.mc.pressKey(GLFW.GLFW_KEY_K);
        game.mc.releaseKey(GLFW.GLFW_KEY_K);
        game.tick(1);
        assertInstanceOf(CookbookScreen.class, game.mc.screen);

        // Open, the book takes the key itself and closes.
        game.mc.pressKey(GLFW.GLFW_KEY_K);
        game.mc.releaseKey(GLFW.GLFW_KEY_K);
        game.tick(1);
        assertNull(game.mc.screen);
    }

    @Test
    void usingTheCookbookOpensTheBook() {
        game.player.getInventory().add(cookbook());
        game.mc.gameMode.useItem(game.mc.player, InteractionHand.MAIN_HAND);
        game.tick(2);
        assertInstanceOf(CookbookScreen.class, game.mc.screen);
    }

    @Test
    void holdingTheBookCursorKeyFreesTheCursorUntilLetGo() {
        // Left Alt is pressed without binding anything, so it is taken to be the book cursor key's
        // default binding.
        int key = GLFW.GLFW_KEY_LEFT_ALT;
        game.mc.pressKey(key);
        game.tick(1);
        assertInstanceOf(BookCursorScreen.class, game.mc.screen);
        // Open, the in-game mapping reads as up; the held key itself keeps the screen.
        game.tick(1);
        assertInstanceOf(BookCursorScreen.class, game.mc.screen);

        game.mc.releaseKey(key);
        game.tick(1);
        assertNull(game.mc.screen);
    }

    @Test
    void nearbyItemsCountsTheChestsWithinTheServersRadius() {
        // The far chest sits RADIUS blocks further west than the counted chest and holds 5 wheat;
        // if it were counted, the total would be 8, not 3.
        BlockPos far = Loader.CHEST.offset(-Config.get(Config.Server.RADIUS), 0, 0);
        game.level.setBlockAndUpdate(far, Blocks.CHEST.defaultBlockState());
        ((Container) game.level.getBlockEntity(far)).setItem(0, new ItemStack(Items.WHEAT, 5));
        Container chest = (Container) game.level.getBlockEntity(Loader.CHEST);
        chest.clearContent();
        chest.setItem(4, new ItemStack(Items.WHEAT, 3));

        // reset drops any earlier scan, want asks for wheat, and three ticks let the scan run
        // before the count is read.
        NearbyItems.reset();
        NearbyItems.want(Items.WHEAT);
        game.tick(3);
        assertEquals(3, NearbyItems.count(Items.WHEAT));
        // Only the near chest's 3 wheat in slot 4 count, so it is the only position listed as
        // holding wheat.
        assertEquals(List.of(Loader.CHEST), NearbyItems.holding(Items.WHEAT));
    }
}
