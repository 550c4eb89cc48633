// Stand-in for Minecraft's WorldPreset: a named world type (no terrain is generated).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldPreset(Identifier id) {
    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(id);
    }
}
