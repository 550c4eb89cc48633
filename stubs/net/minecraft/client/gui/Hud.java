// Stand-in for Minecraft's heads-up display: only what the mod calls. Keeps the chat and the overlay message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

import org.jetbrains.annotations.Nullable;

public class Hud {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private @Nullable Component overlayMessage;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ChatComponent getChat() {
        return chat;
    }

    /** The action-bar text shown above the hotbar (the animated flag changes nothing here). */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    /** The action-bar text last set, or null; read by runs. */
    public @Nullable Component getOverlayMessage() {
        return overlayMessage;
    }

    /** True while the player has hidden the HUD (the hide-GUI option). */
    public boolean isHidden() {
        return minecraft.options.hideGui;
    }

    /** The GUI sprite of an effect: mob_effect/ and its id's path, in its id's namespace. */
    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        Identifier id = effect.unwrapKey().orElseThrow().identifier();
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath());
    }
}
