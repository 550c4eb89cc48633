// Stand-in for a sound to play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
