// Stand-in for JEI's drawable recipe layout: bounds, slots, drawing and the stack under the mouse.
package mezz.jei.api.gui;

import java.util.Optional;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public interface IRecipeLayoutDrawable<R> {
    void setPosition(int x, int y);

    Rect2i getRect();

    void drawRecipe(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY);

    Optional<ItemStack> getItemStackUnderMouse(int mouseX, int mouseY);

    void tick();

    R getRecipe();

    IRecipeSlotsView getRecipeSlotsView();
}
