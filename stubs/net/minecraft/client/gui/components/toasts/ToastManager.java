// Stand-in for Minecraft's toast queue: only what the mod calls. Keeps the toasts shown, in order.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private final List<SystemToast> toasts = new ArrayList<>();

    /** The toasts showing, oldest first. */
    public List<SystemToast> toasts() {
        return toasts;
    }

    public void clear() {
        toasts.clear();
    }
}
