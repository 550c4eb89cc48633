// Stand-in for Minecraft's player face drawer: only what the mod calls. Drawing is plain.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor gg, PlayerSkin skin, int x, int y, int size, int color) {
    }
}
