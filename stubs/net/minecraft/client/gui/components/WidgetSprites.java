// Stand-in for Minecraft's widget sprite set: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

/** The sprites a button draws when enabled, disabled, and focused or hovered in each state. */
public record WidgetSprites(Identifier enabled, Identifier disabled, Identifier enabledFocused, Identifier disabledFocused) {
    public WidgetSprites(Identifier enabled, Identifier enabledFocused) {
        this(enabled, enabled, enabledFocused, enabledFocused);
    }
}
