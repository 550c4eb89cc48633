// Stand-in for the GPU device: hands out command encoders that do nothing.
package com.mojang.renderpearl.api;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
