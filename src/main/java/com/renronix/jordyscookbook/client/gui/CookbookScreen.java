package com.renronix.jordyscookbook.client.gui;

import com.google.common.base.Suppliers;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.api.CookbookApi;
import com.renronix.jordyscookbook.client.recipe.CookbookBookmarks;
import com.renronix.jordyscookbook.client.recipe.CookbookEntry;
import com.renronix.jordyscookbook.client.recipe.CookbookRecent;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.StationFill;
import com.renronix.jordyscookbook.client.recipe.StationHints;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.compat.jei.JeiCompat;
import com.renronix.jordyscookbook.network.CookingGroups;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The cookbook screen. Outside detail the left page is a ribbon cover or a grid and the right page
 * a grid. In detail they become the dish page and up to two method cards. State for the next
 * opening lives in the static lastState, written in removed() and read in init().
 */
public class CookbookScreen extends Screen {
    private static final Identifier BOOK_TEXTURE = Identifier.fromNamespaceAndPath("jordyscookbook", "textures/gui/book.png");
    private static final int BOOK_TEXTURE_WIDTH = 304;
    private static final int BOOK_TEXTURE_HEIGHT = 194;
    private static final int COVER_MARGIN = 7;
    static final Identifier CLEAR_ICON = sprite("icon_clear");
    static final int CLEAR_ICON_SIZE = 7;

    /** Draws the shared "cross" clear/close icon, brighter when hovered. */
    static void clearIcon(GuiGraphicsExtractor gg, int x, int y, boolean hovered) {
        // Blend is on so the 0.55 alpha of the unhovered icon takes effect. The tint is reset
        // afterward so later sprites draw untinted.
        Gfx.enableBlend();

        if (!hovered) Gfx.color(1, 1, 1, 0.55f);
        Gfx.sprite(gg, CLEAR_ICON, x, y, CLEAR_ICON_SIZE, CLEAR_ICON_SIZE);
        Gfx.color(1, 1, 1, 1);
    }

    /** A cookbook GUI sprite id under {@code cookbook/}. */
    static Identifier sprite(String name) {
        return Identifier.fromNamespaceAndPath("jordyscookbook", "cookbook/" + name);
    }

    // Ribbon tabs along the top edge: a fill tinted per mode under an outline. The active tab rises
    // in full color; inactive ones are darker and brighten on hover.
    private static final Identifier TAB_FILL = sprite("tab_fill");
    private static final Identifier TAB_OUTLINE = sprite("tab_outline");
    private static final Identifier CARD = sprite("card");
    /** The slot behind every grid icon and ingredient; drawn 18x18 around the 16px item. */
    private static final Identifier SLOT = sprite("slot");
    /** The large slot for result items, drawn 26x26 around the 24px result item. */
    private static final Identifier SLOT_LARGE = sprite("slot_large");
    private static final Identifier SEARCH_FIELD = sprite("search");
    // Hover and selection highlights for list rows.
    private static final Identifier ROW_HIGHLIGHT = sprite("row_highlight");
    private static final Identifier ROW_SELECTED = sprite("row_selected");
    private static final Identifier ARROW_FORWARD = sprite("arrow_forward");
    private static final Identifier BUTTON = sprite("button");
    private static final Identifier BUTTON_HIGHLIGHTED = sprite("button_highlighted");
    /** Page-turn arrow sprite size. */
    static final int ARROW_WIDTH = 16, ARROW_HEIGHT = 11;
    // The Bookmarks tab icon.
    private static final Identifier STAR = sprite("star");
    /** The detail page's favorite toggle star. */
    private static final Identifier STAR_SMALL = sprite("star_small");
    /** The small star marking pinned entries in the grid. */
    private static final Identifier STAR_PIN = sprite("star_pin");
    private static final int PIN_FAVORITE_ICON_SIZE = 7;
    private static final int TOGGLE_FAVORITE_ICON_SIZE = 11;
    /** Gap between a drawn star and its drop shadow - one pixel down-right. */
    private static final int FAVORITE_ICON_SHADOW_OFFSET = 1;
    private static final Identifier TITLE_COVER = Identifier.fromNamespaceAndPath("jordyscookbook", "textures/gui/title_cover.png");
    // Intrinsic PNG size, used as the UV region so the image stretch-fills its box.
    private static final int TITLE_COVER_WIDTH = 1024;
    private static final int TITLE_COVER_HEIGHT = 387;
    /** Drawn width of the title art on the cover page. */
    private static final int TITLE_COVER_DRAW_WIDTH = 121;
    private static final Identifier SEARCH_BAR_ICON = sprite("icon_search");
    private static final int SEARCH_BAR_ICON_SIZE = 12;

    /** Dark text. */
    static final int INK = 0x3B2412;
    /** Faded text. */
    static final int FAINT = 0x8A7A63;
    private static final int RULE = 0xFFD6BE92;
    private static final int WARN = 0xA0400A;
    private static final int PAPER_WIDTH = 145;
    private static final int PAPER_HEIGHT = 180;
    private static final int BOOK_TOP = 26;
    private static final int PAPER_TOP = 33;
    private static final int PAPER_BOTTOM = 213;
    private static final int PAGE_PADDING = 5;
    private static final int COLUMN_WIDTH = 121;
    private static final int TEXT_HEIGHT = 9;
    // Layout: heights of individual elements
    private static final int HEADER_Y = PAPER_TOP + 8;
    /**
     * With PAPER_TOP 33: HEADER_Y is 41, HEADER_RULE_Y 53 and CONTENT_TOP 58.
     */
    private static final int HEADER_RULE_Y = HEADER_Y + TEXT_HEIGHT + 3;
    private static final int CONTENT_TOP = HEADER_RULE_Y + 5;
    private static final int CELL = 22; // grid column stride
    private static final int ROW_HEIGHT = 20;
    private static final int COLS = 5;
    private static final int ROWS = 6;
    /**
     * 5 by 6 makes 30 entries per page slot. The last row starts at 58 + 5 * 20 = 158, and its
     * 18px slot ends at 175, GRID_BOTTOM.
     */
    private static final int ITEMS_PER_PAGE = COLS * ROWS;
    private static final int GRID_MARGIN = 20;
    private static final int GRID_BOTTOM = 175;
    /**
     * 13px tall, which puts the 9px text row at SEARCH_TEXT_Y = 179 + 2 + 1 = 182.
     */
    private static final int SEARCH_FIELD_HEIGHT = TEXT_HEIGHT + 4;
    private static final int SEARCH_FIELD_Y = 179;
    /** Text row inside the search field. */
    private static final int SEARCH_TEXT_Y = SEARCH_FIELD_Y + (SEARCH_FIELD_HEIGHT - TEXT_HEIGHT) / 2 + 1;
    private static final int CLEAR_BUTTON_SIZE = 8;
    private static final int NAV_Y = 195;
    private static final int INDICATOR_Y = NAV_Y + 3;
    private static final int PAGE_ARROW_EDGE_MARGIN = 6;
    private static final int PAGE_BUTTON_WIDTH = 23;
    private static final int TAB_WIDTH = 22;
    private static final int TAB_TEXTURE_HEIGHT = 30;
    private static final int TAB_GAP = 3;
    /**
     * Tabs are 30px tall, but only 20 rise above BOOK_TOP; the book drawn over them hides the
     * rest. Inactive tabs start at y 6, the active one at 2.
     */
    private static final int TAB_SHOWN = 20;
    private static final int TAB_ACTIVE_RISE = 4;
    private static final int TAB_FIRST_X = 8;
    private static final Identifier ALL_TAB_ICON = sprite("icon_all");
    private static final Identifier MOD_PRESET_TAB_ICON = sprite("icon_mods");
    private static final Identifier TOOL_PRESET_TAB_ICON = sprite("icon_tools");
    private static final Identifier READY_TAB_ICON = sprite("icon_ready");
    private static final Identifier TEAM_TAB_ICON = sprite("icon_team");
    // Readiness mark colors, shared by the recipe grid and the Ready page legend.
    private static final int READY_MARK = 0xFF3C9A2A, STORED_MARK = 0xFF2F5F9E, ONE_SHORT_MARK = 0xFFD08A1E;
    private static final int FLOWER_SIZE = 10;
    private static final int FLOWER_ROW_SPAN = 96;
    private static final int LILY_EXTRA_GAP = 4;

    /** Book ribbon modes; order matches the tab strip. */
    enum RibbonMode {
        ALL(0xFF8D9BB0, "all_ribbon"),
        BOOKMARKS(0xFFE0504A, "bookmarks_ribbon"),
        READY(0xFF3FAE9A, "ready_ribbon"),
        MOD_PRESET(0xFFE8B040, "mod_preset_ribbon"),
        TOOL_PRESET(0xFF5B97E0, "tool_preset_ribbon"),
        TEAM(0xFFA0739F, "team_ribbon");

        /** Tab tint; shaded lighter on hover and darker while inactive. */
        final int color;
        /** Key of the hovered-tab tooltip line. */
        final String tooltipKey;

        RibbonMode(int color, String tooltipKey) {
            this.color = color;
            this.tooltipKey = tooltipKey;
        }
    }

    private static final Identifier LILY = sprite("flower_lily");
    /** The nine decorative flowers, shuffled once with a fixed seed. */
    private static final List<Identifier> DECORATIVE_FLOWERS = shuffledFlowers();
    /** Slot in the flower row that holds the lily. */
    private static final int LILY_ROW_INDEX = DECORATIVE_FLOWERS.size() / 2;
    /**
     * Every assignment to methodPageStart in this class keeps it a multiple of this.
     */
    private static final int MAX_METHODS_PER_PAGE = 2;
    private static final int CARD_GAP = 5;
    private static final int CARD_HEADER_HEIGHT = 18;
    /** Inset inside a method card. */
    private static final int CARD_PADDING = 4;
    private static final int DISH_SLOT_SIZE = 26;
    private static final int DISH_SLOT_Y = BOOK_TOP + 16;
    /** Room reserved for the dish name under the slot. */
    private static final int DISH_NAME_ROOM = 20;
    private static final int STATION_ROW_HEIGHT = 16;
    private static final int STATION_ROWS = 4;
    private static final int PRESET_LIST_ROW_HEIGHT = 12;
    private static final int SCROLLBAR_WIDTH = 3;
    private int spineX;
    private int leftPageX;
    private int rightPageX;
    private EditBox searchBox;
    private PageButton listBackButton;
    private PageButton listForwardButton;
    private PageButton methodForwardButton;
    private PageButton backToListButton;

    /**
     * A fixed seed gives the same flower order on every run.
     */
    private static List<Identifier> shuffledFlowers() {
        List<Identifier> pool = Stream.of(
                "dandelion", "poppy", "cornflower", "allium", "daisy",
                "tulip_red", "tulip_orange", "tulip_white", "tulip_pink"
        ).map(name -> sprite("flower_" + name)).toList();
        List<Identifier> shuffled = new ArrayList<>(pool);
        Collections.shuffle(shuffled, new Random(1234));

        return List.copyOf(shuffled);
    }

    private record ModPreset(String modId, String displayName) {}

    private record ToolPreset(String typeKey, String displayName) {}

    /** An extra tool filter under its own name, for the first recipe type matching a label and namespace. */
    private record ExtraToolPreset(String displayName, String matchTitle, String matchNamespace) {}

    /**
     * Each adds a preset keyed by the group of the first recipe whose label matches matchTitle
     * (ignoring case) and whose type namespace is matchNamespace. Nothing is added when no recipe
     * matches; knownStationProblems() reports that.
     */
    private static final List<ExtraToolPreset> EXTRA_TOOL_PRESETS = List.of(
            new ExtraToolPreset("Small Cooking Pot", "Cooking Pot", "farm_and_charm"),
            new ExtraToolPreset("Cooking Pan", "Roaster", "farm_and_charm"));
    private List<CookbookEntry> filtered = List.of();
    /** Spread index; spread n shows slots 2n and 2n+1, with the cover page in place of slot 0. */
    private int listPage;
    /** The active ribbon tab. */
    private RibbonMode ribbonMode = RibbonMode.ALL;
    /** Cached readiness for the current list when {@link #ribbonMode} is {@link RibbonMode#READY}. */
    private Map<CookbookEntry, RecipeTracker.Readiness> readiness = Map.of();
    /** Kitchen version last seen, so the list refreshes only when the food set changes. */
    private int kitchenVersion = -1;
    /** Preset mode options generated from mods that actually contain recipes. */
    private List<ModPreset> modPresets = List.of();
    private int modPresetIndex;
    /** Preset mode options generated from the recipe stations. */
    private List<ToolPreset> toolPresets = List.of();
    private int toolPresetIndex;
    /** First visible row of the mod or tool preset list. */
    private int presetListScroll;
    private boolean draggingPresetListScrollbar;
    private final WheelScrollAccumulator presetListWheelScroll = new WheelScrollAccumulator();
    private boolean detailMode;
    private CookbookEntry selectedEntry;
    private List<RecipeHolder<?>> detailRecipes = List.of();
    /**
     * Index of the first method card shown.
     */
    private int methodPageStart;
    /** Entries opened from other entries (linked ingredients); the back button pops them before
     *  leaving detail. Cleared when leaving detail. */
    private final Deque<CookbookEntry> detailHistory = new ArrayDeque<>();
    /**
     * Reset at the start of every frame and set by whatever draws under the mouse. Clicks read the
     * value from the last frame.
     */
    private ItemStack hoveredStack = ItemStack.EMPTY;
    private Component hoveredTooltip;
    /**
     * Static, so it outlives the screen. Null until the first close, openToEntry or openOnKitchen.
     */
    private static SavedState lastState;
    /** The state to restore once the kitchen view closes. */
    private static SavedState stateBeforeKitchen;

    // Layout audit area names.
    private static final String LEFT = "left page";
    private static final String RIGHT = "right page";
    private static final String TABS = "tab strip";

    /** Book state kept between openings. */
    private record SavedState(RibbonMode ribbonMode, int listPage, int modPresetIndex, int toolPresetIndex, int presetListScroll,
                              String searchText, boolean detailMode, CookbookEntry selectedEntry, int methodPageStart,
                              List<CookbookEntry> detailHistory) {}

    public CookbookScreen() {
        super(Component.translatable("gui.jordyscookbook.cookbook.title"));
    }

    /**
     * Opens the book on this entry: all-recipes ribbon, its detail page, its first method page. Drops
     * whatever search or mode was saved, since the entry may not be on the current list.
     */
    public static void openToEntry(CookbookEntry entry) {
        // init() opens the detail page only if the entry is still in the recipe cache.
        lastState = new SavedState(RibbonMode.ALL, 0, 0, 0, 0, "", true, entry, 0, List.of());
        CookbookScreenOpener.open();
    }

    /**
     * Opens on the Ready ribbon for a kitchen, remembering the previous state to restore on close.
     */
    public static void openOnKitchen() {
        // removed() puts this back as lastState when it closes while a kitchen is open.
        stateBeforeKitchen = lastState;
        lastState = new SavedState(RibbonMode.READY, 0, 0, 0, 0, "", false, null, 0, List.of());
        CookbookScreenOpener.open();
    }

    /** Puts the book in an exact state. {@code spread} is the list spread, and in detail also the
     *  method page. */
    void previewState(RibbonMode mode, int presetIndex, String search, int spread, CookbookEntry detail) {
        ribbonMode = mode;
        // One preset index drives both preset modes.
        modPresetIndex = Mth.clamp(presetIndex, 0, Math.max(0, modPresets.size() - 1));
        toolPresetIndex = Mth.clamp(presetIndex, 0, Math.max(0, toolPresets.size() - 1));
        presetListScroll = 0;
        searchBox.setValue(search);
        detailHistory.clear();
        if (detailMode) exitDetail();

        // updateFiltered resets listPage to 0, so the requested spread is clamped only after it.
        updateFiltered(search);
        listPage = Mth.clamp(spread, 0, maxListPage());

        if (detail != null) {
            enterDetail(detail);
            // methodPageCount() reads detailRecipes, which enterDetail has just filled. The spread
            // is clamped to an existing method page and then turned into that page's first card
            // index.
            methodPageStart = Mth.clamp(spread, 0, methodPageCount() - 1) * MAX_METHODS_PER_PAGE;
        }
        updateWidgetVisibility();
    }

