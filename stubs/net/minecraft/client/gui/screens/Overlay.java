// Stand-in for Minecraft's full-window overlay (the loading screen): only what the mod calls. The stand-in
// loads at once, so none is ever shown.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
