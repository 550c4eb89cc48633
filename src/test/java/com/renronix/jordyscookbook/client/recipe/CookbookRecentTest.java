package com.renronix.jordyscookbook.client.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renronix.jordyscookbook.Config;

import java.nio.file.Path;
import java.util.List;

import loader.Loader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recently cooked dishes, recorded as the player takes them from the crafting table and the smoker. */
class CookbookRecentTest {
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        // The recent dishes are kept in a file: start from none.
        game = Loader.session(gameDir);
    }

    @Test
    void theLatestDishesComeFirstOnceEachUpToTheCount() {
        Config.Client.RECENT_COUNT.set(3);
        smoke(Items.COOKED_BEEF);
        smoke(Items.BAKED_POTATO);
        craft(Items.WHEAT, Items.WHEAT, Items.WHEAT);
        assertEquals(List.of(Items.BREAD, Items.BAKED_POTATO, Items.COOKED_BEEF), CookbookRecent.items());

        smoke(Items.BAKED_POTATO);
        assertEquals(List.of(Items.BAKED_POTATO, Items.BREAD, Items.COOKED_BEEF), CookbookRecent.items());

        // A fourth dish, the rabbit stew (" R ", "CPM", " B "), pushes out the oldest.
        craft(null, Items.COOKED_RABBIT, null, Items.CARROT, Items.BAKED_POTATO, Items.BROWN_MUSHROOM, null, Items.BOWL);
        assertEquals(List.of(Items.RABBIT_STEW, Items.BAKED_POTATO, Items.BREAD), CookbookRecent.items());
    }

    /** The smoker has made this dish; the player takes it out of its result slot. */
    private static void smoke(Item dish) {
        ((Container) game.level.getBlockEntity(Loader.SMOKER)).setItem(2, new ItemStack(dish));
        open(Loader.SMOKER);
        takeResult(2);
    }

    /** These items in the crafting grid, row by row, then the result taken. */
    private static void craft(Item... grid) {
        open(Loader.CRAFTING_TABLE);
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] != null) game.mc.player.containerMenu.slots.get(1 + i).set(new ItemStack(grid[i]));
        }
        takeResult(0);
    }

    private static void takeResult(int slot) {
        game.mc.player.containerMenu.clicked(slot, 0, ClickType.PICKUP, game.mc.player);
        game.player.closeContainer();
        game.tick(1);
    }

    private static void open(BlockPos station) {
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(station), Direction.UP, station, false));
        game.tick(2);
    }
}
