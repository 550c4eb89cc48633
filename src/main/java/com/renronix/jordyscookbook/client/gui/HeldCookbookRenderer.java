/*
 * Draws the tracked recipe plan as a page held in the first-person off hand, beside the player's
 * arm, and turns clicks and scrolls on that page into page turns, row scrolling, batch changes and
 * pinning. onRenderHand replaces the hand pass when showing() holds, poses arm and page with
 * PoseStack transforms, and renderPage lays out the page top to bottom, submitting all geometry
 * through Canvas. Three static fields are shared between frames and input handlers: HOTSPOTS,
 * which renderPage clears and refills, and viewOffset and rowScroll, which the handlers move and
 * renderPage clamps. Input can only hit controls drawn in the latest frame. Outside the
 * interactive window each frame snaps the page back to the live step.
 */
package com.renronix.jordyscookbook.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.StationHints;
import com.renronix.jordyscookbook.client.recipe.TeamClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.data.AtlasIds;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;

/**
 * The "held" book: while the tracker has a plan and a cookbook is at hand, the off hand renders
 * a page of the plan in first person, together with the player's arm.
 * <p>
 * When {@link HeldBookWindow} is interactive, the page can be leafed through and its controls
 * (step arrows, batch steppers, row scrolling, choosing a step) are clickable; the hotspots are
 * rebuilt every frame while the page is drawn.
 */
public final class HeldCookbookRenderer {

    /**
     * The paper texture drawn behind the page.
     */
    private static final Identifier PAGE_TEXTURE = Identifier.fromNamespaceAndPath("jordyscookbook",
            "textures/gui/page.png");
    /**
     * Size of the page texture in texels.
     */
    private static final float PAGE_TEXTURE_WIDTH = 155f, PAGE_TEXTURE_HEIGHT = 194f;
    /**
     * The texture's cover border (top, left, bottom) and spine border (right), in texels.
     */
    private static final float COVER = 7f, SPINE = 3f;
    /**
     * Checkmark for completed rows.
     */
    private static final Identifier CHECKMARK_SPRITE = CookbookScreen.sprite("icon_check");

    /* page palette */
    private static final int INK = 0xFF3B2412, FAINT = 0xFF8A7A63, GREEN = 0xFF2E6B1F;
    /**
     * Missing ingredients and heat hints.
     */
    private static final int WARN = 0xFFA0400A;
    /**
     * Counts of ingredients that are stored away.
     */
    private static final int STORED = 0xFF2F5F9E;
    /**
     * Rules and disabled controls.
     */
    private static final int RULE = 0xFFD6BE92;

    /**
     * Page layout in page units: the content area is SIZE wide, the paper extends MARGIN beyond it.
     */
    private static final float SIZE = 128f, MARGIN = 8f, ROW_HEIGHT = 13f, ICON = 11f;
    /**
     * Checklist rows shown at once.
     */
    private static final int MAX_ROWS = 6;

    // the page's tilt toward the eye, in degrees
    private static final float TILT_SIDEWAYS = 18f, TILT_BACK = 14f;

    /* hotspot actions */
    private static final int PREVIOUS_STEP = 0, NEXT_STEP = 1, GO_TO_FEEDS = 2, ROWS_UP = 3, ROWS_DOWN = 4,
            FEWER = 5, MORE = 6, CHOOSE = 7;

    /**
     * A clickable region of the page (page coordinates), rebuilt every frame.
     */
    private record Hotspot(float x0, float y0, float x1, float y1, int action) {
        /**
         * Half-open so adjacent regions never claim one boundary.
         */
        boolean contains(Vector2f p) {
            // For a box from x0 = 0 to x1 = 10, a point at x = 10 falls outside, so a neighbouring
            // box starting at 10 gets it.
            return p.x >= x0 && p.x < x1 && p.y >= y0 && p.y < y1;
        }
    }

    /**
     * Filled only by hotspot() during renderPage and cleared at its start, so between frames it
     * holds the controls of the last drawn page. It stays empty until a page has been drawn
     * interactively, and clicks then do nothing.
     */
    private static final List<Hotspot> HOTSPOTS = new ArrayList<>();
    /**
     * viewOffset indexes plan.steps() for the page on show; rowScroll is the index of the first
     * visible checklist row. Both outlive frames and plans, so they are clamped again before each
     * use.
     */
    private static int viewOffset, rowScroll;

    private HeldCookbookRenderer() {
    }

    public static boolean showing() {
        Minecraft mc = Minecraft.getInstance();
        var player = mc.player;
        // Every condition must hold; the player is checked first so the later calls never see a
        // null player.
        return player != null
                && Config.on(Config.Client.HELD_BOOK) && RecipeTracker.plan().isPresent()
                && mc.options.getCameraType().isFirstPerson()
                && !player.isScoping() && bookAtHand(player)
                && TrackerHudLayer.view() != TrackerHudLayer.View.HIDDEN;
    }

    /**
     * The book counts in either hand, or when a cookbook is equipped.
     */
    public static boolean bookAtHand(Player player) {
        // True when either hand holds the cookbook item, or when JordysCookbookClient reports one
        // equipped.
        return isBook(player.getMainHandItem()) || isBook(player.getOffhandItem())
                || JordysCookbookClient.isCookbookEquipped(player);
    }

