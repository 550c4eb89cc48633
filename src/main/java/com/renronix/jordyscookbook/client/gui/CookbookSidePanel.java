package com.renronix.jordyscookbook.client.gui;

import com.google.common.base.Suppliers;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.client.recipe.CookbookEntry;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.StationFill;
import com.renronix.jordyscookbook.compat.jei.JeiCompat;
import com.renronix.jordyscookbook.mixin.AbstractContainerScreenAccessor;
import com.renronix.jordyscookbook.mixin.ImageButtonAccessor;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Recipes;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModList;

import org.joml.Vector2i;
import org.lwjgl.glfw.GLFW;

/**
 * Slide-out cookbook page shown beside a machine screen: a searchable grid of the recipes
 * belonging to the clicked station, with an in-page detail view listing each entry's
 * crafting methods.
 */
public class CookbookSidePanel extends AbstractWidget {

    private static final Identifier PAGE_TEXTURE = Identifier.fromNamespaceAndPath("jordyscookbook", "textures/gui/page.png");
    private static final int PAGE_TEXTURE_WIDTH = 155;
    private static final int PAGE_TEXTURE_HEIGHT = 194;
    private static final int PAGE_COVER = 7;
    private static final Identifier SEARCH_ICON = CookbookScreen.sprite("icon_search");
    private static final int SEARCH_ICON_SIZE = 12;
    private static final int SEARCH_ICON_OFFSET = 14;
    private static final int TEXT_LINE_HEIGHT = 9;
    private static final int CLEAR_BUTTON_SIZE = PAGE_COVER + 3;
    private static final int CLEAR_BUTTON_GAP = 3;

    private static final int PAPER_WIDTH = 145;
    // The item grid, in page-local coordinates.
    private static final int COLS = 5;
    private static final int CELL = 22;
    private static final int ROWS = 6;
    private static final int ITEMS_PER_PAGE = COLS * ROWS;
    private static final int GRID_MARGIN = 17;
    private static final int CONTENT_TOP = 12;
    private static final int GRID_BOTTOM = 138;
    // Search box: an underline below the text input, under the item grid.
    private static final int SEARCH_BAR_Y = 143;
    private static final int SEARCH_TEXT_Y_NUDGE = 4;
    private static final int SEARCH_HEIGHT = 12;
    private static final int NAV_Y = 159;
    private static final int PANEL_HEIGHT = 171;

    private static final int GAP_FROM_SCREEN = 4;

    // The part of the page actually on screen, centered vertically on the machine screen.
    private static final int VISIBLE_PAPER_HEIGHT = 180;

    // How far the machine's GUI shifts right while the panel is open.
    private static final int SCREEN_SHIFT = 77;

    private static final Identifier TAB_FILL = CookbookScreen.sprite("side_tab_fill");
    private static final Identifier TAB_OUTLINE = CookbookScreen.sprite("side_tab_outline");
    private static final int TAB_WIDTH = 30;
    static final int TAB_HEIGHT = 22;
    private static final int TAB_OUT = 23;
    // The tab slides out further while hovered.
    static final int TAB_HOVER_OUT = TAB_OUT + 4;
    private static final int TAB_TOP = 8;
    private static final int TAB_COLOR = 0xD9553B;
    // Lazy: the cookbook item is only resolved on first use.
    private static final Supplier<ItemStack> TAB_ICON =
            Suppliers.memoize(() -> new ItemStack(JordysCookbook.COOKBOOK.get()));

    /** Per-station UI state remembered across screen rebuilds, so opening a given
        machine's cookbook resumes where you left it: which detail was open and on
        what method page, the search box's text, the grid's scroll row and whether the
        list was craft-only. */
    private record SavedState(CookbookEntry selectedDetail, int detailMethodPageStart,
                              String searchText, int scrollRow, boolean craftableOnly) {
    }
    /**
     * Static, so state outlives each screen, keyed by stationKey().
     */
    private static final Map<String, SavedState> LAST_STATE_BY_STATION = new HashMap<>();

    /** The title and namespace whose recipes a machine with a given UI title crafts. */
    private record StationAlias(String title, String namespace) {
    }

    private static final Map<String, StationAlias> STATION_ALIASES = Map.of(
            // The Small Cooking Pot crafts the Cooking Pot's recipes.
            "Small Cooking Pot", new StationAlias("Cooking Pot", "farm_and_charm"),
            // The Cooking Pan crafts the Roaster's recipes.
            "Cooking Pan", new StationAlias("Roaster", "farm_and_charm"),
            "Smoking Station", new StationAlias("Smoker", "minecraft"));

    private final AbstractContainerScreen<?> owner;
    private final String stationTitle;
    /** The namespace the clicked machine's own menu id carries: the mod that added it.
        Null when the menu id can't be resolved. */
    private final String stationNamespace;
    /** The match predicates for this machine, resolved once per screen (JEI membership
        first, title as fallback). */
    private final StationMatch match;
    private final EditBox searchBox;
    /** The machine screen's own left position, restored whenever the panel is closed. */
    private final int originalGuiLeft;
    /** The machine screen's own cached position field (null when it has none), kept in
        step with the shifted left position. */
    private final Vector2i cachedScreenPos;
    private final WheelScrollAccumulator wheelScroll = new WheelScrollAccumulator();
    /** Per-render fill-button bounds for the detail view, rebuilt every frame. */
    private final Map<RecipeHolder<?>, int[]> fillButtons = new LinkedHashMap<>();

    private float tabOut = TAB_OUT;

    private List<CookbookEntry> stationEntries = List.of();
    private List<CookbookEntry> filtered = List.of();
    private int scrollRow;
    private boolean draggingScrollbar;
    private boolean open;
    private boolean craftableOnly;
    /** Non-null while the in-page detail view is showing. */
    private CookbookEntry selectedDetail;
    private List<RecipeHolder<?>> detailRecipes = List.of();
    private int detailMethodPageStart;
    private final CookbookScreen.CookbookPageButton detailBackButton;
    private final CookbookScreen.CookbookPageButton detailForwardButton;

