// Stand-in for Blaze3D's render target: a size and a colour texture with no pixels.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderTarget {
    public int width;
    public int height;
    private final String label;
    private GpuTexture colorTexture;
    private GpuTextureView colorTextureView;

    public RenderTarget(String label, int width, int height) {
        this.label = label;
        resize(width, height);
    }

    /** Remakes the colour texture at the new size. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.colorTexture = new GpuTexture(label, width, height);
        this.colorTextureView = new GpuTextureView(colorTexture);
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public void destroyBuffers() {
    }
}