    /**
     * The step shown on the page: the leafed-to step while interactive, otherwise the current one.
     */
    public static RecipeTracker.Step viewedStep(RecipeTracker.Plan plan) {
        // An offset at or past the end falls back to plan.current() instead of being clamped down;
        // the clamp then only lifts a negative offset to 0, and it is written back into
        // viewOffset.
        if (HeldBookWindow.interactive() && viewOffset < plan.steps().size()) {
            viewOffset = Mth.clamp(viewOffset, 0, plan.steps().size() - 1);
            return plan.steps().get(viewOffset);
        }
        return plan.current();
    }

    /**
     * One page per step.
     */
    private static int pageCount(RecipeTracker.Plan plan) {
        return plan.steps().size();
    }

    /**
     * Rows of the viewed page (scrolling follows the page being read, not the live one).
     */
    private static int rowCount(RecipeTracker.Plan plan) {
        // Goes through viewedStep, so it shares its fallback to the current step.
        return viewedStep(plan).rows().size();
    }

    public static void onMouseButtonPre(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only button 0 (the left button) is handled.
        if (event.getButton() != 0) {
            return;
        }
        // pageAt maps GUI coordinates onto the page and gives null off the page, which ends the
        // handler.
        Vector2f p = HeldBookWindow.pageAt(event.getMouseX(), event.getMouseY());
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        if (p == null || plan.isEmpty()) {
            return;
        }
        // Hotspots are tested in the order they were registered, so where two overlap the one
        // drawn first wins.
        for (Hotspot h : HOTSPOTS) {
            if (h.contains(p)) {
                act(plan.get(), h.action());
                event.setCanceled(true);
                return; // a click on a page control is consumed
            }
        }
    }

    /**
     * Scrolling over the page scrolls the checklist, or turns the page at either end.
     */
    public static void onMouseScrolledPost(ScreenEvent.MouseScrolled.Post event) {
        // This handler never cancels the event; it returns early when the plan is finished.
        Vector2f p = HeldBookWindow.pageAt(event.getMouseX(), event.getMouseY());
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        double scroll = event.getScrollDeltaY();
        if (p == null || plan.isEmpty() || plan.get().done() || scroll == 0) {
            return;
        }
        boolean down = scroll < 0;
        // With 9 rows and MAX_ROWS 6, maxScroll is 3. With 4 rows it is 0, so every stroke turns
        // the page.
        int maxScroll = Math.max(0, rowCount(plan.get()) - MAX_ROWS);
        // rows scroll while they can; at either end the stroke turns the page instead
        if (down ? rowScroll < maxScroll : rowScroll > 0) {
            rowScroll += down ? 1 : -1;
        } else {
            // On the first or last page act() leaves viewOffset unchanged, so the stroke does
            // nothing and no page-turn sound plays.
            act(plan.get(), down ? NEXT_STEP : PREVIOUS_STEP);
        }
    }

