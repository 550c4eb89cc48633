// Stand-in for NeoForge's ordered HUD layers: the game's (which draw nothing here) and the mods'.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class GuiLayerManager {
    private record NamedLayer(Identifier name, GuiLayer layer) {}

    private final List<NamedLayer> layers = new ArrayList<>();

    public GuiLayerManager() {
        for (Identifier id : VanillaGuiLayers.ALL) layers.add(new NamedLayer(id, (gg, delta) -> {}));
    }

    /** Puts the layer right above (or below) the named one; throws for an unknown or taken name. */
    public void add(Identifier other, Identifier name, GuiLayer layer, boolean above) {
        if (layers.stream().anyMatch(l -> l.name().equals(name))) throw new IllegalArgumentException("Layer " + name + " registered twice");
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).name().equals(other)) {
                layers.add(above ? i + 1 : i, new NamedLayer(name, layer));
                return;
            }
        }
        throw new IllegalArgumentException("No layer " + other + " to place " + name + " by");
    }

    /** Draws every layer, bottom to top. */
    public void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : layers) layer.layer().render(guiGraphics, deltaTracker);
    }
}
