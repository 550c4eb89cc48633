package com.renronix.jordyscookbook.client.gui;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.network.StorageFetch;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Recipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Speech bubbles over the nearby storage blocks the viewed step draws from, each showing the items
 * it holds. Anchors are projected in {@link RenderLevelStageEvent.AfterLevel} and the bubbles are
 * drawn in HUD coordinates. Shift-right-click a highlighted storage to request the missing items
 * via the {@link StorageFetch} payload.
 */
public final class StorageHighlight {

    private static final Identifier BUBBLE = CookbookScreen.sprite("bubble");

    private static final int MAX_ITEMS = 6;
    private static final int OUTLINE = 0xFF3A161A;
    private static final int PAPER = 0xFFF7ECD3;

    /** Bubble scale near and far; it shrinks linearly between NEAR and FAR blocks away. */
    private static final float SIZE = 0.75F;
    private static final float FAR_SIZE = 0.45F;
    private static final double NEAR = 3.0;
    private static final double FAR = 16.0;

    /** One bubble ready to draw: where its tail points on screen, its scale, and its wares. */
    private record Spot(float x, float y, float size, List<ItemStack> items) {}

    /** Bubbles built this frame by {@link #onRenderLevel}, drawn by {@link #render} to match. */
    private static List<Spot> spots = List.of();

    /** How many blocks the anchor may climb over a fully enclosed storage. */
    private static final int MAX_CLIMB = 8;

    private StorageHighlight() {
    }

    /** Project every nearby storage's bubble anchor to a HUD point, nearest drawn last. */
    public static void onRenderLevel(RenderLevelStageEvent.AfterLevel event) {
        // Cleared first so that any early return below leaves no bubbles from the previous frame
        // on screen.
        spots = List.of();
        Minecraft mc = Minecraft.getInstance();
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        if (!Config.on(Config.Client.HIGHLIGHT_STORAGE)
                || !NearbyItems.enabled()
                || mc.player == null
                || mc.level == null
                || plan.isEmpty()
                || plan.get().done()
                || !HeldCookbookRenderer.bookAtHand(mc.player)) {
            return;
        }
        Map<BlockPos, List<ItemStack>> places = itemsByPlace(HeldCookbookRenderer.viewedStep(plan.get()));
        if (places.isEmpty()) {
            return;
        }
        Vec3 eye = event.getLevelRenderState().cameraRenderState.pos;
        Matrix4f projection = new Matrix4f(event.getLevelRenderState().cameraRenderState.projectionMatrix);
        Matrix4f modelView = new Matrix4f(event.getModelViewMatrix());
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        List<BlockPos> order = new ArrayList<>(places.keySet());
        // Farthest first, so the nearest bubble is drawn last and sits on top of the others.
        order.sort(Comparator.comparingDouble((BlockPos p) -> Vec3.atCenterOf(p).distanceToSqr(eye)).reversed());
        List<Spot> found = new ArrayList<>();
        for (BlockPos pos : order) {
            Vec3 tip = tip(mc, pos, eye);
            // The eye is subtracted because the matrices are applied to a camera-relative offset,
            // not to world coordinates.
            Vector4f clip = new Vector4f((float) (tip.x - eye.x), (float) (tip.y - eye.y), (float) (tip.z - eye.z), 1F);
            modelView.transform(clip);
            projection.transform(clip);
            // A non-positive w means the point is behind the camera. Dividing by it would mirror
            // the bubble onto the screen.
            if (clip.w <= 0.0F) {
                continue;
            }
            // Clip space to GUI-scaled pixels. Y is flipped because screen y grows downwards, so
            // an NDC point of (0, 0) lands at (width/2, height/2).
            float x = (clip.x / clip.w + 1.0F) / 2.0F * width;
            float y = (1.0F - clip.y / clip.w) / 2.0F * height;
            // The bubble is drawn above and around its tail point. A tip up to 40 pixels past the
            // sides or bottom can still show part of the bubble, but a tip above the top edge
            // cannot.
            if (x < -40 || x > width + 40 || y < 0 || y > height + 40) {
                continue;
            }
            // The farther the storage, the smaller its bubble.
            float size = Mth.lerp((float) Mth.clamp((tip.distanceTo(eye) - NEAR) / (FAR - NEAR), 0.0D, 1.0D), SIZE,
                    FAR_SIZE);
            found.add(new Spot(x, y, size, places.get(pos)));
        }
        spots = found;
    }

