// Stand-in for Curios' capabilities: a player's Curios inventory, and an item's curio.
package top.theillusivec4.curios.api;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosCapability {
    public static final EntityCapability<ICuriosItemHandler, Void> INVENTORY =
            EntityCapability.createVoid(Identifier.fromNamespaceAndPath("curios", "inventory"), ICuriosItemHandler.class);

    /** Items become curios when a mod registers this for them. */
    public static final ItemCapability<ICurio, Void> ITEM =
            ItemCapability.createVoid(Identifier.fromNamespaceAndPath("curios", "item_handler"), ICurio.class);

    static {
        // Curios gives every player its inventory, as the real mod does when capabilities are registered.
        INVENTORY.register(Player.class, (player, context) -> CuriosInventory.of(player));
    }

    private CuriosCapability() {}
}
