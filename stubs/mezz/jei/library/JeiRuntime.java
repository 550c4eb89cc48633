// Stand-in for JEI's runtime: holds the categories, transfer handlers and GUI handlers, and runs the mods' plugins as JEI does.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferManager;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Fill it with {@link #addCategory} and {@link #addTransferHandler}, then {@link #start} the plugins:
 * each gets {@code registerGuiHandlers(this)}, then each {@code onRuntimeAvailable(this)}; {@link #stop}
 * calls {@code onRuntimeUnavailable()}.
 */
public final class JeiRuntime implements IJeiRuntime, IRecipeManager, IRecipeTransferManager, IJeiHelpers,
        IFocusFactory, IGuiHandlerRegistration {

    private final Map<Identifier, Category<?>> categories = new LinkedHashMap<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private final List<IGlobalGuiHandler> globalGuiHandlers = new ArrayList<>();
    private final List<IModPlugin> plugins = new ArrayList<>();

    private record Transfer(Class<?> menuClass, Identifier categoryUid, IRecipeTransferHandler<?, ?> handler) {}

    private record Focus<V>(RecipeIngredientRole getRole, IIngredientType<V> getType, V getIngredient)
            implements IFocus<V> {}

    private record FocusGroup(List<IFocus<?>> getAllFocuses) implements IFocusGroup {}

    public void addCategory(Category<?> category) {
        categories.put(category.getRecipeType().getUid(), category);
    }

    /** The handler answers for menus of {@code menuClass} (or a subclass) and the category {@code categoryUid}. */
    public void addTransferHandler(
            Class<? extends AbstractContainerMenu> menuClass, Identifier categoryUid, IRecipeTransferHandler<?, ?> handler) {
        transfers.add(new Transfer(menuClass, categoryUid, handler));
    }

    public void start(List<? extends IModPlugin> modPlugins) {
        plugins.addAll(modPlugins);
        // This stub makes registerGuiHandlers its only registration call. JEI also asks each
        // plugin to register categories, recipes and transfer handlers; here those come only from
        // addCategory and addTransferHandler.
        plugins.forEach(plugin -> plugin.registerGuiHandlers(this));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(this));
    }

    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    /** Every area the registered global handlers ask JEI's overlay to keep clear of, on the current screen. */
    public List<Rect2i> getGuiExtraAreas() {
        return globalGuiHandlers.stream().flatMap(handler -> handler.getGuiExtraAreas().stream()).toList();
    }

    @Override
    public void addGlobalGuiHandler(IGlobalGuiHandler globalGuiHandler) {
        globalGuiHandlers.add(globalGuiHandler);
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IRecipeTransferManager getRecipeTransferManager() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
        return new Focus<>(role, ingredientType, ingredient);
    }

    @Override
    public IFocusGroup getEmptyFocusGroup() {
        return new FocusGroup(List.of());
    }

    @Override
    public Optional<IRecipeType<?>> getRecipeType(Identifier recipeTypeUid) {
        return Optional.ofNullable(categories.get(recipeTypeUid)).map(Category::getRecipeType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getRecipeCategory(IRecipeType<T> recipeType) {
        return (IRecipeCategory<T>) categories.get(recipeType.getUid());
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return new Lookup(List.of());
    }

    /**
     * Categories narrowed by focuses: a category is kept when a crafting-station focus names one of its
     * stations. The stand-in holds no recipe lists, so input and output focuses match no category.
     */
    private final class Lookup implements IRecipeCategoriesLookup {
        private final List<IFocus<?>> focuses;

        Lookup(List<IFocus<?>> focuses) {
            this.focuses = focuses;
        }

        @Override
        public IRecipeCategoriesLookup limitFocus(Collection<? extends IFocus<?>> more) {
            List<IFocus<?>> all = new ArrayList<>(focuses);
            all.addAll(more);
            return new Lookup(all);
        }

        @Override
        public Stream<IRecipeCategory<?>> get() {
            return categories.values().stream()
                    .filter(category -> focuses.isEmpty() || focuses.stream().anyMatch(focus ->
                            focus.getRole() == RecipeIngredientRole.CRAFTING_STATION
                                    && focus.getIngredient() instanceof ItemStack stack
                                    && category.isCatalyst(stack)))
                    .map(category -> (IRecipeCategory<?>) category);
        }
    }

    /** Empty when the category is not this runtime's or does not take the recipe. */
    @Override
    public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(
            IRecipeCategory<T> recipeCategory, T recipe, IFocusGroup focusGroup) {
        if (!(recipeCategory instanceof Category<T> category)
                || categories.get(category.getRecipeType().getUid()) != category
                || !category.getRecipeType().getRecipeClass().isInstance(recipe)) {
            return Optional.empty();
        }
        return Optional.of(new Layout<>(recipe, category.slots.apply(recipe), category.width, category.height));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getRecipeTransferHandler(
            C container, IRecipeCategory<R> recipeCategory) {
        Identifier uid = recipeCategory.getRecipeType().getUid();
        return transfers.stream()
                .filter(transfer -> transfer.menuClass().isInstance(container) && transfer.categoryUid().equals(uid))
                .map(transfer -> (IRecipeTransferHandler<C, R>) transfer.handler())
                .findFirst();
    }
}