    /** Bubbles on screen last frame. */
    static int spotCount() {
        return spots.size();
    }

    /** Draw the bubbles as flat HUD art at their projected points and scales. */
    public static void render(GuiGraphicsExtractor gg, DeltaTracker delta) {
        if (spots.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        for (Spot spot : spots) {
            // Each bubble's translate and scale are popped again, so they never carry over to the
            // next bubble.
            Gfx.push(gg);
            Gfx.translate(gg, spot.x(), spot.y());
            Gfx.scale(gg, spot.size());
            bubble(gg, mc, spot.items());
            Gfx.pop(gg);
        }
    }

    /**
     * Where the bubble's tail lands: above the block if it's free; otherwise just outside the first
     * open side, or, boxed in on every side, on top of the blocks stacked above it.
     */
    private static Vec3 tip(Minecraft mc, BlockPos pos, Vec3 eye) {
        BlockPos above = pos.above();
        if (!solid(mc, above)) {
            return over(mc, pos);
        }
        BlockState state = mc.level.getBlockState(pos);
        List<Direction> sides = new ArrayList<>();
        // Sides are tried in this order: the one facing the viewer, then the block's own facing,
        // then all four. Repeats are harmless because only the first open one is used.
        sides.add(Direction.getApproximateNearest(eye.x - pos.getX() - 0.5, 0.0, eye.z - pos.getZ() - 0.5));
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            sides.add(state.getValue(BlockStateProperties.HORIZONTAL_FACING));
        }
        sides.addAll(Direction.Plane.HORIZONTAL.stream().toList());
        Optional<Direction> open = sides.stream().filter(d -> !solid(mc, pos.relative(d))).findFirst();
        if (open.isEmpty()) {
            BlockPos top = above;
            // At most MAX_CLIMB blocks are climbed. The tip then sits over the highest solid block
            // found.
            for (int i = 0; i < MAX_CLIMB && solid(mc, top.above()); i++) {
                top = top.above();
            }
            return over(mc, top);
        }
        Direction side = open.get();
        // Setting the tip 0.7 from the centre puts it 0.2 past the face, just below mid-height.
        return new Vec3(pos.getX() + 0.5 + side.getStepX() * 0.7, pos.getY() + 0.45,
                pos.getZ() + 0.5 + side.getStepZ() * 0.7);
    }

    /** Just above a block's top face, lifted over a partial block sitting on it. */
    private static Vec3 over(Minecraft mc, BlockPos pos) {
        BlockPos above = pos.above();
        VoxelShape shape = mc.level.getBlockState(above).getShape(mc.level, above);
        // Only a non-empty partial block on top lifts the tip, capped at one block. For a bottom
        // slab the tip ends at y + 1.54.
        double lift = !shape.isEmpty() && !solid(mc, above) ? Math.min(1.0D, shape.max(Direction.Axis.Y)) : 0.0D;
        return new Vec3(pos.getX() + 0.5, pos.getY() + 1.04 + lift, pos.getZ() + 0.5);
    }

    /** Whether a block is solid-rendered with a full-block shape. */
    private static boolean solid(Minecraft mc, BlockPos pos) {
        BlockState state = mc.level.getBlockState(pos);
        return state.isSolidRender() && Block.isShapeFullBlock(state.getShape(mc.level, pos));
    }

