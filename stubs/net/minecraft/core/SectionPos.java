// Stand-in for Minecraft's SectionPos: only the block-to-chunk coordinate helper.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    /** The 16-block chunk (section) coordinate holding this block coordinate. */
    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
