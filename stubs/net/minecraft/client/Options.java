// Stand-in for Minecraft's client options: only the ones the mod reads or sets.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.tutorial.TutorialSteps;

public class Options {
    /** 0 picks the largest scale that fits the window. */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public boolean pauseOnLostFocus = true;
    /** The HUD is hidden (F1). */
    public boolean hideGui;
    public TutorialSteps tutorialStep = TutorialSteps.MOVEMENT;
    /** The mappings and categories registered through RegisterKeyMappingsEvent, in order. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
