/*
 * Mixin accessor that reads the private sprite set of an image button, so other code can reuse the
 * same button sprites.
 */
package com.renronix.jordyscookbook.mixin;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes an image button's sprite set. */
@Mixin(ImageButton.class)
public interface ImageButtonAccessor {

    @Accessor("sprites")
    WidgetSprites jordyscookbook$sprites();
}
