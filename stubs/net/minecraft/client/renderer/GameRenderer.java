// Stand-in for Minecraft's game renderer: the main render target and camera; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final RenderTarget mainRenderTarget;
    private final Camera mainCamera = new Camera();

    public GameRenderer(int width, int height) {
        this.mainRenderTarget = new RenderTarget("main", width, height);
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Camera mainCamera() {
        return mainCamera;
    }
}
