// Stand-in for Blaze3D's off-screen render target.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;

import org.jetbrains.annotations.Nullable;

public class TextureTarget extends RenderTarget {
    /**
     * Both formats are ignored in this stub, so no depth buffer is ever made.
     */
    public TextureTarget(String label, int width, int height, GpuFormat colorFormat, @Nullable GpuFormat depthFormat) {
        super(label, width, height);
    }
}
