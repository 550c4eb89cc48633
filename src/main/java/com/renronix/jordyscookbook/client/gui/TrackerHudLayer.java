package com.renronix.jordyscookbook.client.gui;

import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.StationHints;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.platform.Mc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.GuiLayer;

/**
 * The tracker: a plan for the book the player is holding.
 *
 * <p>It only shows while the player is holding the book, no screen is open and
 * the hud is not hidden. In a container screen the page is drawn by
 * {@link TrackerScreenOverlay} instead.
 *
 * <p>Three views, cycled and remembered:
 * <ul>
 * <li><b>compact</b> (default): a small note with the dish and where it stands;</li>
 * <li><b>full</b>: the whole plan, with what to do and what is missing;</li>
 * <li><b>hidden</b>: nothing.</li>
 * </ul>
 * Holding the peek key shows the full page either way.
 */
public class TrackerHudLayer implements GuiLayer {
    private static final Identifier PAGE = CookbookScreen.sprite("tracker");
    private static final Identifier CHECKMARK = CookbookScreen.sprite("icon_check");
    /** Check for rows a teammate is covering. */
    static final Identifier TEAM_CHECKMARK = CookbookScreen.sprite("icon_check_team");
    /** Widest a teammate's name may be drawn in a row's count column. */
    static final int TEAM_NAME_WIDTH = 34;

    /** Where the chosen view is kept: one line of text in the config directory. */
    private static final Path VIEW_FILE =
            FMLPaths.CONFIGDIR.get().resolve("jordyscookbook_tracker_view.txt");

    private static final int GREEN = 0x2E6B1F;
    private static final int WARN = 0xA0400A;
    /** Colour for ingredients that are stocked in storage rather than missing. */
    static final int STORED = 0x2F5F9E;
    /** Colour for what teammates are doing or covering. */
    static final int TEAM = 0x7A3F9E;
    /** The footer key for "a teammate covers the rest". */
    static final String TEAM_HAS_REST = "gui.jordyscookbook.team.has_rest";
    private static final int RULE = 0xFFD6BE92;

    static final int WIDTH = 168;
    /** Below this the rows have no room for their names, so the page does not draw. */
    static final int MIN_WIDTH = 110;
    private static final int PADDING = 9;
    /** Where the tracker pins: close to the left edge. */
    private static final int LEFT = 4;
    private static final int ROW_HEIGHT = 17;
    /** Cap on shown ingredient rows, so a deep craft cannot grow the page past the screen. */
    private static final int MAX_ROWS = 6;

    private static final String AREA = "tracker page";

    /** The compact note's width cap, so a long dish name cannot run the page across the screen. */
    private static final int NOTE_MAX_WIDTH = 160;
    private static final int NOTE_PADDING = 6;

    private static final String NOTE_AREA = "tracker note";

    /** How much the page shows. The cycle order is this order. */
    public enum View { COMPACT, FULL, HIDDEN }

    /** Null until {@link #view} first reads it from {@link #VIEW_FILE}. */
    private static View view;
    /** Forces the full page as if the peek key were held. */
    private static boolean previewPeek;

    @Override
    public void render(GuiGraphicsExtractor gg, DeltaTracker deltaTracker) {
        var mc = Minecraft.getInstance();
        // never with the hud hidden, or when the holder is not in the world.
        if (mc.gui.hud.isHidden() || mc.player == null) return;
        // a screen is open (an inventory has its own page)
        if (Mc.screen(mc) != null) return;
        // the book is open in hand, so the tracker steps aside.
        if (HeldCookbookRenderer.showing()) return;
        // only the plan of the book being held.
        if (!HeldCookbookRenderer.bookAtHand(mc.player)) return;
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        if (plan.isEmpty()) return;

        // Peeking wins over the saved view, so HIDDEN draws nothing only while the peek key is up
        // and no preview peek is forced. Peeking also skips reading the view.
        if (peeking() || view() == View.FULL) {
            render(gg, mc.font, plan.get(), LEFT, WIDTH, gg.guiHeight());
        } else if (view() == View.COMPACT) {
            renderNote(gg, mc.font, plan.get(), LEFT, 4);
        }
        // HIDDEN: nothing unless peeking.
    }

