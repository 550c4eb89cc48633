// Stand-in for NeoForge's ids of the game's own HUD layers: only the ones the mod places its layers by.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");

    /** The game's layers, bottom to top. */
    static final List<Identifier> ALL = List.of(CROSSHAIR, HOTBAR);

    private VanillaGuiLayers() {}
}
