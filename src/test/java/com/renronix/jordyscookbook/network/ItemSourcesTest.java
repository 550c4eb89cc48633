package com.renronix.jordyscookbook.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import loader.Loader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "Where do I get this": the server reads its loot tables, and the book's ingredient tooltips say it. */
class ItemSourcesTest {
    static Loader game;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        game = Loader.session(gameDir);
    }

    /** Ticks until the condition holds; the server reads the tables off its thread. */
    private static <T> T tickUntil(Supplier<T> read, Predicate<T> done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        T value = read.get();
        while (!done.test(value) && System.currentTimeMillis() < deadline) {
            game.tick(1);
            Thread.sleep(2);
            value = read.get();
        }
        return value;
    }

    @Test
    void askingAboutWheatSeedsAnswersTheTableThatDropsThem() throws InterruptedException {
        // Another player's client asks; what it receives is kept for it.
        ServerPlayer cook = game.join("Cook");
        NetworkRegistry.sendToServer(cook, new ItemSourcesPayloads.Request(List.of(Items.WHEAT_SEEDS, Items.CHEST)));
        List<CustomPacketPayload> received = tickUntil(() -> NetworkRegistry.received(cook), list -> !list.isEmpty());

        ItemSourcesPayloads.Reply reply = (ItemSourcesPayloads.Reply) received.get(0);
        assertEquals(List.of(Identifier.withDefaultNamespace("blocks/wheat")), reply.sources().get(Items.WHEAT_SEEDS));
        assertEquals(List.of(), reply.sources().get(Items.CHEST));
    }

    @Test
    void theIngredientTooltipInTheBookSaysWhereItComesFrom() throws InterruptedException {
        CookbookScreen.openToEntry(CookbookRecipeCache.entryForItem(Items.BREAD).orElseThrow());
        // The bread card sits on the right page; its first ingredient cell, the wheat, under the mouse.
        int cardLeft = game.mc.screen.width / 2 + 145 / 2 - 129 / 2;
        int cellX = cardLeft + 4 + (121 - 108) / 2 + 9;
        int cellY = 40 + 18 + 2 + (48 - 26) / 2 + 4 + 9;
        double scale = game.mc.getWindow().getGuiScale();
        game.mc.mouseHandler.setPosition(cellX * scale, cellY * scale);
        game.tick(1);
        // Until the server answers, the tooltip only names the wheat, and the client asks.
        assertEquals(List.of("Wheat"), GuiGraphicsExtractor.lastFrame().tooltip());

        List<String> tooltip = tickUntil(() -> GuiGraphicsExtractor.lastFrame().tooltip(), lines -> lines.size() > 1);
        assertEquals(List.of("Wheat", "Grows from: Wheat Seeds"), tooltip);
    }
}
