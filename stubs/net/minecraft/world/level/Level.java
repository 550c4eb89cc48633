// Stand-in for Minecraft's Level: blocks and block entities by position in 16x16 chunks, game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public class Level {
    /** What a level built over another level shares with it. */
    private static final class Shared {
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final Scoreboard scoreboard = new Scoreboard();
        final TickRateManager tickRateManager = new TickRateManager();
        long gameTime;
    }

    private final Shared shared;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();

    /** A new, empty level (the server's). */
    protected Level() {
        this.shared = new Shared();
        this.clientSide = false;
    }

    /** A client-side view over the same blocks, block entities, scoreboard and time as {@code shared}. */
    protected Level(Level shared) {
        this.shared = shared.shared;
        this.clientSide = true;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return shared.gameTime;
    }

    /** Moves the shared game time one tick on. */
    protected void advanceTime() {
        shared.gameTime++;
    }

    public RandomSource getRandom() {
        return random;
    }

    public TickRateManager tickRateManager() {
        return shared.tickRateManager;
    }

    public Scoreboard getScoreboard() {
        return shared.scoreboard;
    }

    /** The chunk holding (chunkX, chunkZ), or null if nothing was ever placed in it. */
    public @Nullable LevelChunk chunkAt(int chunkX, int chunkZ) {
        return shared.chunks.get(key(chunkX, chunkZ));
    }

    private LevelChunk chunkFor(BlockPos pos) {
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        return shared.chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk());
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    /**
     * Puts the state at pos. A block entity of another block is removed; a block that has one
     * gets a new one. Returns false if the state was already there.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        LevelChunk chunk = chunkFor(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old.equals(state)) return false;
        chunk.setBlockState(pos, state);
        BlockEntity entity = chunk.getBlockEntities().get(pos);
        if (entity != null && old.getBlock() != state.getBlock()) {
            entity.setRemoved();
            chunk.getBlockEntities().remove(pos);
            entity = null;
        }
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity created = block.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                chunk.getBlockEntities().put(pos, created);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
    }

    /** NeoForge's block capability lookup. */
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos,
            @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }
}
