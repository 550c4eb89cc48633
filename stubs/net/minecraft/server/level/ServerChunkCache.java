// Stand-in for Minecraft's ServerChunkCache: looks up the level's chunks (all are loaded).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk at chunk coordinates (x, z), or null when nothing was ever placed there. */
    public @Nullable LevelChunk getChunkNow(int x, int z) {
        return level.chunkAt(x, z);
    }
}
