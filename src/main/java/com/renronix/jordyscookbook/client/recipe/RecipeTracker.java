package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.platform.ClientRecipes;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * "What do I actually need to make this?"
 *
 * Pick a dish in the guide and this plans the whole chain: the final dish
 * plus every craftable ingredient we still need to make, each annotated with
 * how many you're actually carrying and how many are close by.
 *
 * Steps are listed from the BOTTOM UP (prep first, the dish last), the order
 * they have to be made in. The plan is rebuilt every client tick while a dish
 * is tracked, and the tracked dish is saved to a file in the config folder.
 */
public final class RecipeTracker {

    private static final Path FILE =
            FMLPaths.CONFIGDIR.get().resolve("jordyscookbook_tracked.txt");

    /** How long a finished dish stays on show before tracking stops. */
    public static final int DONE_TICKS = 100; // ~5s

    /** "I want three of these." Capped so a typo can't try to craft the world. */
    public static final int MAX_BATCH = 64;

    @Nullable private static Item tracked;            // the tracked dish
    @Nullable private static Identifier trackedRecipeId;
    @Nullable private static RecipeHolder<?> trackedRecipe;

    /** One thing you need to go shopping for. */
    public record Row(ItemStack shown, Ingredient ingredient, int have, int need, int options, int nearby) {
        public boolean complete() { return have >= need; }

        /** Not carrying it, but enough of it is sitting close by to fetch at once. */
        public boolean stored() { return !complete() && have + nearby >= need; }
    }

    /**
     * One thing to make: the result, and how much of it.
     * {@code feeds} is what the result goes INTO, so the guide can draw the
     * whole chain. Empty on the final step.
     */
    public record Step(ItemStack result, ItemStack feeds, RecipeHolder<?> recipe,
                       List<Row> rows, boolean prep, boolean cooking) {
        /** Carrying everything - make it now. */
        public boolean ready() { return rows.stream().allMatch(Row::complete); }

        /** Misses aren't on you, but enough is close by to ready it now. */
        public boolean stored() {
            return !ready() && rows.stream().allMatch(r -> r.complete() || r.stored());
        }
    }

    /** Steps are ordered bottom-up: index 0 is made first. */
    public record Plan(ItemStack dish, List<Step> steps, int stepNumber, int stepCount, boolean done, int active) {
        /** The step the guide should be on - the pinned one, or the first nobody else has taken. */
        public Step current() { return steps.get(active); }
    }

    private static int dishBaseline = -1;
    private static int doneTicks;

    @Nullable private static Plan plan;
    private static boolean loaded;

    /** Is this dish a prep step, and if so how to make it? Worked out once. */
    private static final Map<Item, Optional<RecipeHolder<?>>> PREP_RECIPES = new java.util.HashMap<>();
    /** How many crafting steps it takes to make each item. */
    private static final Map<Item, Integer> COSTS = new java.util.HashMap<>();
    /** The steps that have had all their ingredients on us - once they stop
     *  being ready, they count as cooking. */
    private static final java.util.Set<Identifier> HAD_EVERYTHING = new java.util.HashSet<>();
    /**
     * What each step was last needing, so a finished one shows up as the
     * result appearing in inventory - you don't have to come back to us to
     * say so.
     */
    private static final Map<Identifier, Carried> LAST_STEPS = new java.util.HashMap<>();
    /** How many steps we've watched go away with their result made this run. */
    private static int stepsMade;

    private record Carried(Item item, int count) {}
    /** Steps that were ready last tick. */
    private static final java.util.Set<Identifier> READY_LAST_TICK = new java.util.HashSet<>();

    /** Set once, when the planner throws - so a bad recipe is one log line,
     *  not a line a tick. */
    private static boolean planFailed;
    /** How many of the pinned dish to make. */
    private static int batch = 1;
    /** Copies made so far this run - counted by the dish appearing. */
    private static int batchMade;

    /** The chain step the player pointed us at. {@code null} = the next
     *  thing on the list. Forgotten once the step is no longer in the plan,
     *  so it can never pin a step that no longer exists. */
    @Nullable private static Identifier pinnedStep;

    private RecipeTracker() {}

    public static boolean isTracking() { load(); return tracked != null; }

