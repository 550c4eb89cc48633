package com.renronix.jordyscookbook.network;

import com.google.common.base.Suppliers;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Client -> server: fill the open station with a recipe's ingredients, in one move. */
public final class StationFiller {

    /** Most sets one request may fill. */
    public static final int MAX_ROUNDS = 64;

    /** A plain item, used to find slots that accept anything. */
    private static final Supplier<ItemStack> PLAIN = Suppliers.memoize(() -> new ItemStack(Items.PAPER));

    private StationFiller() {
    }

    /**
     * Fills the station for up to MAX_ROUNDS sets, or fewer if the inventory or station runs out
     * first.
     */
    public static void handle(ServerPlayer player, Payload payload) {
        AbstractContainerMenu menu = player.containerMenu;
        // Ignores the player's own inventory, a container id that no longer matches the open menu,
        // and a menu the player can no longer use.
        if (menu == player.inventoryMenu || menu.containerId != payload.containerId()
                || !menu.stillValid(player)) {
            return;
        }
        Optional<RecipeHolder<?>> holder = Recipes.server(Srv.server(player), payload.recipe());
        if (holder.isEmpty()) {
            return;
        }

        List<Ingredient> needs = needs(holder.get(), payload.extra().orElse(null));

        // Simulate each round first, then apply it. Needs already met by the
        // station are skipped in the first round.
        Map<Integer, Slot> assigned = new HashMap<>();
        // alreadyInside also fills assigned, so even when a whole set is inside and nothing is
        // skipped, the next set is stacked onto those same slots.
        Set<Integer> inside = partSet(alreadyInside(menu, needs, assigned), needs);
        // sets of zero or less places nothing; above 64 it is cut to 64.
        for (int round = 0; round < Math.min(payload.sets(), MAX_ROUNDS); round++) {
            Set<Integer> skip = round == 0 ? inside : Set.of();
            // Each round is checked in full before it is applied, and the first round that can't
            // be placed whole ends the loop.
            if (!placeOnce(player, menu, needs, assigned, skip, true)) {
                break;
            }
            placeOnce(player, menu, needs, assigned, skip, false);
        }
        // Sends the changed slots to the client.
        menu.broadcastChanges();
    }

    /**
     * 0 if one set can be placed into the station now, 1 if the station takes every
     * ingredient but the inventory lacks some, 2 otherwise.
     */
    public static int check(Player player, AbstractContainerMenu menu, RecipeHolder<?> holder, Item extra) {
        List<Ingredient> needs = needs(holder, extra);
        // 2 for a recipe with no ingredients or when only the player's inventory is open.
        if (needs.isEmpty() || menu == player.inventoryMenu) {
            return 2;
        }

        Map<Integer, Slot> assigned = new HashMap<>();
        // Simulated with a fresh map, so nothing is moved.
        if (placeOnce(player, menu, needs, assigned, partSet(alreadyInside(menu, needs, assigned), needs), true)) {
            return 0;
        }

        // Whether every ingredient has some option a station slot accepts.
        List<Slot> slots = stationSlots(menu);
        // Checks station slots only, not the inventory, and may let two ingredients count on the
        // same slot.
        boolean takes = needs.stream().allMatch(ingredient -> Recipes.options(ingredient).stream()
                .anyMatch(option -> slots.stream().anyMatch(slot -> slot.mayPlace(option))));
        return takes ? 1 : 2;
    }

    /** The recipe's non-empty ingredients, plus the extra item if given. */
    public static List<Ingredient> needs(RecipeHolder<?> holder, Item extra) {
        List<Ingredient> needs = new ArrayList<>();
        for (Ingredient ingredient : Recipes.ingredients(holder)) {
            if (!ingredient.isEmpty()) {
                needs.add(ingredient);
            }
        }

        // The extra item is added only when no ingredient already accepts it.
        if (extra != null && extra != Items.AIR
                && needs.stream().noneMatch(ingredient -> ingredient.test(new ItemStack(extra)))) {
            needs.add(Ingredient.of(extra));
        }
        return needs;
    }

    /** The station's own slots, to be filled, and the fillable ones first. */
    public static List<Slot> stationSlots(AbstractContainerMenu menu) {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : menu.slots) {
            // Any slot not backed by a player Inventory counts as the station's.
            if (!(slot.container instanceof Inventory)) {
                slots.add(slot);
            }
        }

