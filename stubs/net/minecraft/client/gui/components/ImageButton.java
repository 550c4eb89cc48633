// Stand-in for Minecraft's sprite button: only what the mod calls.
package net.minecraft.client.gui.components;

import com.renronix.jordyscookbook.mixin.ImageButtonAccessor;

import net.minecraft.network.chat.Component;

/**
 * The stand-in applies the mod's ImageButtonAccessor mixin here by implementing it, as Mixin
 * would, so the mod's cast holds.
 */
public class ImageButton extends Button implements ImageButtonAccessor {
    protected final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress);
        this.sprites = sprites;
    }

    @Override
    public WidgetSprites jordyscookbook$sprites() {
        return sprites;
    }
}
