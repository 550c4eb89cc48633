// Stand-in for Minecraft's in-game GUI: only what the mod calls. Holds the HUD and the toasts; the open screen
// is the client's (Minecraft.screen), shown through Minecraft.setScreen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud;
    private final ToastManager toastManager = new ToastManager();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public @Nullable Screen screen() {
        return minecraft.screen;
    }

    public void setScreen(@Nullable Screen screen) {
        minecraft.setScreen(screen);
    }

    /** The loading overlay over everything; the stand-in loads at once, so there is none. */
    public @Nullable Overlay overlay() {
        return null;
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
