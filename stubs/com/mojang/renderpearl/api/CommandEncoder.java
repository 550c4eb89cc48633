// Stand-in for a GPU command encoder: only what the mod calls; there are no pixels to copy here.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class CommandEncoder {
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel,
            int destX, int destY, int sourceX, int sourceY, int width, int height) {
    }
}
