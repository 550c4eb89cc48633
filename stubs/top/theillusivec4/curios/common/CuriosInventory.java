// Stand-in for Curios' player inventory: a few curio slots per player, kept by id so the client's and the
// server's player share them.
package top.theillusivec4.curios.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosInventory implements ICuriosItemHandler {
    /** Curio slots each player has. */
    public static final int SLOTS = 4;

    private static final Map<UUID, CuriosInventory> BY_PLAYER = new HashMap<>();

    /** Each slot is the generic "curio" slot: it takes the items tagged curios:curio. */
    private static final TagKey<Item> CURIO = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", "curio"));

    /** Slot i is curio slot i; only items registered as curios and in the slot's tag may be placed. */
    private final SimpleContainer slots = new SimpleContainer(SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return CuriosCapability.ITEM.getCapability(stack, null) != null && stack.is(CURIO);
        }
    };

    private CuriosInventory() {}

    public static CuriosInventory of(Player player) {
        return BY_PLAYER.computeIfAbsent(player.getUUID(), id -> new CuriosInventory());
    }

    public SimpleContainer container() {
        return slots;
    }

    @Override
    public boolean isEquipped(Item item) {
        for (int i = 0; i < SLOTS; i++) {
            if (slots.getItem(i).is(item)) return true;
        }
        return false;
    }

    @Override
    public ResourceHandler<ItemResource> getEquippedCurios() {
        return VanillaContainerWrapper.of(slots);
    }
}