        // Slots that accept any plain item go last; otherwise keep menu order.
        slots.sort(Comparator.comparingInt((Slot slot) -> slot.mayPlace(PLAIN.get()) ? 1 : 0)
                .thenComparingInt(slot -> slot.index));
        return slots;
    }

    /** Whether the station already holds one of everything this recipe takes. */
    public static boolean holdsSet(AbstractContainerMenu menu, RecipeHolder<?> holder, Item extra) {
        List<Ingredient> needs = needs(holder, extra);
        // Every need has to be matched to its own slot; no needs gives false.
        return !needs.isEmpty() && alreadyInside(menu, needs, new HashMap<>()).size() == needs.size();
    }

    /** A whole set already inside skips nothing, so the next set is placed in full. */
    private static Set<Integer> partSet(Set<Integer> inside, List<Ingredient> needs) {
        // With one of every need inside, nothing is skipped and the next set is placed in full.
        return inside.size() < needs.size() ? inside : Set.of();
    }

    /** Assigns each need to a station slot already holding a matching item. */
    private static Set<Integer> alreadyInside(AbstractContainerMenu menu, List<Ingredient> needs,
            Map<Integer, Slot> assigned) {
        Set<Integer> inside = new HashSet<>();
        List<Slot> slots = stationSlots(menu);
        for (int n = 0; n < needs.size(); n++) {
            for (Slot slot : slots) {
                // A slot serves at most one need, and the first matching slot in stationSlots
                // order wins.
                if (!slot.getItem().isEmpty() && !assigned.containsValue(slot)
                        && needs.get(n).test(slot.getItem()) && slot.mayPlace(slot.getItem())) {
                    assigned.put(n, slot);
                    inside.add(n);
                    break;
                }
            }
        }
        return inside;
    }

    /**
     * Place one of each need from the inventory into the station; in simulate mode
     * only check that it can be done.
     */
    private static boolean placeOnce(Player player, AbstractContainerMenu menu, List<Ingredient> needs,
            Map<Integer, Slot> assigned, Set<Integer> skip, boolean simulate) {
        Inventory inventory = player.getInventory();
        // A copy of the counts lets a simulated round use items without touching the inventory.
        // With 3 eggs and 4 egg needs, the fourth need finds nothing and fails.
        int[] left = new int[Srv.items(inventory).size()];
        for (int i = 0; i < left.length; i++) {
            left[i] = Srv.items(inventory).get(i).getCount();
        }
        Map<Slot, ItemStack> filled = new HashMap<>();
        List<Slot> slots = stationSlots(menu);

        for (int n = 0; n < needs.size(); n++) {
            if (skip.contains(n)) {
                continue;
            }
            Ingredient ingredient = needs.get(n);
            int from = -1;
            for (int i = 0; i < left.length; i++) {
                if (left[i] > 0 && ingredient.test(Srv.items(inventory).get(i))) {
                    from = i;
                    break;
                }
            }
            if (from < 0) {
                return false;
            }

            ItemStack one = Srv.items(inventory).get(from).copyWithCount(1);
            Slot target = assigned.get(n);
            // A slot assigned earlier is used while it can take one more; otherwise the item goes
            // to an empty slot.
            if (target == null || !fits(target, one, filled)) {
                // Otherwise take the first empty, unassigned slot that accepts it.
                target = null;
                for (Slot slot : slots) {
                    ItemStack in = filled.getOrDefault(slot, slot.getItem());
                    // Reads the planned contents, so a slot filled earlier in this round isn't
                    // given a second need.
                    if (in.isEmpty() && !assigned.containsValue(slot) && slot.mayPlace(one)) {
                        target = slot;
                        break;
                    }
                }
            }
            if (target == null) {
                return false;
            }

            left[from]--;
            ItemStack in = filled.getOrDefault(target, target.getItem());
            // The planned contents of a slot grow by one for each need sent there.
            filled.put(target, in.isEmpty() ? one : in.copyWithCount(in.getCount() + 1));
            if (!simulate) {
                // Only an applied round records assignments, so later rounds stack onto the same
                // slots.
                assigned.put(n, target);
                inventory.removeItem(from, 1);
            }
        }

        if (!simulate) {
            // Each touched slot is set once with its final stack.
            filled.forEach((filledSlot, filledStack) -> {
                filledSlot.set(filledStack);
                filledSlot.setChanged();
            });
        }
        return true;
    }

    /** A slot will take another one, watching for what this order already put there. */
    private static boolean fits(Slot slot, ItemStack one, Map<Slot, ItemStack> filled) {
        ItemStack in = filled.getOrDefault(slot, slot.getItem());
        // An empty slot must accept the item; a filled one must hold the same item and be below
        // its stack limit, so 63 of 64 takes one more and 64 takes none.
        return in.isEmpty() ? slot.mayPlace(one)
                : Srv.sameItem(in, one) && in.getCount() < slot.getMaxStackSize(in);
    }

    /** The recipe and where to fill it, and how many sets it asks for. */
    public record Payload(Identifier recipe, int containerId, Optional<Item> extra, int sets)
            implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Payload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "fill_station"));

        /**
         * sets and containerId arrive unchecked; handle limits sets to MAX_ROUNDS and compares
         * containerId with the open menu.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Payload::recipe,
                ByteBufCodecs.VAR_INT, Payload::containerId,
                ByteBufCodecs.optional(ByteBufCodecs.registry(Registries.ITEM)), Payload::extra,
                ByteBufCodecs.VAR_INT, Payload::sets,
                Payload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
