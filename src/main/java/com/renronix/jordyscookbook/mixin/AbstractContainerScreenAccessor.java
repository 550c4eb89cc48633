package com.renronix.jordyscookbook.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets a container screen's {@code leftPos} be set from outside. */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {

    /**
     * Mixin generates this setter for the private field; the string must match the field name in
     * AbstractContainerScreen exactly.
     */
    @Accessor("leftPos")
    void jordyscookbook$setLeftPos(int leftPos);
}
