// Stand-in for the game window: its size, GUI scale and held keys; nothing is shown.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private int screenWidth;
    private int screenHeight;
    private int guiScale = 1;
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** The player resizes the window; the client then lays its GUI out again (resizeGui). */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getGuiScale() {
        return guiScale;
    }

    /** Picks the scale: the chosen one (0 = automatic), capped so the GUI keeps at least 320x240. */
    public int calculateScale(int chosen) {
        int scale = 1;
        while (scale != chosen && screenWidth / (scale + 1) >= 320 && screenHeight / (scale + 1) >= 240) scale++;
        return scale;
    }

    public void setGuiScale(int scale) {
        this.guiScale = scale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil((double) screenWidth / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil((double) screenHeight / guiScale);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    /** Records a key as held or let go. */
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }
}