    /** Is this the step the panel is looking at right now? */
    public static boolean isPinned(Step step) {
        // With nothing pinned this compares against null and is false.
        return Recipes.id(step.recipe()).equals(pinnedStep);
    }

    /** Are we AWAY from the default - so the panel can offer to get us back? */
    public static boolean hasPinned() { return pinnedStep != null; }

    /**
     * Look at this step - or {@code null} to stop and let the next step in
     * the chain be up as usual. Harmless for a step that isn't in this
     * plan: the next rebuild just doesn't find it and picks a real one.
     */
    public static void pin(@Nullable Step step) {
        pinnedStep = step == null ? null : Recipes.id(step.recipe());
    }

    public static Optional<Identifier> trackedRecipeId() {
        load();
        return Optional.ofNullable(trackedRecipeId);
    }

    public static Optional<ItemStack> trackedDish() {
        load();
        return tracked == null ? Optional.empty() : Optional.of(new ItemStack(tracked));
    }

    public static boolean isTracked(RecipeHolder<?> recipe) {
        load();
        return trackedRecipeId != null && trackedRecipeId.equals(Recipes.id(recipe));
    }

    public static void track(ItemStack result, RecipeHolder<?> recipe) {
        tracked = result.getItem();
        trackedRecipeId = Recipes.id(recipe);
        trackedRecipe = recipe;
        dishBaseline = -1;
        doneTicks = 0;
        plan = null;
        PREP_RECIPES.clear();
        COSTS.clear();
        HAD_EVERYTHING.clear();
        READY_LAST_TICK.clear();
        pinnedStep = null;
        LAST_STEPS.clear();
        stepsMade = 0;
        NearbyItems.reset();
        batch = 1;
        batchMade = 0;
        save();
    }

    /**
     * Tell the nearby-storage finder what our plan could use, so the guide's
     * scan has something to look for. Called after every rebuild - cheap,
     * and keeps the scan focused on THIS plan's ingredients.
     */
    private static void askNearby(Plan p) {
        // The step results are asked for as well as their ingredients, so stored copies of an
        // intermediate can also be found.
        for (Step s : p.steps()) {
            NearbyItems.want(s.result().getItem());
            for (Row r : s.rows())
                for (ItemStack opt : Recipes.options(r.ingredient()))
                    NearbyItems.want(opt.getItem());
        }
    }

    public static int batch() { return batch; }
    public static int batchMade() { return batchMade; }

    /** Set how many to make, clamped to a sane range. */
    public static void setBatch(int n) {
        // For example, 0 becomes 1 and 100 becomes 64.
        batch = Math.max(1, Math.min(MAX_BATCH, n));
        save();
    }

    /** "" for a single, " ×16" before any are made, " 7/16" once you're under way. */
    public static String batchLabel() {
        if (batch <= 1) return "";
        return batchMade > 0 ? " " + batchMade + "/" + batch : " ×" + batch;
    }

    /** Copies still to make (always at least one - you started somewhere). */
    private static int batchLeft() {
        // Floored at 1 so the dish step always has at least one craft to plan.
        return Math.max(1, batch - batchMade);
    }

    /**
     * The batch size is kept. save() deletes the file because tracked is now null.
     */
    public static void stop() {
        pinnedStep = null;
        tracked = null;
        trackedRecipeId = null;
        trackedRecipe = null;
        plan = null;
        doneTicks = 0;
        // Everything we were scanning for is now something we're not making.
        NearbyItems.reset();
        save();
    }

    public static Optional<Plan> plan() { return Optional.ofNullable(plan); }

    /** The recipe of the step the guide is on, while the plan isn't done. */
    public static Optional<RecipeHolder<?>> currentRecipe() {
        return plan().filter(p -> !p.done()).map(p -> p.current().recipe());
    }

    /** The output of that step. */
    public static Optional<ItemStack> currentResult() {
        return plan().filter(p -> !p.done()).map(p -> p.current().result());
    }