    /** The saved view, read once; {@link #setView} writes it back. */
    public static View view() {
        // The view is read once per run. COMPACT is set before the read, so a missing file, a read
        // error or unknown text all leave COMPACT. Edits to the file after the first read are not
        // seen.
        if (view == null) {
            view = View.COMPACT;
            try {
                // The file must hold an exact constant name, surrounding whitespace aside.
                // Renaming a constant makes old saves fall back to COMPACT.
                if (Files.exists(VIEW_FILE)) view = View.valueOf(Files.readString(VIEW_FILE).trim());
            } catch (IOException | IllegalArgumentException e) {
                JordysCookbook.LOGGER.warn("Couldn't read the tracker view", e);
            }
        }
        return view;
    }

    /** Sets the view and saves it, so it survives a restart. */
    public static void setView(View newView) {
        // The view changes in memory before the save, so a failed write still switches the view
        // for this run.
        view = newView;
        try {
            Files.writeString(VIEW_FILE, newView.name());
        } catch (IOException e) {
            JordysCookbook.LOGGER.warn("Couldn't save the tracker view", e);
        }
    }

    /** Moves to the next view and returns a message naming it and the peek key. */
    public static Component cycleView() {
        // The view wraps at the end of the enum. HIDDEN has ordinal 2, and (2 + 1) % 3 = 0 gives
        // COMPACT. Reordering the enum changes both the cycle and which view a saved name means.
        View next = View.values()[(view().ordinal() + 1) % View.values().length];
        setView(next);
        // Locale.ROOT keeps the key stable under locales with unusual casing rules. FULL always
        // gives "...tracker.view.full".
        return Component.translatable("gui.jordyscookbook.tracker.view." + next.name().toLowerCase(Locale.ROOT),
                JordysCookbookClient.PEEK_TRACKER_KEY.getTranslatedKeyMessage());
    }

    static void setPreviewPeek(boolean peek) {
        previewPeek = peek;
    }

    private static boolean peeking() {
        return previewPeek || JordysCookbookClient.PEEK_TRACKER_KEY.isDown();
    }

