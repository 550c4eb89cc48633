package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.network.CookingGroups;
import com.renronix.jordyscookbook.network.TeamCooking;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.ClientRecipes;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Recipes;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class TeamClient {
    /** Resend the status every few seconds anyway. */
    private static final int RESEND = 100;

    private static List<TeamCooking.Member> members = List.of();
    private static TeamCooking.Status lastSent;
    private static int ticks;

    private TeamClient() {}

    /** How many of a partner's carried items would fill this ingredient. */
    private static int count(TeamCooking.Member member, Ingredient ingredient) {
        int total = 0;
        // An ingredient may list the same item more than once. Each item is counted once so a
        // partner's stock is not added twice.
        Set<Item> seen = new HashSet<>();
        for (ItemStack option : Recipes.options(ingredient)) {
            if (seen.add(option.getItem())) total += member.carried().getOrDefault(option.getItem(), 0);
        }
        return total;
    }

    /** Every item the partners carry toward this ingredient. */
    public static int count(Ingredient ingredient) {
        int total = 0;
        for (TeamCooking.Member member : members) total += count(member, ingredient);
        return total;
    }

    /**
     * The partners who close a row's gap with their carried items,
     * empty when the row is already complete or the partners can't close it.
     */
    public static String covering(Ingredient ingredient, int have, int need) {
        // Names appear only when the row is short and the partners' items close the gap. For
        // example, with have 2 and need 5, partners carrying 3 are listed, but with 2 the result
        // is empty.
        if (have >= need || have + count(ingredient) < need) return "";
        return String.join(", ", members.stream()
                .filter(member -> count(member, ingredient) > 0)
                .map(TeamCooking.Member::name).toList());
    }

    /** The partners making one step, or empty. */
    public static String namesOn(RecipeHolder<?> step) {
        return String.join(", ", members.stream()
                .filter(member -> member.step().filter(Recipes.id(step)::equals).isPresent())
                .map(TeamCooking.Member::name).toList());
    }

    /** Whether a row still lacks items, nearby items counted. */
    public static boolean needed(RecipeTracker.Step step) {
        return step.rows().stream().anyMatch(row ->
                !row.complete() && row.have() + NearbyItems.count(row.ingredient()) < row.need());
    }

    /** Whether a partner chose the step. */
    public static boolean chosenByOthers(Identifier step) {
        return members.stream().anyMatch(member ->
                member.chosen() && member.step().filter(step::equals).isPresent());
    }

    /** The partners who chose the step. */
    public static String namesChoosing(RecipeHolder<?> step) {
        return String.join(", ", members.stream()
                .filter(member -> member.chosen() && member.step().filter(Recipes.id(step)::equals).isPresent())
                .map(TeamCooking.Member::name).toList());
    }

    /** Whether any partners are sharing a dish, to tell solo from teamwork. */
    public static boolean cookingWithOthers() {
        return !members.isEmpty();
    }

    /** Take the whole team from a server update. */
    public static void set(TeamCooking.Team team) {
        // The copy is unmodifiable, so later changes to the update's list do not show here.
        members = List.copyOf(team.members());
    }

    /** Track the recipe and dish a partner's join names. */
    public static void join(TeamCooking.Join join) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // An unknown recipe id tracks nothing and plays no sound.
        ClientRecipes.byId(join.recipe()).ifPresent(holder -> {
            RecipeTracker.track(new ItemStack(join.dish()), holder);
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1f));
        });
    }

    private static CookingGroups.Page page = new CookingGroups.Page(List.of(), List.of(), List.of());

    /** Whether the server handles cooking group requests. */
    public static boolean available() {
        return ClientNet.has(CookingGroups.Request.TYPE);
    }

    public static CookingGroups.Page page() {
        return page;
    }

    public static void setPage(CookingGroups.Page newPage) {
        page = newPage;
    }

    /** Send a group action to the server, when it handles them. */
    public static void request(CookingGroups.Action action, Optional<UUID> target) {
        if (available()) ClientNet.toServer(new CookingGroups.Request(action, target));
    }

    /** Show a toast for a group invite. */
    public static void invited(CookingGroups.Invited invite) {
        Mc.systemToast(Component.translatable("gui.jordyscookbook.group.invited_title", invite.name()),
                Component.translatable("gui.jordyscookbook.group.invited_hint"));
    }

    /** Back to no group. */
    public static void clear() {
        page = new CookingGroups.Page(List.of(), List.of(), List.of());
        members = List.of();
        // With no last status, the next tick sends at once.
        lastSent = null;
    }

    /** Report where you are, so the partners' panel can follow. */
    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !ClientNet.has(TeamCooking.Status.TYPE)) return;
        Optional<RecipeTracker.Plan> plan = RecipeTracker.plan();
        TeamCooking.Status status = new TeamCooking.Status(
                RecipeTracker.trackedRecipeId(),
                RecipeTracker.trackedDish().map(ItemStack::getItem),
                plan.filter(p -> !p.done()).map(p -> Recipes.id(p.current().recipe())),
                RecipeTracker.hasPinned());
        // Nothing tracked: no team to show.
        if (status.recipe().isEmpty()) members = List.of();
        // Because of the short-circuit, the counter only runs down while the status is unchanged.
        // A change sends immediately and resets the counter, and an unchanged status is resent
        // every RESEND ticks.
        if (status.equals(lastSent) && --ticks > 0) return;
        ticks = RESEND;
        lastSent = status;
        ClientNet.toServer(status);
    }
}
