/*
 * Thin static wrappers over the Minecraft client for screens, the main render target, chat,
 * overlay text, toasts, the shift key, container screen geometry, synthetic clicks and the local
 * player's input. The client-wide helpers call Minecraft.getInstance() each time instead of
 * caching it. The screen overload that takes a Minecraft lets callers that already hold the client
 * skip that lookup. The geometry helpers read only the given screen, and holdShift changes only
 * the given player's input record.
 */
package com.renronix.jordyscookbook.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Input;

import org.jetbrains.annotations.Nullable;

/**
 * Access to the client singleton in one place.
 */
public final class Mc {
    private Mc() {}

    public static @Nullable Screen screen() {
        return screen(Minecraft.getInstance());
    }

    public static @Nullable Screen screen(Minecraft mc) {
        return mc.gui.screen();
    }

    public static void setScreen(@Nullable Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    public static RenderTarget mainTarget() {
        return Minecraft.getInstance().gameRenderer.mainRenderTarget();
    }

    public static ChatComponent chat() {
        return Minecraft.getInstance().gui.hud.getChat();
    }

    public static void overlay(Component message) {
        Minecraft.getInstance().gui.hud.setOverlayMessage(message, false);
    }

    public static void clearToasts() {
        Minecraft.getInstance().gui.toastManager().clear();
    }

    public static void systemToast(Component title, @Nullable Component message) {
        // Every toast here shares the PERIODIC_NOTIFICATION id, so a call made while an earlier
        // one is still showing updates that toast rather than stacking a second one.
        SystemToast.addOrUpdate(Minecraft.getInstance().gui.toastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION, title, message);
    }

    /** Live modifier state. */
    public static boolean shiftDown() {
        return Minecraft.getInstance().hasShiftDown();
    }

    /**
     * With top, width and height this gives the container image's rectangle in screen coordinates,
     * spanning left to left plus width and top to top plus height.
     */
    public static int left(AbstractContainerScreen<?> screen) {
        return screen.getLeftPos();
    }

    public static int top(AbstractContainerScreen<?> screen) {
        return screen.getTopPos();
    }

    public static int width(AbstractContainerScreen<?> screen) {
        return screen.getImageWidth();
    }

    public static int height(AbstractContainerScreen<?> screen) {
        return screen.getImageHeight();
    }

    public static MouseButtonEvent click(double x, double y, int button) {
        // The modifier mask is 0, so the built click carries no shift, control or alt state.
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
    }

    public static void resizeGui() {
        Minecraft.getInstance().resizeGui();
    }

    /**
     * Locally hold shift. {@code Input} is a record with no setters, so
     * rebuild it with the shift flag replaced.
     */
    public static void holdShift(LocalPlayer player, boolean down) {
        Input k = player.input.keyPresses;
        // The six other flags are copied from the current record in constructor order, so only the
        // shift flag changes.
        player.input.keyPresses = new Input(
                k.forward(), k.backward(), k.left(), k.right(), k.jump(), down, k.sprint());
    }
}