    @Override
    protected void init() {
        // A second init (the window resized) restores what the book shows now, not what it was
        // last closed on.
        if (searchBox != null) lastState = new SavedState(ribbonMode, listPage, modPresetIndex, toolPresetIndex, presetListScroll,
                searchBox.getValue(), detailMode, selectedEntry, methodPageStart, List.copyOf(detailHistory));
        // Layout is rebuilt on every init. The spine is at the screen's center, with the left page
        // one paper width to its left.
        spineX = width / 2;
        leftPageX = spineX - PAPER_WIDTH;
        rightPageX = spineX;
        int textInsetX = searchTextX();
        int availableTextWidth = searchTextWidth();
        searchBox = new EditBox(font, textInsetX, SEARCH_TEXT_Y, availableTextWidth, TEXT_HEIGHT, Component.translatable("gui.jordyscookbook.cookbook.search"));
        searchBox.setMaxLength(64);
        // Each edit refilters, which also sends the list back to spread 0.
        searchBox.setResponder(this::updateFiltered);
        addWidget(searchBox);
        // Back arrows sit near the left page's outer edge, forward arrows near the right page's.
        // Both forward buttons share one spot; updateWidgetVisibility shows list forward only
        // outside detail and method forward only in detail.
        int leftPos = leftPageX + PAGE_ARROW_EDGE_MARGIN - 3;
        int rightPos = spineX + PAPER_WIDTH - PAGE_ARROW_EDGE_MARGIN - ARROW_WIDTH - 3;
        listBackButton = addRenderableWidget(new CookbookPageButton(leftPos, NAV_Y, false, b -> changeListPage(-1), true));
        listForwardButton = addRenderableWidget(new CookbookPageButton(rightPos, NAV_Y, true, b -> changeListPage(1), true));
        methodForwardButton = addRenderableWidget(new CookbookPageButton(rightPos, NAV_Y, true, b -> changeMethodPage(1), true));
        backToListButton = addRenderableWidget(new CookbookPageButton(leftPos, NAV_Y, false, b -> goBack(), true));
        // One preset per namespace of the display items, sorted by name ignoring case. Built from
        // the whole cache, not the kitchen-limited list.
        modPresets = CookbookRecipeCache.getEntries().stream()
                .map(e -> BuiltInRegistries.ITEM.getKey(e.displayStack().getItem()).getNamespace())
                .distinct()
                .map(modId -> new ModPreset(modId, modDisplayName(modId)))
                .sorted(Comparator.comparing(ModPreset::displayName, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // putIfAbsent keeps the first label seen for each group key, in cache order.
        Map<String, String> toolNames = new LinkedHashMap<>();

        for (CookbookEntry entry : CookbookRecipeCache.getEntries()) {
            for (RecipeHolder<?> holder : entry.recipes()) {
                toolNames.putIfAbsent(toolGroupKey(holder), recipeTypeLabel(holder).getString());
            }
        }

        Stream<ToolPreset> basePresets = toolNames.entrySet().stream()
                .map(e -> new ToolPreset(e.getKey(), e.getValue()));
        Stream<ToolPreset> extraPresets = EXTRA_TOOL_PRESETS.stream().flatMap(extra -> CookbookRecipeCache.getEntries().stream()
                .flatMap(entry -> entry.recipes().stream())
                .filter(holder -> recipeTypeLabel(holder).getString().equalsIgnoreCase(extra.matchTitle())
                        && extra.matchNamespace().equals(recipeTypeNamespace(holder)))
                .findFirst()
                .map(holder -> new ToolPreset(toolGroupKey(holder), extra.displayName()))
                .stream());
        List<ToolPreset> tools = Stream.concat(basePresets, extraPresets).toList();
        // Counted by lower-cased name, so names differing only in case clash. Every tool in a
        // clash gets its mod's name, not just the later one: two "Cooking Pot" tools become
        // "Cooking Pot (A)" and "Cooking Pot (B)".
        Map<String, Long> nameCounts = tools.stream()
                .collect(Collectors.groupingBy(tool -> tool.displayName().toLowerCase(Locale.ROOT), Collectors.counting()));
        // Tools sharing a name get their mod's name appended.
        toolPresets = tools.stream()
                .map(tool -> nameCounts.get(tool.displayName().toLowerCase(Locale.ROOT)) > 1
                        ? new ToolPreset(tool.typeKey(), tool.displayName() + " (" + modDisplayName(toolNamespace(tool.typeKey())) + ")") : tool)
                .sorted(Comparator.comparing(ToolPreset::displayName, String.CASE_INSENSITIVE_ORDER))
                .toList();

        // Restore the ribbon the player left off on, so a reopen lands back in place.
        if (lastState != null) {
            // A saved mode that shownModes() no longer lists falls back to All.
            ribbonMode = shownModes().contains(lastState.ribbonMode()) ? lastState.ribbonMode() : RibbonMode.ALL;
            // The preset lists were just rebuilt and can be shorter than when the state was saved,
            // so the indexes are clamped. An empty list gives 0.
            modPresetIndex = modPresets.isEmpty() ? 0 : Mth.clamp(lastState.modPresetIndex(), 0, modPresets.size() - 1);
            toolPresetIndex = toolPresets.isEmpty() ? 0 : Mth.clamp(lastState.toolPresetIndex(), 0, toolPresets.size() - 1);
            presetListScroll = lastState.presetListScroll();
            searchBox.setValue(lastState.searchText());
        }

        // Filtering needs the restored mode, preset indexes and search text, so it runs after
        // them. The page and detail state below depend on its result, so they come after it.
        updateFiltered(searchBox.getValue());
        if (lastState != null) {
            // updateFiltered has just reset listPage to 0, so the saved spread is clamped to the
            // new list's length.
            listPage = Mth.clamp(lastState.listPage(), 0, maxListPage());

            // Detail is restored only for an entry still in the recipe cache. A saved entry that
            // is gone leaves the book on the list.
            if (lastState.detailMode() && lastState.selectedEntry() != null
                    && CookbookRecipeCache.getEntries().contains(lastState.selectedEntry())) {
                enterDetail(lastState.selectedEntry());
                // Saved as a card index and turned back into a page. It is clamped because the
                // method list from enterDetail, filtered for the current tool preset, can be
                // shorter than when saved.
                int savedMethodPage = Mth.clamp(lastState.methodPageStart() / MAX_METHODS_PER_PAGE, 0, methodPageCount() - 1);
                methodPageStart = savedMethodPage * MAX_METHODS_PER_PAGE;

                // Cleared first so only the saved chain remains.
                detailHistory.clear();
                detailHistory.addAll(lastState.detailHistory());
            }
            updateWidgetVisibility();
        }
    }

    /** The namespace inside a tool group key, past any {@code item:} or {@code jei:} prefix. */
    private static String toolNamespace(String typeKey) {
        // Examples: 'item:farm:cooking_pot' and 'jei:farm:pan' both give 'farm'. A type id
        // 'farm:roasting' gives 'farm', and a bare namespace key 'farm' has no colon and comes
        // back whole.
        String id = typeKey.startsWith("item:") || typeKey.startsWith("jei:") ? typeKey.substring(typeKey.indexOf(':') + 1) : typeKey;
        int colon = id.indexOf(':');

        return colon > 0 ? id.substring(0, colon) : id;
    }

    /** A mod's display name, or the namespace id if not installed.
     *  Some mods put a [category] before the real name, so a leading bracketed part is stripped. */
    private static String modDisplayName(String modId) {
        String name = ModList.get().getModContainerById(modId)
                .map(c -> c.getModInfo().getDisplayName())
                .orElse(modId);

        return stripBracketedPrefix(name);
    }

    /**
     * '[Food] Example Mod' becomes 'Example Mod'. A name with no closing bracket, or nothing after
     * it (like '[Food]'), is kept, only trimmed.
     */
    private static String stripBracketedPrefix(String name) {
        String trimmed = name.trim();
        if (trimmed.startsWith("[")) {
            int end = trimmed.indexOf(']');
            if (end >= 0) {
                String rest = trimmed.substring(end + 1).trim();

                if (!rest.isEmpty()) return rest;
            }
        }

        return trimmed;
    }

    /**
     * Filters by kitchen stock, then the ribbon, then the search text. The list always returns to
     * spread 0; callers that keep their page save and re-clamp it.
     */
    private void updateFiltered(String text) {
        // Root-locale lower-casing keeps matching the same whatever the default locale.
        String needle = text.toLowerCase(Locale.ROOT).trim();
        List<CookbookEntry> source = CookbookRecipeCache.getEntries();

        // A kitchen limits the list to what it can make.
        CookbookApi.Kitchen kitchen = CookbookApi.kitchen();
        if (kitchen != null) source = source.stream().filter(e -> kitchen.canMake(e.displayStack())).toList();
        // The ribbon modes filter (and may reorder) the list before the text search.
        switch (ribbonMode) {
            case BOOKMARKS -> {
                List<CookbookEntry> book = source;
                List<CookbookEntry> listed = new ArrayList<>(book.stream()
                        .filter(e -> CookbookBookmarks.isPinned(e.displayStack().getItem()))
                        .toList());
                // After the pinned dishes, what was cooked lately and isn't pinned, most recent
                // first.
                if (CookbookRecent.enabled()) CookbookRecent.items().stream()
                        .filter(item -> !CookbookBookmarks.isPinned(item))
                        .forEach(item -> book.stream().filter(e -> e.displayStack().is(item)).findFirst()
                                .ifPresent(listed::add));
                source = listed;
            }
            case READY -> {
                // Refreshed only in Ready mode. The grid reads it only in that mode, so older
                // values are never shown elsewhere.
                readiness = readiness(source);
                source = source.stream()
                        .filter(readiness::containsKey)
                        // Best readiness first.
                        .sorted(Comparator.comparing(readiness::get))
                        .toList();
            }
            case MOD_PRESET -> {
                if (!modPresets.isEmpty()) {
                    String modId = modPresets.get(modPresetIndex).modId();
                    source = source.stream()
                            .filter(e -> BuiltInRegistries.ITEM.getKey(e.displayStack().getItem()).getNamespace().equals(modId))
                            .toList();
                }
            }
            case TOOL_PRESET -> {
                if (!toolPresets.isEmpty()) {
                    String groupKey = toolPresets.get(toolPresetIndex).typeKey();
                    source = source.stream()
                            .filter(e -> e.recipes().stream().anyMatch(r -> toolGroupKey(r).equals(groupKey)))
                            .toList();
                }
            }
            // The team ribbon draws its own pages and has no entry list.
            case TEAM -> source = List.of();
            case ALL -> {
            }
        }
        filtered = source.stream()
                .filter(entry -> entry.matches(needle))
                .toList();
        listPage = 0;
        updateWidgetVisibility();
    }

    /** Best readiness of each entry across its recipes. Entries that are only FAR are left out of
     *  the map. */
    private Map<CookbookEntry, RecipeTracker.Readiness> readiness(List<CookbookEntry> entries) {
        // A lower ordinal is more ready. FAR is the starting worst value and marks entries to
        // leave out.
        Map<CookbookEntry, RecipeTracker.Readiness> result = new HashMap<>();

        Player player = minecraft.player;
        // No player yet gives an empty map, so the Ready list is empty.
        if (player == null) return result;

        CookbookApi.Kitchen kitchen = CookbookApi.kitchen();

        for (CookbookEntry entry : entries) {
            RecipeTracker.Readiness best = RecipeTracker.Readiness.FAR;

            if (kitchen != null) {
                // With a kitchen open, every listed entry counts as ready.
                result.put(entry, RecipeTracker.Readiness.READY);

                continue;
            }

            for (RecipeHolder<?> recipe : entry.recipes()) {
                try {
                    RecipeTracker.Readiness readiness = RecipeTracker.readiness(player, recipe);
                    if (readiness.ordinal() < best.ordinal()) best = readiness;
                } catch (RuntimeException ignored) {
                    // A recipe that fails to evaluate just doesn't count.
                }
            }

            if (best != RecipeTracker.Readiness.FAR) result.put(entry, best);
        }

        return result;
    }

    /** Re-filters the ready list in place - a nearby scan finished while the book is open. */
    private void refreshReady() {
        // Only while the Ready grid is on screen.
        if (ribbonMode != RibbonMode.READY || detailMode) return;

        int page = listPage;
        updateFiltered(searchBox.getValue()); // also resets the page
        // Keeps the player on the same spread when it still exists after the refilter.
        listPage = Mth.clamp(page, 0, maxListPage());
        updateWidgetVisibility();
    }

    @Override
    public void tick() {
        super.tick();

        // The list re-filters only when the kitchen's stock version changes.
        CookbookApi.Kitchen kitchen = CookbookApi.kitchen();
        if (kitchen != null) {
            kitchen.tick();

            // kitchenVersion starts at -1, so the first tick with a kitchen open refilters unless
            // the kitchen reports -1. A change seen in detail is taken on the first tick back on
            // the list.
            if (kitchen.version() != kitchenVersion) {
                if (!detailMode) {
                    kitchenVersion = kitchen.version();
                    int page = listPage;
                    updateFiltered(searchBox.getValue());
                    listPage = Mth.clamp(page, 0, maxListPage());
                    updateWidgetVisibility();
                }
            }
        } else if (ribbonMode == RibbonMode.READY && NearbyItems.enabled()) {
            // Ask for nearby container contents; the reply refreshes the Ready list.
            NearbyItems.wantEverything(this::refreshReady);
        }

        // The group page is live: ask the server again every second while it's shown.
        if (ribbonMode == RibbonMode.TEAM && --teamRefreshTicks <= 0) {
            // selectRibbonMode sets the counter to 0, so the first tick on the Team tab asks at
            // once. A team button click sets it to 4 for a quick follow-up.
            teamRefreshTicks = 20;
            TeamClient.request(CookingGroups.Action.REFRESH, Optional.empty());
        }
    }

    /**
     * Leaves detail so the new mode's list shows. The refilter puts it on spread 0.
     */
    private void selectRibbonMode(RibbonMode mode) {
        ribbonMode = mode;
        teamRefreshTicks = 0;
        if (detailMode) exitDetail();
        updateFiltered(searchBox.getValue());
    }

    /**
     * Out-of-range indexes are ignored, which also covers an empty preset list.
     */
    private void selectModPresetIndex(int index) {
        if (index < 0 || index >= modPresets.size()) return;
        modPresetIndex = index;
        selectRibbonMode(RibbonMode.MOD_PRESET);
    }

    private void selectToolPresetIndex(int index) {
        if (index < 0 || index >= toolPresets.size()) return;
        toolPresetIndex = index;
        selectRibbonMode(RibbonMode.TOOL_PRESET);
    }

    /** The preset list the cover page shows: tools in the tool ribbon, mods otherwise. */
    private int coverListSize() {
        return ribbonMode == RibbonMode.TOOL_PRESET ? toolPresets.size() : modPresets.size();
    }
    private String coverListName(int index) {
        return ribbonMode == RibbonMode.TOOL_PRESET ? toolPresets.get(index).displayName() : modPresets.get(index).displayName();
    }
    private int coverListIndex() {
        return ribbonMode == RibbonMode.TOOL_PRESET ? toolPresetIndex : modPresetIndex;
    }
    private void selectCoverListIndex(int index) {
        if (ribbonMode == RibbonMode.TOOL_PRESET) selectToolPresetIndex(index);
        else selectModPresetIndex(index);
    }

    /** The cover list the active tab opens onto - the mod- or tool-preset tab's own list. */
    private boolean showingPresetList() {
        return (ribbonMode == RibbonMode.MOD_PRESET || ribbonMode == RibbonMode.TOOL_PRESET)
                && listPage == 0 && !detailMode;
    }

    /** Whether the player holds any ingredient of any of the entry's recipes. */
    static boolean hasIngredientInInventory(CookbookEntry entry, Player player) {
        // A null player has nothing. Returns on the first ingredient found in the inventory or the
        // worn items.
        if (player == null) return false;
        Inventory inventory = player.getInventory();
        for (RecipeHolder<?> recipe : entry.recipes()) {
            for (Ingredient ingredient : Recipes.ingredients(recipe)) {
                // Worn items count too.
                if (matchesAny(ingredient, Srv.items(inventory)) || matchesAny(ingredient, Srv.worn(player))) return true;
            }
        }

        return false;
    }

    private static boolean matchesAny(Ingredient ingredient, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty() && ingredient.test(stack)) return true;
        }

        return false;
    }

