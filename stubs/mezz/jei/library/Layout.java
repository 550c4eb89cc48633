// Stand-in for JEI's drawable recipe layout: a positioned rectangle of slots; drawing hands the shown stacks to the extractor.
package mezz.jei.library;

import java.util.List;
import java.util.Optional;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

final class Layout<T> implements IRecipeLayoutDrawable<T>, IRecipeSlotsView {
    /** Ticks each option of a slot stays shown, as JEI cycles a slot's options once a second. */
    static final int CYCLE_TICKS = 20;

    private final T recipe;
    private final List<Slot> slots;
    private final int width;
    private final int height;
    private int x;
    private int y;
    private int ticks;

    Layout(T recipe, List<Slot> slots, int width, int height) {
        this.recipe = recipe;
        this.slots = List.copyOf(slots);
        this.width = width;
        this.height = height;
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Rect2i getRect() {
        return new Rect2i(x, y, width, height);
    }

    @Override
    public void drawRecipe(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Only the slots' stacks are drawn in this stub, unlike JEI, which also draws the
        // category's background, the slot frames and the category's own extras.
        for (Slot slot : slots) {
            ItemStack shown = shown(slot);
            if (!shown.isEmpty()) guiGraphics.item(shown, x + slot.x(), y + slot.y());
        }
    }

    @Override
    public Optional<ItemStack> getItemStackUnderMouse(int mouseX, int mouseY) {
        return slots.stream()
                .filter(slot -> slot.contains(mouseX - x, mouseY - y))
                .map(this::shown)
                .filter(stack -> !stack.isEmpty())
                .findFirst();
    }

    @Override
    public void tick() {
        ticks++;
    }

    @Override
    public T getRecipe() {
        return recipe;
    }

    @Override
    public IRecipeSlotsView getRecipeSlotsView() {
        return this;
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return List.copyOf(slots);
    }

    private ItemStack shown(Slot slot) {
        List<ItemStack> options = slot.stacks();
        return options.isEmpty() ? ItemStack.EMPTY : options.get((ticks / CYCLE_TICKS) % options.size());
    }
}
