// Stand-in for the GPU texture formats: only the one the mod names.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM
}
