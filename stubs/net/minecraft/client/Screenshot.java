// Stand-in for Minecraft's screenshots: there are no pixels here, so nothing is written; the callback says so.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        callback.accept(Component.literal("No screenshot taken (nothing is rendered): " + name));
    }
}
