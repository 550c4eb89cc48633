// Stand-in for Minecraft's text Component: literal or translatable text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    /** Components appended after this one's own text. */
    List<Component> getSiblings();

    /** This component's own text (translated) followed by every sibling's text. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Reads as the key's text in the current Language, with %s / %1$s filled from args. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
