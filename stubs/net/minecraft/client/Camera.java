// Stand-in for Minecraft's camera: only the hand field of view the mod reads.
package net.minecraft.client;

public class Camera {
    /** Field of view the held item is drawn with, in degrees. */
    private float hudFov = 70;
}