    public CookbookSidePanel(AbstractContainerScreen<?> owner, Font font) {
        super(0, 0, PAPER_WIDTH, VISIBLE_PAPER_HEIGHT, Component.translatable("gui.jordyscookbook.cookbook.title"));
        this.owner = owner;
        this.stationTitle = owner.getTitle().getString();
        this.stationNamespace = menuNamespace(owner.getMenu());
        this.cachedScreenPos = resolveCachedScreenPos(owner, this.stationNamespace);
        this.match = resolveStation(owner);
        // The unshifted left position: centred while a recipe book shows, whether the book moved
        // the GUI aside or, in a narrow window, left it in place.
        this.originalGuiLeft = isRecipeBookVisible(owner)
                ? (owner.width - Mc.width(owner)) / 2
                : Mc.left(owner);
        this.visible = true;

        this.searchBox = new EditBox(font, 0, 0, 84, 12, Component.translatable("gui.jordyscookbook.cookbook.search"));
        this.searchBox.setMaxLength(64);
        // Every text change refilters and returns the list to its top.
        this.searchBox.setResponder(this::updateFiltered);
        this.searchBox.setBordered(false);
        this.searchBox.setHint(Component.translatable("gui.jordyscookbook.cookbook.search"));
        this.searchBox.setTextColor(CookbookScreen.INK);
        this.searchBox.setTextShadow(false);

        // Detail arrows: permanently highlighted, so they show without hovering.
        this.detailBackButton = new CookbookScreen.CookbookPageButton(0, 0, false, b -> exitDetail(), true);
        this.detailForwardButton = new CookbookScreen.CookbookPageButton(0, 0, true, b -> advanceMethodPage(1), true);

        // Reopen this machine as it was left: same detail, same scroll, same search, same
        // craft-only setting.
        SavedState saved = LAST_STATE_BY_STATION.get(stationKey());
        if (saved != null) {
            // Order matters: setOpen fills stationEntries first, and craftableOnly is set before
            // setValue. setValue runs the responder, which refilters and resets scrollRow to 0, so
            // scrollRow can only be restored after it.
            setOpen(true);
            this.craftableOnly = saved.craftableOnly();
            this.searchBox.setValue(saved.searchText());
            // The saved row is clamped against the refiltered list, because the list may be
            // shorter now.
            this.scrollRow = Mth.clamp(saved.scrollRow(), 0, maxScrollRow());
            // A remembered detail is reopened only if its entry is still in the recipe cache.
            if (saved.selectedDetail() != null && CookbookRecipeCache.getEntries().contains(saved.selectedDetail())) {
                CookbookSidePanel.this.enterDetail(saved.selectedDetail());
                // enterDetail resets the method page to 0, so the saved page start is applied
                // afterwards. It is clamped to the method count the entry has now.
                CookbookSidePanel.this.detailMethodPageStart = clampMethodPageStart(saved.detailMethodPageStart());
            }
        }
    }

    private String stationKey() {
        // A missing namespace becomes "", so the key is "|" followed by the title; otherwise it is
        // the namespace, "|" and the title.
        return (this.stationNamespace != null ? this.stationNamespace : "") + "|" + this.stationTitle;
    }

    /** Remembers the current state under this machine; a closed panel forgets it. */
    public void saveState() {
        String key = stationKey();
        // Closing the panel clears the memory, so the next screen for this station starts closed.
        if (!this.open) {
            LAST_STATE_BY_STATION.remove(key);
            return;
        }
        LAST_STATE_BY_STATION.put(key, new SavedState(this.selectedDetail, this.detailMethodPageStart,
                this.searchBox.getValue(), this.scrollRow, this.craftableOnly));
    }

    public void setOpen(boolean open) {
        this.open = open;
        this.searchBox.setVisible(open);
        // Station entries are resolved on first open only, and then kept for this panel's
        // lifetime.
        if (open && this.stationEntries.isEmpty()) {
            refreshStationEntries();
        }
    }

    /** Offsets, or restores, the machine screen's left position, and its cached position
        field when it has one. */
    private void setScreenShifted(boolean shifted) {
        // Always computed from originalGuiLeft, never from the current left. Calling this every
        // frame therefore never adds the shift twice. For example, with an original left of 100 it
        // gives 177 when shifted and 100 when not.
        int newLeft = this.originalGuiLeft + (shifted ? SCREEN_SHIFT : 0);
        ((AbstractContainerScreenAccessor) this.owner).jordyscookbook$setLeftPos(newLeft);
        if (this.cachedScreenPos != null) {
            this.cachedScreenPos.set(newLeft, this.cachedScreenPos.y());
        }
    }

