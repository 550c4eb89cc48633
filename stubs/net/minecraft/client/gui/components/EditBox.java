// Stand-in for Minecraft's text field: only what the mod calls. Keeps its value, cursor and focus, and edits
// the value from typed characters and keys.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike Minecraft's text field, this one has no selection, clipboard keys, word jumps, scrolling
 * or input filter.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private Component hint;
    private int textColor = 0xFFE0E0E0;
    private boolean textShadow = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text (cut to the max length), moves the cursor to its end and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextShadow(boolean shadow) {
        this.textShadow = shadow;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    /** Inserts text at the cursor, dropping characters the game does not allow and what exceeds the max length. */
    private void insert(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127 && c != 167).forEach(allowed::appendCodePoint);
        int room = maxLength - value.length();
        String add = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        if (add.isEmpty()) return;
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        // Minecraft's field returns false for a character it does not allow; here insert drops it
        // and the event still counts as handled.
        insert(Character.toString(event.codepoint()));
        return true;
    }

    /** Backspace, delete, arrows, home and end edit the value or move the cursor. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A left click inside the visible box focuses it and puts the cursor at the clicked character. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Unlike Minecraft's field, this ignores the active flag and measures the click from the
        // value's start, not from the scrolled display position.
        boolean inside = visible && event.button() == 0 && event.x() >= getX() && event.x() < getX() + width
                && event.y() >= getY() && event.y() < getY() + height;
        if (!inside) return false;
        setFocused(true);
        int textX = getX() + (bordered ? 4 : 0);
        cursor = font.plainSubstrByWidth(value, (int) event.x() - textX).length();
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        int textX = getX() + (bordered ? 4 : 0);
        int textY = getY() + (bordered ? (height - 8) / 2 : 0);
        // The whole value is drawn, where Minecraft's field draws only the slice that fits the
        // box, so all of it lands in the frame's strings.
        if (value.isEmpty() && hint != null && !isFocused()) gg.text(font, hint, textX, textY, textColor, textShadow);
        else gg.text(font, value, textX, textY, textColor, textShadow);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
