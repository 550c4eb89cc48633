// Stand-in for a JEI recipe category: its type, title, size, background art, crafting stations and how it lays a recipe out.
package mezz.jei.library;

import java.util.List;
import java.util.function.Function;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * {@code background} may be null; when it names a texture the resource manager lacks, the mod hides the
 * category's layouts. {@code slots} gives a recipe's slots in the category's own coordinates.
 */
public final class Category<T> implements IRecipeCategory<T> {
    private final Type<T> type;
    private final Component title;
    final int width;
    final int height;
    private final Identifier background;
    final List<ItemStack> catalysts;
    final Function<T, List<Slot>> slots;

    public Category(Identifier uid, Class<? extends T> recipeClass, Component title, int width, int height,
            Identifier background, List<ItemStack> catalysts, Function<T, List<Slot>> slots) {
        this.type = new Type<>(uid, recipeClass);
        this.title = title;
        this.width = width;
        this.height = height;
        this.background = background;
        this.catalysts = List.copyOf(catalysts);
        this.slots = slots;
    }

    @Override
    public IRecipeType<T> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    /** True when one of the category's crafting stations is this stack's item. */
    boolean isCatalyst(ItemStack stack) {
        return catalysts.stream().anyMatch(catalyst -> stack.is(catalyst.getItem()));
    }

    record Type<T>(Identifier uid, Class<? extends T> recipeClass) implements IRecipeType<T> {
        @Override
        public Identifier getUid() {
            return uid;
        }

        @Override
        public Class<? extends T> getRecipeClass() {
            return recipeClass;
        }
    }
}
