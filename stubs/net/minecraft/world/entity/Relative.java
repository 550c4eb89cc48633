// Stand-in for Minecraft's Relative: which teleport coordinates are relative (the stand-in moves absolutely).
package net.minecraft.world.entity;

public enum Relative { X, Y, Z, Y_ROT, X_ROT }
