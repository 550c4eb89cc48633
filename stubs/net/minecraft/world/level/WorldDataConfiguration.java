// Stand-in for Minecraft's WorldDataConfiguration: the data packs a world uses (only the default).
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {}
}
