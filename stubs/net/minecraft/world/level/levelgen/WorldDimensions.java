// Stand-in for Minecraft's WorldDimensions: which preset the world's dimensions come from.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;

public record WorldDimensions(Identifier preset) {}
