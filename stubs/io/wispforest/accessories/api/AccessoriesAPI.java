// Stand-in for Accessories' API: the registered-accessory map.
package io.wispforest.accessories.api;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;

public final class AccessoriesAPI {
    private static final Map<Item, Accessory> ACCESSORIES = new HashMap<>();

    private AccessoriesAPI() {}

    public static void registerAccessory(Item item, Accessory accessory) {
        ACCESSORIES.put(item, accessory);
    }

    /** The item's registered accessory, or null when it is none. */
    public static Accessory getAccessory(Item item) {
        return ACCESSORIES.get(item);
    }
}