    private static void act(RecipeTracker.Plan plan, int action) {
        // The step is read before viewOffset moves, so GO_TO_FEEDS and CHOOSE act on the page that
        // was clicked.
        int before = viewOffset;
        RecipeTracker.Step step = viewedStep(plan);
        switch (action) {
            case PREVIOUS_STEP -> viewOffset = Math.max(0, viewOffset - 1);
            // Both arrows clamp to the page range, so a click at either end changes nothing.
            case NEXT_STEP -> viewOffset = Math.min(pageCount(plan) - 1, viewOffset + 1);
            case GO_TO_FEEDS -> {
                // "for X" leafs to the later step that makes X
                for (int i = viewOffset + 1; i < plan.steps().size(); i++) {
                    if (plan.steps().get(i).result().is(step.feeds().getItem())) {
                        viewOffset = i;
                        break;
                    }
                }
            }
            case ROWS_UP -> rowScroll = Math.max(0, rowScroll - 1);
            // Same upper bound as in the scroll handler: 9 rows allow rowScroll up to 3.
            case ROWS_DOWN -> rowScroll = Math.min(Math.max(0, rowCount(plan) - MAX_ROWS), rowScroll + 1);
            case FEWER, MORE -> {
                // Batch limits are not enforced here. The page keeps "-" disabled at 1 and "+" at
                // 64, and disabled controls never become hotspots.
                RecipeTracker.setBatch(RecipeTracker.batch() + (action == MORE ? 1 : -1));
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
            }
            case CHOOSE -> {
                // Clicking the pinned step passes null and unpins it; clicking any other step pins
                // that step instead.
                RecipeTracker.pin(RecipeTracker.isPinned(step) ? null : step);
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
            }
            default -> {
            }
        }
        // Only a real page change resets the rows and plays the page-turn sound; batch and pin
        // clicks play their own click.
        if (viewOffset != before) {
            rowScroll = 0; // a fresh page starts at the top
            Minecraft.getInstance().getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1f));
        }
    }

    /**
     * Center of the ">" arrow's hotspot in page coordinates, if drawn this frame.
     */
    static Optional<Vector2f> nextStepArrow() {
        // A NEXT_STEP hotspot exists only while the page is interactive and the arrow is enabled,
        // so the result is empty otherwise. A hotspot from x 50 to 62 gives a centre x of 56.
        return HOTSPOTS.stream().filter(h -> h.action() == NEXT_STEP).findFirst()
                .map(h -> new Vector2f((h.x0() + h.x1()) / 2f, (h.y0() + h.y1()) / 2f));
    }

    /**
     * Center of the "+" stepper's hotspot in page coordinates, if drawn this frame.
     */
    static Optional<Vector2f> moreButton() {
        // Empty when the page is not interactive, the plan is done, or the batch has reached 64,
        // because "+" then registers no hotspot.
        return HOTSPOTS.stream().filter(h -> h.action() == MORE).findFirst()
                .map(h -> new Vector2f((h.x0() + h.x1()) / 2f, (h.y0() + h.y1()) / 2f));
    }

    /**
     * The raw stored value; renderPage clamps it only on the next frame.
     */
    static int viewOffset() {
        return viewOffset;
    }

    private static boolean isBook(ItemStack stack) {
        return stack.is(JordysCookbook.COOKBOOK.get());
    }

    // The main hand is hidden only while it holds a cookbook; the off hand always draws the page.
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer player = mc.player;
        // Runs once per hand; without a player, or while scoping, vanilla hand rendering goes
        // ahead untouched.
        if (player == null || player.isScoping()) {
            return;
        }
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        if (plan.isEmpty() || !showing()) {
            return;
        }
        // The main hand is cancelled only when it holds the cookbook, so any other item there
        // still renders normally.
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            if (isBook(event.getItemStack())) {
                event.setCanceled(true);
            }
            return;
        }
        // The off hand is always replaced by the page, whatever item it holds.
        event.setCanceled(true);
        // The page goes in the hand opposite the main arm: a right-handed player gets
        // HumanoidArm.LEFT, so side is -1 below.
        HumanoidArm arm = player.getMainArm().getOpposite();
        PoseStack poseStack = event.getPoseStack();
        // The push/pop pair keeps the page's transforms out of the event's pose stack.
        poseStack.pushPose();
        Canvas canvas = new Canvas(event.getSubmitNodeCollector(), event.getPlayerState());
        renderOneHandedPage(mc, player, poseStack, canvas, event.getPackedLight(),
                event.getEquipProgress(), arm, event.getSwingProgress(), plan.get());
        poseStack.popPose();
    }

    /**
     * Draws the arm and the page held in it, following equip and swing progress.
     */
    private static void renderOneHandedPage(Minecraft mc, AbstractClientPlayer player, PoseStack poseStack,
                                            Canvas buffer, int light, float equippedProgress,
                                            HumanoidArm arm, float swingProgress, RecipeTracker.Plan plan) {
        // side mirrors every x offset and y/z rotation between the two arms.
        float side = arm == HumanoidArm.RIGHT ? 1f : -1f;

        // This shift applies to both the arm and the page, because both sit inside the pushes that
        // follow.
        poseStack.translate(side * 0.125f, -0.125f, 0f);

        // Invisible players get no hand model
        if (!player.isInvisible()) {
            // The arm's 10 degree roll is popped before the page is posed, so only the arm gets
            // it.
            poseStack.pushPose();
            rotate(poseStack, Axis.ZP.rotationDegrees(side * 10f));
            renderPlayerArm(mc, player, poseStack, buffer, light, equippedProgress, swingProgress, arm);
            poseStack.popPose();
        }

        poseStack.pushPose();
        // equippedProgress lowers the page while equipping: at 1 it sits at y -1.28, at 0 at
        // -0.08.
        poseStack.translate(side * 0.51f, -0.08f + equippedProgress * -1.2f, -0.75f);
        // The swing curve peaks early: at swingProgress 0.25 the root is 0.5 and swingSin is 1,
        // and by progress 1 it is back to 0.
        float swingRoot = Mth.sqrt(swingProgress);
        float swingSin = Mth.sin(swingRoot * Mth.PI);
        poseStack.translate(side * -0.5f * swingSin, 0.4f * Mth.sin(swingRoot * Mth.TWO_PI) - 0.3f * swingSin,
                -0.3f * Mth.sin(swingProgress * Mth.PI));
        rotate(poseStack, Axis.XP.rotationDegrees(swingSin * -45f));
        rotate(poseStack, Axis.YP.rotationDegrees(side * swingSin * -30f));
        // turn the page to face the camera
        rotate(poseStack, Axis.YP.rotationDegrees(180f));
        rotate(poseStack, Axis.ZP.rotationDegrees(180f));

        // After this scale the unit card is 0.38 units wide; the two tilts that follow lean it
        // toward the eye.
        poseStack.scale(0.38f, 0.38f, 0.38f);
        poseStack.translate(-side * 0.1f, 0f, 0f);
        rotate(poseStack, Axis.YP.rotationDegrees(side * TILT_SIDEWAYS));
        rotate(poseStack, Axis.XP.rotationDegrees(-TILT_BACK));
        // Shifts the 0..1 card so its centre, not its corner, sits on the point the rotations
        // turned about.
        poseStack.translate(-0.5f, -0.5f, 0f);
        // one page unit = 1/128 of the card
        poseStack.scale(0.0078125f, 0.0078125f, 0.0078125f);
        // SIZE is 128, so the content area spans exactly one card width: 128 × 0.0078125 = 1.
        renderPage(mc, poseStack, buffer, light, plan);
        poseStack.popPose();
    }

    /**
     * Renders the player's skinned arm.
     */
    private static void renderPlayerArm(Minecraft mc, AbstractClientPlayer player, PoseStack poseStack,
                                        Canvas buffer, int light, float equippedProgress, float swingProgress, HumanoidArm arm) {
        // Any arm other than LEFT draws the right hand.
        boolean right = arm != HumanoidArm.LEFT;
        float side = right ? 1f : -1f;
        // Uses the same square-root swing curve as the page, so arm and page peak at the same
        // moment.
        float swingRoot = Mth.sqrt(swingProgress);
        float swingOffsetX = -0.3f * Mth.sin(swingRoot * Mth.PI);
        float swingOffsetY = 0.4f * Mth.sin(swingRoot * Mth.TWO_PI);
        float swingOffsetZ = -0.4f * Mth.sin(swingProgress * Mth.PI);
        poseStack.translate(side * (swingOffsetX + 0.64000005f), swingOffsetY - 0.6f + equippedProgress * -0.6f,
                swingOffsetZ - 0.71999997f);
        rotate(poseStack, Axis.YP.rotationDegrees(side * 45f));
        // This term peaks later than swingSin: progress² = 0.5 at progress ≈ 0.707, where the sine
        // reaches 1.
        float swingSquaredSin = Mth.sin(swingProgress * swingProgress * Mth.PI);
        float swingSin = Mth.sin(swingRoot * Mth.PI);
        rotate(poseStack, Axis.YP.rotationDegrees(side * swingSin * 70f));
        rotate(poseStack, Axis.ZP.rotationDegrees(side * swingSquaredSin * -20f));
        poseStack.translate(side * -1f, 3.6f, 3.5f);
        rotate(poseStack, Axis.ZP.rotationDegrees(side * 120f));
        rotate(poseStack, Axis.XP.rotationDegrees(200f));
        rotate(poseStack, Axis.YP.rotationDegrees(side * -135f));
        poseStack.translate(side * 5.6f, 0f, 0f);
        // Canvas.arm draws nothing when the player render state carries no avatar.
        buffer.arm(mc, player, poseStack, light, right);
    }

    /**
     * Paints the whole page and rebuilds its hotspots.
     */
    private static void renderPage(Minecraft mc, PoseStack poseStack, Canvas buffer, int light,
                                   RecipeTracker.Plan plan) {
        Font font = mc.font;
        // Order matters: state is reset and clamped and the full height worked out before anything
        // is drawn, because the page's top depends on that height.
        boolean interactive = HeldBookWindow.interactive();
        if (!interactive) { // outside the interactive window the page follows the live step
            // A finished plan shows page 0; otherwise the page is set to plan.active(), and any
            // scrolling is dropped.
            viewOffset = plan.done() ? 0 : plan.active();
            rowScroll = 0;
        }
        // Clearing every frame means only regions drawn now can be clicked. Every hotspot() call
        // below runs only while interactive, so the list stays empty otherwise.
        HOTSPOTS.clear();
        // Clamps an offset left over from a longer plan.
        viewOffset = Mth.clamp(viewOffset, 0, pageCount(plan) - 1);
        RecipeTracker.Step step = viewedStep(plan);
        List<RecipeTracker.Row> rows = step.rows();
        int rowTotal = rows.size();
        int shownRows = Math.min(rowTotal, MAX_ROWS);
        // rowScroll ranges from 0 to rowTotal - shownRows: 9 rows give 0..3, 4 rows give only 0.
        rowScroll = Mth.clamp(rowScroll, 0, rowTotal - shownRows);
        String hints = StationHints.summary(step.recipe());
        String team = TrackerHudLayer.teamLine(step);
        boolean chosen = !plan.done() && RecipeTracker.isPinned(step);
        // && binds tighter than ||, so the line appears for a pinned step, or while interactive
        // when the plan has more than one step.
        boolean chooseLine = !plan.done() && (chosen || interactive && plan.steps().size() > 1);
        boolean subtitle = !plan.done() && plan.stepCount() > 1;
        // Rows plus 10 for the "more" line when rows overflow, 4 for the gap and rule before the
        // status, and 10 for the status line. Showing 6 of 9 rows gives 78 + 10 + 4 + 10 = 102.
        float rowsHeight = shownRows * ROW_HEIGHT + (rowTotal > MAX_ROWS ? 10 : 0) + 4 + 10;
        // Each term mirrors a y advance below and must change with it. A finished page uses 4 + 14
        // + 3 + 10 + 10 = 41.
        float height = plan.done() ? 41
                : 18 + (subtitle ? 9 : 0) + 3 + 10 + (step.prep() ? 10 : 0) + 12
                + (hints.isEmpty() ? 0 : 10) + (team.isEmpty() ? 0 : 10)
                + (chooseLine ? 10 : 0) + rowsHeight;
        // A page of height 150 gets top -22 and extends 22 units above the card; one of height 100
        // keeps top 0.
        float top = Math.min(0, SIZE - height); // the bottom stays in place; taller pages grow upward

        // the paper quad: the texture's cover and spine borders are stretched by the same
        // units-per-texel as the paper area inside them
        Matrix4f matrix = poseStack.last().pose();
        float paperLeft = -MARGIN, paperRight = SIZE + MARGIN;
        float paperTop = top - MARGIN, paperBottom = SIZE + MARGIN;
        // The paper spans 144 units across 155 - 7 - 3 = 145 texels, about 0.993 units per texel.
        // With top 0 it spans 144 units down across 194 - 14 = 180 texels, 0.8 per texel, so the
        // top cover adds 5.6 units.
        float unitsPerTexelX = (paperRight - paperLeft) / (PAGE_TEXTURE_WIDTH - COVER - SPINE);
        float unitsPerTexelY = (paperBottom - paperTop) / (PAGE_TEXTURE_HEIGHT - 2 * COVER);
        float coverLeft = paperLeft - COVER * unitsPerTexelX;
        float coverTop = paperTop - COVER * unitsPerTexelY;
        float coverRight = paperRight + SPINE * unitsPerTexelX;
        float coverBottom = paperBottom + COVER * unitsPerTexelY;
        // The whole texture, uv 0..1, stretches over the outer quad at z 0, behind everything else
        // on the page.
        texturedQuad(buffer, PAGE_TEXTURE, matrix, coverLeft, coverTop, coverRight, coverBottom,
                0f, 0f, 0f, 1f, 1f, 0xFFFFFFFF, light);
        // HeldBookWindow gets the page's transform and outer corners for this frame.
        HeldBookWindow.recordPage(matrix, coverLeft, coverTop, coverRight, coverBottom);
        // mouse position in GUI coordinates, mapped onto the page for hover
        double guiX = mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth();
        double guiY = mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight();
        // Stays null while not interactive, so nothing is reported as hovered then.
        Vector2f mouse = interactive ? HeldBookWindow.pageAt(guiX, guiY) : null;

        // header: dish icon and name, with the batch size (or steppers while interactive)
        float y = top + 4;
        renderItem(mc, poseStack, buffer, light, plan.dish(), 0, y, 12);
        int batch = RecipeTracker.batch();
        // Shows "2/4" once some of a batch of 4 is made, otherwise "×4".
        String made = RecipeTracker.batchMade() > 0 ? RecipeTracker.batchMade() + "/" + batch : "×" + batch;
        boolean batchControls = interactive && !plan.done();
        // The steppers need the counter's width plus 24 units for "-" and "+". A passive page with
        // batch 1 reserves 0 and shows no counter.
        float batchWidth = batchControls ? font.width(made) + 24
                : batch > 1 && !plan.done() ? font.width(made) + 4 : 0f;
        // The name gets what is left after the 12-unit icon, a 3-unit gap and the batch area.
        String dishName = fit(font, plan.dish().getHoverName().getString(), SIZE - 15 - batchWidth);
        text(font, matrix, buffer, light, dishName, 15, y + 2, INK);
        float x = 15 + font.width(dishName) + 4;
        if (batchControls) {
            // "-" is enabled only above 1 and "+" only below 64, matching the limits act() does
            // not check.
            control(font, matrix, buffer, light, "-", x + 2, y + 2, batch > 1, FEWER, mouse);
            text(font, matrix, buffer, light, made, x + 10, y + 2, batch > 1 ? INK : FAINT);
            control(font, matrix, buffer, light, "+", x + 10 + font.width(made) + 4, y + 2,
                    batch < 64, MORE, mouse);
        } else if (batchWidth > 0) {
            text(font, matrix, buffer, light, made, x, y + 2, INK);
        }
        y += 14;

        // A finished plan gets only the header, a rule and two lines, which is the 41 units
        // counted above.
        if (plan.done()) {
            fill(buffer, matrix, 0, y, SIZE, y + 1, -0.2f, RULE, light);
            y += 3;
            text(font, matrix, buffer, light,
                    Component.translatable("gui.jordyscookbook.tracker.done").getString(), 0, y, GREEN);
            y += 10;
            text(font, matrix, buffer, light,
                    fit(font, Component.translatable("gui.jordyscookbook.tracker.enjoy").getString(), SIZE),
                    0, y, FAINT);
            return;
        }

        // "step N of M", flanked by page arrows while interactive
        if (subtitle) {
            // The number shown is plan.stepNumber() plus viewOffset, so it follows the page being
            // leafed through.
            String stepOf = Component.translatable("gui.jordyscookbook.tracker.step_of",
                    plan.stepNumber() + viewOffset, plan.stepCount()).getString();
            boolean arrows = interactive && pageCount(plan) > 1;
            // While the arrows are shown, the label starts at 10 to leave room for "<".
            float numeralX = arrows ? 10 : 0;
            text(font, matrix, buffer, light, stepOf, numeralX, y, FAINT);
            if (arrows) {
                control(font, matrix, buffer, light, "<", 0, y,
                        viewOffset > 0, PREVIOUS_STEP, mouse);
                control(font, matrix, buffer, light, ">", numeralX + font.width(stepOf) + 4, y,
                        viewOffset < pageCount(plan) - 1, NEXT_STEP, mouse);
            }
            y += 9;
        }
        fill(buffer, matrix, 0, y, SIZE, y + 1, -0.2f, RULE, light);
        y += 3;
        // A prep step names the item it makes first; otherwise the line shows the make_it text.
        String doing = step.prep()
                ? Component.translatable("gui.jordyscookbook.tracker.make_first",
                step.result().getHoverName()).getString()
                : Component.translatable("gui.jordyscookbook.tracker.make_it").getString();
        text(font, matrix, buffer, light, fit(font, doing, SIZE), 0, y, INK);
        y += 10;
        if (step.prep()) {
            String feeds = fit(font, Component.translatable("gui.jordyscookbook.tracker.for",
                    step.feeds().getHoverName()).getString(), SIZE);
            // underlined link to the step this one feeds, clickable while interactive
            boolean hovered = interactive && hotspot(0, y - 1, font.width(feeds), y + 9, GO_TO_FEEDS, mouse);
            text(font, matrix, buffer, light, feeds, 0, y, hovered ? INK : FAINT);
            if (interactive) {
                fill(buffer, matrix, 0, y + 8, font.width(feeds), y + 9, -0.4f,
                        hovered ? INK : RULE, light);
            }
            y += 10;
        }

        // station + hints
        float labelX = 0;
        ItemStack station = CookbookScreen.stationIcon(step.recipe());
        // Without a station icon, the label starts at the left edge instead of 12 units in.
        if (!station.isEmpty()) {
            renderItem(mc, poseStack, buffer, light, station, 0, y, 9);
            labelX = 12;
        }
        String at = Component.translatable("gui.jordyscookbook.tracker.at",
                CookbookScreen.stationName(step.recipe())).getString();
        text(font, matrix, buffer, light, fit(font, at, SIZE - labelX), labelX, y + 1, FAINT);
        y += 12;
        if (!hints.isEmpty()) {
            // Hints turn to the warning colour when the recipe needs heat.
            text(font, matrix, buffer, light, fit(font, hints, SIZE), 0, y,
                    StationHints.needsHeat(step.recipe()) ? WARN : FAINT);
            y += 10;
        }
        if (!team.isEmpty()) {
            text(font, matrix, buffer, light, fit(font, team, SIZE), 0, y,
                    0xFF7A3F9E);
            y += 10;
        }
        // the choice line: pin or unpin this step
        if (chooseLine) {
            // Unpinned steps offer choose; a pinned step reads chosen_undo while interactive,
            // since a click unpins it, and chosen otherwise.
            String label = Component.translatable(!chosen ? "gui.jordyscookbook.tracker.choose"
                    : interactive ? "gui.jordyscookbook.tracker.chosen_undo"
                    : "gui.jordyscookbook.tracker.chosen").getString();
            if (interactive) {
                // The hotspot pads the label by 2 units on each side, so it is slightly larger
                // than the text.
                boolean hovered = hotspot(-2, y - 2, font.width(label) + 2, y + 9, CHOOSE, mouse);
                text(font, matrix, buffer, light, label, 0, y,
                        chosen ? GREEN : hovered ? INK : 0xFF7A3F9E);
            } else {
                text(font, matrix, buffer, light, fit(font, label, SIZE), 0, y, GREEN);
            }
            y += 10;
        }

        // checklist rows: completed ones are struck through and ticked, rows covered by a teammate
        // show who covers them, the rest show have/need
        for (int i = 0; i < shownRows; i++) {
            // rowScroll + i never passes the last row, because rowScroll ≤ rowTotal - shownRows.
            RecipeTracker.Row row = rows.get(rowScroll + i);
            // While the step is cooking, every row is drawn as done.
            boolean ticked = row.complete() || step.cooking();
            renderItem(mc, poseStack, buffer, light, row.shown(), 0, y, ICON);
            // Ticked rows skip the teammate lookup; the teammate text is cut to 34 units.
            String mate = ticked ? ""
                    : fit(font, TeamClient.covering(row.ingredient(), row.have(), row.need()), 34f);
            // The have count is capped at need: having 5 of 3 shows "3/3".
            String count = Math.min(row.have(), row.need()) + "/" + row.need();
            // The right-hand area is 9 units for a checkmark, the teammate text plus 11 for its
            // text and mark, or just the count. The name gets the rest: 128 - 11 - 3 - countWidth
            // - 3.
            float countWidth = ticked ? 9
                    : !mate.isEmpty() ? font.width(mate) + 11
                    : font.width(count);
            String name = fit(font, row.shown().getHoverName().getString(), SIZE - ICON - 3 - countWidth - 3);
            text(font, matrix, buffer, light, name, ICON + 3, y + 2, ticked ? FAINT : INK);
            if (ticked) { // strikethrough
                fill(buffer, matrix, ICON + 3, y + 6, ICON + 3 + font.width(name), y + 7,
                        -0.4f, FAINT, light);
                checkmark(mc, buffer, matrix, light, y, CHECKMARK_SPRITE);
            } else if (!mate.isEmpty()) {
                text(font, matrix, buffer, light, mate, SIZE - countWidth, y + 2, 0xFF7A3F9E);
                checkmark(mc, buffer, matrix, light, y, TrackerHudLayer.TEAM_CHECKMARK);
            } else {
                // Stored counts are blue; counts still missing are in the warning colour.
                text(font, matrix, buffer, light, count, SIZE - countWidth, y + 2,
                        row.stored() ? STORED : WARN);
            }
            y += ROW_HEIGHT;
        }
        // hidden-row counter, with scroll arrows while interactive
        if (rows.size() > MAX_ROWS) {
            String more = Component.translatable("gui.jordyscookbook.tracker.more", rows.size() - MAX_ROWS).getString();
            if (interactive) {
                control(font, matrix, buffer, light, "▲", 0, y, rowScroll > 0, ROWS_UP, mouse);
                // "▼" stays enabled until rowScroll reaches the overflow, for example 3 when there
                // are 9 rows.
                control(font, matrix, buffer, light, "▼", 12, y, rowScroll < rows.size() - MAX_ROWS, ROWS_DOWN, mouse);
                text(font, matrix, buffer, light, more, 26, y, FAINT);
            } else {
                text(font, matrix, buffer, light, more, ICON + 3, y, FAINT);
            }
            y += 10;
        }
        // These 1 + 3 units form the 4-unit gap counted in rowsHeight.
        y += 1;
        fill(buffer, matrix, 0, y, SIZE, y + 1, -0.2f, RULE, light);
        y += 3;
        // status line: green when ready or cooking, team color when a teammate has the rest
        boolean good = step.ready() || step.cooking();
        String key = TrackerHudLayer.statusKey(step);
        String status = Component.translatable(key).getString();
        // Green wins first, then the team colour for the has_rest key, then blue for stored, else
        // faint.
        text(font, matrix, buffer, light, fit(font, status, SIZE), 0, y,
                good ? GREEN : key.equals("gui.jordyscookbook.team.has_rest") ? 0xFF7A3F9E
                        : step.stored() ? STORED : FAINT);
    }

    /**
     * A clickable glyph: greyed out when disabled, darker when hovered.
     */
    private static void control(Font font, Matrix4f matrix, Canvas buffer, int light, String glyph,
                                float x, float y, boolean enabled, int action, @Nullable Vector2f mouse) {
        // The && short-circuits, so a disabled control registers no hotspot: it cannot be clicked
        // and is not found by nextStepArrow or moreButton. Its region reaches 3 units past each
        // side of the glyph.
        boolean hovered = enabled && hotspot(x - 3, y - 2, x + font.width(glyph) + 3, y + 9, action, mouse);
        text(font, matrix, buffer, light, glyph, x, y, !enabled ? RULE : hovered ? INK : FAINT);
    }

    /**
     * Registers a page button and reports hover in one place.
     */
    private static boolean hotspot(float x0, float y0, float x1, float y1, int action, @Nullable Vector2f mouse) {
        Hotspot h = new Hotspot(x0, y0, x1, y1, action);
        HOTSPOTS.add(h);
        // The region is registered whether or not the mouse is known; a null mouse only means no
        // hover.
        return mouse != null && h.contains(mouse);
    }

    /**
     * Draws a GUI-atlas sprite at the right end of a checklist row.
     */
    private static void checkmark(Minecraft mc, Canvas buffer, Matrix4f matrix, int light, float y,
                                  Identifier sprite) {
        // The sprite fills the row's right 9 units, from y + 2 to y + 10, at z -0.4, further out
        // than text at -0.3.
        TextureAtlasSprite check = mc.getAtlasManager()
                .getAtlasOrThrow(AtlasIds.GUI).getSprite(sprite);
        texturedQuad(buffer, check.atlasLocation(), matrix,
                SIZE - 9, y + 2, SIZE, y + 10,
                -0.4f, check.getU0(), check.getV0(), check.getU1(), check.getV1(), 0xFFFFFFFF, light);
    }

    /**
     * Truncates text to the width, ending in "...".
     */
    private static String fit(Font font, String text, float width) {
        // The "..." width comes off the budget, so cut text plus the dots fits the width; the cast
        // drops any fraction of the width.
        return font.width(text) <= width ? text
                : font.plainSubstrByWidth(text, (int) width - font.width("...")) + "...";
    }

    /**
     * Draws text slightly in front of the paper.
     */
    private static void text(Font font, Matrix4f matrix, Canvas buffer, int light, String text,
                             float x, float y, int color) {
        // The copy leaves the caller's matrix unchanged for the quads and fills that follow.
        Matrix4f lifted = new Matrix4f(matrix).translate(0f, 0f, -0.3f);
        buffer.text(font, lifted, text, x, y, color, light);
    }

    /**
     * Draws an item icon of the given size with its top-left corner at (x, y).
     */
    private static void renderItem(Minecraft mc, PoseStack poseStack, Canvas buffer, int light,
                                   ItemStack stack, float x, float y, float size) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Centres the icon at z -1: an icon of size 11 at x 0 is centred at 5.5.
        poseStack.translate(x + size / 2, y + size / 2, -1f);
        // The negative y scale turns the item upright on the page, whose y grows downward, and the
        // 0.01 z scale flattens the model.
        poseStack.scale(size, -size, 0.01f);
        buffer.item(mc, poseStack, stack, light);
        poseStack.popPose();
    }

    private static void fill(Canvas buffer, Matrix4f matrix, float x0, float y0, float x1, float y1,
                             float z, int argb, int light) {
        buffer.fill(matrix, x0, y0, x1, y1, z, argb, light);
    }

    /**
     * A textured, tinted quad with explicit uvs.
     */
    private static void texturedQuad(Canvas buffer, Identifier texture, Matrix4f matrix,
                                     float x0, float y0, float x1, float y1, float z,
                                     float u0, float v0, float u1, float v1, int argb, int light) {
        // The corners go bottom-left, bottom-right, top-right, top-left, each paired with the
        // matching uv corner.
        buffer.texture(texture, matrix, (at, consumer) -> {
            vertex(consumer, at, x0, y1, z, argb, u0, v1, light);
            vertex(consumer, at, x1, y1, z, argb, u1, v1, light);
            vertex(consumer, at, x1, y0, z, argb, u1, v0, light);
            vertex(consumer, at, x0, y0, z, argb, u0, v0, light);
        });
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z,
                               int argb, float u, float v, int light) {
        consumer.addVertex(matrix, x, y, z).setColor(argb).setUv(u, v).setLight(light);
    }

    private static void rotate(PoseStack poseStack, Quaternionf rotation) {
        poseStack.rotate(rotation);
    }

    /**
     * Submits the page's geometry, text, items and the player's arm to the hand render pass.
     */
    private static final class Canvas {
        /**
         * Both come from the RenderHandEvent and serve every submit for one hand in one frame.
         */
        private final SubmitNodeCollector submit;
        private final PlayerRenderState playerState;

        Canvas(SubmitNodeCollector submit, PlayerRenderState playerState) {
            this.submit = submit;
            this.playerState = playerState;
        }

        /**
         * Wraps a matrix in a new PoseStack, because the collector's submit calls take a pose
         * stack, not a matrix.
         */
        private static PoseStack at(Matrix4f matrix) {
            PoseStack poseStack = new PoseStack();
            poseStack.last().pose().set(matrix);
            return poseStack;
        }

        void texture(Identifier texture, Matrix4f matrix, BiConsumer<Matrix4f, VertexConsumer> draw) {
            // The draw callback receives the pose at the time the geometry is built, so it uses
            // that pose.
            submit.submitCustomGeometry(at(matrix), RenderTypes.text(texture),
                    (pose, consumer) -> draw.accept(pose.pose(), consumer));
        }

        void fill(Matrix4f matrix, float x0, float y0, float x1, float y1, float z, int argb, int light) {
            // Plain fills go through the text-background submit, shifted by z along the page's own
            // depth axis.
            submit.submitTextBackground(at(new Matrix4f(matrix).translate(0f, 0f, z)),
                    x0, y0, x1, y1, argb, Font.DisplayMode.NORMAL, light);
        }

        void text(Font font, Matrix4f matrix, String text, float x, float y, int color, int light) {
            // Submitted with no shadow and zero for the last two colour arguments.
            submit.submitText(at(matrix), x, y, FormattedCharSequence.forward(text, Style.EMPTY),
                    false, Font.DisplayMode.NORMAL, light, color, 0, 0);
        }

        void item(Minecraft mc, PoseStack poseStack, ItemStack stack, int light) {
            ItemStackRenderState item = new ItemStackRenderState();
            // The model is resolved in the GUI display context with no entity and seed 0.
            mc.getItemModelResolver().updateForTopItem(item, stack, ItemDisplayContext.GUI, mc.level, null, 0);
            poseStack.pushPose();
            // Fixed normal values replace those of the scaled pose during the submit; the push/pop
            // restores the originals afterwards.
            poseStack.last().normal().set(0f, 0.01f, 0f, 0f, 0.01f, 0f, 0f, 1f, 0f);
            item.submit(poseStack, submit, light, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }

        void arm(Minecraft mc, AbstractClientPlayer player, PoseStack poseStack, int light, boolean right) {
            AvatarRenderState avatar = playerState.avatarRenderState;
            // Without an avatar state there is nothing to draw an arm from, so nothing is drawn.
            if (avatar == null) {
                return;
            }
            AvatarRenderer<?> renderer = mc.getEntityRenderDispatcher().getRenderer(avatar);
            // The skin and the per-side sleeve flags come from the same avatar state.
            Identifier skin = avatar.skin.body().texturePath();
            if (right) {
                renderer.renderRightHand(poseStack, submit, light, skin, avatar.showRightSleeve);
            } else {
                renderer.renderLeftHand(poseStack, submit, light, skin, avatar.showLeftSleeve);
            }
        }
    }
}