    /** Checks the kitchen's contents when a kitchen is open, the player's otherwise. */
    private static boolean playerHasIngredient(Ingredient ingredient) {
        // With a kitchen open only the kitchen's counts matter, not the player's inventory.
        CookbookApi.Kitchen kitchen = CookbookApi.kitchen();
        if (kitchen != null) {
            // Any alternative in the kitchen counts.
            return Recipes.options(ingredient).stream().anyMatch(s -> kitchen.count(s.getItem()) > 0);
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        Inventory inventory = player.getInventory();
        return matchesAny(ingredient, Srv.items(inventory)) || matchesAny(ingredient, Srv.worn(player));
    }

    private void togglePin(CookbookEntry entry) {
        CookbookBookmarks.toggle(entry.displayStack().getItem());

        // The Bookmarks tab lists the pins - toggling off one while it's shown must drop it out.
        if (ribbonMode == RibbonMode.BOOKMARKS) updateFiltered(searchBox.getValue());
    }

    /** The last spread index. */
    private int maxListPage() {
        // A spread holds two page slots, and slot 0 is the cover, so content slots 1 to n sit on
        // spreads 0 to n/2. Example: 65 entries at 30 per page make 3 content slots, on spreads 0
        // and 1, so this returns 1. An empty list still counts one content slot, so spread 0
        // exists and can show the empty message.
        int contentSlots = Math.max(1, Mth.ceil(filtered.size() / (double) ITEMS_PER_PAGE));

        // listPage counts spreads: slot 0 is the cover, so the last content slot sits on spread contentSlots / 2.
        return contentSlots / 2;
    }

    /**
     * Content slots count from 1 because slot 0 is the cover: slot 1 starts at entry 0 and slot 2
     * at entry 30. Callers never pass slot 0, which would give a negative start.
     */
    private static int slotStartIndex(int slot) {
        return (slot - 1) * ITEMS_PER_PAGE;
    }

    /** Turn a spread in the list, clamped to the existing spreads. */
    private void changeListPage(int delta) {
        listPage = Mth.clamp(listPage + delta, 0, maxListPage());
        updateWidgetVisibility();
    }

    /** Method pages inside detail: pairs of recipe cards. */
    private int methodPageCount() {
        // Example: 5 methods make 3 pages. None still make 1, so clamps against count - 1 never go
        // negative.
        return Math.max(1, Mth.ceil(detailRecipes.size() / (double) MAX_METHODS_PER_PAGE));
    }

    private void changeMethodPage(int delta) {
        if (selectedEntry == null) return;

        int currentPage = methodPageStart / MAX_METHODS_PER_PAGE;
        int newPage = Mth.clamp(currentPage + delta, 0, methodPageCount() - 1);
        methodPageStart = newPage * MAX_METHODS_PER_PAGE;
        updateWidgetVisibility();
    }

    /**
     * Turns back method pages first, then steps back through linked entries, then returns to the list.
     */
    private void goBack() {
        // Order: earlier method pages of this entry, then entries opened from links, then the
        // list. A popped entry opens on its first method page.
        int currentPage = methodPageStart / MAX_METHODS_PER_PAGE;

        if (selectedEntry != null && currentPage > 0) {
            changeMethodPage(-1);
        } else if (!detailHistory.isEmpty()) {
            // Popping without pushing, so stepping back never grows the history.
            enterDetail(detailHistory.pop());
        } else {
            exitDetail();
        }
    }

    private void enterDetail(CookbookEntry entry) {
        selectedEntry = entry;
        // Filtered for the active tool preset before duplicates are collapsed.
        detailRecipes = dedupeMethods(methodsForActiveFilter(entry));
        methodPageStart = 0;
        detailMode = true;
        updateWidgetVisibility();
    }

    /** Collapses methods with the same type, ingredients and result; keeps the first of each. */
    static List<RecipeHolder<?>> dedupeMethods(List<RecipeHolder<?>> recipes) {
        // Lists of zero or one method come back as given. Longer lists come back as an immutable
        // copy in first-seen order.
        if (recipes.size() <= 1) return recipes;

        Map<String, RecipeHolder<?>> bySignature = new LinkedHashMap<>();
        for (RecipeHolder<?> recipe : recipes) {
            bySignature.putIfAbsent(methodSignature(recipe), recipe);
        }

        return List.copyOf(bySignature.values());
    }

    /** Same recipe type with the same slot ingredients and result is the same method for players. */
    private static String methodSignature(RecipeHolder<?> recipe) {
        Recipe<?> value = recipe.value();

        // Adding "" turns a null type id into the text "null" instead of failing. The signature is
        // the type id, then '|' and the option ids of each ingredient slot, then '=>', the result
        // id, 'x' and the count. Options are listed in the order Recipes.options gives them, so
        // the same choices in another order give a different signature.
        StringBuilder signature = new StringBuilder(Recipes.typeId(value) + "");

        for (Ingredient ing : Recipes.ingredients(recipe)) {
            signature.append('|');

            for (ItemStack option : Recipes.options(ing)) {
                signature.append(BuiltInRegistries.ITEM.getKey(option.getItem())).append(',');
            }
        }

        ItemStack result = Recipes.result(recipe, Minecraft.getInstance().level);
        signature.append("=>").append(BuiltInRegistries.ITEM.getKey(result.getItem())).append('x').append(result.getCount());

        return signature.toString();
    }

    /** On the tool tab keeps the selected tool's method(s) when there are any; other tabs show every method for the dish. */
    private List<RecipeHolder<?>> methodsForActiveFilter(CookbookEntry entry) {
        if (ribbonMode == RibbonMode.TOOL_PRESET && !toolPresets.isEmpty()) {
            // Falls back to every method when the selected tool has none for this dish.
            String groupKey = toolPresets.get(toolPresetIndex).typeKey();
            List<RecipeHolder<?>> matching = entry.recipes().stream()
                    .filter(recipe -> toolGroupKey(recipe).equals(groupKey))
                    .toList();

            if (!matching.isEmpty()) return matching;
        }

        return entry.recipes();
    }

    private void exitDetail() {
        detailMode = false;
        selectedEntry = null;
        detailRecipes = List.of();
        methodPageStart = 0;
        detailHistory.clear(); // back at the list, the item chain starts over
        updateWidgetVisibility();
    }

    private void updateWidgetVisibility() {
        // Visibility is not worked out each frame, so this runs after every change to mode, page
        // or detail state.
        boolean listMode = !detailMode;
        // The team view has nothing to search.
        boolean searchable = listMode && ribbonMode != RibbonMode.TEAM;
        searchBox.visible = searchable;
        searchBox.setEditable(searchable);
        listBackButton.visible = listMode && listPage > 0;
        listForwardButton.visible = listMode && listPage < maxListPage();
        backToListButton.visible = detailMode;
        int currentPage = methodPageStart / MAX_METHODS_PER_PAGE;
        boolean methodNav = detailMode && selectedEntry != null && methodPageCount() > 1;
        // Turning method pages back goes through backToListButton and goBack, so only forward
        // needs a page check.
        methodForwardButton.visible = methodNav && currentPage < methodPageCount() - 1;
    }

    /** The two page interiors and the tab strip as layout audit areas. */
    private void auditAreas() {
        if (!CookbookLayoutAudit.recording()) return;

        CookbookLayoutAudit.area(LEFT, leftPageX + PAGE_PADDING, PAPER_TOP + 5, spineX - PAGE_PADDING, PAPER_BOTTOM - 5);
        CookbookLayoutAudit.area(RIGHT, spineX + PAGE_PADDING, PAPER_TOP + 5, spineX + PAPER_WIDTH - PAGE_PADDING, PAPER_BOTTOM - 5);
        CookbookLayoutAudit.area(TABS, leftPageX, 0, spineX + PAPER_WIDTH, BOOK_TOP);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        // Tabs go down before the book texture so the book covers their lower part.
        extractTransparentBackground(gg);
        auditAreas();

        renderTabs(gg, mouseX, mouseY);
        renderTrackedTab(gg, mouseX, mouseY);
        // Centered on the spine rather than the screen: on odd-width windows the two differ, and the
        // spine is where the two pages meet.
        Gfx.texture(gg, BOOK_TEXTURE, spineX - BOOK_TEXTURE_WIDTH / 2, BOOK_TOP, BOOK_TEXTURE_WIDTH, BOOK_TEXTURE_HEIGHT,
                0, 0, BOOK_TEXTURE_WIDTH, BOOK_TEXTURE_HEIGHT, BOOK_TEXTURE_WIDTH, BOOK_TEXTURE_HEIGHT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        // Cleared first each frame; the page drawing below sets them for whatever is under the
        // mouse.
        hoveredStack = ItemStack.EMPTY;
        hoveredTooltip = null;
        super.extractRenderState(gg, mouseX, mouseY, partialTick);
        if (detailMode) {
            renderDetail(gg, mouseX, mouseY);
        } else {
            renderList(gg, mouseX, mouseY);
        }

        // Audit where each visible arrow drew. The two forward arrows share one spot and only one shows.
        for (PageButton arrow : List.of(listBackButton, listForwardButton, methodForwardButton, backToListButton)) {
            if (!arrow.visible) continue;

            int x = arrow.getX() + (arrow.getWidth() - ARROW_WIDTH) / 2;
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, "page arrow", null,
                    x, arrow.getY() + 1, x + ARROW_WIDTH, arrow.getY() + 1 + ARROW_HEIGHT,
                    x < spineX ? LEFT : RIGHT);
        }

        // Tab tooltips replace any tooltip the pages set this frame.
        RibbonMode hoveredTab = tabAt(mouseX, mouseY);
        if (hoveredTab != null) {
            hoveredTooltip = Component.translatable("gui.jordyscookbook.cookbook." + hoveredTab.tooltipKey);
        } else if (isOverTrackedTab(mouseX, mouseY)) {
            // isOverTrackedTab is true only when a tracked entry exists, so the lookup finds one.
            hoveredTooltip = Component.translatable("gui.jordyscookbook.cookbook.tracked_tab",
                    trackedEntry().orElseThrow().displayStack().getHoverName());
        }
        // Hint tooltips take precedence over the item beneath them.
        List<Component> hint = takeHintTooltip();
        // Taking the hint also clears it, so a hint from this frame doesn't carry into the next.
        if (hint != null) Gfx.tooltip(gg, font, hint, mouseX, mouseY);
        else if (hoveredTooltip != null) Gfx.tooltip(gg, font, hoveredTooltip, mouseX, mouseY);
        else if (!hoveredStack.isEmpty()) Gfx.tooltip(gg, font, hoveredStack, mouseX, mouseY);
    }

    /** The tab strip, in order: only READY while a kitchen is open; READY only when enabled in the
     *  config or for a kitchen; TEAM only when available. */
    private static List<RibbonMode> shownModes() {
        // Worked out on each call, so the strip follows kitchen, config and team changes at once.
        // tabX and tabAt read the same list.
        return Arrays.stream(RibbonMode.values())
                .filter(mode -> CookbookApi.kitchen() == null || mode == RibbonMode.READY)
                .filter(mode -> mode != RibbonMode.READY
                        || Config.on(Config.Client.WHAT_CAN_I_MAKE)
                        || CookbookApi.kitchen() != null)
                .filter(mode -> mode != RibbonMode.TEAM || TeamClient.available())
                .toList();
    }

    /** Tab's left edge, walking the shown tabs' order. */
    private int tabX(RibbonMode mode) {
        // Example: the third shown tab sits at leftPageX + 8 + 2 * 25 = leftPageX + 58. A mode
        // missing from the list would get index -1, so only shown modes are passed in.
        return leftPageX + TAB_FIRST_X + shownModes().indexOf(mode) * (TAB_WIDTH + TAB_GAP);
    }

    /** Each tab's top - the selected tab rises above the unselected ones. */
    private int tabTop(RibbonMode mode) {
        return BOOK_TOP - TAB_SHOWN - (ribbonMode == mode ? TAB_ACTIVE_RISE : 0);
    }

    /** Sits over the right page's top-right corner: opens the tracked recipe in a detail view
     *  from anywhere in the book. */
    private static final int TRACKED_TAB_COLOR = 0xFF7AB634;

    private int trackedTabX() {
        // Mirrors the first ribbon tab's 8px inset at the right page's far edge: 145 - 8 - 22 =
        // 115 past the spine.
        return spineX + PAPER_WIDTH - TAB_FIRST_X - TAB_WIDTH;
    }

    private Optional<CookbookEntry> trackedEntry() {
        return RecipeTracker.trackedDish()
                .flatMap(dish -> CookbookRecipeCache.entryForItem(dish.getItem()));
    }

    private boolean showingTracked() {
        return detailMode && selectedEntry != null
                && trackedEntry().filter(selectedEntry::equals).isPresent();
    }

    private int trackedTabTop() {
        return BOOK_TOP - TAB_SHOWN - (showingTracked() ? TAB_ACTIVE_RISE : 0);
    }

    /** Top-right corner, visible from any page; opens the recipe being tracked. */
    private boolean isOverTrackedTab(int mouseX, int mouseY) {
        int x = trackedTabX();
        return trackedEntry().isPresent()
                && mouseX >= x && mouseX < x + TAB_WIDTH
                && mouseY >= trackedTabTop() && mouseY < BOOK_TOP;
    }

    private void renderTrackedTab(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        Optional<CookbookEntry> entry = trackedEntry();
        if (entry.isEmpty()) return;

        int x = trackedTabX();
        int top = trackedTabTop();
        // Same tinting as the ribbon tabs: full color while showing the tracked entry.
        int color = showingTracked() ? TRACKED_TAB_COLOR
                : isOverTrackedTab(mouseX, mouseY)
                ? shade(TRACKED_TAB_COLOR, 20)
                : shade(TRACKED_TAB_COLOR, -38);

        // RGB channels become 0..1 multipliers for the fill tint; alpha stays 1.
        Gfx.color(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, 1);
        Gfx.sprite(gg, TAB_FILL, x, top, TAB_WIDTH, TAB_TEXTURE_HEIGHT);
        Gfx.color(1, 1, 1, 1);
        Gfx.enableBlend();
        // Outline on top of the fill, untinted.
        Gfx.sprite(gg, TAB_OUTLINE, x, top, TAB_WIDTH, TAB_TEXTURE_HEIGHT);
        Gfx.disableBlend();
        Gfx.item(gg, entry.get().displayStack(), x + 3, top + 3);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "tracked tab", null,
                x, top, x + TAB_WIDTH, BOOK_TOP, TABS);
    }

    /** Opens the tracked recipe in detail, from anywhere in the book. */
    void openTracked() {
        // Tracking is off while a kitchen is open, so the tab opens nothing then.
        if (CookbookApi.kitchen() != null) return;
        trackedEntry().ifPresent(entry -> {
            // Switch to the All ribbon so the entry's methods aren't filtered.
            if (ribbonMode != RibbonMode.ALL) selectRibbonMode(RibbonMode.ALL);
            enterDetail(entry);
            // Straight to the tracked recipe's card instead of its default (first) one.
            for (int i = 0; i < detailRecipes.size(); i++) {
                if (RecipeTracker.isTracked(detailRecipes.get(i))) {
                    // Snaps to the page holding card i: card 3 opens the page that starts at card
                    // 2.
                    methodPageStart = i / MAX_METHODS_PER_PAGE * MAX_METHODS_PER_PAGE;
                    break;
                }
            }
            updateWidgetVisibility();
        });
    }

    private RibbonMode tabAt(int mouseX, int mouseY) {
        for (RibbonMode mode : shownModes()) {
            int x = tabX(mode);
            if (mouseX >= x && mouseX < x + TAB_WIDTH
                    && mouseY >= tabTop(mode) && mouseY < BOOK_TOP) {
                return mode;
            }
        }

        return null;
    }

