// Stand-in for Minecraft's ChestType: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
