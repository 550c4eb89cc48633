// Stand-in for Minecraft's local player: built over the server player's profile and Inventory (shared, not synced).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    private final ServerPlayer server;
    /** Where this player was after the last sync, to tell the client's own moves from the server's. */
    private double lastX, lastY, lastZ;
    private float lastYRot, lastXRot;
    private boolean lastShift;

    public LocalPlayer(ClientLevel level, ServerPlayer server, ClientPacketListener connection) {
        super(level, server.getGameProfile(), server.getInventory());
        this.server = server;
        this.connection = connection;
        pull();
        remember();
    }

    /** The server's player this client plays as. */
    public ServerPlayer serverPlayer() {
        return server;
    }

    /**
     * Once a tick: the open menu follows the server's (a menu the server opened gets a screen, and
     * the screen of a menu it closed goes); a move made here goes to the server player, otherwise a
     * move made there (a teleport) comes here.
     */
    public void syncWithServer() {
        AbstractContainerMenu before = containerMenu;
        containerMenu = server.containerMenu == server.inventoryMenu ? inventoryMenu : server.containerMenu;
        Minecraft mc = Minecraft.getInstance();
        boolean shown = mc.screen instanceof AbstractContainerScreen<?> screen && screen.getMenu() == containerMenu;
        if (before != containerMenu && containerMenu == inventoryMenu) {
            if (mc.screen instanceof AbstractContainerScreen<?> screen && screen.getMenu() == before) mc.setScreen(null);
        } else if (before != containerMenu && !shown) {
            mc.setScreen(containerMenu instanceof RecipeBookMenu bookMenu
                    ? new BookScreen(bookMenu, getInventory(), server.containerTitle)
                    : new MenuScreen(containerMenu, getInventory(), server.containerTitle));
        }
        if (getX() != lastX || getY() != lastY || getZ() != lastZ || getYRot() != lastYRot
                || getXRot() != lastXRot || isShiftKeyDown() != lastShift) {
            server.setPos(getX(), getY(), getZ());
            server.setYRot(getYRot());
            server.setXRot(getXRot());
            server.setShiftKeyDown(isShiftKeyDown());
        } else {
            pull();
        }
        remember();
    }

    private void pull() {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setShiftKeyDown(server.isShiftKeyDown());
    }

    private void remember() {
        lastX = getX();
        lastY = getY();
        lastZ = getZ();
        lastYRot = getYRot();
        lastXRot = getXRot();
        lastShift = isShiftKeyDown();
    }

    /** Closes the open menu on both sides and the screen showing it. */
    @Override
    public void closeContainer() {
        server.closeContainer();
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }

    /** The screen the client shows for a menu the server opened. */
    private static final class MenuScreen extends AbstractContainerScreen<AbstractContainerMenu> {
        MenuScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
        }
    }

    /** The screen for a menu with a recipe book (crafting table, furnaces): the book starts hidden. */
    private static final class BookScreen extends AbstractRecipeBookScreen<RecipeBookMenu> {
        BookScreen(RecipeBookMenu menu, Inventory inventory, Component title) {
            super(menu, new RecipeBookComponent<>(menu), inventory, title);
        }
    }
}
