// Stand-in for NeoForge's HUD layer registration (mod bus).
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

/**
 * Hands each placement to the shared layer manager, which inserts the new layer right next to the
 * named one.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final GuiLayerManager layers;

    public RegisterGuiLayersEvent(GuiLayerManager layers) {
        this.layers = layers;
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        layers.add(other, id, layer, true);
    }

    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        layers.add(other, id, layer, false);
    }
}
