/*
 * Static helpers for server-side code: a player's level and server, inventory slots, reach checks,
 * dropping items, chat click and hover events, tests on food and potion items, crafting
 * remainders, worn equipment and food values. Most are a single call into the game API. worn
 * builds a list over the equipment slots. food folds a stack's FOOD and CONSUMABLE components into
 * the Food record.
 */
package com.renronix.jordyscookbook.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side access to players, inventories, items and food. This is the
 * server-side twin of {@link Mc}.
 */
public final class Srv {
    private Srv() {}

    // ── Server trivia ────────────────────────────────────────────────────────

    public static ServerLevel level(ServerPlayer player) {
        return player.level();
    }

    public static MinecraftServer server(ServerPlayer player) {
        return level(player).getServer();
    }

    /** Above the hotbar. */
    public static void actionBar(Player player, Component message) {
        player.sendOverlayMessage(message);
    }

    // ── Inventories ──────────────────────────────────────────────────────────

    public static List<ItemStack> items(Inventory inventory) {
        // Only the main inventory stacks; armor and offhand are left out, and worn covers those.
        return inventory.getNonEquipmentItems();
    }

    public static int selectedSlot(Inventory inventory) {
        return inventory.getSelectedSlot();
    }

    public static void setSelectedSlot(Inventory inventory, int slot) {
        // No bounds check here; the slot number reaches the inventory unchanged.
        inventory.setSelectedSlot(slot);
    }

    public static boolean canReach(Player player, BlockPos pos) {
        // one block of slack
        return player.isWithinBlockInteractionRange(pos, 1.0);
    }

    public static void drop(Player player, ItemStack stack) {
        player.drop(stack, false, Prediction.SERVER_ONLY);
    }

    public static Component name(Item item) {
        // Builds a one-item stack just to read the default display name, so components carried by
        // real stacks, such as a custom name, are not shown.
        return new ItemStack(item).getHoverName();
    }

    // ── Chat events ──────────────────────────────────────────────────────────

    public static ClickEvent runCommand(String command) {
        return new ClickEvent.RunCommand(command);
    }

    public static HoverEvent showText(Component tooltip) {
        return new HoverEvent.ShowText(tooltip);
    }

    // ── Items ────────────────────────────────────────────────────────────────

    public static boolean isFood(ItemStack stack) {
        return stack.has(DataComponents.FOOD);
    }

    public static boolean sameItem(ItemStack a, ItemStack b) {
        // Compares item and data components but not counts, so 1 bread and 64 bread match.
        return ItemStack.isSameItemSameComponents(a, b);
    }

    public static boolean beneficial(MobEffectInstance effect) {
        // Being beneficial is a property of the effect type, not of this instance's amplifier or
        // duration.
        return effect.getEffect().value().isBeneficial();
    }

    /** A potion item with no potion set on it. */
    public static boolean plainPotion(ItemStack stack) {
        // With PotionContents.EMPTY as the default, a potion with no contents component counts as
        // plain, the same as one whose contents hold no potion; a water bottle has a potion set,
        // so it gives false.
        return stack.is(Items.POTION) && stack.getOrDefault(
                DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion().isEmpty();
    }

    public static ItemStack waterBottle() {
        return PotionContents.createItemStack(Items.POTION, Potions.WATER);
    }

    /** The item's crafting remainder, or empty if it has none. */
    public static ItemStack remainder(ItemStack stack) {
        ItemStackTemplate template = stack.getItem().getCraftingRemainder();
        // A null template means no remainder; otherwise each call creates a new stack from the
        // template, so callers can change it freely.
        return template == null ? ItemStack.EMPTY : template.create();
    }

    /**
     * What the player has in every equipment slot except the main hand.
     */
    public static List<ItemStack> worn(Player player) {
        List<ItemStack> worn = new ArrayList<>();
        // Loops over every EquipmentSlot value except the main hand, and empty slots add
        // ItemStack.EMPTY, so the list length always equals the enum size minus one.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.MAINHAND) worn.add(player.getItemBySlot(slot));
        }
        return worn;
    }

    // ── Food ─────────────────────────────────────────────────────────────────

    /** Nutrition, saturation and the status effects eating may apply. */
    public record Food(int nutrition, float saturation, List<Effect> effects) {
        /**
         * The probability belongs to the whole apply-effects entry, so every effect listed in that
         * entry shares it.
         */
        public record Effect(MobEffectInstance effect, float probability) {}
    }

    /**
     * What eating it does. Null for anything not edible.
     *
     * <p>Effects are read from the stack's {@code CONSUMABLE} component.
     */
    public static @Nullable Food food(ItemStack stack, @Nullable Player eater) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Edibility depends on the FOOD component alone; a stack with CONSUMABLE but no FOOD still
        // returns null.
        if (food == null) return null;
        List<Food.Effect> effects = new ArrayList<>();
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (consumable != null) {
            // Only status-effect consume effects are collected; other consume effect kinds are
            // skipped.
            for (ConsumeEffect ce : consumable.onConsumeEffects()) {
                if (ce instanceof ApplyStatusEffectsConsumeEffect apply) {
                    // An entry listing two effects with probability 0.3 adds two Effect records,
                    // each with probability 0.3.
                    apply.effects().forEach(e ->
                            effects.add(new Food.Effect(e, apply.probability())));
                }
            }
        }

        return new Food(food.nutrition(), food.saturation(), effects);
    }

    // ── Applied queries ──────────────────────────────────────────────────────

    /** Removes up to {@code limit} matching items, including from the player's crafting grid. */
    public static int clearMatching(Player player, Predicate<ItemStack> matches, int limit) {
        // Passing the inventory menu's craft slots extends the search to the player's 2x2 crafting
        // grid; the returned int is the count the inventory method reports.
        return player.getInventory().clearOrCountMatchingItems(
                matches, false, limit, player.inventoryMenu.getCraftSlots());
    }
}
