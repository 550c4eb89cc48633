// Stand-in for a GPU texture: its label and size only; no pixels are kept.
package com.mojang.renderpearl.api.textures;

public record GpuTexture(String label, int width, int height) {
}
