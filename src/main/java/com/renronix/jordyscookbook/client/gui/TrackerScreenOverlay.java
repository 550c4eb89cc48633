package com.renronix.jordyscookbook.client.gui;

import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.platform.Mc;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The tracker inside container screens:
 * <ul>
 * <li>the full tracker page, drawn to the left of the container when there is room;</li>
 * <li>a highlight on the slots holding ingredients the viewed step still needs,
 *     in one colour for the player's inventory and another for storage.</li>
 * </ul>
 */
public final class TrackerScreenOverlay {

    /** Space between the page and the container. */
    private static final int GAP = 6;
    private static final int OUTLINE = 0xFF7AB634;
    private static final int TINT = 0x607AB634;
    private static final int STORED_OUTLINE = 0xFF2F5F9E;
    private static final int STORED_TINT = 0x604A86D6;

    private TrackerScreenOverlay() {}

    /** Draws the tracker page beside the container, behind its slots. */
    public static void onRenderBackground(ScreenEvent.Render.Background event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        // pageArea is present only when activePlan found a plan, so this second plan() call is
        // expected to hold one too.
        pageArea(screen).ifPresent(area -> TrackerHudLayer.render(event.getGuiGraphics(),
                Minecraft.getInstance().font, RecipeTracker.plan().orElseThrow(),
                area.getX(), area.getWidth(), screen.height));
    }

    /** Highlights the slots holding what the viewed step still needs. */
    public static void onRenderForeground(ScreenEvent.Render.Foreground event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        Optional<RecipeTracker.Plan> plan = activePlan(screen);
        // The highlight does not check the hidden view or the camera; it shows whenever there is
        // an unfinished plan.
        if (plan.isEmpty() || plan.get().done()) return;
        // The viewed step is used rather than plan.current(), so the highlight follows the step
        // being looked at.
        RecipeTracker.Step step = HeldCookbookRenderer.viewedStep(plan.get());
        // Nothing to gather while the step is cooking.
        if (step.cooking()) return;
        // Stored rows stay in the list; only complete rows are dropped.
        List<Ingredient> used = step.rows().stream()
                .filter(row -> !row.complete())
                .map(RecipeTracker.Row::ingredient).toList();
        if (used.isEmpty()) return;

        GuiGraphicsExtractor gg = event.getGuiGraphics();
        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive() || !slot.hasItem()) continue;
            if (used.stream().noneMatch(ingredient -> ingredient.test(slot.getItem()))) continue;
            Gfx.push(gg);
            // Slot coordinates are relative to the container, so each slot is translated inside
            // its own push/pop.
            Gfx.translate(gg, Mc.left(screen), Mc.top(screen));
            Gfx.raise(gg);
            // Slots outside the player's own inventory are storage and get their own colour.
            boolean store = !(slot.container instanceof Inventory);
            gg.fill(slot.x, slot.y, slot.x + 16, slot.y + 16,
                    store ? STORED_TINT : TINT);
            // Draw the item and its decorations over the tint so they stay legible.
            Gfx.item(gg, slot.getItem(), slot.x, slot.y);
            Gfx.itemDecorations(gg, Minecraft.getInstance().font, slot.getItem(), slot.x, slot.y, null);
            Gfx.raise(gg);
            // An 18 px outline starting 1 px out frames the 16 px slot.
            Gfx.outline(gg, slot.x - 1, slot.y - 1, 18, 18,
                    store ? STORED_OUTLINE : OUTLINE);
            Gfx.pop(gg);
        }
    }

    /**
     * Where the page should be drawn on {@code screen}: left of the container,
     * or nowhere when the side panel is open, the camera is first person, the
     * tracker is hidden, there is no plan, or there is no room.
     */
    public static Optional<Rect2i> pageArea(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?> container)) return Optional.empty();
        if (JordysCookbookClient.isSidePanelOpen(screen)
                || Minecraft.getInstance().options.getCameraType().isFirstPerson()
                || TrackerHudLayer.view() == TrackerHudLayer.View.HIDDEN) return Optional.empty();

        return activePlan(container).flatMap(plan -> {
            // The page's right edge, clear of the container and of the side panel when present.
            int x0 = Mc.left(container) - GAP;
            // 27 px is kept clear for the side panel.
            x0 -= JordysCookbookClient.sidePanel(screen).isPresent() ? 27 : 0;
            // Always fit the strip rather than draw off-screen.
            int w = Math.min(TrackerHudLayer.WIDTH, x0 - 2);
            if (w < TrackerHudLayer.MIN_WIDTH) return Optional.empty();
            return Optional.of(new Rect2i(x0 - w, TrackerHudLayer.top(plan, screen.height),
                    w, TrackerHudLayer.height(plan)));
        });
    }

    /**
     * The plan, but only outside the creative inventory and with the book at hand.
     */
    private static Optional<RecipeTracker.Plan> activePlan(AbstractContainerScreen<?> screen) {
        var mc = Minecraft.getInstance();
        // The creative inventory never gets the page or highlights.
        if (screen instanceof CreativeModeInventoryScreen) return Optional.empty();
        if (mc.player == null || !HeldCookbookRenderer.bookAtHand(mc.player)) return Optional.empty();
        return RecipeTracker.plan();
    }
}
