// Stand-in for Minecraft's FormattedCharSequence: a line of text, as Font.split hands it out.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The plain text of this line. */
    String text();

    /** The style is not kept: nothing is drawn. */
    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