    private void renderTabs(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        RibbonMode hovered = tabAt(mouseX, mouseY);

        for (RibbonMode mode : shownModes()) {
            int x = tabX(mode);
            int top = tabTop(mode);
            boolean active = ribbonMode == mode;
            int color = active ? mode.color : hovered == mode ? shade(mode.color, 20) : shade(mode.color, -38);

            Gfx.color(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, 1);
            Gfx.sprite(gg, TAB_FILL, x, top, TAB_WIDTH, TAB_TEXTURE_HEIGHT);
            Gfx.color(1, 1, 1, 1);
            Gfx.enableBlend();
            Gfx.sprite(gg, TAB_OUTLINE, x, top, TAB_WIDTH, TAB_TEXTURE_HEIGHT);
            Gfx.disableBlend();

            // Center the 16x16 icon on the tab.
            int iconX = x + ((TAB_WIDTH - 16) / 2);
            int iconY = top + 3;

            Gfx.sprite(gg, tabIcon(mode), iconX, iconY, 16, 16);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "tab " + mode, null,
                    x, top, x + TAB_WIDTH, BOOK_TOP, TABS);
        }
    }

    private static Identifier tabIcon(RibbonMode mode) {
        return switch (mode) {
            case ALL -> ALL_TAB_ICON;
            case BOOKMARKS -> STAR;
            case READY -> READY_TAB_ICON;
            case MOD_PRESET -> MOD_PRESET_TAB_ICON;
            case TOOL_PRESET -> TOOL_PRESET_TAB_ICON;
            case TEAM -> TEAM_TAB_ICON;
        };
    }

    /**
     * Adds amount to each RGB channel, clamped to 0..255, and keeps alpha. Example: 0xFF8D9BB0
     * shaded by -38 gives 0xFF67758A.
     */
    private static int shade(int argb, int amount) {
        int r = Mth.clamp(((argb >> 16) & 0xFF) + amount, 0, 255);
        int g = Mth.clamp(((argb >> 8) & 0xFF) + amount, 0, 255);
        int b = Mth.clamp((argb & 0xFF) + amount, 0, 255);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    // One page = one column. Every element (icon, text, rule) centers on the page.
    private int pageCenterX(boolean left) {
        return (left ? leftPageX : rightPageX) + PAPER_WIDTH / 2;
    }

    private int columnX(boolean left) {
        // The 121px column on the 145px page starts 12px in and ends 12px short of the edge.
        return pageCenterX(left) - COLUMN_WIDTH / 2;
    }

    // Every page text goes through here so the audit sees it.
    private void text(GuiGraphicsExtractor gg, Component text, int x, int y, int color, String area, String group) {
        Gfx.text(gg, font, text, x, y, color, false);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, text.getString(), group,
                x, y, x + font.width(text), y + TEXT_HEIGHT - 1, area);
    }

    private void textCentered(GuiGraphicsExtractor gg, Component text, int centerX, int y, int color, String area, String group) {
        text(gg, text, centerX - font.width(text) / 2, y, color, area, group);
    }

    private Component fit(String text, int width) {
        // The ellipsis width is reserved before cutting, so the result with "..." stays within
        // width.
        if (font.width(text) <= width) return Component.literal(text);

        return Component.literal(font.plainSubstrByWidth(text, width - font.width("...")) + "...");
    }

    /** Page header: a centered, truncated title over a short rule spanning that title, never wider
     *  than the column. */
    private void pageHeader(GuiGraphicsExtractor gg, boolean left, String title) {
        Component header = fit(title, COLUMN_WIDTH);
        textCentered(gg, header, pageCenterX(left), HEADER_Y, INK, left ? LEFT : RIGHT, null);

        // The rule runs 12px past each side of the title, capped at the column: a 40px title gets
        // a 64px rule, a long one 120px.
        int ruleHalf = Math.min(COLUMN_WIDTH / 2, font.width(header) / 2 + 12);
        gg.fill(pageCenterX(left) - ruleHalf, HEADER_RULE_Y, pageCenterX(left) + ruleHalf, HEADER_RULE_Y + 1, RULE);
    }

    /** An item icon at any size, recorded for the layout audit. */
    private void item(GuiGraphicsExtractor gg, ItemStack stack, int x, int y, int size, String area, String group) {
        drawItemIcon(gg, stack, x, y, size);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, stack.getHoverName().getString(), group,
                x, y, x + size, y + size, area);
    }

    /** Draws an item icon scaled to {@code size} pixels. */
    private static void drawItemIcon(GuiGraphicsExtractor gg, ItemStack stack, int x, int y, int size) {
        // 16px draws directly. Other sizes scale from the top-left corner: 13px is a 0.8125 scale
        // and 24px is 1.5.
        if (size == 16) {
            Gfx.item(gg, stack, x, y);

            return;
        }

        Gfx.push(gg);
        Gfx.translate(gg, x, y);
        float scale = size / 16f;
        Gfx.scale(gg, scale);
        Gfx.item(gg, stack, 0, 0);
        Gfx.pop(gg);
    }

    /** A favorite star with a faint drop shadow; the larger size uses the toggle star. */
    private static void drawFavoriteIcon(GuiGraphicsExtractor gg, int x, int y, int size) {
        Identifier star = size >= TOGGLE_FAVORITE_ICON_SIZE ? STAR_SMALL : STAR_PIN;
        Gfx.enableBlend();
        // Semi-transparent black shadow layer.
        Gfx.color(0, 0, 0, 0.2f);
        Gfx.sprite(gg, star, x + FAVORITE_ICON_SHADOW_OFFSET, y + FAVORITE_ICON_SHADOW_OFFSET, size, size);
        Gfx.color(1, 1, 1, 1);
        Gfx.sprite(gg, star, x, y, size, size);
    }

    /** Whether the mouse is inside the square of {@code size} at x, y. */
    private static boolean isHovered(int mouseX, int mouseY, int x, int y, int size) {
        return mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
    }

    private void renderList(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        if (ribbonMode == RibbonMode.TEAM) {
            renderTeamPages(gg, mouseX, mouseY);
            return;
        }
        // Spread n shows slots 2n and 2n + 1. On spread 0 the left slot is the cover, so slot 1 on
        // the right page is the first grid.
        int leftSlot = listPage * 2;
        if (leftSlot == 0) {
            // The first spread's left page is the ribbon's cover.
            switch (ribbonMode) {
                case ALL -> renderTitlePage(gg, mouseX, mouseY);
                case BOOKMARKS -> renderDescriptionPage(gg, "bookmarks");
                case READY -> renderReadyPage(gg);

                case MOD_PRESET, TOOL_PRESET -> renderPresetList(gg, mouseX, mouseY);
            }
        } else {
            renderGridPage(gg, leftSlot, true, mouseX, mouseY);
        }
        renderGridPage(gg, leftSlot + 1, false, mouseX, mouseY);
        drawSearchBox(gg, mouseX, mouseY);
    }

    /** A grid page's header - the active filter as a title, plus the search if there is one. */
    private String listTitle() {
        String search = searchBox.getValue().trim();

        String base = switch (ribbonMode) {
            // "All recipes" only until a search replaces it.
            case ALL -> search.isEmpty() ? Component.translatable("gui.jordyscookbook.cookbook.all_title").getString() : null;
            case BOOKMARKS -> Component.translatable("gui.jordyscookbook.cookbook.bookmarks_title").getString();
            case READY -> Component.translatable("gui.jordyscookbook.cookbook.ready_title").getString();
            case MOD_PRESET -> modPresets.isEmpty() ? "" : modPresets.get(modPresetIndex).displayName();
            case TOOL_PRESET -> toolPresets.isEmpty() ? "" : toolPresets.get(toolPresetIndex).displayName();
            case TEAM -> Component.translatable("gui.jordyscookbook.group.title").getString();
        };
        // On All with no search this is the All title. base is null only with a search, where the
        // quoted search stands alone instead of "base - search".
        if (search.isEmpty()) return base;

        String quoted = Component.translatable("gui.jordyscookbook.cookbook.search_title", search).getString();
        return base == null ? quoted : base + " - " + quoted;
    }

    private void renderGridPage(GuiGraphicsExtractor gg, int slot, boolean left, int mouseX, int mouseY) {
        String area = left ? LEFT : RIGHT;
        String numberLabel = Integer.toString(slot);
        pageHeader(gg, left, listTitle());
        textCentered(gg, Component.literal(numberLabel), pageCenterX(left), INDICATOR_Y, FAINT, area, null);

        int start = slotStartIndex(slot);
        int originX = (left ? leftPageX : rightPageX) + GRID_MARGIN;

        // Slots past the end of the list show only the header and number. The empty-list message
        // appears only on slot 1, the first grid page.
        if (start >= filtered.size()) {
            if (filtered.isEmpty() && slot == 1) {
                String key = switch (ribbonMode) {
                    case ALL, MOD_PRESET, TOOL_PRESET, TEAM -> "gui.jordyscookbook.cookbook.no_results";
                    case BOOKMARKS -> "gui.jordyscookbook.cookbook.no_bookmarks";
                    case READY -> "gui.jordyscookbook.cookbook.no_ready";
                };
                wrapped(gg, Component.translatable(key), columnX(left), CONTENT_TOP + 4, COLUMN_WIDTH, FAINT, area);
            }
            return;
        }

        int end = Math.min(start + ITEMS_PER_PAGE, filtered.size());
        for (int i = start; i < end; i++) {
            int idx = i - start;
            // Example: the eighth entry on a page (index 7) is column 2, row 1, at originX + 44
            // and CONTENT_TOP + 20.
            int x = originX + (idx % COLS) * CELL;
            int y = CONTENT_TOP + (idx / COLS) * ROW_HEIGHT;
            CookbookEntry entry = filtered.get(i);

            Gfx.sprite(gg, SLOT, x - 1, y - 1, 18, 18);
            if (isHovered(mouseX, mouseY, x - 1, y - 1, 18)) {
                Gfx.sprite(gg, ROW_SELECTED, x - 1, y - 1, 18, 18);
                hoveredStack = entry.displayStack();
            }

            String group = "grid " + slot + ":" + idx;
            item(gg, entry.displayStack(), x, y, 16, area, group);
            // Readiness mark in the bottom-left corner, outlined in ink.
            RecipeTracker.Readiness ready = ribbonMode == RibbonMode.READY ? readiness.get(entry) : null;
            if (ready != null) {
                int mark = ready == RecipeTracker.Readiness.READY ? READY_MARK
                        : ready == RecipeTracker.Readiness.STORED ? STORED_MARK
                        : ONE_SHORT_MARK;
                // A 4x4 ink square with a 3x3 mark over its lower right, leaving ink showing along
                // the top and left.
                gg.fill(x - 1, y + 13, x + 3, y + 17, 0xFF3B2412);
                gg.fill(x, y + 14, x + 3, y + 17, mark);
            }

            // A corner star for pinned entries.
            if (CookbookBookmarks.isPinned(entry.displayStack().getItem())) {
                // The 7px star overhangs the 16px icon's top-right corner by 2px up and 1px right.
                drawPinStar(gg, x + 10, y - 2);
                CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "pin", group,
                        x + 10, y - 2, x + 10 + PIN_FAVORITE_ICON_SIZE, y - 2 + PIN_FAVORITE_ICON_SIZE, area);
            }
        }
    }

    /** Wraps text to {@code width}, one text-height plus a pixel per line. Returns the y to continue from. */
    private int wrapped(GuiGraphicsExtractor gg, Component text, int x, int y, int width, int color, String area) {
        for (FormattedCharSequence line : font.split(text, width)) {
            Gfx.text(gg, font, line, x, y, color, false);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, "wrapped line", null,
                    x, y, x + font.width(line), y + TEXT_HEIGHT - 1, area);
            y += TEXT_HEIGHT + 1;
        }

        return y;
    }

    /** Draws the pin star raised above the item icon beneath it. */
    private static void drawPinStar(GuiGraphicsExtractor gg, int x, int y) {
        // Raised so the star draws above the item icon drawn before it.
        Gfx.push(gg);
        Gfx.raise(gg);
        drawFavoriteIcon(gg, x, y, PIN_FAVORITE_ICON_SIZE);
        Gfx.pop(gg);
    }

    /** The All ribbon's cover page: title art, recipe count, a hint and the flower bed. */
    private void renderTitlePage(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int centerX = pageCenterX(true);

        // The art is 1024 by 387, so 121px wide is about 45.7px tall; 45 keeps its proportions
        // within a pixel.
        int coverHeight = 45;
        int coverTop = 47;

        Gfx.texture(gg, TITLE_COVER, centerX - TITLE_COVER_DRAW_WIDTH / 2, coverTop, TITLE_COVER_DRAW_WIDTH, coverHeight, 0, 0, TITLE_COVER_WIDTH, TITLE_COVER_HEIGHT, TITLE_COVER_WIDTH, TITLE_COVER_HEIGHT);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "title art", null,
                centerX - TITLE_COVER_DRAW_WIDTH / 2, coverTop, centerX + TITLE_COVER_DRAW_WIDTH / 2, coverTop + coverHeight, LEFT);

        // Text goes below the art.
        int y = coverTop + coverHeight + 10;
        // Counts the whole cache, not the filtered or kitchen-limited list.
        Component count = Component.translatable("gui.jordyscookbook.cookbook.recipe_count", CookbookRecipeCache.getEntries().size());
        textCentered(gg, count, centerX, y, INK, LEFT, null);

        y += 16;
        for (FormattedCharSequence line : font.split(Component.translatable("gui.jordyscookbook.cookbook.title_hint"), COLUMN_WIDTH - 6)) {
            int x = centerX - font.width(line) / 2;
            Gfx.text(gg, font, line, x, y, FAINT, false);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, "title hint", null,
                    x, y, x + font.width(line), y + TEXT_HEIGHT - 1, LEFT);
            y += TEXT_HEIGHT + 1;
        }

        // Decorative flowers along the bottom; hovering the lily shows a search hint.
        drawFlowerRow(gg, mouseX, mouseY);
    }

    /** The decorative flower bed across the title page (flowers, plus the search lily in its own slot). */
    private void drawFlowerRow(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int startX = pageCenterX(true) - FLOWER_ROW_SPAN / 2;
        int y = NAV_Y + 2;

        int slotCount = DECORATIVE_FLOWERS.size() + 1;
        // Ten slots (nine flowers plus the lily) share the 96px span, less one flower width and
        // two lily gaps. That gives (96 - 10 - 8) / 9 = 8px per slot after integer division.
        int stride = (FLOWER_ROW_SPAN - FLOWER_SIZE - LILY_EXTRA_GAP * 2) / (slotCount - 1);

        int flowerCursor = 0;
        for (int i = 0; i < slotCount; i++) {
            // Extra room on both sides of the lily.
            int extraGap = i < LILY_ROW_INDEX ? 0 : i == LILY_ROW_INDEX ? 4 : 8;
            // The extra gaps are 0, 4 and 8: LILY_EXTRA_GAP taken zero, one and two times. With
            // nine flowers the lily is slot 4, and the last flower sits at startX + 9 * 8 + 8 =
            // startX + 80, ending at 90, inside the span.
            int x = startX + i * stride + extraGap;

            if (i == LILY_ROW_INDEX) {
                Gfx.sprite(gg, LILY, x, y, FLOWER_SIZE, FLOWER_SIZE);

                if (isHovered(mouseX, mouseY, x, y, FLOWER_SIZE)) {
                    hoveredTooltip = Component.translatable("gui.jordyscookbook.cookbook.search_hint");
                }
            } else {
                Gfx.sprite(gg, DECORATIVE_FLOWERS.get(flowerCursor++), x, y, FLOWER_SIZE, FLOWER_SIZE);
            }
        }

        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "flower bed", null,
                startX, y, startX + FLOWER_ROW_SPAN, y + FLOWER_SIZE, LEFT);
    }

    /** The Ready tab's cover page: what the ready, stored, and one-short marks mean on the grid. */
    private void renderReadyPage(GuiGraphicsExtractor gg) {
        // A kitchen gets its own description and only the ready mark.
        CookbookApi.Kitchen kitchen = CookbookApi.kitchen();
        Component description = Component.translatable(kitchen != null
                ? "gui.jordyscookbook.cookbook.kitchen_description"
                : "gui.jordyscookbook.cookbook.ready_description");

        if (kitchen != null) {
            // The kitchen's own name as the header.
            pageHeader(gg, true, kitchen.name().getString());
            wrapped(gg, description, columnX(true), CONTENT_TOP + 4, COLUMN_WIDTH, INK, LEFT);
        } else {
            renderDescriptionPage(gg, "ready");
        }

        // Starts the legend below as many 10px lines as the description wraps to above, after the
        // same 4px lead plus a 6px gap. Example: a three-line description puts the first swatch at
        // CONTENT_TOP + 40.
        int y = CONTENT_TOP + 4 + (TEXT_HEIGHT + 1) * font.split(description, COLUMN_WIDTH).size() + 6;
        int x = columnX(true);
        int swatch = 6;

        int[] marks = {READY_MARK, STORED_MARK, ONE_SHORT_MARK};
        String[] keys = {"ready_now", "ready_stored", "ready_one_short"};

        for (int i = 0; i < marks.length; i++) {
            // Stored needs the nearby scan, and a kitchen only uses the ready mark.
            if (i == 1 && !NearbyItems.enabled()) continue;
            if (i > 0 && kitchen != null) continue;

            // Same ink-outlined flat square as the grid's marks.
            gg.fill(x, y + 1, x + swatch, y + swatch + 1, 0xFF3B2412);
            // A 6px ink square with a 4px color square inside, one ink pixel showing on every
            // side.
            gg.fill(x + 1, y + 2, x + swatch - 1, y + swatch, marks[i]);

            int lineX = x + swatch + 4;
            int lineWidth = COLUMN_WIDTH - swatch - 4;
            // wrapped() returns the y below its text, so a legend line that wraps pushes the next
            // swatch down.
            y = wrapped(gg, Component.translatable("gui.jordyscookbook.cookbook." + keys[i]), lineX, y, lineWidth, INK, LEFT) + 2;
        }
    }

    /** A ribbon page's description: its name as the header, what it does below. */
    private void renderDescriptionPage(GuiGraphicsExtractor gg, String key) {
        pageHeader(gg, true, Component.translatable("gui.jordyscookbook.cookbook." + key + "_title").getString());
        wrapped(gg, Component.translatable("gui.jordyscookbook.cookbook." + key + "_description"),
                columnX(true), CONTENT_TOP + 4, COLUMN_WIDTH, INK, LEFT);
    }

    // Team buttons drawn this frame with their actions, for click handling.
    private final List<Map.Entry<int[], Runnable>> teamButtons = new ArrayList<>();
    /**
     * 8px narrower than the page on each side.
     */
    private static final int CARD_WIDTH = 129;
    /**
     * Two 73px cards with a 5px gap: the second spans 118 to 191.
     */
    private static final int CARDS_TOP = 40;
    /** Ticks until the group page is asked for again from the server. */
    private int teamRefreshTicks;

    private static final int TEAM_ROW = 24;
    private static final int TEAM_BUTTON_HEIGHT = 12;
    private static final int TEAM_GREEN = 0x2E6B1F;

    /** The cooking-group ribbon: the player's group on the left, invites and nearby players on the right. */
    private void renderTeamPages(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        // Collected anew each frame; clicks test against what the last frame drew.
        teamButtons.clear();
        CookingGroups.Page page = TeamClient.page();
        // 191: room under the rows for the leave button.
        int pageBottom = PAPER_BOTTOM - 22;

        // ---- Group ----
        pageHeader(gg, true, Component.translatable("gui.jordyscookbook.group.title").getString());

        int x = columnX(true);
        int y = CONTENT_TOP + 4;
        if (page.members().isEmpty()) {
            wrapped(gg, Component.translatable("gui.jordyscookbook.group.empty"),
                    x, y, COLUMN_WIDTH, FAINT, LEFT);
        }

        Optional<Item> mine = RecipeTracker.trackedDish().map(ItemStack::getItem);
        for (CookingGroups.Person member : page.members()) {
            // Rows stop before reaching the leave button: a row must end by 191 - 12 - 4 = 175.
            if (y + TEAM_ROW > pageBottom - TEAM_BUTTON_HEIGHT - 4) break;
            String group = "member " + member.name();
            face(gg, member.id(), x, y + 1, 18, !member.online(), LEFT, group);

            int textX = x + 22;
            int textWidth = COLUMN_WIDTH - 22;
            text(gg, fit(member.name(), textWidth), textX, y, member.online() ? INK : FAINT, LEFT, group);

            int lineY = y + 11;
            if (!member.online()) {
                text(gg, Component.translatable("gui.jordyscookbook.group.offline"), textX, lineY, FAINT, LEFT, group);
            } else if (member.dish().isPresent()) {
                Item dish = member.dish().get();
                boolean same = mine.filter(dish::equals).isPresent();
                Component label = Component.translatable(same
                        ? "gui.jordyscookbook.group.cooking_with"
                        : "gui.jordyscookbook.group.cook_too");
                int buttonWidth = font.width(label) + 8;

                item(gg, new ItemStack(dish), textX, lineY - 1, 10, LEFT, group);
                // The name gets what's left after the 10px icon and gap (13px) and the button with
                // its 3px gap.
                text(gg, fit(new ItemStack(dish).getHoverName().getString(), textWidth - 13 - buttonWidth - 3),
                        textX + 13, lineY, FAINT, LEFT, group);
                // When both are cooking the same dish, the button is drawn disabled with the
                // "cooking with" label in green and takes no clicks.
                teamButton(gg, label, x + COLUMN_WIDTH - buttonWidth, lineY - 2, buttonWidth, !same, LEFT,
                        mouseX, mouseY, () -> TeamClient.request(CookingGroups.Action.COOK_WITH, Optional.of(member.id())));
            } else {
                text(gg, Component.translatable("gui.jordyscookbook.group.not_cooking"),
                        textX, lineY, FAINT, LEFT, group);
            }

            y += TEAM_ROW;
        }

        if (!page.members().isEmpty()) {
            Component leave = Component.translatable("gui.jordyscookbook.group.leave");
            int width = font.width(leave) + 10;
            teamButton(gg, leave, pageCenterX(true) - width / 2, pageBottom - TEAM_BUTTON_HEIGHT, width, true, LEFT, mouseX, mouseY,
                    () -> TeamClient.request(CookingGroups.Action.LEAVE, Optional.empty()));
        }

        // ---- Nearby + incoming invites ----
        pageHeader(gg, false, Component.translatable("gui.jordyscookbook.group.nearby_title").getString());

        x = columnX(false);
        y = CONTENT_TOP + 4;

        for (CookingGroups.Person inviter : page.invites()) {
            if (y + TEAM_ROW > pageBottom) break;
            face(gg, inviter.id(), x, y - 1, 10, false, RIGHT, "invite " + inviter.name());

            text(gg, fit(Component.translatable("gui.jordyscookbook.group.invites_you", inviter.name()).getString(),
                    COLUMN_WIDTH - 13), x + 13, y, INK, RIGHT, "invite " + inviter.name());

            Component accept = Component.translatable("gui.jordyscookbook.group.accept_button");
            Component decline = Component.translatable("gui.jordyscookbook.group.decline_button");
            int acceptWidth = font.width(accept) + 8;
            int declineWidth = font.width(decline) + 8;

            teamButton(gg, accept, x, y + 10, acceptWidth, true, RIGHT, mouseX, mouseY,
                    () -> TeamClient.request(CookingGroups.Action.ACCEPT, Optional.of(inviter.id())));
            teamButton(gg, decline, x + acceptWidth + 4, y + 10, declineWidth, true, RIGHT, mouseX, mouseY,
                    () -> TeamClient.request(CookingGroups.Action.DECLINE, Optional.of(inviter.id())));

            y += TEAM_ROW + 2;
        }

        if (page.nearby().isEmpty()) {
            wrapped(gg, Component.translatable("gui.jordyscookbook.group.nobody_nearby"),
                    x, y, COLUMN_WIDTH, FAINT, RIGHT);
        }

        for (CookingGroups.Person player : page.nearby()) {
            if (y + 14 > pageBottom) break;
            Component invite = Component.translatable(player.invited()
                    ? "gui.jordyscookbook.group.invited" : "gui.jordyscookbook.group.invite");

            int buttonWidth = font.width(invite) + 8;
            face(gg, player.id(), x, y + 1, 10, false, RIGHT, "nearby " + player.name());
            text(gg, fit(player.name(), COLUMN_WIDTH - buttonWidth - 4 - 13),
                    x + 13, y + 2, INK, RIGHT, "nearby " + player.name());

            teamButton(gg, invite, x + COLUMN_WIDTH - buttonWidth, y, buttonWidth, !player.invited(), RIGHT,
                    mouseX, mouseY, () -> TeamClient.request(CookingGroups.Action.INVITE, Optional.of(player.id())));

            y += 16;
        }
    }

    /** A player's face from the tab list, or the default skin when unknown. */
    private void face(GuiGraphicsExtractor gg, UUID id, int x, int y, int size, boolean faded, String area, String group) {
        // Falls back to the default skin for the id with no connection or when the player isn't in
        // the tab list.
        PlayerInfo info = minecraft.getConnection() == null ? null : minecraft.getConnection().getPlayerInfo(id);
        PlayerSkin skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(id);

        // A 1px ink frame around the face.
        gg.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF3B2412);
        if (faded) Gfx.color(0.6f, 0.6f, 0.6f, 1);
        PlayerFaceExtractor.extractRenderState(gg, skin, x, y, size, faded ? 0xFF999999 : 0xFFFFFFFF);
        Gfx.color(1, 1, 1, 1);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "face", group,
                x - 1, y - 1, x + size + 1, y + size + 1, area);
    }

    /** A small team button. Enabled ones are collected with their action so clicks hit exactly what
     *  was drawn. */
    private void teamButton(GuiGraphicsExtractor gg, Component label, int x, int y, int width, boolean enabled,
            String area, int mouseX, int mouseY, Runnable onClick) {
        boolean hot = enabled && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + TEAM_BUTTON_HEIGHT;
        if (enabled) {
            Gfx.sprite(gg, hot ? BUTTON_HIGHLIGHTED : BUTTON, x, y, width, TEAM_BUTTON_HEIGHT);
            // Only enabled buttons are registered, so a disabled one lets the click fall through
            // to the later handlers.
            teamButtons.add(Map.entry(new int[]{x, y, width, TEAM_BUTTON_HEIGHT}, onClick));
        }

        Gfx.text(gg, font, label, x + (width - font.width(label)) / 2, y + 2, enabled ? INK : TEAM_GREEN, false);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, label.getString(), null, x, y, x + width, y + TEAM_BUTTON_HEIGHT, area);
    }

    /** Runs the clicked team button's action, if the click landed on one. */
    private boolean tryClickTeamButton(int mouseX, int mouseY) {
        for (Map.Entry<int[], Runnable> button : teamButtons) {
            int[] b = button.getKey();
            if (mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3]) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
                button.getValue().run();
                teamRefreshTicks = 4; // refresh soon after an action
                return true;
            }
        }
        return false;
    }

    private int searchFieldX() {
        return columnX(true);
    }

    private int searchTextX() {
        // A 4px inset, the 12px icon and a 3px gap: text starts 19px into the field.
        return searchFieldX() + 4 + SEARCH_BAR_ICON_SIZE + 3;
    }
    private int searchTextWidth() {
        // 121 - 19 - 8 - 6 = 88px of text, keeping clear of the clear icon.
        return COLUMN_WIDTH - (searchTextX() - searchFieldX()) - 8 - 6;
    }
    /** The clear icon's x, at the search field's right end. */
    private int clearButtonX() {
        // 121 - 8 - 3 puts the 7px icon at field + 110, ending 4px short of the field's right
        // edge.
        return searchFieldX() + COLUMN_WIDTH - 8 - 3;
    }

    private boolean isClearButtonHovered(int mouseX, int mouseY) {
        int x = clearButtonX();

        // One pixel of slack to the left, and the full field height.
        return mouseX >= x - 1 && mouseX < x + CLEAR_BUTTON_SIZE
                && mouseY >= SEARCH_FIELD_Y && mouseY < SEARCH_FIELD_Y + SEARCH_FIELD_HEIGHT;
    }

    private void drawSearchBox(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int x = searchFieldX();
        boolean focused = searchBox.isFocused();

        boolean hovered = isHovered(mouseX, mouseY, x, SEARCH_FIELD_Y, COLUMN_WIDTH) && mouseY < SEARCH_FIELD_Y + SEARCH_FIELD_HEIGHT;
        Gfx.sprite(gg, SEARCH_FIELD, x, SEARCH_FIELD_Y, COLUMN_WIDTH, SEARCH_FIELD_HEIGHT);

        if (focused || hovered) {
            Gfx.outline(gg, x, SEARCH_FIELD_Y, COLUMN_WIDTH, SEARCH_FIELD_HEIGHT, focused ? 0xFF6A8F3A : 0x603B2412);
        }

        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.PANEL, "search field", null,
                x, SEARCH_FIELD_Y, x + COLUMN_WIDTH, SEARCH_FIELD_Y + SEARCH_FIELD_HEIGHT, LEFT);

        Gfx.sprite(gg, SEARCH_BAR_ICON, x + 4, SEARCH_FIELD_Y + 1,
                SEARCH_BAR_ICON_SIZE, SEARCH_BAR_ICON_SIZE);

        String value = searchBox.getValue();
        int textX = searchTextX();
        // Shows the placeholder, or only the end of what is typed when it doesn't fit.
        if (value.isEmpty() && !focused) {
            text(gg, fit(Component.translatable("gui.jordyscookbook.cookbook.search").getString(), searchTextWidth()),
                    textX, SEARCH_TEXT_Y, FAINT, LEFT, null);
        } else {
            String shown = font.plainSubstrByWidth(value, searchTextWidth(), true);
            text(gg, Component.literal(shown), textX, SEARCH_TEXT_Y, INK, LEFT, null);

            // Blinking caret right after the last visible character.
            if (focused && System.currentTimeMillis() / 300 % 2 == 0) {
                // On for 300ms, off for 300ms.
                int cursorX = textX + font.width(shown) + 1;
                gg.fill(cursorX, SEARCH_TEXT_Y - 1, cursorX + 1, SEARCH_TEXT_Y + TEXT_HEIGHT, 0xFF3B2412);
            }
        }

        if (!value.isEmpty()) {
            clearIcon(gg, clearButtonX(), SEARCH_TEXT_Y, isClearButtonHovered(mouseX, mouseY));
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, "clear search", null,
                    clearButtonX(), SEARCH_TEXT_Y, clearButtonX() + CLEAR_ICON_SIZE, SEARCH_TEXT_Y + CLEAR_ICON_SIZE, LEFT);
        }
    }

    /** Rows the preset list shows at once. */
    private static int presetListMaxRows() {
        return 9;
    }

    private int maxPresetListScroll() {
        // Example: 20 presets with 9 rows shown allow scrolling to row 11. Nine or fewer presets
        // allow none.
        return Math.max(0, coverListSize() - presetListMaxRows());
    }

    // Scrolls the preset list by rows, clamped.
    private void scrollPresetList(int rows) {
        presetListScroll = Mth.clamp(presetListScroll + rows, 0, maxPresetListScroll());
    }

    /** Leaves room for the scrollbar column. */
    private int presetRowWidth() {
        return COLUMN_WIDTH - SCROLLBAR_WIDTH - 3;
    }

    private void renderPresetList(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        pageHeader(gg, true,
                Component.translatable(ribbonMode == RibbonMode.TOOL_PRESET
                        ? "gui.jordyscookbook.cookbook.tool_preset_ribbon"
                        : "gui.jordyscookbook.cookbook.mod_preset_ribbon").getString());
        int x = columnX(true);
        int width = presetRowWidth();

        // A scroll at or beyond the end makes this zero or less, and no rows are drawn.
        int shown = Math.min(presetListMaxRows(), coverListSize() - presetListScroll);
        for (int row = 0; row < shown; row++) {
            int i = row + presetListScroll;
            int y = CONTENT_TOP + row * PRESET_LIST_ROW_HEIGHT;
            boolean active = i == coverListIndex();
            if (active) Gfx.sprite(gg, ROW_SELECTED, x, y, width, PRESET_LIST_ROW_HEIGHT - 1);
            else if (isPresetListRowHovered(mouseX, mouseY, y)) {
                Gfx.sprite(gg, ROW_HIGHLIGHT, x, y, width, PRESET_LIST_ROW_HEIGHT - 1);
            }
            text(gg, fit(coverListName(i), width - 6), x + 3, y + 2,
                    active ? INK : 0x5A4632, LEFT, null);
        }
        if (coverListSize() > presetListMaxRows()) renderPresetListScrollbar(gg, mouseX, mouseY);
    }

    private int presetListScrollbarX() {
        return columnX(true) + COLUMN_WIDTH - SCROLLBAR_WIDTH;
    }

    private static int presetListScrollbarTrackHeight() {
        return presetListMaxRows() * PRESET_LIST_ROW_HEIGHT - 1;
    }

    private int presetListScrollbarThumbHeight() {
        int trackHeight = presetListScrollbarTrackHeight();

        // The thumb length follows the visible share of the list, kept between 10px and the full
        // track. Example: 20 presets on the 107px track give 107 * 9 / 20 = 48.
        return Mth.clamp(trackHeight * presetListMaxRows() / Math.max(1, coverListSize()), 10, trackHeight);
    }

    private int presetListScrollbarThumbY() {
        int usable = presetListScrollbarTrackHeight() - presetListScrollbarThumbHeight();
        int maxScroll = maxPresetListScroll();

        // Example: 20 presets scrolled to 5 leave 107 - 48 = 59px of travel and a max scroll of
        // 11, so the thumb sits 59 * 5 / 11 = 26px down.
        return CONTENT_TOP + (maxScroll > 0 ? usable * presetListScroll / maxScroll : 0);
    }

    private void renderPresetListScrollbar(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int x = presetListScrollbarX();
        int trackHeight = presetListScrollbarTrackHeight();
        gg.fill(x, CONTENT_TOP, x + SCROLLBAR_WIDTH, CONTENT_TOP + trackHeight, 0x303B2412);
        int thumbY = presetListScrollbarThumbY();
        boolean hot = draggingPresetListScrollbar || isOverPresetListScrollbarThumb(mouseX, mouseY);
        gg.fill(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + presetListScrollbarThumbHeight(), hot ? 0xFF6A8F3A : 0xFF8A7A63);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, "scrollbar", null, x, CONTENT_TOP, x + SCROLLBAR_WIDTH, CONTENT_TOP + trackHeight, LEFT);
    }

    private boolean isOverPresetListScrollbarTrack(int mouseX, int mouseY) {
        if (coverListSize() <= presetListMaxRows()) return false;
        int x = presetListScrollbarX();

        // Two pixels of slack on either side of the 3px bar.
        return mouseX >= x - 2 && mouseX < x + SCROLLBAR_WIDTH + 2
                && mouseY >= CONTENT_TOP && mouseY < CONTENT_TOP + presetListScrollbarTrackHeight();
    }

    private boolean isOverPresetListScrollbarThumb(int mouseX, int mouseY) {
        if (!isOverPresetListScrollbarTrack(mouseX, mouseY)) return false;
        int thumbY = presetListScrollbarThumbY();

        return mouseY >= thumbY && mouseY < thumbY + presetListScrollbarThumbHeight();
    }

    // Puts the thumb's center under the mouse and scrolls the list proportionally.
    private void setPresetListScrollFromThumbCenter(int mouseY) {
        int usable = presetListScrollbarTrackHeight() - presetListScrollbarThumbHeight();
        int maxScroll = maxPresetListScroll();

        if (usable <= 0 || maxScroll <= 0) {
            presetListScroll = 0;
            return;
        }

        // Maps the thumb's center back to a row: subtract half the thumb, clamp to the travel,
        // scale by maxScroll / usable, and round. Example with 20 presets: the mouse 50px below
        // CONTENT_TOP gives 50 - 24 = 26, and round(26 * 11 / 59) = 5.
        int relativeY = Mth.clamp(mouseY - CONTENT_TOP - presetListScrollbarThumbHeight() / 2, 0, usable);
        presetListScroll = Mth.clamp(Math.round((float) relativeY * maxScroll / usable), 0, maxScroll);
    }

    private boolean isPresetListRowHovered(int mouseX, int mouseY, int rowY) {
        int x = columnX(true);

        return mouseX >= x && mouseX < x + presetRowWidth()
                && mouseY >= rowY && mouseY < rowY + (PRESET_LIST_ROW_HEIGHT - 1);
    }

    private boolean tryClickPresetList(int mouseX, int mouseY) {
        int shown = Math.min(presetListMaxRows(), coverListSize() - presetListScroll);
        for (int row = 0; row < shown; row++) {
            if (isPresetListRowHovered(mouseX, mouseY, CONTENT_TOP + row * PRESET_LIST_ROW_HEIGHT)) {
                selectCoverListIndex(row + presetListScroll);
                return true;
            }
        }

        return false;
    }

    private boolean isOverPresetList(int mouseX, int mouseY) {
        int x = columnX(true);

        // Covers the column from CONTENT_TOP down to the search field, so the wheel there scrolls
        // rows instead of turning pages.
        return showingPresetList()
                && mouseX >= x && mouseX < x + COLUMN_WIDTH
                && mouseY >= CONTENT_TOP && mouseY < SEARCH_FIELD_Y;
    }

    private void renderDetail(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        if (selectedEntry == null) return;

        renderDishPage(gg, mouseX, mouseY);

        int pageStart = methodPageFirst();
        int pageEnd = Math.min(pageStart + MAX_METHODS_PER_PAGE, detailRecipes.size());

        // Up to two method cards on the right page.
        for (int i = pageStart; i < pageEnd; i++) {
            int cardTop = cardTop(i - pageStart);

            ItemStack hovered = renderMethodSlot(gg, font, detailRecipes.get(i), selectedEntry.displayStack(),
                    cardLeft(), cardTop, CARD_WIDTH, cardHeight(), mouseX, mouseY, true);

            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.PANEL, "method card " + (i + 1), null,
                    cardLeft(), cardTop, cardLeft() + CARD_WIDTH, cardTop + cardHeight(), RIGHT);

            if (!hovered.isEmpty()) hoveredStack = hovered;
        }

        // Page indicator when there is more than one method page.
        if (methodPageCount() > 1) {
            Component indicator = Component.translatable("gui.jordyscookbook.cookbook.page_of",
                    pageStart / MAX_METHODS_PER_PAGE + 1, methodPageCount());
            textCentered(gg, indicator, pageCenterX(false), INDICATOR_Y, FAINT, RIGHT, null);
        }
    }

    private int methodPageFirst() {
        // Clamped to a valid card index. With no methods it is 0, and the card loops draw nothing.
        return Mth.clamp(methodPageStart, 0, Math.max(0, detailRecipes.size() - 1));
    }

    /** Left edge of the method cards, centered on the right page. */
    private int cardLeft() {
        return pageCenterX(false) - CARD_WIDTH / 2;
    }

    private static int cardHeight() {
        return 73;
    }

    private static int cardTop(int slot) {
        return CARDS_TOP + slot * (cardHeight() + CARD_GAP);
    }

    /**
     * Must match the layout renderMethodSlot drew. Detail cards are drawn without a fill menu, so
     * their header spans the full CARD_WIDTH that these bounds use.
     */
    private boolean tryClickTrackButton(int mouseX, int mouseY) {
        int pageStart = methodPageFirst();
        int pageEnd = Math.min(pageStart + MAX_METHODS_PER_PAGE, detailRecipes.size());
        for (int i = pageStart; i < pageEnd; i++) {
            RecipeHolder<?> holder = detailRecipes.get(i);
            ItemStack dish = selectedEntry.displayStack();
            CookbookApi.RecipeStepper stepper = stepper(holder, dish);
            if (stepper != null) {
                int[][] s = stepperBounds(font, holder, dish, stepper, cardLeft(), cardTop(i - pageStart), CARD_WIDTH);
                // s[0] is minus, null at a count of zero, and s[1] is plus. s[2] holds only the
                // text's x and takes no clicks.
                for (int side = 0; side < 2; side++) {
                    int[] step = s[side];
                    if (step != null && mouseX >= step[0] && mouseX < step[0] + step[2]
                            && mouseY >= step[1] && mouseY < step[1] + step[3]) {
                        // A disabled plus still swallows the click.
                        if (side == 1 && !stepper.canAdd(Recipes.id(holder), dish)) return true;

                        // Shift steps by 8. Side 0 subtracts and side 1 adds.
                        int by = Mc.shiftDown() ? 8 : 1;
                        stepper.change(Recipes.id(holder), dish, side == 0 ? -by : by);
                        Minecraft.getInstance().getSoundManager().play(
                                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));

                        return true;
                    }
                }
            }

            // No track button is drawn while a kitchen is open, so there is none to click.
            if (CookbookApi.kitchen() == null) {
                int[] b = trackButtonBounds(font, holder, cardLeft(), cardTop(i - pageStart), CARD_WIDTH);
                if (mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3]) {
                    if (RecipeTracker.isTracked(holder)) RecipeTracker.stop();
                    else RecipeTracker.track(selectedEntry.displayStack(), holder);
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));

                    return true;
                }
            }
        }

        return false;
    }

    private int dishSlotX() {
        return pageCenterX(true) - DISH_SLOT_SIZE / 2;
    }
    private int favoriteToggleX() {
        return dishSlotX() + DISH_SLOT_SIZE + 4;
    }
    private boolean isFavoriteToggleHovered(int mouseX, int mouseY) {
        // One pixel of slack around the star.
        return isHovered(mouseX, mouseY, favoriteToggleX() - 1, DISH_SLOT_Y - 1, TOGGLE_FAVORITE_ICON_SIZE + 2);
    }

    /** Top of the detail page's "Made in" station list; set while drawing and used for clicks. */
    private int stationRowsTop = CONTENT_TOP;

    /** The left page: the dish, its favorite toggle, food stats, name, mod, and station list. */
    private void renderDishPage(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        ItemStack dish = selectedEntry.displayStack();
        int centerX = pageCenterX(true);

        int slotX = dishSlotX();
        Gfx.sprite(gg, SLOT_LARGE, slotX, DISH_SLOT_Y, DISH_SLOT_SIZE, DISH_SLOT_SIZE);
        item(gg, dish, slotX + 1, DISH_SLOT_Y + 1, 24, LEFT, "dish");
        if (isHovered(mouseX, mouseY, slotX, DISH_SLOT_Y, DISH_SLOT_SIZE)) hoveredStack = dish;

        // Full star while pinned or hovered, a dim tinted one otherwise.
        boolean pinned = CookbookBookmarks.isPinned(dish.getItem());
        boolean starHovered = isFavoriteToggleHovered(mouseX, mouseY);
        if (pinned || starHovered) drawFavoriteIcon(gg, favoriteToggleX(), DISH_SLOT_Y, TOGGLE_FAVORITE_ICON_SIZE);
        else {
            Gfx.enableBlend();
            Gfx.color(0.45f, 0.4f, 0.35f, 0.45f);
            Gfx.sprite(gg, STAR_SMALL, favoriteToggleX(), DISH_SLOT_Y, TOGGLE_FAVORITE_ICON_SIZE, TOGGLE_FAVORITE_ICON_SIZE);
            Gfx.color(1, 1, 1, 1);
        }
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, "favorite toggle", null,
                favoriteToggleX(), DISH_SLOT_Y, favoriteToggleX() + TOGGLE_FAVORITE_ICON_SIZE, DISH_SLOT_Y + TOGGLE_FAVORITE_ICON_SIZE, LEFT);
        if (starHovered) {
            hoveredTooltip = Component.translatable(pinned
                    ? "gui.jordyscookbook.cookbook.favorite_remove" : "gui.jordyscookbook.cookbook.favorite_add");
        }

        if (Config.on(Config.Client.FOOD_STATS)) renderFoodStats(gg, dish, mouseX, mouseY);

        // Name under the slot; it may wrap.
        int nameTop = DISH_SLOT_Y + DISH_SLOT_SIZE + 5;
        // nameTop is 42 + 26 + 5 = 73.
        int nameBottom = drawDishName(gg, dish.getHoverName(), centerX,
                nameTop);
        // The mod's display name rather than its namespace.
        String modId = BuiltInRegistries.ITEM.getKey(dish.getItem()).getNamespace();
        textCentered(gg, fit(modDisplayName(modId), COLUMN_WIDTH), centerX,
                nameBottom + 2, FAINT, LEFT, null);

        // The rule and station list stay at a fixed y whatever the name's height: 73 + 20 + 9 + 6
        // = 108. That leaves room for two full-size name lines or three small ones, plus the mod
        // line.
        int y = nameTop + DISH_NAME_ROOM + TEXT_HEIGHT + 6;
        gg.fill(centerX - COLUMN_WIDTH / 4, y, centerX + COLUMN_WIDTH / 4, y + 1, RULE);

        // The station list: one row per way to make this dish. Clicking a row turns to that
        // method's page.
        y += 5;
        text(gg, Component.translatable("gui.jordyscookbook.cookbook.made_in"), columnX(true), y, FAINT, LEFT, null);
        // Stored for tryClickStationRow, so clicks use the position from the last drawn frame.
        stationRowsTop = y + 11;
        renderStationRows(gg, mouseX, mouseY);
    }

    private static final Identifier FOOD_SPRITE = sprite("icon_hunger");
    private static final Identifier SATURATION_SPRITE = sprite("icon_saturation");

    /** Hunger, saturation, and effect icons left of the dish slot; hovering shows the details. */
    private void renderFoodStats(GuiGraphicsExtractor gg, ItemStack dish, int mouseX, int mouseY) {
        Srv.Food food = Srv.food(dish, minecraft.player);
        if (food == null) return;

        int x = columnX(true);
        int y = DISH_SLOT_Y;
        List<Component> tooltip = new ArrayList<>();
        int effectX = x;
        // Stats must stay left of the dish slot, with 2px to spare.
        int maxX = dishSlotX() - 2;
        Gfx.sprite(gg, FOOD_SPRITE, x, y, 9, 9);
        text(gg, Component.literal(Integer.toString(food.nutrition())), x + 11, y + 1, INK, LEFT, "food");
        tooltip.add(Component.translatable("gui.jordyscookbook.food.hunger", food.nutrition()));

        // One decimal place.
        String saturation = String.format(Locale.ROOT, "%.1f", food.saturation());
        Gfx.sprite(gg, SATURATION_SPRITE, x, y + 10, 9, 9);
        text(gg, Component.literal(saturation), x + 11, y + 11, FAINT, LEFT, "food");
        tooltip.add(Component.translatable("gui.jordyscookbook.food.saturation", saturation)
                .withStyle(ChatFormatting.GRAY));

        // Icons until the slot column, then tooltip-only rather than clobbering what's drawn.
        for (Srv.Food.Effect possible : food.effects()) {
            MobEffectInstance effect = possible.effect();
            // Icons step 10px and stop before maxX. Effects past that appear only in the tooltip.
            if (effectX + 9 <= maxX) {
                Gfx.effectIcon(gg, effect, effectX, y + 20, 9);
                effectX += 10;
            }

            MutableComponent line = Component.translatable(effect.getDescriptionId());
            if (effect.getAmplifier() > 0) {
                line.append(" ").append(Component.translatable("enchantment.level." + (effect.getAmplifier() + 1)));
            }

            // Durations of 20 ticks or less are left out. With no level the tick rate is taken as
            // 20.
            if (effect.getDuration() > 20) {
                line.append(" (").append(MobEffectUtil.formatDuration(effect, 1,
                        minecraft.level == null ? 20 : minecraft.level.tickRateManager().tickrate())).append(")");
            }

            if (possible.probability() < 1) {
                line.append(" " + Math.round(possible.probability() * 100) + "%");
            }

            tooltip.add(line.withStyle(Srv.beneficial(effect) ? ChatFormatting.BLUE : ChatFormatting.RED));
        }

        // Hunger and saturation rows, plus the effect row when there are effects.
        int bottom = food.effects().isEmpty() ? y + 19 : y + 29;
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "food stats", "food", x, y, maxX, bottom, LEFT);

        if (mouseX >= x && mouseX < maxX && mouseY >= y && mouseY < bottom) {
            // Set as a hint so it outranks the dish slot's item tooltip.
            CookbookScreen.hintTooltip = tooltip;
        }
    }

    /** Draws the dish name centered; more than two lines switch to three smaller ones. Returns the y below it. */
    private int drawDishName(GuiGraphicsExtractor gg, Component name, int centerX, int y) {
        // Example: a name needing three lines at full size is split again at round(121 / 0.75) =
        // 161px and drawn at 0.75 scale. Its lines are 8px apart (10 * 0.75 = 7.5, rounded). Lines
        // past the limit are dropped.
        List<FormattedCharSequence> lines = font.split(name, COLUMN_WIDTH);
        float scale = 1;
        int maxLines = 2;
        if (lines.size() > maxLines) {
            scale = 0.75f;
            maxLines = 3;
            lines = font.split(name, Math.round(COLUMN_WIDTH / scale));
        }

        int lineHeight = Math.round((TEXT_HEIGHT + 1) * scale);
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            FormattedCharSequence line = lines.get(i);
            int width = Math.round(font.width(line) * scale);
            int x = centerX - width / 2;

            Gfx.push(gg);
            Gfx.translate(gg, x, y);
            Gfx.scale(gg, scale);
            Gfx.text(gg, font, line, 0, 0, INK, false);
            Gfx.pop(gg);

            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, "dish name", null,
                    x, y, x + width, y + lineHeight - 1, LEFT);
            y += lineHeight;
        }

        return y;
    }

    /** First visible station row: scrolled just enough to keep the open page's rows on screen. */
    private int firstStationRow() {
        // Example: six methods with methodPageStart 4 give clamp(3, 0, 2) = 2. The rows for
        // methods 3 to 6 show, which include the open page's cards 5 and 6.
        int size = detailRecipes.size();
        if (size <= STATION_ROWS) return 0;

        return Mth.clamp(methodPageStart - 1, 0, size - STATION_ROWS);
    }

    private int stationRowsShown() {
        return Math.min(STATION_ROWS, detailRecipes.size());
    }

    /** One row per way to make this dish: station icon and its recipe type. Up to four rows show,
     *  with the total below when there are more - see firstStationRow(). */
    private void renderStationRows(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int x = columnX(true);
        int first = firstStationRow();
        int shown = stationRowsShown();

        for (int row = 0; row < shown; row++) {
            int i = first + row;
            RecipeHolder<?> holder = detailRecipes.get(i);
            int y = stationRowsTop + row * STATION_ROW_HEIGHT;
            // Rows of the two methods on the open page are highlighted.
            boolean onPage = i >= methodPageStart && i < methodPageStart + MAX_METHODS_PER_PAGE;
            if (onPage) {
                Gfx.sprite(gg, ROW_SELECTED, x, y, COLUMN_WIDTH, STATION_ROW_HEIGHT - 1);
            } else if (isHovered(mouseX, mouseY, x, y, COLUMN_WIDTH) && mouseY < y + STATION_ROW_HEIGHT - 1) {
                Gfx.sprite(gg, ROW_HIGHLIGHT, x, y, COLUMN_WIDTH, STATION_ROW_HEIGHT - 1);
            }

            String group = "station row " + i;
            ItemStack icon = stationIcon(holder);
            int labelX = x + 4;
            if (!icon.isEmpty()) {
                item(gg, icon, x + 2, y + 1, 13, LEFT, group);
                labelX = x + 19;
            }
            // Numbers are 1-based positions in the full method list, not in the visible rows.
            String label = (i + 1) + ". " + recipeTypeLabel(holder).getString();
            text(gg, fit(label, x + COLUMN_WIDTH - 3 - labelX), labelX, y + 4,
                    onPage ? INK : 0x5A4632, LEFT, group);
        }

        if (detailRecipes.size() > STATION_ROWS) {
            int y = stationRowsTop + shown * STATION_ROW_HEIGHT + 1;
            Component more = Component.translatable("gui.jordyscookbook.cookbook.methods_total", detailRecipes.size());
            text(gg, more, x + COLUMN_WIDTH - font.width(more), y, FAINT, LEFT, null);
        }
    }

    /** Turns to the page showing the clicked method. */
    private boolean tryClickStationRow(int mouseX, int mouseY) {
        int x = columnX(true);

        for (int row = 0; row < stationRowsShown(); row++) {
            int y = stationRowsTop + row * STATION_ROW_HEIGHT;

            if (!(isHovered(mouseX, mouseY, x, y, COLUMN_WIDTH) && mouseY < y + STATION_ROW_HEIGHT - 1)) continue;

            int i = firstStationRow() + row;
            // Snaps to the page that holds the clicked method.
            methodPageStart = i / MAX_METHODS_PER_PAGE * MAX_METHODS_PER_PAGE;
            updateWidgetVisibility();

            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));

            return true;
        }

        return false;
    }

    /** Draws one method card: a header (station, label, hint chips, stepper, track button) over the
     *  recipe body. Returns the hovered stack, or empty. */
    static ItemStack renderMethodSlot(GuiGraphicsExtractor gg, Font font, RecipeHolder<?> holder, ItemStack resultStack,
                                      int cardLeft, int cardTop, int cardWidth, int cardHeight, int mouseX, int mouseY, boolean trackable) {
        return renderMethodSlot(gg, font, holder, resultStack, cardLeft, cardTop, cardWidth, cardHeight, mouseX, mouseY, trackable, null);
    }

    /** As above; with {@code fillMenu} set, the header also gets a fill button for that menu. */
    static ItemStack renderMethodSlot(GuiGraphicsExtractor gg, Font font, RecipeHolder<?> holder, ItemStack resultStack, int cardLeft, int cardTop, int cardWidth, int cardHeight, int mouseX, int mouseY, boolean trackable, @Nullable AbstractContainerMenu fillMenu) {
        // Header space is taken from the right in this order: fill button, track button, stepper,
        // hint chips. The label gets whatever is left.
        ItemStack hovered = ItemStack.EMPTY;
        // Captured before trackable is cleared for a kitchen, so the stepper still shows with a
        // kitchen open while the track button does not.
        boolean stepperAllowed = trackable;
        trackable &= CookbookApi.kitchen() == null;
        Gfx.sprite(gg, CARD, cardLeft, cardTop, cardWidth, cardHeight);

        int headerWidth = cardWidth;
        StationFill.State fill = fillMenu == null ? StationFill.State.UNSUPPORTED : StationFill.state(holder, fillMenu);
        if (fill != StationFill.State.UNSUPPORTED) {
            int[] f = fillButtonBounds(cardLeft, cardTop, cardWidth);
            boolean hot = mouseX >= f[0] && mouseX < f[0] + f[2] && mouseY >= f[1] && mouseY < f[1] + f[3];
            boolean ready = fill == StationFill.State.CAN_FILL;
            Gfx.sprite(gg, ready && hot ? BUTTON_HIGHLIGHTED : BUTTON, f[0], f[1], f[2], f[3]);
            Gfx.text(gg, font, "+", f[0] + (f[2] - font.width("+")) / 2 + 1, f[1] + 2, ready ? INK : 0xB0A08A, false);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, "fill", "card " + Recipes.id(holder),
                    f[0], f[1], f[0] + f[2], f[1] + f[3], null);
            if (hot) hintTooltip = ready
                    ? List.of(Component.translatable("gui.jordyscookbook.fill"),
                          Component.translatable("gui.jordyscookbook.fill.max").withStyle(ChatFormatting.GRAY))
                    : List.of(Component.translatable("gui.jordyscookbook.fill.missing").withStyle(ChatFormatting.RED));
            // The header shrinks by the button and a 3px gap.
            headerWidth -= f[2] + 3;
        }

        ItemStack station = stationIcon(holder);
        int labelX = cardLeft + CARD_PADDING + 1;
        if (!station.isEmpty()) {
            drawItemIcon(gg, station, cardLeft + CARD_PADDING, cardTop + 3, 13);
            if (isHovered(mouseX, mouseY, cardLeft + CARD_PADDING, cardTop + 3, 13)) hovered = station;
            labelX += 16;
        }

        boolean tracked = trackable && RecipeTracker.isTracked(holder);
        int labelRight = cardLeft + headerWidth - CARD_PADDING;
        if (trackable || tracked) {
            int[] b = trackButtonBounds(font, holder, cardLeft, cardTop, headerWidth);
            boolean hot = trackable && mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
            // Tracked shows the highlighted face; untracked is a plain button until hovered.
            if (trackable) Gfx.sprite(gg, tracked || hot ? BUTTON_HIGHLIGHTED : BUTTON, b[0], b[1], b[2], b[3]);
            Component text = trackButtonLabel(holder);
            Gfx.text(gg, font, text, b[0] + (b[2] - font.width(text)) / 2, b[1] + 2,
                    tracked ? TEAM_GREEN : INK, false);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, text.getString(), "card " + Recipes.id(holder),
                    b[0], b[1], b[0] + b[2], b[1] + b[3], null);
            labelRight = b[0] - 3;
        }

        CookbookApi.RecipeStepper stepper = stepperAllowed ? stepper(holder, resultStack) : null;
        if (stepper != null) {
            Identifier recipe = Recipes.id(holder);
            int count = stepper.count(recipe, resultStack);
            String text = stepperText(stepper, holder, resultStack);

            int[][] s = stepperBounds(font, holder, resultStack, stepper, cardLeft, cardTop, headerWidth);
            boolean hovering = false;

            for (int i = 0; i < 2; i++) {
                int[] b = s[i];
                if (b == null) continue; // minus hides at zero

                boolean hot = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
                hovering |= hot;

                // Plus is disabled when nothing more can be added.
                boolean off = i == 1 && !stepper.canAdd(recipe, resultStack);
                Gfx.sprite(gg, hot && !off ? BUTTON_HIGHLIGHTED : BUTTON, b[0], b[1], b[2], b[3]);

                String sign = i == 0 ? "-" : "+";
                Gfx.text(gg, font, sign, b[0] + (b[2] - font.width(sign)) / 2 + 1, b[1] + 2, off ? FAINT : INK, false);
                CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.BUTTON, sign, "card " + recipe,
                        b[0], b[1], b[0] + b[2], b[1] + b[3], null);
            }

            int textX = s[2][0];
            Gfx.text(gg, font, text, textX, cardTop + 5, count > 0 ? TEAM_GREEN : INK, false);
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, text, "card " + recipe,
                    textX, cardTop + 5, textX + font.width(text), cardTop + 5 + TEXT_HEIGHT - 1, null);

            if (hovering && !stepper.tooltip(recipe, resultStack).isEmpty()) {
                hintTooltip = stepper.tooltip(recipe, resultStack);
            }

            labelRight = s[0] != null ? s[0][0] - 3 : textX - 3;
        }

        // Hint chips sit at the right end of the label space.
        List<Component> hints = StationHints.describe(holder);
        // Chips draw only when describe gives tooltip lines. Each chip takes 11px, so three chips
        // start 33px left of labelRight.
        if (!hints.isEmpty()) {
            List<ItemStack> chips = new ArrayList<>();
            if (StationHints.needsHeat(holder)) chips.add(HEAT_CHIP.get());
            ItemStack container = StationHints.container(holder);
            if (!container.isEmpty()) chips.add(container);
            if (StationHints.cookTicks(holder) > 0) chips.add(TIME_CHIP.get());

            int chipsLeft = labelRight - chips.size() * 11;
            for (int i = 0; i < chips.size(); i++) {
                ItemStack chip = chips.get(i);
                // Compared by identity with the memoized marker stacks, so only those two
                // instances become sprites. Any other stack, such as the container, is drawn as an
                // item.
                if (chip == HEAT_CHIP.get() || chip == TIME_CHIP.get()) {
                    Gfx.sprite(gg, chip == HEAT_CHIP.get() ? HEAT_ICON : TIME_ICON,
                            chipsLeft + i * 11, cardTop + 4, 10, 10);
                } else {
                    drawItemIcon(gg, chip, chipsLeft + i * 11, cardTop + 4, 10);
                }
            }
            CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.ITEM, "station hints", "card " + Recipes.id(holder),
                    chipsLeft, cardTop + 4, labelRight, cardTop + 14, null);

            // One hitbox for the whole strip.
            if (mouseX >= chipsLeft && mouseX < labelRight && mouseY >= cardTop + 3 && mouseY < cardTop + 15) {
                hintTooltip = hints;
            }

            labelRight = chipsLeft - 2;
        }

        String label = recipeTypeLabel(holder).getString();
        int labelWidth = labelRight - labelX;
        String fitted = font.width(label) <= labelWidth
                ? label : font.plainSubstrByWidth(label, labelWidth - font.width("...")) + "...";
        Gfx.text(gg, font, fitted, labelX, cardTop + 6, 0x5A4632, false);
        CookbookLayoutAudit.box(CookbookLayoutAudit.Kind.TEXT, fitted, "card " + Recipes.id(holder),
                labelX, cardTop + 6, labelX + font.width(fitted), cardTop + 6 + TEXT_HEIGHT - 1, null);

        // Divider under the header.
        gg.fill(cardLeft + CARD_PADDING, cardTop + CARD_HEADER_HEIGHT - 1,
                cardLeft + cardWidth - CARD_PADDING, cardTop + CARD_HEADER_HEIGHT, RULE);

        // Body: JEI's recipe layout when it can draw one, else the fallback.
        int areaLeft = cardLeft + CARD_PADDING;
        // For a detail card the body is 121 wide and 73 - 18 - 2 - 4 - 1 = 48 tall.
        int areaTop = cardTop + CARD_HEADER_HEIGHT + 2;
        int areaWidth = cardWidth - CARD_PADDING * 2;
        int areaHeight = cardHeight - CARD_HEADER_HEIGHT - 2 - CARD_PADDING - 1;
        if (ModList.get().isLoaded("jei")) {
            Identifier typeId = Recipes.typeId(holder);
            if (typeId != null && JeiCompat.tryRenderRecipeLayout(gg, holder, typeId,
                    areaLeft + areaWidth / 2, areaTop, areaWidth, areaHeight, mouseX, mouseY)) {
                ItemStack compatHovered = JeiCompat.hoveredStack();
                // A stack hovered in JEI's layout wins over a hovered station icon in the header.
                return compatHovered.isEmpty() ? hovered : compatHovered;
            }
        }

        ItemStack fallbackHovered = renderFallbackMethod(gg, font, holder, resultStack, areaLeft, areaTop, areaWidth, areaHeight, mouseX, mouseY);

        return fallbackHovered.isEmpty() ? hovered : fallbackHovered;
    }

    /** Marker stacks for the heat and time hint chips, drawn as sprites. */
    private static final Supplier<ItemStack> HEAT_CHIP = Suppliers.memoize(() -> new ItemStack(Items.CAMPFIRE));
    /**
     * Memoized so every call returns the same instance, which the chip loop's identity check
     * relies on.
     */
    private static final Supplier<ItemStack> TIME_CHIP = Suppliers.memoize(() -> new ItemStack(Items.CLOCK));
    private static final Identifier HEAT_ICON = sprite("icon_heat");
    private static final Identifier TIME_ICON = sprite("icon_time");
    /** Tooltip lines set during render by a hovered hint area, taken by whichever screen rendered
     *  it. Null means no hint this frame. */
    @Nullable
    static List<Component> hintTooltip;
    /** Size of the small square card buttons. */
    private static final int STEP_SIZE = 12;

    private static final int FALLBACK_CELL = 18;

    /** Size of the fallback result slot. */
    private static final int FALLBACK_RESULT = 26;

    @Nullable
    static List<Component> takeHintTooltip() {
        // Clears the field as it takes it, so each hint is shown once.
        List<Component> lines = CookbookScreen.hintTooltip;
        CookbookScreen.hintTooltip = null;

        return lines;
    }

    private static Component trackButtonLabel(RecipeHolder<?> holder) {
        return Component.translatable(RecipeTracker.isTracked(holder)
                ? "gui.jordyscookbook.cookbook.tracking" : "gui.jordyscookbook.cookbook.track");
    }

    /** Where the fill button sits. */
    static int[] fillButtonBounds(int cardLeft, int cardTop, int cardWidth) {
        return new int[]{cardLeft + cardWidth - CARD_PADDING - STEP_SIZE, cardTop + 3, STEP_SIZE, STEP_SIZE};
    }
    /** One definition of where the button sits, so click, hover, and draw can't disagree. */
    static int[] trackButtonBounds(Font font, RecipeHolder<?> holder, int cardLeft, int cardTop, int cardWidth) {
        // The label width plus 4px padding each side.
        int width = font.width(trackButtonLabel(holder)) + 8;
        return new int[]{cardLeft + cardWidth - CARD_PADDING - width, cardTop + 3, width, STEP_SIZE};
    }

    /** The first registered stepper that has a label for this recipe, or null. */
    @Nullable
    private static CookbookApi.RecipeStepper stepper(RecipeHolder<?> holder, ItemStack dish) {
        // The first stepper in registration order with a non-null label wins. A null label means
        // the stepper doesn't apply to this recipe.
        for (CookbookApi.RecipeStepper stepper : CookbookApi.recipeSteppers()) {
            if (stepper.label(Recipes.id(holder), dish) != null) return stepper;
        }

        return null;
    }

    private static String stepperText(CookbookApi.RecipeStepper stepper, RecipeHolder<?> holder, ItemStack dish) {
        // At zero or below shows the stepper's label if there is one, otherwise "×" and the count,
        // such as "×3".
        int count = stepper.count(Recipes.id(holder), dish);
        Component label = stepper.label(Recipes.id(holder), dish);

        return count <= 0 && label != null ? label.getString() : "×" + count;
    }

    /** Minus, count text and plus, left of the track button (or at the card's right edge while a
     *  kitchen is open); minus only when the count is above zero. */
    private static int[][] stepperBounds(Font font, RecipeHolder<?> holder, ItemStack dish,
                                         CookbookApi.RecipeStepper stepper, int cardLeft, int cardTop, int cardWidth) {
        // Laid out right to left from the track button, or from the card's right edge while a
        // kitchen is open: plus, a 3px gap, the count text, a 3px gap, then minus. Example: the
        // track button at x 100 and a 12px wide text give right 97, plus at 85 to 97, text at 70,
        // and minus at 55 to 67.
        int right = CookbookApi.kitchen() != null ? cardLeft + cardWidth - CARD_PADDING
                : trackButtonBounds(font, holder, cardLeft, cardTop, cardWidth)[0] - 3;
        int[] plus = {right - STEP_SIZE, cardTop + 3, STEP_SIZE, STEP_SIZE};

        int textX = plus[0] - 3 - font.width(stepperText(stepper, holder, dish));
        boolean some = stepper.count(Recipes.id(holder), dish) > 0;
        int[] minus = some ? new int[]{textX - 3 - STEP_SIZE, cardTop + 3, STEP_SIZE, STEP_SIZE} : null;

        return new int[][]{minus, plus, {textX}};
    }

    /** The built-in method renderer: ingredient grid on the left, an arrow, the result on the
     *  right, scaled down to fit. Ingredient slots cycle their acceptable items, and a red wash
     *  marks the ones the player lacks. */
    private static ItemStack renderFallbackMethod(GuiGraphicsExtractor gg, Font font, RecipeHolder<?> holder,
                                                  ItemStack resultStack, int left, int top, int width, int height,
                                                  int mouseX, int mouseY) {
        List<Ingredient> ingredients = Recipes.ingredients(holder);
        if (ingredients.isEmpty()) {
            Gfx.wordWrap(gg, font, Component.translatable("gui.jordyscookbook.cookbook.no_detail"), left, top, width, FAINT);

            return ItemStack.EMPTY;
        }

        // Shaped recipes keep their own width. Other recipes wrap into at most three columns: four
        // ingredients make a 3 by 2 grid with two slots empty.
        int cols = holder.value() instanceof ShapedRecipe shaped && shaped.getWidth() > 0
                ? shaped.getWidth() : Math.min(3, ingredients.size());
        int rows = Mth.ceil(ingredients.size() / (double) cols);
        int gridW = cols * FALLBACK_CELL, gridH = rows * FALLBACK_CELL;

        // Scale the whole assembly down to fit the card's body, never up.
        int naturalW = gridW + 6 + ARROW_WIDTH + 6 + FALLBACK_RESULT, naturalH = Math.max(gridH, FALLBACK_RESULT);
        // Example: a 3 by 3 grid is 54 + 6 + 16 + 6 + 26 = 108 wide and 54 tall. In the 121 by 48
        // body this gives min(1, 1.12, 0.89) = 0.89.
        float scale = Math.min(1f, Math.min((float) width / naturalW, (float) height / naturalH));
        int drawX = left + (width - Math.round(naturalW * scale)) / 2;
        int drawY = top + (height - Math.round(naturalH * scale)) / 2;

        // Mouse position in the scaled space, for hover tests.
        int localMouseX = (int) Math.floor((mouseX - drawX) / scale);
        // Math.floor rather than a plain cast, so points just left of or above the assembly stay
        // negative instead of rounding to 0 and testing as inside.
        int localMouseY = (int) Math.floor((mouseY - drawY) / scale);

        ItemStack hovered = ItemStack.EMPTY;

        Gfx.push(gg);
        Gfx.translate(gg, drawX, drawY);
        Gfx.scale(gg, scale);

        int gridTop = (naturalH - gridH) / 2;
        long cycle = System.currentTimeMillis() / 1000; // one option per second
        for (int i = 0; i < ingredients.size(); i++) {
            int x = (i % cols) * FALLBACK_CELL, y = gridTop + (i / cols) * FALLBACK_CELL;
            Gfx.sprite(gg, SLOT, x, y, FALLBACK_CELL, FALLBACK_CELL);

            Ingredient ingredient = ingredients.get(i);
            List<ItemStack> items = Recipes.options(ingredient);
            // An ingredient with no options leaves its slot empty, with no wash or hover.
            if (items.isEmpty()) continue;

            // The option shown changes once a second, wrapping through the list.
            ItemStack shown = items.get((int) (cycle % items.size()));
            // Red wash on ingredients the player lacks.
            if (!playerHasIngredient(ingredient)) {
                gg.fill(x + 1, y + 1, x + 17, y + 17, 0x40E04040);
            }

            if (isHovered(localMouseX, localMouseY, x, y, FALLBACK_CELL)) {
                gg.fill(x + 1, y + 1, x + 17, y + 17, 0x50ffffff);
                hovered = shown;
            }

            Gfx.item(gg, shown, x + 1, y + 1);
        }

        int arrowX = gridW + 6;
        Gfx.sprite(gg, ARROW_FORWARD, arrowX, (naturalH - ARROW_HEIGHT) / 2, ARROW_WIDTH, ARROW_HEIGHT);

        int resultX = arrowX + ARROW_WIDTH + 6, resultY = (naturalH - FALLBACK_RESULT) / 2;
        Gfx.sprite(gg, SLOT_LARGE, resultX, resultY, FALLBACK_RESULT, FALLBACK_RESULT);
        drawItemIcon(gg, resultStack, resultX + 1, resultY + 1, 24);
        if (isHovered(localMouseX, localMouseY, resultX, resultY, FALLBACK_RESULT)) hovered = resultStack;

        Gfx.pop(gg);

        return hovered;
    }

    /** A centered title, scaled down to no less than 70% to fit {@code maxWidth}, then truncated. */
    static void drawDetailTitle(GuiGraphicsExtractor gg, Font font, Component text, int centerX, int y, int maxWidth) {
        int rawWidth = font.width(text);
        // Example: maxWidth 100 and a 125px title draw at 0.8 and fit. A 200px title stops at 0.7,
        // is still 140px wide, and is cut to about round(100 / 0.7) = 143 unscaled pixels
        // including the ellipsis. Empty text keeps scale 1.
        float scale = rawWidth == 0 ? 1 : Mth.clamp((float) maxWidth / rawWidth, 0.7f, 1);
        String shown = text.getString();
        if (rawWidth * scale > maxWidth) {
            shown = font.plainSubstrByWidth(shown, Math.round(maxWidth / scale) - font.width("...")) + "...";
        }

        Gfx.push(gg);
        Gfx.translate(gg, centerX, y);
        Gfx.scale(gg, scale);
        Gfx.text(gg, font, shown, -font.width(shown) / 2, 0, INK, false);
        Gfx.pop(gg);
    }

    /**
     * A recipe method's label: the cookbook's lang key for the recipe type, else the station's name,
     * else JEI's category title, else the humanized type path (or the recipe's namespace without a type).
     */
    static Component recipeTypeLabel(RecipeHolder<?> holder) {
        Identifier typeId = Recipes.typeId(holder);
        if (typeId != null) {
            String translationKey = "gui.jordyscookbook.cookbook.recipe_type." + typeId.getNamespace() + "." + typeId.getPath();
            if (Language.getInstance().has(translationKey)) return Component.translatable(translationKey);

            ItemStack station = stationIcon(holder);
            if (!station.isEmpty()) return station.getHoverName();

            if (ModList.get().isLoaded("jei")) {
                Optional<JeiCompat.StationCategory> category = JeiCompat.stationCategory(holder, typeId);
                if (category.isPresent()) return Component.literal(category.get().title());
            }

            return Component.literal(humanizeRecipeTypePath(typeId.getPath()));
        }

        // Without a type the recipe's namespace stands in for the label.
        return Component.literal(humanizeRecipeTypePath(Recipes.id(holder).getNamespace()));
    }

    /** The workstation's name alone, or the method label when there's no station. */
    public static Component stationName(RecipeHolder<?> holder) {
        ItemStack station = stationIcon(holder);

        return station.isEmpty() ? recipeTypeLabel(holder) : station.getHoverName();
    }

    /** {@code some_type_path} becomes "Some Type Path". */
    private static String humanizeRecipeTypePath(String path) {
        // 'apple_mashing' becomes 'Apple Mashing'. Empty pieces from doubled underscores are
        // skipped, and a path of only underscores comes back unchanged.
        StringBuilder result = new StringBuilder();

        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                if (result.length() > 0) result.append(' ');
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }

        return result.length() > 0 ?  result.toString() : path;
    }

    /** The recipe type id, or the recipe's namespace when there's no type. */
    private static String recipeTypeKey(RecipeHolder<?> holder) {
        Identifier typeId = Recipes.typeId(holder);
        return typeId != null ? typeId.toString() : Recipes.id(holder).getNamespace();
    }

    /** The recipe type's namespace, or the recipe's when there's no type. */
    static String recipeTypeNamespace(RecipeHolder<?> holder) {
        Identifier typeId = Recipes.typeId(holder);
        return typeId != null ? typeId.getNamespace() : Recipes.id(holder).getNamespace();
    }

    /** The key tool presets group recipes by: the station item, else the JEI category, else the recipe type. */
    private static String toolGroupKey(RecipeHolder<?> holder) {
        // The 'item:' and 'jei:' prefixes keep the three kinds of key apart; toolNamespace strips
        // them again.
        ItemStack station = stationIcon(holder);
        if (!station.isEmpty()) return "item:" + BuiltInRegistries.ITEM.getKey(station.getItem());

        Identifier typeId = Recipes.typeId(holder);

        if (typeId != null && ModList.get().isLoaded("jei")) {
            Optional<JeiCompat.StationCategory> category = JeiCompat.stationCategory(holder, typeId);
            if (category.isPresent()) return "jei:" + category.get().key();
        }

        return recipeTypeKey(holder);
    }

    /** Guessed station icons per modded recipe type. */
    private static final Map<Identifier, ItemStack> STATION_ICON_CACHE = new HashMap<>();
    /** Station blocks for recipe types whose name doesn't lead to them. */
    private static final Map<Identifier, Identifier> KNOWN_STATION_OVERRIDES = Map.ofEntries(
            Map.entry(Identifier.fromNamespaceAndPath("vinery", "apple_mashing"), Identifier.fromNamespaceAndPath("vinery", "apple_press")),
            Map.entry(Identifier.fromNamespaceAndPath("vinery", "apple_fermenting"), Identifier.fromNamespaceAndPath("vinery", "apple_press")),
            Map.entry(Identifier.fromNamespaceAndPath("vinery", "wine_fermentation"), Identifier.fromNamespaceAndPath("vinery", "fermentation_barrel")),
            Map.entry(Identifier.fromNamespaceAndPath("brewery", "brewing"), Identifier.fromNamespaceAndPath("brewery", "wooden_brewingstation")),
            Map.entry(Identifier.fromNamespaceAndPath("bakery", "baking_station"), Identifier.fromNamespaceAndPath("bakery", "baker_station")),
            Map.entry(Identifier.fromNamespaceAndPath("meadow", "cooking"), Identifier.fromNamespaceAndPath("meadow", "cookpot"))
    );

    /** Self-check: station overrides and extra tool presets that no longer match the installed mods. */
    static List<String> knownStationProblems() {
        // Mods that aren't loaded are skipped, so only installed mods are checked.
        List<String> problems = new ArrayList<>();
        KNOWN_STATION_OVERRIDES.forEach((type, block) -> {
            if (!ModList.get().isLoaded(type.getNamespace())) return; // mod not installed
            if (!BuiltInRegistries.RECIPE_TYPE.containsKey(type)) problems.add("recipe type " + type + " no longer exists (KNOWN_STATION_OVERRIDES)");
            if (!BuiltInRegistries.BLOCK.containsKey(block)) problems.add("station block " + block + " no longer exists (KNOWN_STATION_OVERRIDES)");
        });
        for (ExtraToolPreset extra : EXTRA_TOOL_PRESETS) {
            if (!ModList.get().isLoaded(extra.matchNamespace())) continue;
            boolean found = CookbookRecipeCache.getEntries().stream()
                    .flatMap(entry -> entry.recipes().stream())
                    .anyMatch(holder -> recipeTypeLabel(holder).getString().equalsIgnoreCase(extra.matchTitle())
                            && extra.matchNamespace().equals(recipeTypeNamespace(holder)));
            if (!found) problems.add("no " + extra.matchNamespace() + " recipes labelled '" + extra.matchTitle() + "' for the '" + extra.displayName() + "' filter (EXTRA_TOOL_PRESETS)");
        }
        return problems;
    }

    public static ItemStack stationIcon(RecipeHolder<?> holder) {
        // Vanilla types are matched on the path alone, so a modded type with one of these paths
        // also gets the vanilla station.
        Identifier typeId = Recipes.typeId(holder);

        if (typeId == null) return ItemStack.EMPTY;

        Identifier recipeTypeId = typeId;
        Item vanilla = switch (recipeTypeId.getPath()) {
            case "crafting", "crafting_shaped", "crafting_shapeless" -> Items.CRAFTING_TABLE;
            case "smelting" -> Items.FURNACE;
            case "smoking" -> Items.SMOKER;
            case "blasting" -> Items.BLAST_FURNACE;
            case "campfire_cooking" -> Items.CAMPFIRE;
            case "stonecutting" -> Items.STONECUTTER;
            default -> Items.AIR;
        };
        if (vanilla != Items.AIR) return new ItemStack(vanilla);
        // Other vanilla types have no station.
        if (recipeTypeId.getNamespace().equals("minecraft")) return ItemStack.EMPTY;

        // Guesses are cached per type, empty results included, so the block registry is walked at
        // most once per type.
        return STATION_ICON_CACHE.computeIfAbsent(recipeTypeId, CookbookScreen::guessModdedStationIcon);
    }

    /** Guesses a mod's station block for a recipe type: the known override if any, else the block
     *  of that mod sharing the most words with the type's path, then the fewest extra words, then one
     *  with a block entity. Empty when no block matches or the best is tied. */
    private static ItemStack guessModdedStationIcon(Identifier typeId) {
        // An override block that has no item falls through to the word match below.
        Identifier override = KNOWN_STATION_OVERRIDES.get(typeId);
        if (override != null) {
            Block overrideBlock = BuiltInRegistries.BLOCK.getValue(override);
            if (overrideBlock.asItem() != Items.AIR) return new ItemStack(overrideBlock.asItem());
        }

        Set<String> typeWords = new HashSet<>(Arrays.asList(typeId.getPath().split("_")));

        Block best = null;
        int bestSharedWords = 0, bestExtraWords = Integer.MAX_VALUE;
        boolean bestHasBlockEntity = false, ambiguous = false;
        // Example: a type path 'cutting_board', checked against blocks 'cutting_board' (2 shared
        // words, 0 extra) and 'oak_cutting_board' (2 shared, 1 extra), picks the first. Two blocks
        // equal on shared words, extra words and block entity mark a tie. A later, better block
        // clears the tie.
        for (Identifier blockId : BuiltInRegistries.BLOCK.keySet()) {
            if (!blockId.getNamespace().equals(typeId.getNamespace())) continue;

            Set<String> blockWords = new HashSet<>(Arrays.asList(blockId.getPath().split("_")));
            Set<String> shared = new HashSet<>(typeWords);
            shared.retainAll(blockWords);

            if (shared.isEmpty()) continue;

            Block block = BuiltInRegistries.BLOCK.getValue(blockId);
            // Blocks without an item are skipped, since an item stack is what gets returned.
            if (block.asItem() == Items.AIR) continue;
            int extraWords = blockWords.size() - shared.size();
            boolean hasBlockEntity = block instanceof EntityBlock;
            boolean better = shared.size() > bestSharedWords || shared.size() == bestSharedWords && extraWords < bestExtraWords
                    // On equal words, a block with a block entity wins.
                    || shared.size() == bestSharedWords && extraWords == bestExtraWords && hasBlockEntity && !bestHasBlockEntity;
            if (better) {
                best = block;
                bestSharedWords = shared.size();
                bestExtraWords = extraWords;
                bestHasBlockEntity = hasBlockEntity;
                ambiguous = false;
            } else if (shared.size() == bestSharedWords && extraWords == bestExtraWords && hasBlockEntity == bestHasBlockEntity) {
                ambiguous = true;
            }
        }
        return best != null && !ambiguous ? new ItemStack(best.asItem()) : ItemStack.EMPTY;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // The first handler that takes the click returns, in this order: tabs, tracked tab,
        // scrollbar, clear icon, team buttons, preset list, grid, detail controls, widgets, and
        // finally closing on a click outside the book.
        int mx = (int) mouseX, my = (int) mouseY;

        RibbonMode tab = tabAt(mx, my);
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && tab != null) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
            // Clicking either preset tab, even the active one, puts its list back at the top.
            if (tab == RibbonMode.MOD_PRESET || tab == RibbonMode.TOOL_PRESET) presetListScroll = 0;
            selectRibbonMode(tab);

            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOverTrackedTab(mx, my)) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
            openTracked();

            return true;
        }

        // Scrollbar drag starts before the row hit tests.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && showingPresetList() && isOverPresetListScrollbarTrack(mx, my)) {
            // A click anywhere on the track, not just the thumb, moves the thumb's center to the
            // mouse. The drag lasts until mouseReleased.
            draggingPresetListScrollbar = true;
            setPresetListScrollFromThumbCenter(my);

            return true;
        }
        // The clear icon empties the search.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && !detailMode
                && !searchBox.getValue().isEmpty() && isClearButtonHovered(mx, my)) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
            searchBox.setValue("");
            updateFiltered("");

            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && !detailMode
                && ribbonMode == RibbonMode.TEAM && tryClickTeamButton(mx, my)) return true;
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && showingPresetList() && tryClickPresetList(mx, my)) return true;
        // Left click opens an entry, right click pins it.
        if ((button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) && !detailMode
                && !filtered.isEmpty()) {
            int leftSlot = listPage * 2;
            // Slot 0 is the cover page.
            if (leftSlot != 0 && tryClickSlot(leftSlot, leftPageX + GRID_MARGIN, mx, my, button)) return true;
            if (tryClickSlot(leftSlot + 1, rightPageX + GRID_MARGIN, mx, my, button)) return true;
        }

        if (detailMode && selectedEntry != null) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isFavoriteToggleHovered(mx, my)) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
                togglePin(selectedEntry);

                return true;
            }

            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && tryClickTrackButton(mx, my)) return true;

            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && tryClickStationRow(mx, my)) return true;

            // Right click anywhere on the pages toggles the pin.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                    && mx >= leftPageX && mx < spineX + PAPER_WIDTH
                    && my >= PAPER_TOP && my < PAPER_BOTTOM) {
                togglePin(selectedEntry);
                return true;
            }

            // Clicking another hovered item opens its entry, remembering this one.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && !hoveredStack.isEmpty()
                    && hoveredStack.getItem() != selectedEntry.displayStack().getItem()) {
                // hoveredStack is from the last drawn frame. An item with no cookbook entry falls
                // through. The current entry is pushed so goBack can return to it.
                Optional<CookbookEntry> target = CookbookRecipeCache.entryForItem(hoveredStack.getItem());
                if (target.isPresent()) {
                    detailHistory.push(selectedEntry);
                    enterDetail(target.get());
                    return true;
                }
            }
        }

        // Widgets (search box and page arrows) get the click before the outside-book close.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOutsideBook(mouseX, mouseY)) {
            onClose();

            return true;
        }

        return false;
    }

    private boolean isOutsideBook(double mouseX, double mouseY) {
        // The tabs stick out above BOOK_TOP, so clicks on them don't count as outside.
        int left = spineX - BOOK_TEXTURE_WIDTH / 2;
        int right = left + BOOK_TEXTURE_WIDTH;
        boolean onTabs = tabAt((int) mouseX, (int) mouseY) != null || isOverTrackedTab((int) mouseX, (int) mouseY);

        return !onTabs && (mouseX < left || mouseX >= right || mouseY < BOOK_TOP || mouseY >= BOOK_TOP + BOOK_TEXTURE_HEIGHT);
    }

    /** Handles a click on a grid slot: right click pins, any other button opens the entry. */
    private boolean tryClickSlot(int slot, int originX, int mouseX, int mouseY, int button) {
        int start = slotStartIndex(slot);
        int end = Math.min(start + ITEMS_PER_PAGE, filtered.size());
        for (int i = start; i < end; i++) {
            int idx = i - start;
            int x = originX + (idx % COLS) * CELL;
            int y = CONTENT_TOP + (idx / COLS) * ROW_HEIGHT;
            if (isHovered(mouseX, mouseY, x - 1, y - 1, 18)) {
                CookbookEntry entry = filtered.get(i);
                if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    togglePin(entry);
                } else {
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
                    enterDetail(entry);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel down (negative scrollY) turns forward; zero gives no turn.
        int direction = scrollY < 0 ? 1 : scrollY > 0 ? -1 : 0;
        if (!detailMode) {
            if (isOverPresetList((int) mouseX, (int) mouseY)) {
                // The preset list scrolls by the rows the accumulator gives, not by the delta's
                // sign.
                int rows = presetListWheelScroll.consume(scrollY);
                if (rows != 0) scrollPresetList(rows);
            } else if (direction != 0) {
                changeListPage(direction);
            }
            // Consumed in list mode even when no page turns.
            return true;
        }
        if (direction != 0) {
            changeMethodPage(direction);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        if (draggingPresetListScrollbar) {
            setPresetListScrollFromThumbCenter((int) mouseY);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        int button = event.button();
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && draggingPresetListScrollbar) {
            draggingPresetListScrollbar = false;

            return true;
        }

        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        // Saved first so an ordinary close keeps the current state. Closing a kitchen view
        // replaces it with the state from before the kitchen and closes the kitchen.
        lastState = new SavedState(ribbonMode, listPage, modPresetIndex, toolPresetIndex, presetListScroll, searchBox.getValue(), detailMode,
                selectedEntry, methodPageStart, List.copyOf(detailHistory));
        // Leaving a kitchen view restores the state from before it.
        if (CookbookApi.kitchen() != null) {
            lastState = stateBeforeKitchen;
            CookbookApi.closeKitchen();
        }

        super.removed();
    }

    /** A page-turn arrow drawn with the cookbook's own sprites, highlighted and nudged outward on hover. */
    static final class CookbookPageButton extends PageButton {
        private final boolean isForward;

        CookbookPageButton(int x, int y, boolean isForward, Button.OnPress onPress, boolean playTurnSound) {
            super(x, y, isForward, onPress, playTurnSound);
            this.isForward = isForward;
        }

        @Override
        public void extractContents(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHovered();
            String name = (isForward ? "arrow_forward" : "arrow_back") + (hovered ? "_highlighted" : "");

            // A hovered arrow moves 1px outward: right for forward, left for back.
            int nudge = hovered ? isForward ? 1 : -1 : 0;

            int x = getX() + (getWidth() - ARROW_WIDTH) / 2 + nudge;
            int y = getY() + (getHeight() - ARROW_HEIGHT) / 2;

            Gfx.sprite(gg, sprite(name), x, y, ARROW_WIDTH, ARROW_HEIGHT);
        }
    }
}
