// Stand-in for Minecraft's mouse handler: the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** Moves the cursor, as the mouse would. */
    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
