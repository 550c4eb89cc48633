// Stand-in for Minecraft's book page-turn arrow button: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PageButton extends Button {
    /** The arrow is 23x13; the turn sound is not played by the stand-in. */
    public PageButton(int x, int y, boolean isForward, OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, Component.empty(), onPress);
    }
}
