// Stand-in for Minecraft's screen: only what the mod calls. Keeps its widgets, passes input to them as a screen
// does, and posts the NeoForge screen events the mod listens to; drawing is plain.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private @Nullable GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out for the given GUI size: drops the old widgets and runs init(). */
    public void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    public void tick() {
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    /** A listener added through ScreenEvent.Init: a child, and drawn too when it is renderable. */
    public void addEventListener(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.add(renderable);
        children.add(listener);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    /** The first child under the mouse. */
    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        return children.stream().filter(child -> child.isMouseOver(mouseX, mouseY)).findFirst();
    }

    public @Nullable GuiEventListener getFocused() {
        return focused;
    }

    /** Makes the listener the one that gets keys and typed characters; the previous one loses focus. */
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    // ── Drawing ──────────────────────────────────────────────────────────────

    /** The background, then every renderable widget. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        extractBackground(gg, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.extractRenderState(gg, mouseX, mouseY, partialTick);
    }

    /** Dims what is behind the screen, then posts ScreenEvent.Render.Background. */
    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(gg);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Background(this, gg, mouseX, mouseY));
    }

    public void extractTransparentBackground(GuiGraphicsExtractor gg) {
        gg.fill(0, 0, width, height, 0x80101010);
    }

    /**
     * One frame of the screen, as the game renderer draws it: posts ScreenEvent.Render.Pre (cancelling
     * skips the screen), draws the screen, then posts ScreenEvent.Render.Post.
     */
    public final void extractFrame(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(this, gg, mouseX, mouseY)).isCanceled()) return;
        extractRenderState(gg, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(this, gg, mouseX, mouseY));
    }

    // ── Input, as a screen passes it to its children ─────────────────────────

    /** The first child that takes the click becomes focused; a left click starts a drag. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) dragging = true;
                return true;
            }
        }
        return false;
    }

    /** A left release ends the drag; the release goes to the child under the mouse. */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) dragging = false;
        return getChildAt(event.x(), event.y()).filter(child -> child.mouseReleased(event)).isPresent();
    }

    /** A drag goes to the focused child while the left button is held since its click. */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && focused.mouseDragged(event, dragX, dragY);
    }

    /** The wheel goes to the child under the mouse. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    /** Escape closes the screen; any other key goes to the focused child. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_ESCAPE) return focused != null && focused.keyPressed(event);
        onClose();
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    // ── The stand-in's input path: what the game's mouse and keyboard handlers do for the open screen ──

    /** Posts MouseButtonPressed.Pre (cancelling takes the click), gives the screen the click, then posts Post. */
    public final boolean inputClick(MouseButtonEvent event, boolean doubleClick) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(this, event, doubleClick)).isCanceled()) return true;
        boolean handled = mouseClicked(event, doubleClick);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(this, event, doubleClick));
        return handled;
    }

    public final boolean inputRelease(MouseButtonEvent event) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(this, event)).isCanceled()) return true;
        boolean handled = mouseReleased(event);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(this, event));
        return handled;
    }

    public final boolean inputDrag(MouseButtonEvent event, double dragX, double dragY) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(this, event, dragX, dragY)).isCanceled()) return true;
        boolean handled = mouseDragged(event, dragX, dragY);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Post(this, event, dragX, dragY));
        return handled;
    }

    public final boolean inputScroll(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(this, mouseX, mouseY, scrollX, scrollY)).isCanceled()) return true;
        boolean handled = mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Post(this, mouseX, mouseY, scrollX, scrollY));
        return handled;
    }

    public final boolean inputKey(KeyEvent event) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(this, event)).isCanceled()) return true;
        boolean handled = keyPressed(event);
        NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(this, event));
        return handled;
    }

    /** Typed characters reach the screen without an event: the mod listens to none. */
    public final boolean inputChar(CharacterEvent event) {
        return charTyped(event);
    }
}
