// Stand-in for a render pipeline: a named set of draw settings; nothing is drawn here.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
