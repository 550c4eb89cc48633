/*
 * Wires the client side of the cookbook mod into NeoForge: the constructor adds a config screen
 * and game-bus listeners, and the annotated static methods handle mod-bus setup, GUI layers and
 * key mappings. Each client tick drains the open-cookbook and tracker-view key presses. When a
 * qualifying container screen finishes init, a CookbookSidePanel is attached to it and stored in a
 * weak map keyed by that screen. The screen input and render handlers look the panel up in that
 * map and cancel the event whenever the panel takes the input, so the screen underneath never sees
 * it. Shift-clicking the cookbook in the Curios menu sends an equip or unequip payload to the
 * server instead.
 */
package com.renronix.jordyscookbook;

import com.mojang.blaze3d.platform.InputConstants;
import com.renronix.jordyscookbook.client.NetTestClient;
import com.renronix.jordyscookbook.client.gui.BookCursorScreen;
import com.renronix.jordyscookbook.client.gui.CookbookPreview;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.client.gui.CookbookScreenOpener;
import com.renronix.jordyscookbook.client.gui.CookbookSidePanel;
import com.renronix.jordyscookbook.client.gui.HeldBookWindow;
import com.renronix.jordyscookbook.client.gui.HeldCookbookRenderer;
import com.renronix.jordyscookbook.client.gui.StorageHighlight;
import com.renronix.jordyscookbook.client.gui.TrackerHudLayer;
import com.renronix.jordyscookbook.client.gui.TrackerScreenOverlay;
import com.renronix.jordyscookbook.client.recipe.CookbookRecent;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.ItemSourceHints;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.compat.accessories.CookbookAccessoriesCompat;
import com.renronix.jordyscookbook.compat.curios.CookbookCurioCompat;
import com.renronix.jordyscookbook.compat.jei.JeiCompat;
import com.renronix.jordyscookbook.network.EquipCookbookToCurioPayload;
import com.renronix.jordyscookbook.network.UnequipCookbookFromCurioPayload;
import com.renronix.jordyscookbook.platform.ClientEvents;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.ClientRecipes;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.lwjgl.glfw.GLFW;

