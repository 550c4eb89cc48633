// Stand-in for Minecraft's system notification toast: only what the mod calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class SystemToast {
    private final SystemToastId id;
    private Component title;
    private @Nullable Component message;

    private SystemToast(SystemToastId id, Component title, @Nullable Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    /** Shows a toast, or updates the one with the same id that is still showing. */
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, @Nullable Component message) {
        for (SystemToast toast : manager.toasts()) {
            if (toast.id == id) {
                toast.title = title;
                toast.message = message;
                return;
            }
        }
        manager.toasts().add(new SystemToast(id, title, message));
    }

    public SystemToastId getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public @Nullable Component getMessage() {
        return message;
    }

    /** Which kind of notice a toast is; one toast per id shows at a time. */
    public static final class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
    }
}
