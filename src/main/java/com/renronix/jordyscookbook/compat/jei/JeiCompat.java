package com.renronix.jordyscookbook.compat.jei;

import com.renronix.jordyscookbook.client.gui.Gfx;
import com.renronix.jordyscookbook.platform.Recipes;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

// Bridge between the cookbook and the JEI runtime: recipe layouts, categories, catalysts and recipe transfer.
public final class JeiCompat {

    // Debug output goes to a per-process file in the working directory.
    private static final Path DEBUG_LOG =
            Path.of("cookbook_jei_debug_" + ProcessHandle.current().pid() + ".log");

    /**
     * Never throws. A failed write goes to a fixed fallback file, and a failure there is dropped.
     */
    static void debugLog(String msg) {
        try {
            Files.writeString(
                    DEBUG_LOG,
                    msg + System.lineSeparator(),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (Throwable t) {
            try {
                Files.writeString(
                        Path.of("cookbook_jei_debug_error.log"),
                        t + System.lineSeparator(),
                        StandardOpenOption.CREATE,
                        StandardOpenOption.APPEND);
            } catch (Throwable ignored) {
                // last resort
            }
        }
    }

    /**
     * Null while JEI has no runtime. Lookups then return empty or UNSUPPORTED.
     */
    private static IJeiRuntime runtime;

    /**
     * Empty results are cached as well, so a recipe JEI can't lay out is looked up only once per
     * runtime.
     */
    private static final Map<RecipeHolder<?>, Optional<IRecipeLayoutDrawable<?>>> layoutCache = new HashMap<>();

    /**
     * Written only by tryRenderRecipeLayout and starts out empty.
     */
    private static ItemStack hoveredStack = ItemStack.EMPTY;

    private JeiCompat() {}

    /** The item under the mouse in the current layout (or empty). Updated whenever the layout is drawn. */
    public static ItemStack hoveredStack() {
        return hoveredStack;
    }

    /** Drive JEI's own crafting/furnace animations. Call once per client tick. */
    public static void tick() {
        // Only present layouts are ticked. Cached empty results are skipped.
        layoutCache.values().forEach(layoutOpt -> layoutOpt.ifPresent(IRecipeLayoutDrawable::tick));
    }

    public static void setRuntime(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        invalidateCache();
    }

    public static void clearRuntime() {
        runtime = null;
        invalidateCache();
    }

    private static void invalidateCache() {
        layoutCache.clear();
    }

    /** The ways to fill a recipe into the open menu. */
    public enum Fill {
        /** JEI accepts the transfer. */
        CAN_FILL,
        /** JEI rejects the transfer with a user-facing error. */
        MISSING,
        /** No runtime, category, layout or transfer handler, or any other error. */
        UNSUPPORTED
    }

    /**
     * Ask JEI whether {@code holder} can be filled into {@code menu}, and — when
     * {@code doTransfer} is set — fill it.
     */
    public static Fill fill(
            RecipeHolder<?> holder,
            Identifier recipeTypeId,
            net.minecraft.world.inventory.AbstractContainerMenu menu,
            net.minecraft.world.entity.player.Player player,
            boolean max,
            boolean doTransfer) {
        // Checked first because findCategory reads the runtime without a null check.
        if (runtime == null) return Fill.UNSUPPORTED;
        try {
            Optional<IRecipeCategory<Object>> category = findCategory(holder, recipeTypeId);
            // Shares the cache with rendering, so a fill check may create the layout that is drawn
            // later.
            Optional<IRecipeLayoutDrawable<?>> layout =
                    layoutCache.computeIfAbsent(holder, h -> findLayout(h, recipeTypeId));
            if (category.isEmpty() || layout.isEmpty()) return Fill.UNSUPPORTED;
            Optional<? extends IRecipeTransferHandler<net.minecraft.world.inventory.AbstractContainerMenu, Object>>
                    handler = runtime.getRecipeTransferManager().getRecipeTransferHandler(menu, category.get());
            if (handler.isEmpty()) return Fill.UNSUPPORTED;
            // With doTransfer false JEI only gives a verdict. With it true the transfer is carried
            // out. max is passed through unchanged.
            IRecipeTransferError error = handler.get().transferRecipe(
                    menu, layout.get().getRecipe(), layout.get().getRecipeSlotsView(), player, max, doTransfer);
            // A null error means success. Error types that still allow transfer also count as
            // fillable.
            if (error == null || error.getType().allowsTransfer) return Fill.CAN_FILL;
            return error.getType() == IRecipeTransferError.Type.USER_FACING
                    ? Fill.MISSING
                    : Fill.UNSUPPORTED;
        } catch (RuntimeException e) {
            debugLog("fill failed for " + Recipes.id(holder) + ": " + e);
            return Fill.UNSUPPORTED;
        }
    }

    /** JEI category display data for a recipe: the category uid and its title. */
    public record StationCategory(String key, String title) {}

    /** The JEI category that owns a recipe, or empty when JEI is not available or has none. */
    public static Optional<StationCategory> stationCategory(RecipeHolder<?> holder, Identifier recipeTypeId) {
        if (runtime == null) return Optional.empty();
        try {
            return findCategory(holder, recipeTypeId)
                    .map(category -> new StationCategory(
                            category.getRecipeType().getUid().toString(),
                            category.getTitle().getString()));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Every JEI category uid for which {@code stack} is a crafting station, looked up with a
     * crafting-station focus.
     */
    public static Set<String> catalystCategories(ItemStack stack) {
        // An empty stack is never looked up and yields no categories.
        if (runtime == null || stack.isEmpty()) return Set.of();
        try {
            mezz.jei.api.recipe.IFocus<ItemStack> focus = runtime.getJeiHelpers()
                    .getFocusFactory()
                    .createFocus(
                            mezz.jei.api.recipe.RecipeIngredientRole.CRAFTING_STATION,
                            mezz.jei.api.constants.VanillaTypes.ITEM_STACK,
                            stack);
            // Duplicate uids collapse in the unmodifiable set.
            return runtime.getRecipeManager()
                    .createRecipeCategoryLookup()
                    .limitFocus(java.util.List.of(focus))
                    .get()
                    .map(category -> category.getRecipeType().getUid().toString())
                    .collect(java.util.stream.Collectors.toUnmodifiableSet());
        } catch (RuntimeException ignored) {
            return Set.of();
        }
    }

    /**
     * The drawable's natural pixel bounds as {@code {width, height}}, or empty when JEI can't lay
     * the recipe out or its category references missing art.
     */
    public static Optional<int[]> naturalSize(RecipeHolder<?> holder, Identifier recipeTypeId) {
        // The art check runs after the cache lookup, so a missing texture hides a layout without
        // evicting it.
        return layoutCache
                .computeIfAbsent(holder, h -> findLayout(h, recipeTypeId))
                .filter(layout -> !missingArt(holder, recipeTypeId))
                .map(layout -> {
                    Rect2i rect = layout.getRect();
                    // Each side is at least 1, matching the divisors used when rendering.
                    return new int[] {Math.max(1, rect.getWidth()), Math.max(1, rect.getHeight())};
                });
    }

    /**
     * Render JEI's recipe drawable horizontally centered at {@code centerX} below {@code top},
     * scaled down to fit within maxWidth/maxHeight. Sets {@link #hoveredStack} as a side-effect (the
     * item under the mouse cursor in the rendered layout, or {@link ItemStack#EMPTY} if none).
     *
     * @return {@code true} if a layout was found and rendered, {@code false} if no layout is
     *     available for this recipe (e.g. no JEI runtime, missing category, missing art)
     */
    public static boolean tryRenderRecipeLayout(
            GuiGraphicsExtractor gg,
            RecipeHolder<?> holder,
            Identifier recipeTypeId,
            int centerX,
            int top,
            int maxWidth,
            int maxHeight,
            int mouseX,
            int mouseY) {
        // Same lookup and art filter as naturalSize, so the two agree on whether a layout exists.
        Optional<IRecipeLayoutDrawable<?>> layoutOpt = layoutCache
                .computeIfAbsent(holder, h -> findLayout(h, recipeTypeId))
                .filter(layout -> !missingArt(holder, recipeTypeId));
        if (layoutOpt.isEmpty()) {
            debugLog("tryRenderRecipeLayout returning false for holder=" + Recipes.id(holder)
                    + " runtime=" + runtime + " classloader=" + JeiCompat.class.getClassLoader());
            // Cleared so a hover from an earlier draw is not reported.
            hoveredStack = ItemStack.EMPTY;
            return false;
        }
        IRecipeLayoutDrawable<?> layout = layoutOpt.get();
        // Placed at the origin. Placement comes from the transform below, which subtracts the
        // rect's own offset.
        layout.setPosition(0, 0);

        Rect2i rect = layout.getRect();
        int naturalWidth = Math.max(1, rect.getWidth());
        int naturalHeight = Math.max(1, rect.getHeight());
        // Only shrinks, never enlarges. For example, 160x60 into 120x100 gives scale min(1, 0.75,
        // 1.67) = 0.75, drawn at 120x45.
        float scale = Math.min(
                1.0F, Math.min((float) maxWidth / naturalWidth, (float) maxHeight / naturalHeight));
        int drawWidth = Math.round(naturalWidth * scale);
        int drawHeight = Math.round(naturalHeight * scale);
        int screenX = centerX - (drawWidth / 2);
        // Centers vertically inside maxHeight. With the numbers above, screenY = top + (100 - 45)
        // / 2 = top + 27.
        int screenY = top + Math.max(0, (maxHeight - drawHeight) / 2);

        Gfx.push(gg);
        Gfx.translate(gg, screenX - rect.getX() * scale, screenY - rect.getY() * scale);
        Gfx.scale(gg, scale);
        // Mouse position mapped into the layout's unscaled coordinates.
        int localMouseX = rect.getX() + Math.round((mouseX - screenX) / scale);
        int localMouseY = rect.getY() + Math.round((mouseY - screenY) / scale);
        layout.drawRecipe(gg, localMouseX, localMouseY);
        Gfx.pop(gg);
        // Queried after the pop with layout coordinates, so the pose stack has no effect on it.
        hoveredStack = layout.getItemStackUnderMouse(localMouseX, localMouseY).orElse(ItemStack.EMPTY);
        return true;
    }

    // Per category class: whether its fields reference a texture the resource manager doesn't have.
    private static final Map<Class<?>, Boolean> MISSING_ART = new HashMap<>();

    /**
     * The result is cached per category class and never cleared, so the reflective scan runs once
     * per class per process. Any exception counts as no missing art.
     */
    private static boolean missingArt(RecipeHolder<?> holder, Identifier recipeTypeId) {
        try {
            Optional<IRecipeCategory<Object>> category = findCategory(holder, recipeTypeId);
            return category.isPresent()
                    && MISSING_ART.computeIfAbsent(
                            category.get().getClass(), type -> hasMissingTexture(
                                    category.get(), 0, new IdentityHashMap<>()));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    // Walks object fields (up to depth 3, JEI or same-package objects only) looking for a missing .png texture.
    private static boolean hasMissingTexture(Object object, int depth, Map<Object, Boolean> seen) {
        // The identity map stops cycles and repeat visits. Anything deeper than 3 counts as
        // nothing missing.
        if (object == null || depth > 3 || seen.put(object, Boolean.TRUE) != null) return false;
        for (Class<?> type = object.getClass();
                type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // A primitive field can hold neither an Identifier nor an object to walk.
                if (field.getType().isPrimitive()) continue;
                Object value;
                try {
                    field.setAccessible(true);
                    // Static fields are read with a null receiver.
                    value = field.get(Modifier.isStatic(field.getModifiers()) ? null : object);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Fields that can't be read are skipped rather than ending the scan.
                    continue;
                }
                if (value instanceof Identifier location) {
                    // Only paths shaped like textures/….png are checked. Other identifiers are
                    // ignored.
                    if (location.getPath().startsWith("textures/")
                            && location.getPath().endsWith(".png")
                            && Minecraft.getInstance()
                                    .getResourceManager()
                                    .getResource(location)
                                    .isEmpty()) {
                        debugLog("missing JEI art " + location + " in "
                                + object.getClass().getName());
                        return true;
                    }
                } else if (value != null
                        && ((value
                                        .getClass()
                                        .getName()
                                        .startsWith("mezz.jei")
                                || value.getClass().getPackageName().equals(object.getClass().getPackageName()))
                                && hasMissingTexture(value, depth + 1, seen))) {
                    // Recursion follows only JEI classes and classes in the same package as the
                    // current object, which bounds the walk.
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Optional<IRecipeCategory<Object>> findCategory(RecipeHolder<?> holder, Identifier recipeTypeId) {
        // Assumes a non-null runtime. Callers either check it or catch the resulting exception.
        IRecipeManager recipeManager = runtime.getRecipeManager();

        // A category registered under the exact type id wins over any class match.
        Optional<IRecipeType<?>> exactType = recipeManager.getRecipeType(recipeTypeId);
        if (exactType.isPresent()) {
            IRecipeCategory<?> category = recipeManager.getRecipeCategory(exactType.get());
            if (category != null) {
                // The raw cast lets callers pass either the holder or its value as the recipe.
                return Optional.of(((IRecipeCategory<Object>) (IRecipeCategory) category));
            }
        }

        // Otherwise, any category whose recipe class fits the holder or its value; prefer the recipe type's namespace.
        List<IRecipeCategory<Object>> candidates =
                recipeManager.createRecipeCategoryLookup().get().filter(category -> {
                            Class<?> recipeClass = category.getRecipeType().getRecipeClass();
                            // Accepts the holder or the unwrapped recipe, since categories differ
                            // in which of the two they take.
                            return recipeClass.isInstance(holder) || recipeClass.isInstance(holder.value());
                        })
                        .map(category -> (IRecipeCategory<Object>) (IRecipeCategory) category)
                        .toList();

        // Prefers a category in the recipe type's namespace, then the first candidate in lookup
        // order. Empty when nothing matches.
        return candidates.stream()
                .filter(category ->
                        category.getRecipeType().getUid().getNamespace().equals(recipeTypeId.getNamespace()))
                .findFirst()
                .or(() -> candidates.stream().findFirst());
    }

    private static Optional<IRecipeLayoutDrawable<?>> findLayout(RecipeHolder<?> holder, Identifier recipeTypeId) {
        if (runtime == null) {
            return Optional.empty();
        }
        try {
            debugLog("findLayout called for holder=" + Recipes.id(holder) + " type=" + recipeTypeId);
            Optional<IRecipeCategory<Object>> categoryOpt = findCategory(holder, recipeTypeId);
            if (categoryOpt.isEmpty()) {
                debugLog("  no category found");
                return Optional.empty();
            }
            IRecipeCategory<Object> category = categoryOpt.get();
            Class<?> recipeClass = category.getRecipeType().getRecipeClass();
            debugLog("  matched category uid=" + category.getRecipeType().getUid() + " recipeClass=" + recipeClass);

            Object recipeInstance;
            // The holder is tried before its value, mirroring the test in findCategory.
            if (recipeClass.isInstance(holder)) recipeInstance = holder;
            else if (recipeClass.isInstance(holder.value())) recipeInstance = holder.value();
            else {
                debugLog("  instance mismatch: holder=" + holder.getClass() + " value=" + holder.value().getClass());
                return Optional.empty();
            }

            // An empty focus lays the recipe out without highlighting any ingredient.
            IFocusGroup emptyFocus =
                    runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup();
            Optional<IRecipeLayoutDrawable<?>> result = runtime.getRecipeManager()
                    .createRecipeLayoutDrawable(category, recipeInstance, emptyFocus)
                    .map(drawable -> (IRecipeLayoutDrawable<?>) drawable);
            debugLog("  createRecipeLayoutDrawable present=" + result.isPresent());
            return result;
        } catch (RuntimeException e) {
            // The full stack trace is logged. The empty result returned here is then kept by the
            // cache.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            debugLog("  exception: " + sw);
            return Optional.empty();
        }
    }
}