    /**
     * Draw a bubble centered horizontally at the HUD origin and ending just above it, with its tail
     * pointing down at the origin.
     */
    private static void bubble(GuiGraphicsExtractor gg, Minecraft mc, List<ItemStack> items) {
        // For example, 8 items show 6 icons plus "+2". That gives a width of 6 + 102 + the text
        // width + 3.
        int shown = Math.min(items.size(), MAX_ITEMS);
        String more = items.size() > MAX_ITEMS ? "+" + (items.size() - MAX_ITEMS) : "";
        int width = 6 + shown * 17 + (more.isEmpty() ? 0 : mc.font.width(more) + 3);
        int height = 23;
        int left = -width / 2;
        // The bubble's bottom edge ends 5 pixels above the origin, which leaves room for the tail.
        int top = -5 - height;

        Gfx.enableBlend();
        Gfx.sprite(gg, BUBBLE, left, top, width, height);
        // Tail: an outlined triangle narrowing downwards from the bubble's bottom edge.
        for (int row = 0; row < 5; row++) {
            int half = 4 - row;
            // The tail starts two rows inside the bubble's lower edge so that it covers that
            // border.
            int y = top + height - 2 + row;
            gg.fill(-half - 2, y, half + 2, y + 1, OUTLINE);
            // The last row has a half-width of 0, so it is outline only and forms the point.
            if (half > 0) {
                gg.fill(-half - 1, y, half + 1, y + 1, PAPER);
            }
        }
        for (int i = 0; i < shown; i++) {
            Gfx.item(gg, items.get(i), left + 4 + i * 17, top + 4);
        }
        if (!more.isEmpty()) {
            Gfx.text(gg, mc.font, more, left + 4 + shown * 17 + 1, top + 8, 0xFF3B2412, false);
        }
    }

    /**
     * Shift-right-click a highlighted storage: the client tells the server which block and which
     * items are short; the rest is handled by the {@link StorageFetch} payload's receiver.
     */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's client-side clicks are handled. Without the server knowing the
        // payload type, the click proceeds as usual.
        if (!event.getLevel().isClientSide()
                || event.getEntity() != mc.player
                || !mc.player.isShiftKeyDown()
                || !NearbyItems.enabled()
                || !ClientNet.has(StorageFetch.Payload.TYPE)) {
            return;
        }
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        if (plan.isEmpty() || plan.get().done() || !HeldCookbookRenderer.bookAtHand(mc.player)) {
            return;
        }
        RecipeTracker.Step step = HeldCookbookRenderer.viewedStep(plan.get());
        Map<BlockPos, List<ItemStack>> places = itemsByPlace(step);
        BlockPos pos = event.getPos();
        // A double chest counts as one storage: connected halves answer for each other.
        BlockState state = event.getLevel().getBlockState(pos);
        boolean bubbled = places.containsKey(pos) || state.getBlock() instanceof ChestBlock
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                && places.containsKey(pos.relative(ChestBlock.getConnectedDirection(state)));
        if (!bubbled) {
            // Not a highlighted storage: the click goes through as usual.
            return;
        }
        // Cancelled before the hand check so that the off-hand event does not open the storage
        // either.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return; // only the main-hand event sends the request
        }
        List<StorageFetch.Need> needs = new ArrayList<>();
        for (RecipeTracker.Row row : step.rows()) {
            if (!row.complete() && row.nearby() > 0) {
                // Only the shortfall is requested, and only for rows with items nearby. This is
                // the same filter that picks the bubbles.
                needs.add(new StorageFetch.Need(row.ingredient(), row.need() - row.have()));
            }
        }
        if (!needs.isEmpty()) {
            ClientNet.toServer(new StorageFetch.Payload(pos,
                    event.getFace() == null ? Direction.UP : event.getFace(), needs));
        }
    }

    /**
     * Which nearby storages hold which of the viewed step's missing items, one stack per item kind.
     * Empty for cooking steps.
     */
    private static Map<BlockPos, List<ItemStack>> itemsByPlace(RecipeTracker.Step step) {
        Map<BlockPos, List<ItemStack>> places = new LinkedHashMap<>();
        // Cooking steps yield no places, so they show no bubbles and no click is intercepted.
        if (step.cooking()) {
            return places;
        }
        for (RecipeTracker.Row row : step.rows()) {
            if (row.complete() || row.nearby() <= 0) {
                continue;
            }
            for (ItemStack option : Recipes.options(row.ingredient())) {
                if (NearbyItems.count(option.getItem()) <= 0) {
                    continue;
                }
                for (BlockPos pos : NearbyItems.holding(option.getItem())) {
                    List<ItemStack> items = places.computeIfAbsent(pos, k -> new ArrayList<>());
                    // One stack of count 1 per item kind per place, even when several options or
                    // rows share the item.
                    if (items.stream().noneMatch(stack -> stack.is(option.getItem()))) {
                        items.add(option.copyWithCount(1));
                    }
                }
            }
        }
        return places;
    }
}