    /** The owner's cached screen-position vector, for screens of namespaces known to keep
        one; null otherwise. */
    private static Vector2i resolveCachedScreenPos(AbstractContainerScreen<?> owner, String namespace) {
        String fieldName = namespace != null ? CACHED_SCREEN_POS_FIELD_NAMES.get(namespace) : null;
        if (fieldName == null) {
            return null;
        }
        try {
            // getDeclaredField searches only the owner's exact class; a missing field gives null,
            // and the screen then shifts without it.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(owner) instanceof Vector2i vector ? vector : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public boolean isOpen() {
        return this.open;
    }

    /** Opens or closes the panel, closing the vanilla recipe book first if it is showing,
        and plays the page turn sound. */
    public void toggle() {
        if (!this.open && isRecipeBookVisible(this.owner)) {
            // Close the vanilla panel the same way clicking its button would.
            ImageButton vanillaButton = findRecipeBookButton(this.owner);
            // The toggle stops here, so the panel stays closed and no sound plays.
            if (vanillaButton == null) {
                // No button to close it with: stay on the vanilla panel.
                return;
            }
            // Pressed before opening, so the book has closed by the time setOpen runs.
            vanillaButton.onPress(new MouseButtonInfo(0, 0));
        }
        setOpen(!this.open);
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
    }

    /** True while the search box owns keystrokes. */
    public boolean isTyping() {
        return this.open && this.searchBox.isFocused();
    }

    /** The machine screen's vanilla recipe book toggle, recognized by its sprites. */
    static ImageButton findRecipeBookButton(AbstractContainerScreen<?> owner) {
        for (GuiEventListener child : owner.children()) {
            if (child instanceof ImageButton imageButton) {
                ImageButtonAccessor accessor = (ImageButtonAccessor) imageButton;
                WidgetSprites sprites = accessor.jordyscookbook$sprites();
                // The vanilla sprite set is matched by identity first; otherwise a screen's own
                // button is recognized by its enabled sprite's path.
                if (sprites != null && (sprites == RecipeBookComponent.RECIPE_BUTTON_SPRITES
                        || isRecipeBookSprite(sprites.enabled()))) {
                    return imageButton;
                }
            }
        }
        return null;
    }

    private static boolean isRecipeBookSprite(Identifier sprite) {
        String path = sprite.getPath().toLowerCase(java.util.Locale.ROOT);
        return path.startsWith("recipe_book/button")
                || path.contains("recipe_button")
                || path.contains("recipe_book_button");
    }

    /** The side tab's bounds given the current slide-out: null while a recipe book is
        showing or when the tab would start left of the screen. */
    public int[] tabBounds() {
        if (isRecipeBookVisible(this.owner)) {
            return null;
        }
        // When open, the tab sits against the page texture's left edge; when closed, against
        // Mc.left(owner), the same reference paperX is measured from.
        int edge = this.open ? paperX() - PAGE_COVER : Mc.left(this.owner);
        // The tab's hit width is the rounded slide-out, not TAB_WIDTH. At rest that is 23 of the
        // sprite's 30 pixels; the rest is scissored off.
        int out = Math.round(this.tabOut);
        int x = edge - out;
        // A tab that would start left of x = 0 is neither drawn nor hoverable.
        return x < 0 ? null : new int[] {x, Mc.top(this.owner) + TAB_TOP, out, TAB_HEIGHT};
    }

    public boolean isOverTab(double mouseX, double mouseY) {
        int[] tab = tabBounds();
        return tab != null && mouseX >= tab[0] && mouseX < tab[0] + tab[2]
                && mouseY >= tab[1] && mouseY < tab[1] + tab[3];
    }

    /** Draws the side tab that opens and closes the panel: a tinted fill under its
        outline, with the cookbook icon, sliding out further while hovered. */
    public void renderTab(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        ImageButton vanillaButton = findRecipeBookButton(this.owner);
        // A side effect of drawing: the vanilla book button is hidden every frame while the panel
        // is open.
        if (vanillaButton != null) {
            vanillaButton.visible = !this.open;
        }
        // Hover is tested against last frame's slide-out, before tabOut moves.
        boolean hovered = isOverTab(mouseX, mouseY);
        float target = hovered ? TAB_HOVER_OUT : TAB_OUT;
        // Closes 35% of the remaining gap per rendered frame. For example, 23 moves to 24.4 and
        // then 25.31 on the way to 27, and snaps once within 0.05.
        this.tabOut += (target - this.tabOut) * 0.35F;
        if (Math.abs(target - this.tabOut) < 0.05F) {
            this.tabOut = target;
        }
        int[] tab = tabBounds();
        if (tab == null) {
            return;
        }
        int x = tab[0];
        int y = tab[1];
        // Clip to the tab's visible part so it never draws past its right edge.
        gg.enableScissor(0, 0, x + tab[2], this.owner.height);
        int color = hovered ? 0xE8674A : TAB_COLOR;
        // Unpacks 0xRRGGBB into channel fractions; TAB_COLOR gives red 217/255, green 85/255 and
        // blue 59/255.
        Gfx.color((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, 1.0F);
        Gfx.sprite(gg, TAB_FILL, x, y, TAB_WIDTH, TAB_HEIGHT);
        Gfx.color(1.0F, 1.0F, 1.0F, 1.0F);
        Gfx.enableBlend();
        Gfx.sprite(gg, TAB_OUTLINE, x, y, TAB_WIDTH, TAB_HEIGHT);
        Gfx.disableBlend();
        Gfx.item(gg, TAB_ICON.get(), x + 4, y + 3);
        gg.disableScissor();
        if (hovered) {
            Gfx.tooltip(gg, Minecraft.getInstance().font,
                    Component.translatable(this.open ? "gui.jordyscookbook.panel.close" : "gui.jordyscookbook.panel.open"), mouseX, mouseY);
        }
    }

    /** Whether any cookbook entries belong to this screen's station. */
    public static boolean hasMatchingRecipes(AbstractContainerScreen<?> screen) {
        return !stationEntries(resolveStation(screen)).isEmpty();
    }

    /** Resolves the station's match predicates once per screen and logs the result. */
    private static StationMatch resolveStation(AbstractContainerScreen<?> screen) {
        StationMatch match = findStationMatch(screen);
        JordysCookbook.LOGGER.debug("Cookbook station match for '{}' ({}), block {}: {}",
                screen.getTitle().getString(), menuNamespace(screen.getMenu()), clickedBlock(), match);
        return match;
    }

    private static StationMatch findStationMatch(AbstractContainerScreen<?> screen) {
        Set<String> categories = ModList.get().isLoaded("jei")
                ? JeiCompat.catalystCategories(clickedBlock())
                : Set.of();
        // The JEI match carries no title and no namespace, and it is used only if its categories
        // pick at least one entry.
        StationMatch byJei = new StationMatch(categories, "", null);
        if (!categories.isEmpty() && !filterEntries(byJei::strict).isEmpty()) {
            return byJei;
        }
        // Known aliases first, falling back to the raw title.
        String title = screen.getTitle().getString();
        String namespace = menuNamespace(screen.getMenu());
        StationAlias alias = STATION_ALIASES.get(title);
        StationMatch whole = alias != null
                ? new StationMatch(Set.of(), alias.title(), alias.namespace())
                : new StationMatch(Set.of(), title, namespace);
        // Title trimming is skipped when the whole title already finds entries, when there is no
        // namespace to guard the shorter titles, or when JEI gave categories but none matched.
        if (!stationEntries(whole).isEmpty() || namespace == null || !categories.isEmpty()) {
            return whole;
        }
        // Progressively trim leading words of the title, namespace kept so only the mod's
        // own recipes can match.
        String[] words = title.trim().split("\\s+");
        for (int first = 1; first < words.length; first++) {
            StationMatch shorter = new StationMatch(Set.of(),
                    String.join(" ", Arrays.copyOfRange(words, first, words.length)), namespace);
            // Only strict matches count here, so a trimmed title can never pull in another mod's
            // recipes through the loose fallback.
            if (!filterEntries(shorter::strict).isEmpty()) {
                return shorter;
            }
        }
        // If nothing matched, the untrimmed title is kept, and stationEntries may still find loose
        // matches for it.
        return whole;
    }

    /** The owner menu's own registry namespace, or null when it can't be resolved. */
    static String menuNamespace(AbstractContainerMenu menu) {
        try {
            Identifier menuId = BuiltInRegistries.MENU.getKey(menu.getType());
            return menuId != null ? menuId.getNamespace() : null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** One station's match rules: JEI catalyst categories when there are any (loose then
        equals strict), else title-based with an optional namespace guard. */
    private record StationMatch(Set<String> categories, String title, String namespace) {

        boolean strict(RecipeHolder<?> holder) {
            return this.categories.isEmpty()
                    ? CookbookSidePanel.matchesStation(holder, this.title, this.namespace)
                    : this.categories.contains(CookbookSidePanel.categoryKey(holder));
        }

        /** Broader membership: the title alone, ignoring the namespace, when a namespace
            was given. */
        boolean loose(RecipeHolder<?> holder) {
            // When there is no namespace, loose is always false, so it can never widen a title
            // match that strict already covers. With categories, loose equals strict.
            return this.categories.isEmpty()
                    ? this.namespace != null && CookbookSidePanel.matchesStation(holder, this.title, null)
                    : strict(holder);
        }
    }

    /** Recipe id to JEI station category key, memoized. */
    private static final Map<Identifier, String> CATEGORY_KEYS = new HashMap<>();
    /**
     * The list's toggle and the detail view's navigation share this band; only one view is drawn
     * at a time.
     */
    private static final int CRAFTABLE_TOGGLE_Y = 160;
    private static final int TOGGLE_TRACK_WIDTH = 20;
    private static final int TOGGLE_TRACK_HEIGHT = 10;
    private static final int TOGGLE_KNOB_INSET = 1;
    private static final int TOGGLE_LABEL_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 3;
    private static final int SCROLLBAR_TRACK_HEIGHT = 126;
    private static final int DETAIL_METHODS_PER_PAGE = 2;
    private static final int STACKED_METHOD_GAP = 10;
    private static final int DETAIL_SLOT_TOP_OFFSET = 16;
    private static final int PAGE_ARROW_EDGE_MARGIN = 20;
    private static final int PAGE_BUTTON_WIDTH = 23;

    private static String categoryKey(RecipeHolder<?> holder) {
        // Memoized per recipe id for the whole session, "" included, so recipes with no type id or
        // no JEI category are not looked up again.
        return CATEGORY_KEYS.computeIfAbsent(Recipes.id(holder), id -> {
            Identifier typeId = Recipes.typeId(holder);
            return typeId == null ? "" : JeiCompat.stationCategory(holder, typeId)
                    .map(JeiCompat.StationCategory::key)
                    .orElse("");
        });
    }

    private static ItemStack clickedBlock() {
        Minecraft mc = Minecraft.getInstance();
        // The block comes from the crosshair target while the screen opens; with no block targeted
        // it is EMPTY, and JEI finds no catalyst for it.
        if (mc.level != null && mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            return new ItemStack(mc.level.getBlockState(hit.getBlockPos()).getBlock().asItem());
        }
        return ItemStack.EMPTY;
    }

    private static boolean matchesStation(RecipeHolder<?> holder, String stationTitle, String stationNamespace) {
        // The station title is compared with the recipe type label ignoring case.
        if (!CookbookScreen.recipeTypeLabel(holder).getString().equalsIgnoreCase(stationTitle)) {
            return false;
        }
        return stationNamespace == null
                || CookbookScreen.recipeTypeNamespace(holder).equals(stationNamespace);
    }

    /** Strict station slice, falling back to the loose match when nothing matches
        strictly. */
    private static List<CookbookEntry> stationEntries(StationMatch match) {
        List<CookbookEntry> strict = filterEntries(match::strict);
        return strict.isEmpty() ? filterEntries(match::loose) : strict;
    }

    private static List<CookbookEntry> filterEntries(Predicate<RecipeHolder<?>> belongs) {
        return CookbookRecipeCache.getEntries().stream()
                .filter(entry -> entry.recipes().stream().anyMatch(belongs))
                .toList();
    }

    private void refreshStationEntries() {
        this.stationEntries = stationEntries(this.match);
        updateFiltered(this.searchBox.getValue());
    }

    private void updateFiltered(String text) {
        // Search is case-insensitive and ignores surrounding spaces.
        String needle = text.toLowerCase(Locale.ROOT).trim();
        Stream<CookbookEntry> stream = this.stationEntries.stream().filter(entry -> entry.matches(needle));
        if (this.craftableOnly) {
            stream = stream.filter(entry -> CookbookScreen.hasIngredientInInventory(entry, Minecraft.getInstance().player));
        }
        this.filtered = stream.toList();
        // Every refilter, including the craft-only toggle, jumps back to the first row.
        this.scrollRow = 0;
    }

    /** Whether the recipe belongs to this panel's station, strictly or loosely. */
    public boolean isStationFor(RecipeHolder<?> holder) {
        return this.match.strict(holder) || this.match.loose(holder);
    }

    /** Opens on the given entry's detail view directly, or with null on the list. */
    public void openOn(CookbookEntry entry) {
        setOpen(true);
        if (entry != null) {
            enterDetail(entry);
        } else if (this.selectedDetail != null) {
            exitDetail();
        }
    }

    private void enterDetail(CookbookEntry entry) {
        this.selectedDetail = entry;
        // Prefer this machine's methods when they exist, with the same loose fallback as
        // grid membership, else show all of the entry's methods.
        List<RecipeHolder<?>> strict = entry.recipes().stream().filter(this.match::strict).toList();
        List<RecipeHolder<?>> stationMethods = !strict.isEmpty()
                ? strict : entry.recipes().stream().filter(this.match::loose).toList();
        this.detailRecipes = CookbookScreen.dedupeMethods(
                stationMethods.isEmpty() ? entry.recipes() : stationMethods);
        this.detailMethodPageStart = 0;
        // Hidden and unfocused so keystrokes in the detail view can't reach the search text.
        this.searchBox.setVisible(false);
        this.searchBox.setFocused(false);
    }

    private void exitDetail() {
        this.selectedDetail = null;
        this.detailRecipes = List.of();
        this.detailMethodPageStart = 0;
        this.searchBox.setVisible(true);
    }

    private void advanceMethodPage(int pageDelta) {
        this.detailMethodPageStart = clampMethodPageStart(this.detailMethodPageStart + pageDelta * DETAIL_METHODS_PER_PAGE);
    }

    /** Clamps a method page start to the first method of an existing page. */
    private int clampMethodPageStart(int pageStart) {
        // Rounds the last index down to a page boundary. With 5 methods it gives 4, with 4 methods
        // it gives 2, and with none it gives 0.
        int lastPageStart = Math.max(0, this.detailRecipes.size() - 1)
                / DETAIL_METHODS_PER_PAGE * DETAIL_METHODS_PER_PAGE;
        return Mth.clamp(pageStart, 0, lastPageStart);
    }

    private int totalRows() {
        return Mth.ceil(this.filtered.size() / (double) COLS);
    }

    private int maxScrollRow() {
        return Math.max(0, totalRows() - ROWS);
    }

    /** The page's left edge, a small gap left of the machine screen. */
    private int paperX() {
        return Mc.left(this.owner) - PAPER_WIDTH - GAP_FROM_SCREEN;
    }

    /** The page's top edge, centered vertically on the machine screen. */
    private int paperY() {
        return Mc.top(this.owner) + (Mc.height(this.owner) - VISIBLE_PAPER_HEIGHT) / 2;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        // Yield to a recipe book that opened while the panel was showing.
        boolean vanillaBookVisible = isRecipeBookVisible(this.owner);
        if (this.open && vanillaBookVisible) {
            // The flag is cleared directly instead of through toggle, so yielding to the book
            // plays no page-turn sound.
            this.open = false;
            this.searchBox.setVisible(false);
        }
        this.active = this.open;
        // The machine GUI follows the panel's state, except while a recipe book owns its
        // position or the screen is listed as not to be shifted.
        if (!vanillaBookVisible && !SCREENS_WITHOUT_LIVE_BACKGROUND.contains(this.owner.getClass().getName())) {
            setScreenShifted(this.open);
        }
        if (!this.open) {
            return;
        }
        int paperX = paperX();
        int paperY = paperY();
        // Bounds move only while rendering an open panel. isMouseOver and click routing therefore
        // use the position from the last drawn frame.
        this.setX(paperX);
        this.setY(paperY);

        // The page texture, drawn whole, overlapping the paper area by its cover margin.
        Gfx.texture(gg, PAGE_TEXTURE, paperX - PAGE_COVER, paperY - PAGE_COVER,
                PAGE_TEXTURE_WIDTH, PAGE_TEXTURE_HEIGHT, 0, 0, PAGE_TEXTURE_WIDTH, PAGE_TEXTURE_HEIGHT,
                PAGE_TEXTURE_WIDTH, PAGE_TEXTURE_HEIGHT);

        ItemStack hovered = this.selectedDetail != null
                ? renderDetail(gg, paperX, paperY, mouseX, mouseY)
                : renderList(gg, paperX, paperY, mouseX, mouseY, partialTick);

        // A pending hint tooltip takes precedence over the hovered item's tooltip.
        List<Component> hint = CookbookScreen.takeHintTooltip();
        if (hint != null) {
            Gfx.tooltip(gg, Minecraft.getInstance().font, hint, mouseX, mouseY);
        } else if (!hovered.isEmpty()) {
            Gfx.tooltip(gg, Minecraft.getInstance().font, hovered, mouseX, mouseY);
        }
    }

    /** The grid of a machine's recipes with its own search; returns the slot item under
        the cursor so its tooltip renders on top. */
    private ItemStack renderList(GuiGraphicsExtractor gg, int paperX, int paperY, int mouseX, int mouseY, float partialTick) {
        int gridX = paperX + GRID_MARGIN;
        int gridY = paperY + CONTENT_TOP;
        // Each scroll row skips COLS entries, so row 2 shows entries 10 through 39 at most.
        int start = this.scrollRow * COLS;
        int end = Math.min(start + ITEMS_PER_PAGE, this.filtered.size());

        ItemStack hovered = ItemStack.EMPTY;
        for (int i = start; i < end; i++) {
            int idx = i - start;
            int cellX = gridX + idx % COLS * CELL;
            int cellY = gridY + idx / COLS * CELL;
            ItemStack stack = this.filtered.get(i).displayStack();

            // The hover test is 18 pixels square, but the highlight and the click test in
            // mouseClicked cover 20, one pixel more on each side.
            boolean hover = mouseX >= cellX && mouseX < cellX + 18 && mouseY >= cellY && mouseY < cellY + 18;
            if (hover) {
                gg.fill(cellX - 1, cellY - 1, cellX + 19, cellY + 19, 0x80FFFFFF);
                hovered = stack;
            }
            Gfx.item(gg, stack, cellX, cellY);
        }

        // Search line: an underline from the grid's left edge to past the clear button, the
        // search icon at its left end while the box is empty and unfocused, and a clear
        // button after the box while it has text.
        int lineY = paperY + SEARCH_BAR_Y + SEARCH_HEIGHT;
        // With the 84-wide box this is gridX + 101, and the underline ends at gridX + 111.
        int clearButtonX = gridX + SEARCH_ICON_OFFSET + this.searchBox.getWidth() + CLEAR_BUTTON_GAP;
        int lineEnd = clearButtonX + CLEAR_BUTTON_SIZE;
        boolean searchHovered = mouseX >= gridX && mouseX < lineEnd
                && mouseY >= paperY + SEARCH_BAR_Y - 1 && mouseY < lineY;
        int lineColor = this.searchBox.isFocused() ? 0xFF3B2412 : searchHovered ? 0xFF8A6A4A : 0xFFC89B96;
        gg.fill(gridX, lineY, lineEnd, lineY + 1, lineColor);
        int textY = paperY + SEARCH_BAR_Y + SEARCH_TEXT_Y_NUDGE;
        if (this.searchBox.getValue().isEmpty() && !this.searchBox.isFocused()) {
            // (12 - 9) / 2 = 1, so the icon sits one pixel above the text line.
            int iconY = textY - (SEARCH_ICON_SIZE - TEXT_LINE_HEIGHT) / 2;
            Gfx.sprite(gg, SEARCH_ICON, gridX, iconY, SEARCH_ICON_SIZE, SEARCH_ICON_SIZE);
        }
        // Positioned during rendering, so the box's own click test uses the last frame's position.
        this.searchBox.setX(gridX + SEARCH_ICON_OFFSET);
        this.searchBox.setY(textY);
        Gfx.widget(gg, this.searchBox, mouseX, mouseY, partialTick);
        if (!this.searchBox.getValue().isEmpty()) {
            CookbookScreen.clearIcon(gg, clearButtonX, paperY + SEARCH_BAR_Y,
                    isClearButtonHovered(clearButtonX, paperY, mouseX, mouseY));
        }

        renderCraftableToggle(gg, paperX, paperY, mouseX, mouseY);
        renderScrollbar(gg, paperX, paperY);
        return hovered;
    }

    /** "Craftable only" as a centered text toggle: the label, then a track that turns
        green when on, with a light knob sliding from left (off) to right (on). */
    private void renderCraftableToggle(GuiGraphicsExtractor gg, int paperX, int paperY, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        Component label = Component.translatable("gui.jordyscookbook.cookbook.craftable_only");
        int labelWidth = font.width(label);
        int totalWidth = labelWidth + TOGGLE_LABEL_GAP + TOGGLE_TRACK_WIDTH;
        // Must stay identical to the geometry in isCraftableToggleHovered, or the hit area drifts
        // from what is drawn.
        int left = paperX + PAPER_WIDTH / 2 - totalWidth / 2;
        int y = paperY + CRAFTABLE_TOGGLE_Y;
        boolean hovered = isCraftableToggleHovered(paperX, paperY, mouseX, mouseY);
        Gfx.text(gg, font, label, left, y + (TOGGLE_TRACK_HEIGHT - TEXT_LINE_HEIGHT) / 2 + 1,
                hovered ? 0xFF8A6A4A : CookbookScreen.INK, false);

        int trackX = left + labelWidth + TOGGLE_LABEL_GAP;
        int trackColor = this.craftableOnly ? 0xFF4A7C3F : hovered ? 0xFFA89686 : 0xFFC89B96;
        gg.fill(trackX, y, trackX + TOGGLE_TRACK_WIDTH, y + TOGGLE_TRACK_HEIGHT, trackColor);
        // The knob is 8 square: inset 1 at the left when off, at trackX + 11 when on.
        int knobSize = TOGGLE_TRACK_HEIGHT - 2 * TOGGLE_KNOB_INSET;
        int knobX = this.craftableOnly
                ? trackX + TOGGLE_TRACK_WIDTH - TOGGLE_KNOB_INSET - knobSize
                : trackX + TOGGLE_KNOB_INSET;
        gg.fill(knobX, y + TOGGLE_KNOB_INSET, knobX + knobSize,
                y + TOGGLE_KNOB_INSET + knobSize, 0xFFFDF6E3);
    }

    private boolean isCraftableToggleHovered(int paperX, int paperY, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        Component label = Component.translatable("gui.jordyscookbook.cookbook.craftable_only");
        int totalWidth = font.width(label) + TOGGLE_LABEL_GAP + TOGGLE_TRACK_WIDTH;
        int left = paperX + PAPER_WIDTH / 2 - totalWidth / 2;
        int y = paperY + CRAFTABLE_TOGGLE_Y;
        // The hit area covers the label and the track, and extends 2 pixels above and below the
        // track.
        return mouseX >= left && mouseX < left + totalWidth
                && mouseY >= y - 2
                && mouseY < y + TOGGLE_TRACK_HEIGHT + 2;
    }

    /** A thin translucent track under a dark thumb sized to the visible fraction, drawn
        only when the list actually scrolls. */
    private void renderScrollbar(GuiGraphicsExtractor gg, int paperX, int paperY) {
        int maxScroll = maxScrollRow();
        if (maxScroll <= 0) {
            return;
        }
        int trackX = paperX + scrollbarX();
        int trackTop = paperY + CONTENT_TOP;
        gg.fill(trackX, trackTop, trackX + SCROLLBAR_WIDTH, trackTop + SCROLLBAR_TRACK_HEIGHT, 0x40000000);
        int thumbHeight = thumbHeight();
        // Integer math places the thumb; with a travel of 63 and a maxScroll of 6, row 3 is 31
        // pixels down the track.
        int thumbY = trackTop + thumbTravel(thumbHeight) * this.scrollRow / maxScroll;
        gg.fill(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF5A4632);
    }

    private int scrollbarX() {
        // 145 - 17 + 3 = 131 from the page's left edge.
        return PAPER_WIDTH - GRID_MARGIN + SCROLLBAR_WIDTH;
    }

    private int thumbHeight() {
        // Only reached with maxScrollRow() > 0, so totalRows() is above ROWS and never zero. For
        // 12 rows the thumb is 126 * 6 / 12 = 63 tall, and never less than 10.
        return Math.max(10, SCROLLBAR_TRACK_HEIGHT * ROWS / totalRows());
    }

    private int thumbTravel(int thumbHeight) {
        return SCROLLBAR_TRACK_HEIGHT - thumbHeight;
    }

    private boolean isScrollbarTrackHovered(int paperX, int paperY, double mouseX, double mouseY) {
        int trackX = paperX + scrollbarX();
        int trackTop = paperY + CONTENT_TOP;
        // The track's hit area is 2 pixels wider on each side than the 3-pixel bar, so it is
        // easier to grab.
        return mouseX >= trackX - 2
                && mouseX < trackX + SCROLLBAR_WIDTH + 2
                && mouseY >= trackTop && mouseY < trackTop + SCROLLBAR_TRACK_HEIGHT;
    }

    private boolean isClearButtonHovered(int clearButtonX, int paperY, double mouseX, double mouseY) {
        return mouseX >= clearButtonX - 1
                && mouseX < clearButtonX - 1 + CLEAR_BUTTON_SIZE
                && mouseY >= paperY + SEARCH_BAR_Y - 2
                && mouseY < paperY + SEARCH_BAR_Y + TEXT_LINE_HEIGHT;
    }

    /** Maps a screen y to a scroll row, with the thumb centered on the cursor. */
    private void updateScrollFromMouseY(int paperY, double mouseY) {
        int maxScroll = maxScrollRow();
        if (maxScroll <= 0) {
            this.scrollRow = 0;
            return;
        }
        int travel = thumbTravel(thumbHeight());
        if (travel <= 0) {
            this.scrollRow = 0;
            return;
        }
        int trackTop = paperY + CONTENT_TOP;
        // Centering the thumb on the cursor: with a travel of 63 and a maxScroll of 6, a relative
        // offset of 31.5 maps to row 3.
        double relative = mouseY - trackTop - thumbHeight() / 2.0;
        this.scrollRow = Mth.clamp((int) Math.round(relative / travel * maxScroll), 0, maxScroll);
    }

    /** The method view of one clicked entry: its title, a page of stacked method slots
        with fill buttons, and the page arrows; returns any hovered slot item. */
    private ItemStack renderDetail(GuiGraphicsExtractor gg, int paperX, int paperY, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int pageCenterX = paperX + PAPER_WIDTH / 2;
        CookbookScreen.drawDetailTitle(gg, font, this.selectedDetail.displayStack().getHoverName(),
                pageCenterX, paperY + CONTENT_TOP, PAPER_WIDTH - 2 * GRID_MARGIN);

        // Two stacked method slots per page, sharing the height down to the grid bottom.
        int pageStart = clampMethodPageStart(this.detailMethodPageStart);
        int pageEnd = Math.min(pageStart + DETAIL_METHODS_PER_PAGE, this.detailRecipes.size());
        int shown = pageEnd - pageStart;
        int top = paperY + CONTENT_TOP + DETAIL_SLOT_TOP_OFFSET;
        // With these constants, top is paperY + 28, totalHeight is 110, slotHeight is (110 - 10) /
        // 2 = 50 and the stride is 60.
        int totalHeight = paperY + GRID_BOTTOM - top;
        int slotHeight = (totalHeight - (DETAIL_METHODS_PER_PAGE - 1) * STACKED_METHOD_GAP)
                / DETAIL_METHODS_PER_PAGE;
        int slotStride = slotHeight + STACKED_METHOD_GAP;

        ItemStack hovered = ItemStack.EMPTY;
        // Rebuilt each frame so no stale hit targets remain.
        this.fillButtons.clear();
        for (int i = 0; i < shown; i++) {
            RecipeHolder<?> holder = this.detailRecipes.get(pageStart + i);
            int slotTop = top + i * slotStride;
            ItemStack slotHovered = CookbookScreen.renderMethodSlot(gg, font, holder, this.selectedDetail.displayStack(),
                    paperX + 10, slotTop,
                    125, slotHeight, mouseX, mouseY, false, this.owner.getMenu());
            // Only methods the station can fill get a button.
            if (StationFill.state(holder, this.owner.getMenu()) == StationFill.State.CAN_FILL) {
                this.fillButtons.put(holder, CookbookScreen.fillButtonBounds(
                        paperX + 10, slotTop, 125));
            }
            if (!slotHovered.isEmpty()) {
                hovered = slotHovered;
            }
        }

        int arrowY = paperY + NAV_Y - 2;
        this.detailBackButton.setX(paperX + PAGE_ARROW_EDGE_MARGIN);
        this.detailBackButton.setY(arrowY);
        Gfx.widget(gg, this.detailBackButton, mouseX, mouseY, 0);

        // Method paging only when there's more than one page to go to.
        boolean hasMultiplePages = this.detailRecipes.size() > DETAIL_METHODS_PER_PAGE;
        if (hasMultiplePages) {
            int pageCount = Mth.ceil(this.detailRecipes.size() / (double) DETAIL_METHODS_PER_PAGE);
            // For example, 5 methods make 3 pages, and a page start of 4 is page 3.
            int pageNumber = pageStart / DETAIL_METHODS_PER_PAGE + 1;
            String indexText = pageNumber + " / " + pageCount;
            Gfx.text(gg, font, indexText, pageCenterX - font.width(indexText) / 2, paperY + NAV_Y,
                    0x333333, false);
            this.detailForwardButton.setX(paperX + PAPER_WIDTH - PAGE_ARROW_EDGE_MARGIN
                    - PAGE_BUTTON_WIDTH);
            this.detailForwardButton.setY(arrowY);
            // Forward is inactive on the last page, where no methods follow pageEnd.
            this.detailForwardButton.active = pageEnd < this.detailRecipes.size();
            Gfx.widget(gg, this.detailForwardButton, mouseX, mouseY, 0);
        }
        return hovered;
    }

    /**
     * Routes a click over the panel to it, focusing the panel first. Returns true when the
     * panel took the click; clicks elsewhere are left to the machine screen.
     */
    public boolean interceptGlobalClick(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // Focusing the panel makes it the screen's focused child, which is where the screen sends
        // key and character input.
        this.owner.setFocused(this);
        // The second argument is the double-click flag.
        mouseClicked(Mc.click(mouseX, mouseY, button), false);
        return true;
    }

    /** Keeps feeding a scrollbar drag that starts in this panel even when the cursor
        leaves it on the way. */
    public boolean interceptGlobalDrag(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!this.draggingScrollbar) {
            return false;
        }
        mouseDragged(Mc.click(mouseX, mouseY, button), dragX, dragY);
        return true;
    }

    public boolean interceptGlobalRelease(double mouseX, double mouseY, int button) {
        if (!this.draggingScrollbar) {
            return false;
        }
        mouseReleased(Mc.click(mouseX, mouseY, button));
        return true;
    }

    /** While dragging the scrollbar, the thumb follows the cursor. */
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        if (!this.draggingScrollbar) {
            return false;
        }
        updateScrollFromMouseY(paperY(), mouseY);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button's release ends a drag.
        boolean wasDragging = this.draggingScrollbar;
        this.draggingScrollbar = false;
        return wasDragging || super.mouseReleased(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        if (!this.open) {
            return false;
        }
        if (this.selectedDetail != null) {
            // The detail view handles its own clicks (fill buttons, back and forward arrows).
            return detailMouseClicked(mouseX, mouseY, button);
        }
        int paperX = paperX();
        int paperY = paperY();
        // The clear button claims the click before the search box.
        int gridX = paperX + GRID_MARGIN;
        int clearButtonX = gridX + SEARCH_ICON_OFFSET + this.searchBox.getWidth() + CLEAR_BUTTON_GAP;
        if (!this.searchBox.getValue().isEmpty() && isClearButtonHovered(clearButtonX, paperY, mouseX, mouseY)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            // The responder also resets the scroll to the top.
            this.searchBox.setValue(""); // responder refilters
            return true;
        }
        // A click that misses the box unfocuses it, handing keys back to the machine screen.
        if (this.searchBox.mouseClicked(event, doubleClick)) {
            this.searchBox.setFocused(true);
            return true;
        }
        this.searchBox.setFocused(false);
        if (isScrollbarTrackHovered(paperX, paperY, mouseX, mouseY)) {
            this.draggingScrollbar = true;
            updateScrollFromMouseY(paperY, mouseY);
            return true;
        }
        if (isCraftableToggleHovered(paperX, paperY, mouseX, mouseY)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            this.craftableOnly = !this.craftableOnly;
            updateFiltered(this.searchBox.getValue());
            return true;
        }
        int gridY = paperY + CONTENT_TOP;
        int start = this.scrollRow * COLS;
        int end = Math.min(start + ITEMS_PER_PAGE, this.filtered.size());
        for (int i = start; i < end; i++) {
            int idx = i - start;
            int cellX = gridX + idx % COLS * CELL;
            int cellY = gridY + idx / COLS * CELL;
            if (mouseX >= cellX - 1 && mouseX < cellX + 19 && mouseY >= cellY - 1 && mouseY < cellY + 19) {
                playDownSound(Minecraft.getInstance().getSoundManager());
                enterDetail(this.filtered.get(i));
                return true;
            }
        }
        // A miss over the paper is still claimed, so it can't fall through to the machine screen.
        return isMouseOver(mouseX, mouseY);
    }

    private boolean detailMouseClicked(double mouseX, double mouseY, int button) {
        // Fill buttons take priority over the arrows.
        for (Map.Entry<RecipeHolder<?>, int[]> entry : this.fillButtons.entrySet()) {
            int[] bounds = entry.getValue();
            // Only the left button fills.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                    && mouseX >= bounds[0] && mouseX < bounds[0] + bounds[2] && mouseY >= bounds[1] && mouseY < bounds[1] + bounds[3]) {
                playDownSound(Minecraft.getInstance().getSoundManager());
                StationFill.fill(entry.getKey(), this.owner.getMenu(), Mc.shiftDown());
                return true;
            }
        }
        if (this.detailBackButton.mouseClicked(Mc.click(mouseX, mouseY, button), false)) {
            return true;
        }
        // The forward arrow is only considered when it is drawn, so a stale position from another
        // entry can't take the click.
        if (this.detailRecipes.size() > DETAIL_METHODS_PER_PAGE
                && this.detailForwardButton.mouseClicked(Mc.click(mouseX, mouseY, button), false)) {
            return true;
        }
        // Swallow clicks over the paper even off the buttons, so a miss can't pass down to
        // slots or buttons rendered beneath the panel.
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.open) {
            return false;
        }
        if (this.selectedDetail != null) {
            // Wheel pages methods when there's more than one page.
            int direction = scrollY < 0 ? 1 : scrollY > 0 ? -1 : 0;
            if (direction != 0 && this.detailRecipes.size() > DETAIL_METHODS_PER_PAGE) {
                advanceMethodPage(direction);
                return true;
            }
            return false;
        }
        int maxScroll = maxScrollRow();
        // With nothing to scroll, the wheel is left for the machine screen.
        if (maxScroll == 0) {
            return false;
        }
        int rows = this.wheelScroll.consume(scrollY);
        if (rows != 0) {
            this.scrollRow = Mth.clamp(this.scrollRow + rows, 0, maxScroll);
        }
        // Claimed even when the accumulated wheel amount produced no whole row.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        if (!this.open) {
            return false;
        }
        if (this.selectedDetail != null) {
            // Escape steps back to the list instead of closing the machine screen.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                exitDetail();
                return true;
            }
            return false;
        }
        if (this.searchBox.keyPressed(event)) {
            return true;
        }
        // While the box owns the keyboard, swallow every key but Escape so inventory keys
        // can't reach the machine screen.
        return this.searchBox.isFocused() && keyCode != GLFW.GLFW_KEY_ESCAPE;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Characters are typed only in the list view, where the search box is shown.
        return this.open && this.selectedDetail == null && this.searchBox.charTyped(event);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }

    /** Per menu namespace, the name of the screen's cached position field. */
    private static final Map<String, String> CACHED_SCREEN_POS_FIELD_NAMES =
            Map.of("herbalbrews", "screenPos");

    /** Screens whose GUI is not shifted while the panel is open. */
    private static final Set<String> SCREENS_WITHOUT_LIVE_BACKGROUND = Set.of(
            "net.satisfy.vinery.client.gui.ApplePressGui");

    /** Whether the vanilla recipe book, or a mod's recipe book field, is showing. */
    static boolean isRecipeBookVisible(AbstractContainerScreen<?> owner) {
        if (vanillaBookOpen(owner)) {
            return true;
        }
        return modBookOpen(owner);
    }

    /** A recipe-book-like field on a screen and its visibility getter (isOpen/isVisible),
        read reflectively. Discovered once per screen class. */
    private record BookAccess(java.lang.reflect.Field field, java.lang.reflect.Method open) {
    }

    private static final Map<Class<?>, List<BookAccess>> MOD_BOOKS = new HashMap<>();

    private static boolean vanillaBookOpen(AbstractContainerScreen<?> owner) {
        if (!(owner instanceof AbstractRecipeBookScreen)) {
            return false;
        }
        try {
            java.lang.reflect.Field field = AbstractRecipeBookScreen.class.getDeclaredField("recipeBookComponent");
            field.setAccessible(true);
            // Any failure to read the field counts as a closed book.
            return field.get(owner) instanceof RecipeBookComponent<?> book && book.isVisible();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private static boolean modBookOpen(AbstractContainerScreen<?> owner) {
        // The reflective scan runs once per screen class, and empty results are cached too.
        for (BookAccess access : MOD_BOOKS.computeIfAbsent(owner.getClass(), CookbookSidePanel::findModBooks)) {
            try {
                Object book = access.field().get(owner);
                // Only a Boolean true counts; a null book, a false getter or an exception all read
                // as closed.
                if (book != null && access.open().invoke(book) instanceof Boolean open && open) {
                    return true;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Unreadable books count as closed.
            }
        }
        return false;
    }

    private static List<BookAccess> findModBooks(Class<?> screenClass) {
        List<BookAccess> found = new ArrayList<>();
        // Walks the screen's class chain up to, but not including, Screen; each class's declared
        // fields are checked, static ones skipped.
        for (Class<?> type = screenClass; type != null && type != Screen.class; type = type.getSuperclass()) {
            for (var field : type.getDeclaredFields()) {
                // Instance fields whose type is named like a recipe book, other than the
                // vanilla recipe book component.
                Class<?> bookType = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || bookType.isPrimitive()
                        || RecipeBookComponent.class.isAssignableFrom(bookType)
                        || !namedLikeRecipeBook(bookType)) {
                    continue;
                }
                // getMethod finds only public getters, including inherited ones. isOpen is
                // preferred, and it must return primitive boolean.
                for (String getter : new String[]{"isOpen", "isVisible"}) {
                    try {
                        var open = bookType.getMethod(getter);
                        if (open.getReturnType() == boolean.class) {
                            field.setAccessible(true);
                            found.add(new BookAccess(field, open));
                            break;
                        }
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // No such getter on this type.
                    }
                }
            }
        }
        return found;
    }

    private static boolean namedLikeRecipeBook(Class<?> type) {
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            // Superclasses are checked too, case-insensitively, so a type whose parent is named
            // like "ModRecipeBookWidget" matches. Interfaces are not checked.
            if (t.getSimpleName().toLowerCase(java.util.Locale.ROOT).contains("recipebook")) {
                return true;
            }
        }
        return false;
    }
}
