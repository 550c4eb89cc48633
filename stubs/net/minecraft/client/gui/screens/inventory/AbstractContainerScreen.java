// Stand-in for Minecraft's container screen: only what the mod calls. Centres the container image, shows the
// menu's slots (their stacks are drawn, so a run can read them) and posts the foreground event.
package net.minecraft.client.gui.screens.inventory;

import com.renronix.jordyscookbook.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The stand-in applies the mod's AbstractContainerScreenAccessor mixin here by implementing it, as
 * Mixin would, so the mod's cast holds.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
        implements AbstractContainerScreenAccessor {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    /** Centres the container image on the screen. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * The background and widgets, then each active slot's stack and the labels, then
     * ScreenEvent.Render.Foreground, then the hovered slot's tooltip.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gg, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (slot.hasItem()) {
                gg.item(slot.getItem(), x, y);
                gg.itemDecorations(font, slot.getItem(), x, y, null);
            }
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) hoveredSlot = slot;
        }
        gg.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        gg.text(font, playerInventoryTitle, leftPos + 8, topPos + imageHeight - 94, 0xFF404040, false);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Foreground(this, gg, mouseX, mouseY));
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            gg.setTooltipForNextFrame(font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    /** Closing the screen closes the menu too. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public T getMenu() {
        return menu;
    }

    public int getLeftPos() {
        return leftPos;
    }

    public int getTopPos() {
        return topPos;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public void jordyscookbook$setLeftPos(int leftPos) {
        this.leftPos = leftPos;
    }
}