    public static void onClientTick() {
        load();
        Minecraft mc = Minecraft.getInstance();
        // No player or world means no plan. It is cleared so the panel shows nothing.
        if (tracked == null || mc.player == null || mc.level == null) {
            plan = null;
            return;
        }
        if (trackedRecipe == null) {
            trackedRecipe = ClientRecipes.byId(trackedRecipeId).orElse(null);
            // The recipe may not be resolvable yet. Nothing is planned and the lookup is tried
            // again next tick.
            if (trackedRecipe == null) return;
        }

        // It just finished - hold the celebration for a beat.
        if (doneTicks > 0) {
            // No rebuild happens during the countdown. Tracking stops on the tick it reaches zero.
            if (--doneTicks == 0) stop();
            return;
        }

        int have = count(mc.player, tracked);

        // The baseline is -1 until the first tick sees the inventory. If the count drops below the
        // baseline (eaten, stored), the else branch lowers it. Only a rise above it counts as
        // copies made.
        if (dishBaseline >= 0 && have >= dishBaseline) {
            if (have > dishBaseline) {
                // More of the dish in the inventory than before - that many
                // more are done.
                batchMade += have - dishBaseline;
                dishBaseline = have;
                save();

                if (batchMade < batch) {
                    // More to go: the ingredients are spent, so start the
                    // whole plan over for the next one.
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.2f, 0.5f));
                    HAD_EVERYTHING.clear();
                    // Rebuilt at once, by the guarded rebuild below, so the next copy's plan is
                    // scaled by the smaller batchLeft(). HAD_EVERYTHING was cleared first so no
                    // step starts out as cooking.
                } else {
                    // That's the batch - now, and only now, celebrate.
                    doneTicks = DONE_TICKS;
                    ItemStack done = new ItemStack(tracked);
                    // Remember it as recently cooked.
                    CookbookRecent.cooked(tracked);
                    // A one-step plan with the dish alone, done = true, held on screen while doneTicks
                    // counts down.
                    plan = new Plan(done,
                            List.of(new Step(done, ItemStack.EMPTY, trackedRecipe, List.of(), false, false)), 1, 1, true, 0);
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.6f, 0.6f));
                    return;
                }
            }
        } else {
            dishBaseline = have;
        }

        // If a rebuild throws - a bad recipe from another mod - say so
        // ONCE and keep whatever plan we had.
        try {
            plan = buildPlan(mc.player, new ItemStack(tracked), trackedRecipe);
        } catch (RuntimeException e) {
            if (!planFailed) {
                planFailed = true;
                com.renronix.jordyscookbook.JordysCookbook.LOGGER
                        .error("Couldn't work out the tracked recipe's steps", e);
            }
            // With no earlier plan to keep, return now, because askNearby needs a non-null plan.
            if (plan == null) return;
        }
        askNearby(plan);
    }

    /**
     * Build the plan, and remember the verdict: a step that had everything
     * and now doesn't is cooking, unless its items are being put away.
     */
    static Plan buildPlan(Player player, ItemStack dish, RecipeHolder<?> recipe) {
        List<Step> built = new java.util.ArrayList<>();
        java.util.Set<Identifier> readyNow = new java.util.HashSet<>();

        for (Step s : stepsFor(player, dish, recipe)) {
            Identifier id = Recipes.id(s.recipe());
            // A step stays in HAD_EVERYTHING after it stops being ready. Only a step that was
            // ready last tick and is being put away loses it.
            if (s.ready()) { HAD_EVERYTHING.add(id); readyNow.add(id); }
            else if (READY_LAST_TICK.contains(id) && puttingAway()) HAD_EVERYTHING.remove(id);

            // Cooking = not ready now, but had everything at some point since tracking started or
            // the last copy was made.
            boolean cooking = !s.ready() && HAD_EVERYTHING.contains(Recipes.id(s.recipe()));
            built.add(new Step(s.result(), s.feeds(), s.recipe(), s.rows(), s.prep(), cooking));
        }
        // Replaced, not merged: only steps ready on this rebuild count as ready last tick.
        READY_LAST_TICK.clear();
        READY_LAST_TICK.addAll(readyNow);

        // Count the steps that went away while more of their result turned
        // up in the inventory.
        java.util.Set<Identifier> ids = new java.util.HashSet<>();
        for (Step s : built) ids.add(Recipes.id(s.recipe()));
        for (var e : LAST_STEPS.entrySet()) {
            Carried was = e.getValue();
            // A step counts as made when it left the plan and its result count rose above what was
            // carried on the previous rebuild. A step that vanishes while its result count stays
            // the same is not counted.
            if (!ids.contains(e.getKey()) && count(player, was.item()) > was.count()) stepsMade++;
        }
        LAST_STEPS.clear();
        for (Step s : built) {
            Item res = s.result().getItem();
            LAST_STEPS.put(Recipes.id(s.recipe()),
                    new Carried(res, count(player, res)));
        }

        // A pinned step is followed as long as it's in the plan. Otherwise
        // the panel points at the first step no teammate has chosen, or the
        // first step if they all have.
        int pick = -1;
        // There is no break, so if the same recipe appears twice the last match wins. The loop
        // does nothing when no step is pinned.
        for (int i = 0; i < built.size() && pinnedStep != null; i++)
            if (Recipes.id(built.get(i).recipe()).equals(pinnedStep)) pick = i;
        if (pick < 0) {
            // The chosen step resolved (or was never chosen) - fall back to
            // the default, so the panel can never end up pointing at nothing.
            pinnedStep = null;
            // stepsFor always ends with the dish step, so built is never empty and index 0 is
            // always valid for current().
            pick = 0;
            for (int i = 0; i < built.size(); i++) {
                if (!TeamClient.chosenByOthers(Recipes.id(built.get(i).recipe()))) {
                    pick = i;
                    break;
                }
            }
        }

        // For example, 2 steps already made and 3 left gives "step 3 of 5".
        return new Plan(dish, List.copyOf(built), stepsMade + 1, stepsMade + built.size(), false, pick);
    }

    /**
     * Are we in a container screen that matches nothing in the cookbook - i.e.
     * mid clear-out? Used to tell a step's items being put away from them
     * going in to cook.
     */
    private static boolean puttingAway() {
        // A screen whose recipe check throws is treated as a clear-out.
        if (Mc.screen() instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> s) {
            try { return !com.renronix.jordyscookbook.client.gui.CookbookSidePanel.hasMatchingRecipes(s); }
            catch (RuntimeException e) { return true; } // treat it as a clear-out
        }
        return false;
    }

    /** Every step to make this dish, ordered bottom-up (prep first, dish last). */
    public static List<Step> stepsFor(Player player, ItemStack dish, RecipeHolder<?> dishRecipe) {
        // The dish's own rows cover the copies still to make in this batch.
        List<Row> dishRows = rows(player, dishRecipe, crafts(player, dishRecipe, batchLeft()));
        List<Step> steps = new java.util.ArrayList<>();
        // Items already given a step; the dish itself is never a prep step.
        java.util.Set<Item> planned = new java.util.HashSet<>();
        // The dish counts as planned from the start. A prep recipe that needs the dish back can
        // then never schedule the dish as its own prep step.
        planned.add(dish.getItem());
        addPrepSteps(player, dish, dishRows, steps, planned, 0);
        steps.add(new Step(dish, ItemStack.EMPTY, dishRecipe, dishRows, false, false));
        return List.copyOf(steps);
    }

    /** Steps for anything we're missing, worked down the dependency tree. */
    private static void addPrepSteps(Player player, ItemStack feeds, List<Row> rows,
                                     List<Step> steps, java.util.Set<Item> planned, int depth) {
        // maxPrepDepth() is 0 when prep steps are turned off, so no prep steps are added at all.
        if (depth >= maxPrepDepth()) return;
        for (Row r : rows) {
            // Enough here to fetch in one go counts as having it - don't send
            // the panel off to craft something that's sitting a chest away.
            if (r.complete() || r.stored()) continue;
            // Hitting the step cap stops the whole walk, not just this row.
            if (steps.size() >= Config.get(Config.Client.MAX_PREP_STEPS)) return;

            // One of this ingredient's options already has a step.
            if (Recipes.options(r.ingredient()).stream()
                    .anyMatch(s -> planned.contains(s.getItem()))) continue;

            // Make the option that takes the least crafting.
            Item prep = easiest(r.ingredient()).getItem();
            // Misses are cached as Optional.empty too, so each item is judged only once per
            // tracked dish.
            Optional<RecipeHolder<?>> recipe = PREP_RECIPES.computeIfAbsent(prep, RecipeTracker::prepRecipe);
            if (recipe.isEmpty()) continue;

            // Checked after the recipe lookup, so an item with no prep recipe is never marked as
            // planned.
            if (!planned.add(prep)) continue; // already scheduled (shared ingredient)

            ItemStack prepStack = new ItemStack(prep);
            // Already carrying some? Only make the shortfall.
            int missing = Math.max(1, r.need() - r.have() - r.nearby());
            List<Row> prepRows = rows(player, recipe.get(), crafts(player, recipe.get(), missing));
            // Recurse before adding this step, so its own ingredients' steps land earlier in the
            // list. That is what keeps the order bottom-up.
            addPrepSteps(player, prepStack, prepRows, steps, planned, depth + 1); // ITS deps first
            // The copy keeps the step independent of the caller's stack.
            steps.add(new Step(prepStack, feeds.copy(), recipe.get(), prepRows, true, false));
        }
    }

    /**
     * Which of an ingredient's options takes the least crafting to make.
     * When that is a plain potion and the ingredient takes a water bottle,
     * the water bottle is shown instead.
     */
    public static ItemStack easiest(Ingredient ingredient) {
        ItemStack best = ItemStack.EMPTY;
        int bestCost = Integer.MAX_VALUE;
        for (ItemStack opt : Recipes.options(ingredient)) {
            int cost = cost(opt.getItem(), 0);
            // Nothing can cost less than 0, so stop at the first raw option.
            if (cost < bestCost) { best = opt; bestCost = cost; if (cost == 0) break; }
        }
        // If no option exists, best stays EMPTY and is returned as-is below.
        if (Srv.plainPotion(best)) {
            ItemStack water = Srv.waterBottle();
            if (ingredient.test(water)) return water;
        }
        // Always a single item, whatever count the option carried.
        return best.copyWithCount(1);
    }

    private static int cost(Item item, int depth) {
        Integer known = COSTS.get(item);
        if (known != null) return known;
        Optional<RecipeHolder<?>> prep = PREP_RECIPES.computeIfAbsent(item, RecipeTracker::prepRecipe);
        if (prep.isEmpty()) { COSTS.put(item, 0); return 0; }
        // At the depth cap the item is costed as one craft and not cached, so a shallower lookup
        // can still work out its full cost.
        if (depth >= maxPrepDepth()) return 1;
        // Seed the cache with 1 before recursing, so a recipe cycle that comes back to this item
        // reads 1 instead of looping forever. The real total overwrites it below.
        COSTS.put(item, 1); // guard against recipe cycles
        int total = 1; // the craft itself
        for (Ingredient i : Recipes.ingredients(prep.get())) {
            int best = Integer.MAX_VALUE;
            for (ItemStack opt : Recipes.options(i)) {
                best = Math.min(best, cost(opt.getItem(), depth + 1));
                if (best == 0) break;
            }
            // An ingredient with no options adds nothing to the cost.
            total += best == Integer.MAX_VALUE ? 0 : best;
        }
        COSTS.put(item, total);
        return total;
    }

    /** The ingredient lines for one recipe, each rolled up once. */
    public static List<Row> rows(Player player, RecipeHolder<?> recipe) {
        return rows(player, recipe, 1);
    }

    /** The ingredient lines for one recipe, scaled by {@code crafts} - "how
     *  many copies of this step are we actually making?" */
    public static List<Row> rows(Player player, RecipeHolder<?> recipe, int crafts) {
        // LinkedHashMap keeps rows in the recipe's ingredient order.
        Map<String, Ingredient> unique = new LinkedHashMap<>();
        Map<String, Integer> want = new LinkedHashMap<>();
        group(recipe, unique, want);

        List<Row> out = new java.util.ArrayList<>();
        Inventory inv = player.getInventory();
        unique.forEach((key, ingredient) -> {
            int have = 0;
            ItemStack sample = ItemStack.EMPTY;
            for (ItemStack s : Srv.items(inv))
                if (!s.isEmpty() && ingredient.test(s)) {
                    have += s.getCount();
                    if (sample.isEmpty()) sample = s.copyWithCount(1);
                }
            // What's close by, in our own storage or a teammate's.
            int nearby = NearbyItems.count(ingredient) + TeamClient.count(ingredient);
            // Looked up only when something is nearby at all.
            ItemStack fetch = nearby > 0 ? NearbyItems.firstStored(ingredient) : ItemStack.EMPTY;
            List<ItemStack> opts = Recipes.options(ingredient);
            // Show what you're carrying, else what's stored nearby, else the
            // easiest option to make.
            ItemStack shown = !sample.isEmpty() ? sample : !fetch.isEmpty() ? fetch : easiest(ingredient);
            // need is the per-craft count times the number of crafts.
            out.add(new Row(shown, ingredient, have, want.get(key) * crafts, opts.size(), nearby));
        });
        return out;
    }

    /**
     * Merge a recipe into unique ingredients + totals, plus the recipe's
     * container. Shared by {@link #rows} (the panel) and {@link #readiness}
     * (the grid checkmarks) so they always agree.
     */
    private static void group(RecipeHolder<?> recipe, Map<String, Ingredient> unique, Map<String, Integer> want) {
        for (Ingredient i : Recipes.ingredients(recipe)) {
            // Ingredients with no options are left out entirely.
            if (Recipes.options(i).isEmpty()) continue;
            String key = key(i);
            unique.putIfAbsent(key, i);
            // Identical ingredients in several slots merge into one row. For example, three egg
            // slots give want = 3.
            want.merge(key, 1, Integer::sum);
        }

        // If the recipe needs a container and no real ingredient already
        // covers it, track it as an explicit requirement.
        ItemStack container = StationHints.container(recipe);
        // The container is added only when no real ingredient already accepts it. It always starts
        // at 1 per craft.
        if (!container.isEmpty() && unique.values().stream().noneMatch(i -> i.test(container))) {
            Ingredient containerIngredient = Ingredient.of(container.getItem());
            unique.put(key(containerIngredient), containerIngredient);
            want.put(key(containerIngredient), 1);
        }
    }

    /**
     * The key is the sorted, de-duplicated item IDs, joined. Two ingredients with the same options
     * in any order share a row.
     */
    private static String key(Ingredient i) {
        return Recipes.options(i).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                .distinct().sorted().reduce("", (a, b) -> a + "," + b);
    }

    private static int maxPrepDepth() {
        return Config.on(Config.Client.PREP_STEPS)
                ? Config.get(Config.Client.MAX_PREP_DEPTH) : 0;
    }

    // --------------------------------------------------------------------
    //  Readiness - "can you make this THIS TICK?" (grid checkmarks)
    // --------------------------------------------------------------------

    /**
     * How close you are to making a recipe right now. Drives the grid's
     * checkmark next to a dish.
     * ONE_SHORT: exactly one ingredient can't be covered even with what's
     * close by, in a recipe of at least two ingredients.
     */
    public enum Readiness { READY, STORED, ONE_SHORT, FAR }

    public static Readiness readiness(Player player, RecipeHolder<?> recipe) {
        Map<String, Ingredient> unique = new LinkedHashMap<>();
        Map<String, Integer> want = new LinkedHashMap<>();
        group(recipe, unique, want);
        // A recipe with nothing to check is never shown as ready.
        if (unique.isEmpty()) return Readiness.FAR;

        int missing = 0;
        boolean allCarried = true; // everything on you

        for (var e : unique.entrySet()) {
            int need = want.get(e.getKey());
            int have = countMatching(player, e.getValue());
            if (have >= need) continue;
            allCarried = false;

            // Even counting what's close by, is it short?
            if (have + NearbyItems.count(e.getValue()) < need && ++missing > 1) return Readiness.FAR;
        }

        if (missing == 1) {
            // A single-ingredient recipe missing its one ingredient is far.
            return unique.size() >= 2 ? Readiness.ONE_SHORT : Readiness.FAR;
        }
        // missing is 0 here, so everything is covered: READY when all of it is carried, STORED
        // when some of it is only close by.
        return allCarried ? Readiness.READY : Readiness.STORED;
    }

    /**
     * How many crafts of {@code recipe} does the tracked plan call for?
     * The plan's step for it, by ingredient total, over one craft's total.
     */
    public static int craftsFor(Player player, RecipeHolder<?> recipe) {
        // With no live plan, one craft is assumed.
        if (plan == null || plan.done()) return 1;
        Identifier id = Recipes.id(recipe);
        for (Step s : plan.steps()) {
            if (!Recipes.id(s.recipe()).equals(id)) continue;
            // For example, a step needing 12 items in total, from a recipe needing 4 per craft,
            // gives 3 crafts. Integer division rounds down, with a floor of 1.
            int yieldOnce = rows(player, recipe, 1).stream().mapToInt(Row::need).sum();
            int asked = s.rows().stream().mapToInt(Row::need).sum();
            return yieldOnce <= 0 ? 1 : Math.max(1, asked / yieldOnce);
        }
        return 1;
    }

    /** Crafts of a recipe for at least {@code wanted} of its output. */
    private static int crafts(Player player, RecipeHolder<?> recipe, int wanted) {
        int yield = 1;
        // A yield of 0 or a throwing result lookup both fall back to 1, so the division below
        // never divides by zero.
        try { yield = Math.max(1, Recipes.result(recipe, player.level()).getCount()); }
        catch (RuntimeException ignored) {}
        // Ceiling division: crafts needed for at least `wanted`. For example, wanted 5 with a
        // yield of 4 gives (5 + 3) / 4 = 2 crafts.
        return (wanted + yield - 1) / yield;
    }

    private static int countMatching(Player player, Ingredient ingredient) {
        int have = 0;
        for (ItemStack s : Srv.items(player.getInventory()))
            if (!s.isEmpty() && ingredient.test(s)) have += s.getCount();
        return have;
    }

    // --------------------------------------------------------------------
    //      Prep detection - which kind of recipe "makes" this ingredient?
    // --------------------------------------------------------------------

    private static final java.util.List<net.minecraft.tags.TagKey<Item>> RAW_MATERIALS =
            java.util.stream.Stream.of("ingots", "nuggets", "dusts", "rods", "gems",
                            "crops", "seeds", "foods/raw_meat", "foods/raw_fish",
                            "foods/vegetable", "foods/fruit", "foods/berry")
                    .map(p -> net.minecraft.tags.TagKey.<Item>create(net.minecraft.core.registries.Registries.ITEM,
                            Identifier.fromNamespaceAndPath("c", p))).toList();

    /**
     * A recipe that makes this item, to treat as a prep step - or nothing
     * when it's a tool, a material or a raw material to fetch.
     */
    private static Optional<RecipeHolder<?>> prepRecipe(Item item) {
        ItemStack probe = new ItemStack(item);
        // Tools: damageable, left behind after crafting, or a JEI catalyst.
        // Materials (when not edible): non-food blocks and anything vanilla.
        boolean food = Srv.isFood(probe);
        // Counted as a tool: it takes damage, stays behind as its own crafting remainder, or acts
        // as a JEI catalyst.
        boolean tool = probe.isDamageableItem() || Srv.remainder(probe).is(item)
                || !com.renronix.jordyscookbook.compat.jei.JeiCompat.catalystCategories(probe).isEmpty();
        // Operator precedence matters here: && binds tighter than ||, so this reads as "not food,
        // and either a non-food-tagged block item or anything in the minecraft namespace". Edible
        // items are therefore never counted as materials.
        boolean material = !food && ((probe.getItem() instanceof net.minecraft.world.item.BlockItem)
                && !probe.is(FOODS) || net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(item).getNamespace().equals("minecraft"));
        // Tools, materials and tagged raw materials are fetched, never given a prep step.
        if (tool || material || RAW_MATERIALS.stream().anyMatch(probe::is)) return Optional.empty();

        Optional<CookbookEntry> entry = CookbookRecipeCache.entryForItem(item);
        if (entry.isEmpty()) return Optional.empty();

        // The first recipe that passes every test is used. The cookbook entry's order decides
        // between several.
        for (RecipeHolder<?> r : entry.get().recipes()) {
            if (Recipes.ingredients(r).isEmpty()) continue;
            if (unpacks(r, item)) continue; // packing, not prep
            if (oneIngredientCrafting(r)) continue; // variants of a single input
            return Optional.of(r);
        }
        return Optional.empty();
    }

    /**
     * Crafting recipes whose non-empty ingredients all accept the same set
     * of items make variants of that one input, not a real prep step.
     */
    private static boolean oneIngredientCrafting(RecipeHolder<?> r) {
        // For example, a crafting recipe whose every slot takes the same set of planks yields at
        // most one distinct list and is skipped.
        return r.value().getType() == RecipeType.CRAFTING
                && Recipes.ingredients(r).stream()
                .filter(i -> !i.isEmpty())
                .map(i -> Recipes.options(i).stream()
                        .map(s -> net.minecraft.core.registries.BuiltInRegistries.ITEM
                                .getKey(s.getItem()).toString()).sorted().toList())
                .distinct().count() <= 1;
    }

    /** Does this recipe turn the item back INTO one of its own inputs? */
    private static boolean unpacks(RecipeHolder<?> r, Item item) {
        for (Ingredient ing : Recipes.ingredients(r))
            for (ItemStack opt : Recipes.options(ing)) {
                // Checks both directions: an input is the item itself, or an input has a recipe
                // that consumes this item.
                if (opt.getItem() == item) return true;
                // Or an input that is itself made from this item.
                Optional<CookbookEntry> src = CookbookRecipeCache.entryForItem(opt.getItem());
                if (src.isPresent() && src.get().recipes().stream().anyMatch(sr ->
                        Recipes.ingredients(sr).stream()
                                .anyMatch(ii -> ii.test(new ItemStack(item)))))
                    return true;
            }
        return false;
    }

    /** The common foods tag. */
    private static final net.minecraft.tags.TagKey<Item> FOODS =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    Identifier.fromNamespaceAndPath("c", "foods"));

    // --------------------------------------------------------------------

    private static int count(Player player, Item item) {
        int total = 0;
        for (ItemStack s : Srv.items(player.getInventory())) if (s.is(item)) total += s.getCount();
        // The off-hand is added on top of what Srv.items returns.
        if (player.getOffhandItem().is(item)) total += player.getOffhandItem().getCount();
        return total;
    }

    private static void load() {
        if (loaded) return;
        // Set before reading, so a failed read is not retried every tick.
        loaded = true;
        try {
            if (Files.exists(FILE)) {
                List<String> lines = Files.readAllLines(FILE);
                // The item and recipe lines are required. Batch and made-count are optional and
                // fall back to 1 and 0.
                if (lines.size() >= 2) {
                    Identifier item = Identifier.tryParse(lines.get(0).trim());
                    trackedRecipeId = Identifier.tryParse(lines.get(1).trim());
                    tracked = item == null ? null : BuiltInRegistries.ITEM.getOptional(item).orElse(null);
                    if (lines.size() >= 3)
                        try { batch = Math.max(1, Math.min(MAX_BATCH, Integer.parseInt(lines.get(2).trim()))); }
                        catch (NumberFormatException ignored) { batch = 1; }
                    if (lines.size() >= 4)
                        try { batchMade = Math.max(0, Integer.parseInt(lines.get(3).trim())); }
                        catch (NumberFormatException ignored) { batchMade = 0; }
                    // Both IDs must resolve, or nothing is tracked.
                    if (tracked == null || trackedRecipeId == null) { tracked = null; trackedRecipeId = null; }
                }
            }
        } catch (IOException e) {
            JordysCookbook.LOGGER.warn("Couldn't read the tracked recipe", e);
        }
    }

    private static void save() {
        try {
            if (tracked == null) {
                // Not tracking means no file, so the next load starts empty.
                Files.deleteIfExists(FILE);
            } else {
                // Four lines: item ID, recipe ID, batch, made so far. load() reads them in this
                // order.
                Files.writeString(FILE, BuiltInRegistries.ITEM.getKey(tracked) + "\n" + trackedRecipeId
                        + "\n" + batch + "\n" + batchMade + "\n");
            }
        } catch (IOException e) {
            JordysCookbook.LOGGER.warn("Couldn't save the tracked recipe", e);
        }
    }

}
