// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server) and where its replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity) {
        this(server, entity, false);
    }

    private CommandSourceStack(MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** The same source, but successes are no longer reported. */
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, entity, true);
    }

    public void sendFailure(Component message) {
        // This ignores the silent flag and adds no red styling. Minecraft colours failures red and
        // drops them when output is suppressed.
        sendSystemMessage(message);
    }

    /** To the player's chat, or the log for the server. */
    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else LogUtils.getLogger().info("[Server] {}", message.getString());
    }
}