@Mod(value = "jordyscookbook", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "jordyscookbook", value = Dist.CLIENT)
public class JordysCookbookClient {
    public JordysCookbookClient(ModContainer container) {
        // The mod list's config button opens NeoForge's generic ConfigurationScreen, with the
        // calling screen as its parent.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mc, parent) -> new ConfigurationScreen(mc, parent));

        // ClientRecipes is handed the new recipe map before the cookbook cache is told that
        // recipes changed, so both run in that order on every recipe sync.
        NeoForge.EVENT_BUS.addListener(
                (RecipesReceivedEvent event) -> {
                    ClientRecipes.received(event.getRecipeMap().values());
                    CookbookRecipeCache.onRecipesUpdated();
                }
        );

        // The first tick hook handles key presses; the other modules register their own tick
        // handlers below, each independent of this one.
        ClientEvents.clientTick(JordysCookbookClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onScreenInit);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onScreenClosing);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onMouseButtonPre);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onKeyPressedPre);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onContainerBackground);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onMouseDraggedPre);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onMouseScrolledPre);
        NeoForge.EVENT_BUS.addListener(JordysCookbookClient::onMouseButtonReleasedPre);
        ClientEvents.clientTick(RecipeTracker::onClientTick);
        ClientEvents.clientTick(NearbyItems::onClientTick);
        ClientEvents.clientTick(CookbookRecent::onClientTick);
        NeoForge.EVENT_BUS.addListener(CookbookRecent::onItemCrafted);
        NeoForge.EVENT_BUS.addListener(CookbookRecent::onItemSmelted);
        ClientEvents.clientTick(ItemSourceHints::onClientTick);
        NeoForge.EVENT_BUS.addListener(ItemSourceHints::onItemTooltip);
        // Item source hints and team data are cleared on logout so that nothing from one world or
        // server carries into the next.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> ItemSourceHints.clear());
        ClientEvents.clientTick(TeamClient::onClientTick);
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> TeamClient.clear());
        NeoForge.EVENT_BUS.addListener(StorageHighlight::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(StorageHighlight::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(HeldCookbookRenderer::onRenderHand);
        NeoForge.EVENT_BUS.addListener(TrackerScreenOverlay::onRenderBackground);
        // The held page is copied first in the GUI pass: after the hand was drawn, and before
        // onRenderGuiPre clears the page flag.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (RenderGuiEvent.Pre event) -> HeldBookWindow.copyFrame());
        NeoForge.EVENT_BUS.addListener(HeldBookWindow::onRenderGuiPre);
        // The copied page goes over a container screen's dimmed background.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Background event) ->
                HeldBookWindow.afterDim(event.getScreen(), event.getGuiGraphics()));
        NeoForge.EVENT_BUS.addListener(HeldBookWindow::onScreenRenderPost);
        NeoForge.EVENT_BUS.addListener(HeldCookbookRenderer::onMouseButtonPre);
        NeoForge.EVENT_BUS.addListener(HeldCookbookRenderer::onMouseScrolledPost);
        NeoForge.EVENT_BUS.addListener(TrackerScreenOverlay::onRenderForeground);
        CookbookPreview.register();
        NetTestClient.register();
    }

    /**
     * Does nothing beyond logging the player's user name.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        JordysCookbook.LOGGER.info("HELLO FROM CLIENT SETUP");
        JordysCookbook.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // The tracked recipe HUD is drawn just above the hotbar.
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                Identifier.fromNamespaceAndPath("jordyscookbook", "tracked_recipe"),
                new TrackerHudLayer());
        // The storage bubbles are drawn below the crosshair.
        event.registerBelow(VanillaGuiLayers.CROSSHAIR,
                Identifier.fromNamespaceAndPath("jordyscookbook", "storage_bubbles"),
                StorageHighlight::render);
    }

    /**
     * The one category shared by all four key mappings; it is registered before the keys in
     * registerKeyMappings.
     */
    private static final KeyMapping.Category KEYS =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("jordyscookbook", "main"));

    /** Opens the full cookbook screen. Unbound by default. */
    public static final KeyMapping OPEN_COOKBOOK_KEY = new KeyMapping(
            "key.jordyscookbook.open_cookbook", InputConstants.UNKNOWN.getValue(), KEYS);

    /** Shows the tracker while held (peek). */
    public static final KeyMapping PEEK_TRACKER_KEY = new KeyMapping(
            "key.jordyscookbook.peek_tracker", GLFW.GLFW_KEY_LEFT_CONTROL, KEYS);

    /** Cycles the tracker's view. Unbound by default. */
    public static final KeyMapping TRACKER_VIEW_KEY = new KeyMapping(
            "key.jordyscookbook.tracker_view", InputConstants.UNKNOWN.getValue(), KEYS);

    /** Book cursor key; only active in game. */
    public static final KeyMapping BOOK_CURSOR_KEY = new KeyMapping(
            "key.jordyscookbook.book_cursor",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYBOARD,
            GLFW.GLFW_KEY_LEFT_ALT,
            KEYS);

    @SubscribeEvent
    static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(KEYS);
        event.register(OPEN_COOKBOOK_KEY);
        event.register(PEEK_TRACKER_KEY);
        event.register(TRACKER_VIEW_KEY);
        event.register(BOOK_CURSOR_KEY);
    }

    /**
     * JEI compat is ticked only when JEI is loaded, so its class is never touched without the mod.
     * Each while loop drains every press queued since the last tick; a cookbook press closes an
     * open CookbookScreen, and otherwise opens the book only when no screen is showing and the
     * player has a cookbook.
     */
    private static void onClientTick() {
        if (ModList.get().isLoaded("jei")) {
            JeiCompat.tick();
        }
        Minecraft mc = Minecraft.getInstance();
        while (OPEN_COOKBOOK_KEY.consumeClick()) {
            if (Mc.screen(mc) instanceof CookbookScreen) Mc.screen(mc).onClose();
            else if (Mc.screen(mc) == null && mc.player != null && hasCookbook(mc.player))
                CookbookScreenOpener.open();
        }
        BookCursorScreen.tick(mc);
        // Presses are consumed even with no player, so they don't pile up and fire later; the view
        // only cycles while a player exists.
        while (TRACKER_VIEW_KEY.consumeClick()) {
            if (mc.player != null) Mc.overlay(TrackerHudLayer.cycleView());
        }
    }

    /** True when a cookbook is equipped in a Curios or an Accessories slot. */
    public static boolean isCookbookEquipped(Player player) {
        // Short-circuits, so neither compat class is called without its mod.
        return ModList.get().isLoaded("curios")
                && CookbookCurioCompat.isEquippedInCurioSlot(player)
                || ModList.get().isLoaded("accessories")
                && CookbookAccessoriesCompat.isEquippedAsAccessory(player);
    }

    /**
     * True if the cookbook is among the inventory items, the worn stacks, or a Curios or
     * Accessories slot.
     */
    public static boolean hasCookbook(Player player) {
        // Checks the inventory items, then the worn stacks, then Curios or Accessories slots,
        // stopping at the first hit; a cookbook in any one of them is enough.
        return Srv.items(player.getInventory()).stream().anyMatch(stack -> stack.is(JordysCookbook.COOKBOOK.get()))
                || Srv.worn(player).stream().anyMatch(stack -> stack.is(JordysCookbook.COOKBOOK.get()))
                || isCookbookEquipped(player);
    }

    /** Each open container screen's slide-out recipe panel. Weak keys: when a screen is closed
     *  and garbage-collected its panel goes with it, so no cleanup event is needed. */
    private static final Map<Screen, CookbookSidePanel> PANELS_BY_SCREEN = new WeakHashMap<>();

    /** True when the side panel attached to {@code screen} is open. */
    public static boolean isSidePanelOpen(Screen screen) {
        CookbookSidePanel panel = PANELS_BY_SCREEN.get(screen);
        return panel != null && panel.isOpen();
    }

    /**
     * Same lookup as isSidePanelOpen, but hands back the panel itself, empty when the screen has
     * none.
     */
    public static Optional<CookbookSidePanel> sidePanel(Screen screen) {
        return Optional.ofNullable(PANELS_BY_SCREEN.get(screen));
    }

    /**
     * Attaches a side panel only when every check passes, for example a furnace screen with
     * matching recipes while the cookbook sits in the hotbar and the STATION_PANEL option is on.
     * The player inventory, Curios and Accessories menus never get a panel, and the compat classes
     * are only called when their mod is loaded.
     */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Any container screen except the inventory, the Curios menu and the Accessories menu
        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen
                && !(containerScreen.getMenu() instanceof InventoryMenu)
                && !(ModList.get().isLoaded("curios") && CookbookCurioCompat.isCuriosMenu(containerScreen.getMenu()))
                && !(ModList.get().isLoaded("accessories")
                        && CookbookAccessoriesCompat.isAccessoriesMenu(containerScreen.getMenu()))
                && CookbookSidePanel.hasMatchingRecipes(containerScreen)
                && player != null && hasCookbook(player)
                && Config.on(Config.Client.STATION_PANEL)) {
            // On a re-init (the window resized) the earlier panel's state is saved first, so the
            // new panel reopens as the player left it.
            var earlier = PANELS_BY_SCREEN.get(containerScreen);
            if (earlier != null) earlier.saveState();
            var panel = new CookbookSidePanel(containerScreen, Minecraft.getInstance().font);
            // Registering the panel as a screen listener lets the screen's own event routing reach
            // it; the map entry is what the handlers below use to find it.
            event.addListener(panel);
            PANELS_BY_SCREEN.put(containerScreen, panel);
            // screen opened on the tracked recipe's station → open the panel on the tracked result
            RecipeTracker.currentRecipe()
                    .filter(panel::isStationFor)
                    .ifPresent(holder -> RecipeTracker.currentResult()
                            .flatMap(result -> CookbookRecipeCache.entryForItem(result.getItem()))
                            .ifPresent(panel::openOn));
        }
    }

    /**
     * Saves panel state whenever a screen with a panel closes, so the next panel for that station
     * can restore it.
     */
    private static void onScreenClosing(ScreenEvent.Closing event) {
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        if (panel != null) panel.saveState();
    }

    /**
     * The Curios shift-click toggle is checked first and ends the handler, so a handled toggle
     * never reaches the panel or the Curios menu.
     */
    private static void onMouseButtonPre(ScreenEvent.MouseButtonPressed.Pre event) {
        if (tryToggleCookbookCurioSlot(event)) {
            event.setCanceled(true);
            return;
        }
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        if (panel == null) return;
        // Left-clicking the tab, or right-clicking the cookbook in an inventory slot, toggles the
        // panel; other clicks may be taken by the panel itself.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT && panel.isOverTab(event.getMouseX(), event.getMouseY())
                || event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && isRightClickOnCookbook(event)) {
            panel.toggle();
            event.setCanceled(true);
        } else if (panel.interceptGlobalClick(event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    /**
     * A right click counts only without shift, on a container screen, with nothing carried on the
     * cursor, and over a player Inventory slot holding the cookbook; a cookbook in the container's
     * own slots does not toggle the panel.
     */
    private static boolean isRightClickOnCookbook(ScreenEvent.MouseButtonPressed.Pre event) {
        if (Mc.shiftDown() || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                // carrying something → it's a place/deposit; the book must not hijack the click
                || !screen.getMenu().getCarried().isEmpty()) return false;
        var hovered = slotAt(screen, event.getMouseX(), event.getMouseY());
        return hovered != null
                && hovered.container instanceof Inventory
                && hovered.getItem().is(JordysCookbook.COOKBOOK.get());
    }

    /** The active slot under the cursor, or null. */
    public static Slot slotAt(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        // Returns the first active slot in menu order whose 16 by 16 box holds the cursor; with a
        // screen left edge of 100 and slot.x of 8, x from 108 up to but not including 124 hits.
        for (Slot slot : screen.getMenu().slots) {
            int slotX = Mc.left(screen) + slot.x;
            int slotY = Mc.top(screen) + slot.y;
            if (slot.isActive()
                    && mouseX >= slotX && mouseX < slotX + 16
                    && mouseY >= slotY && mouseY < slotY + 16) return slot;
        }
        return null;
    }

    /**
     * Escape goes to the panel first and stops there only if the panel used it. The cookbook key
     * then toggles the panel, unless the panel is typing, so the key's letter can still be entered
     * in its search.
     */
    private static void onKeyPressedPre(ScreenEvent.KeyPressed.Pre event) {
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        // Escape reaches the panel before the screen closes on it, so its detail view steps back.
        if (panel != null && event.getKeyEvent().key() == GLFW.GLFW_KEY_ESCAPE && panel.keyPressed(event.getKeyEvent())) {
            event.setCanceled(true);
            return;
        }
        if (panel != null && !panel.isTyping() && OPEN_COOKBOOK_KEY.matches(event.getKeyEvent())) {
            panel.toggle();
            event.setCanceled(true);
        }
        // The same key closes the book, unless its search box takes the typing.
        if (event.getScreen() instanceof CookbookScreen book && OPEN_COOKBOOK_KEY.matches(event.getKeyEvent())
                && !(book.getFocused() instanceof EditBox box && box.canConsumeInput())) {
            book.onClose();
            event.setCanceled(true);
        }
    }

    /** Draws the panel's tab along with the screen background. */
    private static void onContainerBackground(ScreenEvent.Render.Background event) {
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        if (panel != null) panel.renderTab(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
    }

    /** Adds a right-click hint to the cookbook's tooltip on screens with a side panel. */
    private static void onItemTooltip(ItemTooltipEvent event) {
        Screen screen = Mc.screen();
        if (screen != null && event.getItemStack().is(JordysCookbook.COOKBOOK.get())
                && PANELS_BY_SCREEN.containsKey(screen)) {
            event.getToolTip().add(Component.translatable("gui.jordyscookbook.panel.right_click")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** Shift-clicking the cookbook in the Curios menu moves it between inventory and a Curios slot. */
    private static boolean tryToggleCookbookCurioSlot(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT
                && event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return false;
        if (!Mc.shiftDown()
                || !ModList.get().isLoaded("curios")
                || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || !CookbookCurioCompat.isCuriosMenu(screen.getMenu())) return false;

        Slot slot = slotAt(screen, event.getMouseX(), event.getMouseY());
        if (slot == null || !slot.getItem().is(JordysCookbook.COOKBOOK.get())) return false;

        if (CookbookCurioCompat.isCurioSlot(slot)) {
            ClientNet.toServer(new UnequipCookbookFromCurioPayload());
        } else {
            ClientNet.toServer(new EquipCookbookToCurioPayload());
        }
        return true;
    }

    /** Wheel over the open panel scrolls its list and nothing behind it. */
    private static void onMouseScrolledPre(ScreenEvent.MouseScrolled.Pre event) {
        sidePanel(event.getScreen()).ifPresent(panel -> {
            if (panel.isOpen()
                    && panel.isMouseOver(event.getMouseX(), event.getMouseY())
                    && panel.mouseScrolled(event.getMouseX(), event.getMouseY(),
                            event.getScrollDeltaX(), event.getScrollDeltaY()))
                event.setCanceled(true);
        });
    }

    /**
     * Drags that the panel claims, anywhere on the screen, are cancelled before the screen can act
     * on them.
     */
    private static void onMouseDraggedPre(ScreenEvent.MouseDragged.Pre event) {
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        if (panel != null && panel.interceptGlobalDrag(event.getMouseX(), event.getMouseY(),
                event.getMouseButton(), event.getDragX(), event.getDragY())) {
            event.setCanceled(true);
        }
    }

    /**
     * Releases are offered to the panel the same way as drags, so a drag the panel started also
     * ends inside the panel.
     */
    private static void onMouseButtonReleasedPre(ScreenEvent.MouseButtonReleased.Pre event) {
        var panel = PANELS_BY_SCREEN.get(event.getScreen());
        if (panel != null && panel.interceptGlobalRelease(event.getMouseX(), event.getMouseY(),
                event.getButton())) {
            event.setCanceled(true);
        }
    }
}
