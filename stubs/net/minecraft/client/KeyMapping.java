// Stand-in for Minecraft's key mapping: counts presses of its bound key; only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    /** Every mapping made, as the game keeps them, so a key press reaches each one bound to it. */
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final KeyConflictContext context;
    private InputConstants.Key key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYBOARD, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** A press of the key: each mapping bound to it counts one click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    /** The key went down or up: each mapping bound to it follows. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.down = down;
        }
    }

    /** Binds the mapping to another key, as the controls screen does. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN;
    }

    /** Held, and its context is active (an in-game key does not count while a screen is open). */
    public boolean isDown() {
        return down && context.isActive();
    }

    /** Takes one counted press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return !isUnbound() && key.getType() == InputConstants.Type.KEYBOARD && key.getValue() == event.key();
    }

    /** The bound key's name: the character of a printable key, a translation key otherwise. */
    public Component getTranslatedKeyMessage() {
        int value = key.getValue();
        if (key.getType() == InputConstants.Type.KEYBOARD && value > 32 && value < 127) {
            return Component.literal(String.valueOf((char) value));
        }
        if (isUnbound()) return Component.translatable("key.keyboard.unknown");
        if (key.getType() == InputConstants.Type.MOUSE) return Component.translatable("key.mouse." + value);
        return Component.translatable("key.keyboard." + switch (value) {
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
            case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
            default -> String.valueOf(value);
        });
    }

    /** A group of mappings in the controls screen. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