    /**
     * The one-step note: what to craft and where it stands, and nothing else.
     */
    static void renderNote(GuiGraphicsExtractor gg, Font font, RecipeTracker.Plan plan,
                           int left, int top) {
        RecipeTracker.Step step = plan.current();
        // When the plan is done the dish is shown. The current step is still read, because
        // stationName is taken from it on every path.
        ItemStack icon = plan.done() ? plan.dish() : step.result();
        String title = !plan.done() && step.prep()
                ? Component.translatable("gui.jordyscookbook.tracker.make_first", step.result().getHoverName()).getString()
                : plan.dish().getHoverName().getString() + RecipeTracker.batchLabel();
        Component station = CookbookScreen.stationName(step.recipe());

        String status;
        int statusColor;
        if (plan.done()) {
            status = Component.translatable("gui.jordyscookbook.tracker.done").getString();
            statusColor = GREEN;
        } else if (step.cooking()) {
            status = Component.translatable("gui.jordyscookbook.tracker.note_cooking").getString();
            statusColor = GREEN;
        } else if (step.ready()) {
            status = Component.translatable("gui.jordyscookbook.tracker.note_ready", station).getString();
            statusColor = GREEN;
        } else if (step.stored()) {
            status = Component.translatable("gui.jordyscookbook.tracker.note_stored", station).getString();
            statusColor = STORED;
        } else {
            // Rows held in storage are not counted as missing, only rows that are neither complete
            // nor stored.
            long missing = step.rows().stream().filter(r -> !r.complete() && !r.stored()).count();
            status = Component.translatable("gui.jordyscookbook.tracker.note_missing", missing, station).getString();
            statusColor = WARN;
        }

        // A hint naming the peek key, unless the plan is done or the key is unbound.
        String hint = plan.done() || JordysCookbookClient.PEEK_TRACKER_KEY.isUnbound()
                ? null
                : Component.translatable("gui.jordyscookbook.tracker.peek_hint",
                        JordysCookbookClient.PEEK_TRACKER_KEY.getTranslatedKeyMessage()).getString();

        // Room for text is 160 - 6*2 - 20 = 128 px, where 20 is the 16 px icon plus a 4 px gap.
        // Clipping all three lines to it keeps the note at most 160 wide.
        int textRoom = NOTE_MAX_WIDTH - NOTE_PADDING * 2 - 20;
        title = fit(font, title, textRoom);
        status = fit(font, status, textRoom);
        hint = hint == null ? null : fit(font, hint, textRoom);

        // the note fits its own words.
        int textWidth = Math.max(font.width(title),
                Math.max(font.width(status), hint == null ? 0 : font.width(hint)));
        // The note fits its widest line. A 100 px line gives 12 + 20 + 100 = 132.
        int width = NOTE_PADDING * 2 + 20 + textWidth;
        // 19 covers the title and status lines, 10 apart. The hint adds one more line, so the
        // height is 31, or 41 with the hint.
        int height = NOTE_PADDING * 2 + 19 + (hint == null ? 0 : 10);
        Gfx.sprite(gg, PAGE, left, top, width, height);
        CookbookLayoutAudit.area(NOTE_AREA, left + NOTE_PADDING - 1, top + NOTE_PADDING - 1,
                left + width - NOTE_PADDING + 1, top + height - NOTE_PADDING + 1);

        int x0 = left + NOTE_PADDING;
        int y0 = top + NOTE_PADDING;
        Gfx.item(gg, icon, x0, y0 + 1);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "note icon", null,
                x0, y0 + 1, x0 + 16, y0 + 17, NOTE_AREA);
        text(gg, font, title, x0 + 20, y0, CookbookScreen.INK, NOTE_AREA);
        text(gg, font, status, x0 + 20, y0 + 10, statusColor, NOTE_AREA);
        if (hint != null) text(gg, font, hint, x0 + 20, y0 + 20, CookbookScreen.FAINT, NOTE_AREA);
    }

    /**
     * The page's height for this plan, measured the way {@link #render} lays
     * it out. Shown rows are capped, so this is the longest the page can be.
     */
    static int height(RecipeTracker.Plan plan) {
        // Keep these terms in step with the y advances in render. The page sprite and top() both
        // use this value, and so does the overlay's reserved rect. For example: 2+ steps, not
        // prep, no hints, no team, 3 rows gives 9+18+10+6+10+16+51+4+10+9 = 143.
        List<RecipeTracker.Row> rows = plan.current().rows();
        int shown = Math.min(rows.size(), MAX_ROWS);
        boolean showSteps = plan.stepCount() > 1 && !plan.done();
        return plan.done()
                ? 62                                                    // done: title and two lines
                : PADDING + 18                                          // icon + title
                + (showSteps ? 10 : 0) + 6                              // "step n of m" + gap
                + 10 + (plan.current().prep() ? 10 : 0)                 // doing + "for <feeds>"
                + 16                                                    // station
                + (StationHints.summary(plan.current().recipe()).isEmpty() ? 0 : 10)
                + (teamLine(plan.current()).isEmpty() ? 0 : 10)         // team line
                + shown * ROW_HEIGHT
                + (rows.size() > MAX_ROWS ? 10 : 0)
                + 4 + 10                                                // rule + status
                + PADDING;
    }

    /** Where the page sits: centred vertically, at least 4 from the top. */
    static int top(RecipeTracker.Plan plan, int guiHeight) {
        // With guiHeight 240 and height 143, top is (240 - 143) / 2 = 48. A page taller than the
        // screen pins to 4 and runs past the bottom.
        return Math.max(4, (guiHeight - height(plan)) / 2);
    }

    static void render(GuiGraphicsExtractor gg, Font font, RecipeTracker.Plan plan,
                       int left, int width, int guiHeight) {
        // At the full width of 168 the inner width is 168 - 18 = 150.
        int innerW = width - PADDING * 2;
        RecipeTracker.Step step = plan.current();
        List<RecipeTracker.Row> rows = step.rows();
        int shown = Math.min(rows.size(), MAX_ROWS);
        boolean showSteps = plan.stepCount() > 1 && !plan.done();
        int totalHeight = height(plan);
        // Height and top come from the same methods the overlay uses for its rect, so the drawn
        // page matches the space reserved for it.
        int top = top(plan, guiHeight);

        Gfx.sprite(gg, PAGE, left, top, width, totalHeight);
        CookbookLayoutAudit.area(AREA, left + PADDING - 1, top + PADDING - 1,
                left + width - PADDING + 1, top + totalHeight - PADDING + 1);
        int x = left + PADDING;
        int y = top + PADDING;

        // ---- the dish ------------------------------------------------------------------
        Gfx.item(gg, plan.dish(), x, y);
        String title = plan.dish().getHoverName().getString() + RecipeTracker.batchLabel();
        // 20 px is left for the dish icon.
        text(gg, font, fit(font, title, innerW - 20), x + 20, y + 4, CookbookScreen.INK);
        y += 18;

        // A finished plan shows only the title, a rule and two lines, then returns before any step
        // rows are drawn.
        if (plan.done()) {
            y += 4;
            gg.fill(x, y - 2, x + innerW, y - 1, RULE);
            text(gg, font, Component.translatable("gui.jordyscookbook.tracker.done").getString(), x, y + 1, GREEN);
            y += 10;
            text(gg, font, fit(font, Component.translatable("gui.jordyscookbook.tracker.enjoy").getString(), innerW), x, y + 1, CookbookScreen.FAINT);
            return;
        }

        // ---- where we are in the chain --------------------------------------------------
        if (showSteps) {
            text(gg, font, Component.translatable("gui.jordyscookbook.tracker.step_of",
                    plan.stepNumber() + plan.active(), plan.stepCount()).getString(), x, y, CookbookScreen.FAINT);
            y += 10;
        }

        y += 4;
        // The rule is one pixel tall, 2 px above the new y, inside the 4 px gap just added.
        gg.fill(x, y - 2, x + innerW, y - 1, RULE);

        // ---- what to do now ---------------------------------------------------------------
        String action = step.prep()
                ? Component.translatable("gui.jordyscookbook.tracker.make_first", step.result().getHoverName()).getString()
                : Component.translatable("gui.jordyscookbook.tracker.make_it").getString();
        text(gg, font, fit(font, action, innerW), x, y + 1, CookbookScreen.INK);
        y += 10;
        if (step.prep()) {
            text(gg, font, fit(font, Component.translatable("gui.jordyscookbook.tracker.for", step.feeds().getHoverName()).getString(), innerW), x, y + 1, CookbookScreen.FAINT);
            y += 10;
        }

        // ---- where ----------------------------------------------------------------------
        ItemStack ico = CookbookScreen.stationIcon(step.recipe());
        int sx = x;
        if (!ico.isEmpty()) {
            // 0.8125 scales the 16 px icon to 13 px. push/pop keeps the translate and scale off
            // the rest of the page.
            Gfx.push(gg); Gfx.translate(gg, x, y + 1); Gfx.scale(gg, 0.8125f);
            Gfx.item(gg, ico, 0, 0); Gfx.pop(gg);
            sx += 16;
        }
        String at = Component.translatable("gui.jordyscookbook.tracker.at",
                CookbookScreen.stationName(step.recipe())).getString();
        // The station text gets whatever is right of the icon: innerW, or innerW - 16 with an
        // icon.
        text(gg, font, fit(font, at, x + innerW - sx), sx, y + 4, CookbookScreen.FAINT);
        y += 16;

        // What the station asks beyond its inputs (see StationHints).
        String hints = StationHints.summary(step.recipe());
        if (!hints.isEmpty()) {
            text(gg, font, fit(font, hints, innerW), x, y,
                    StationHints.needsHeat(step.recipe()) ? WARN : CookbookScreen.FAINT);
            y += 10;
        }

        // Teammates choosing or working this step.
        String team = teamLine(step);
        if (!team.isEmpty()) {
            text(gg, font, fit(font, team, innerW), x, y, TEAM);
            y += 10;
        }

        // ---- the ingredients we still need (or have) ---------------------------------------
        for (int i = 0; i < shown; i++) {
            RecipeTracker.Row row = rows.get(i);
            Gfx.item(gg, row.shown(), x, y);
            // A teammate covering the row replaces its count; neither shows once
            // the row is complete or the step is cooking.
            boolean covered = row.complete() || step.cooking();
            // An empty result means no teammate is named, and the count is shown instead.
            String mate = covered ? "" : TeamClient.covering(row.ingredient(), row.have(), row.need());
            mate = fit(font, mate, TEAM_NAME_WIDTH); // so a name cannot run into the name column
            // have is capped at need, so 5 held of 3 reads "3/3".
            String count = Math.min(row.have(), row.need()) + "/" + row.need();
            // The right column is 9 for a check, or the name plus 11 for the team check and gap,
            // or the count. The name gets innerW - 22 - countWidth; an 18 px count at innerW 150
            // leaves 110.
            int countWidth = covered ? 9 : !mate.isEmpty() ? font.width(mate) + 11 : font.width(count);
            String name = fit(font, row.shown().getHoverName().getString(), innerW - 22 - countWidth);
            text(gg, font, name, x + 19, y + 4, covered ? CookbookScreen.FAINT : CookbookScreen.INK);
            if (covered) {
                // a strike-through and a check
                gg.fill(x + 19, y + 8, x + 19 + font.width(name), y + 9, 0xFF8A7A63);
                Gfx.sprite(gg, CHECKMARK, x + innerW - 9, y + 4, 9, 8);
            } else if (!mate.isEmpty()) {
                // the teammate's name and the team check
                text(gg, font, mate, x + innerW - countWidth, y + 4, TEAM);
                Gfx.sprite(gg, TEAM_CHECKMARK, x + innerW - 9, y + 4, 9, 8);
            } else {
                text(gg, font, count, x + innerW - countWidth, y + 4,
                        row.stored() ? STORED : WARN);
            }
            y += ROW_HEIGHT;
        }
        // Nine rows show six and report 3 more.
        if (rows.size() > MAX_ROWS) {
            text(gg, font, Component.translatable("gui.jordyscookbook.tracker.more", rows.size() - MAX_ROWS).getString(), x + 19, y, CookbookScreen.FAINT);
            y += 10;
        }

        // ---- the verdict -----------------------------------------------------------------------
        y += 4;
        gg.fill(x, y - 2, x + innerW, y - 1, RULE);
        boolean ready = step.ready() || step.cooking();
        String status = statusKey(step);
        String statusText = Component.translatable(status).getString();
        // Colour precedence: ready or cooking, then teammate coverage, then stored, else muted.
        // The key is compared to TEAM_HAS_REST, so statusKey must return that same constant.
        int statusColor = ready ? GREEN : status.equals(TEAM_HAS_REST) ? TEAM : step.stored() ? STORED : CookbookScreen.FAINT;
        text(gg, font, fit(font, statusText, innerW), x, y + 1, statusColor);
    }

    /**
     * The footer key for the step:
     * <ul>
     * <li>{@code tracker.cooking} / {@code tracker.ready}: nothing further to do.</li>
     * <li>{@code team.has_rest} / {@code tracker.stored}: everything is stocked;
     *     the former when {@link TeamClient#needed} says a teammate covers the rest.</li>
     * <li>{@code missing_some_stored}: something is missing, and some rows are in storage.</li>
     * <li>{@code missing}: something is missing.</li>
     * </ul>
     */
    static String statusKey(RecipeTracker.Step step) {
        // The order matters. Cooking beats ready, and a fully stored step is checked before the
        // missing variants.
        return step.cooking() ? "gui.jordyscookbook.tracker.cooking"
                : step.ready() ? "gui.jordyscookbook.tracker.ready"
                : step.stored() ? (TeamClient.needed(step) ? TEAM_HAS_REST : "gui.jordyscookbook.tracker.stored")
                : step.rows().stream().anyMatch(RecipeTracker.Row::stored)
                        ? "gui.jordyscookbook.tracker.missing_some_stored" : "gui.jordyscookbook.tracker.missing";
    }

    /**
     * The team line under the station: who has chosen the step, else who is on
     * it ({@link TeamClient#namesOn}). A list with a comma takes the plural key.
     * Empty when nobody has chosen the step and nobody is on it.
     */
    static String teamLine(RecipeTracker.Step step) {
        String doing = TeamClient.namesChoosing(step.recipe());
        if (!doing.isEmpty()) {
            // The plural is picked by a comma in the joined names, so one name containing a comma
            // also takes the plural key.
            return Component.translatable(doing.contains(",") ? "gui.jordyscookbook.team.doing_many"
                    : "gui.jordyscookbook.team.doing", doing).getString();
        }
        String on = TeamClient.namesOn(step.recipe());
        return on.isEmpty() ? "" : Component.translatable(on.contains(",") ? "gui.jordyscookbook.team.on_step_many"
                : "gui.jordyscookbook.team.on_step", on).getString();
    }

    private static void text(GuiGraphicsExtractor gg, Font font, String s, int x, int y, int rgb) {
        text(gg, font, s, x, y, rgb, AREA);
    }

    private static void text(GuiGraphicsExtractor gg, Font font, String s, int x, int y,
                             int rgb, String area) {
        Gfx.text(gg, font, s, x, y, rgb, false);
        // The audit box takes text as 8 px tall.
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, s, null,
                x, y, x + font.width(s), y + 8, area);
    }

    /**
     * The one clipper for the tracker: cuts text to a width in pixels, ending
     * it in "..." when it does not fit.
     */
    private static String fit(Font font, String s, int width) {
        // The cut leaves room for "...", so clipped text plus the dots stays within the width.
        return font.width(s) <= width ? s : font.plainSubstrByWidth(s, width - font.width("...")) + "...";
    }
}
