// Stand-in for Minecraft's world creation from the menus: only what the mod calls. Starting the server and
// joining it is the loader's part, so the loader tells this class how it does that.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.jetbrains.annotations.Nullable;

public class WorldOpenFlows {
    /** Starts a world with the given settings and logs the client's player into it; set by the loader. */
    public static @Nullable BiConsumer<Minecraft, LevelSettings> worldStarter;

    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Resolves the world's dimensions from the built-in registries, then has the loader start and join the world. */
    public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
                                 Function<HolderLookup.Provider, WorldDimensions> dimensions, @Nullable Screen parent) {
        dimensions.apply(RegistryAccess.BUILT_IN);
        if (worldStarter == null) throw new IllegalStateException("No loader is there to start world " + levelName);
        worldStarter.accept(minecraft, settings);
    }
}
