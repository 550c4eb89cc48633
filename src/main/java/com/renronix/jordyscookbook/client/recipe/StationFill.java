package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.compat.jei.JeiCompat;
import com.renronix.jordyscookbook.network.StationFiller;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Recipes;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.ModList;

/**
 * Whether a recipe's ingredients can be filled into the open station, and doing it.
 *
 * The station's own fill is tried first; otherwise JEI, when loaded, is asked, and the server-side fill is the fallback.
 */
public final class StationFill {
    public enum State {
        CAN_FILL,
        MISSING,
        UNSUPPORTED
    }

    /** Memoised for one game tick. */
    private static final Map<Identifier, State> CACHE = new HashMap<>();
    /**
     * Starts at -1 so the first lookup always clears the cache and records the current game time.
     */
    private static long cacheTick = -1;

    private StationFill() {}

    /** What the Fill button should offer, given the station the recipe is open in. */
    public static State state(RecipeHolder<?> holder, AbstractContainerMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return State.UNSUPPORTED;
        long tick = mc.level.getGameTime();
        // Results last only for the game tick they were computed in, so the Fill button reacts to
        // inventory changes on the next tick.
        if (tick != cacheTick) {
            CACHE.clear();
            cacheTick = tick;
        }
        return CACHE.computeIfAbsent(Recipes.id(holder), id -> {
            State own = ownSingleSetFill(holder, menu, mc.player, false);
            // When the station holds no full set, fall back to JEI or the general fill.
            return own != State.UNSUPPORTED ? own : work(holder, menu, mc.player, false, 1, false);
        });
    }

    /** Fill one set, or as many as the tracked step needs; with max, up to 64. */
    public static void fill(RecipeHolder<?> holder, AbstractContainerMenu menu, boolean max) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // With max, the own single-set fill is skipped and up to 64 sets go through JEI or the
        // general fill. Otherwise the own fill runs first, and work runs only when the station
        // cannot hold a full set.
        if (max || ownSingleSetFill(holder, menu, player, true) == State.UNSUPPORTED) {
            work(holder, menu, player, max, max ? StationFiller.MAX_ROUNDS : RecipeTracker.craftsFor(player, holder), true);
        }
        // Cleared right after sending, so the button state is recomputed even within the same
        // tick.
        CACHE.clear();
    }

    /** Our own fill of one set, when the menu can hold a full set of the recipe. */
    private static State ownSingleSetFill(RecipeHolder<?> holder, AbstractContainerMenu menu, LocalPlayer player, boolean doIt) {
        ItemStack container = StationHints.container(holder);
        // A null item means the recipe names no container.
        if (!StationFiller.holdsSet(menu, holder, container.isEmpty() ? null : container.getItem())) return State.UNSUPPORTED;
        return ownFill(holder, menu, player, 1, doIt);
    }

    /** Request the sets beyond the first one. */
    private static void topUp(RecipeHolder<?> holder, AbstractContainerMenu menu, int sets) {
        // With one set or fewer there is nothing beyond the set JEI already placed.
        if (sets <= 1 || !ClientNet.has(StationFiller.Payload.TYPE)) return;
        ItemStack container = StationHints.container(holder);
        ClientNet.toServer(new StationFiller.Payload(Recipes.id(holder), menu.containerId,
                container.isEmpty() ? Optional.empty() : Optional.of(container.getItem()), sets - 1));
    }

    /** JEI's fill when JEI is loaded; otherwise, or when JEI can't help, our own fill. */
    private static State work(RecipeHolder<?> holder, AbstractContainerMenu menu, LocalPlayer player, boolean max, int sets, boolean doIt) {
        Identifier typeId = Recipes.typeId(holder);
        if (ModList.get().isLoaded("jei") && typeId != null) {
            JeiCompat.Fill fill = JeiCompat.fill(holder, typeId, menu, player, max, doIt);
            if (fill == JeiCompat.Fill.CAN_FILL) {
                // JEI placed one set; request the remaining ones.
                if (doIt && !max) topUp(holder, menu, sets);
                return State.CAN_FILL;
            }
            // JEI reports missing items; our own check may still find them.
            if (fill == JeiCompat.Fill.MISSING) {
                // Check first without sending, so a request is sent only when the own check
                // confirms the items.
                return ownFill(holder, menu, player, sets, false) == State.CAN_FILL
                        ? ownFill(holder, menu, player, sets, doIt) : State.MISSING;
            }
        }
        if (menu instanceof RecipeBookMenu book) {
            // A recipe book menu only takes recipes of its own type.
            if (!holder.value().getType().equals(recipeTypeOf(book))) return State.UNSUPPORTED;
            return ownFill(holder, menu, player, sets, doIt);
        }
        return ownFill(holder, menu, player, sets, doIt);
    }

    /** Check, and when asked, send the fill request to the server. */
    private static State ownFill(RecipeHolder<?> holder, AbstractContainerMenu menu, LocalPlayer player, int sets, boolean doIt) {
        if (!ClientNet.has(StationFiller.Payload.TYPE)) return State.UNSUPPORTED;
        ItemStack container = StationHints.container(holder);
        Item extra = container.isEmpty() ? null : container.getItem();
        // 0: can fill, 1: missing items, anything else: unsupported.
        int check = StationFiller.check(player, menu, holder, extra);
        if (check == 0 && doIt) {
            ClientNet.toServer(new StationFiller.Payload(Recipes.id(holder), menu.containerId,
                    Optional.ofNullable(extra), sets));
        }
        // The checker's codes are 0 for can fill and 1 for missing; any other code means
        // unsupported.
        return check == 0 ? State.CAN_FILL : check == 1 ? State.MISSING : State.UNSUPPORTED;
    }

    private static Object recipeTypeOf(RecipeBookMenu book) {
        return switch (book.getRecipeBookType()) {
            case CRAFTING -> RecipeType.CRAFTING;
            case FURNACE -> RecipeType.SMELTING;
            case BLAST_FURNACE -> RecipeType.BLASTING;
            case SMOKER -> RecipeType.SMOKING;
            default -> null;
        };
    }
}
