// Stand-in for a GPU texture sampler.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter) {
}
