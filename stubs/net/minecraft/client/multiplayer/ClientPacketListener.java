// Stand-in for Minecraft's client connection: channels, player list and commands go straight to the one server.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    /** Whether the payload type was registered (both sides run the same mod here). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.hasChannel(type);
    }

    /** The tab-list entry of an online player, or null when no such player is on the server. */
    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player == null) {
            playerInfos.remove(id);
            return null;
        }
        return playerInfos.computeIfAbsent(id, key -> new PlayerInfo(player.getGameProfile()));
    }

    /** Runs a command line (without its slash) as the client's player, on the server's next tick. */
    public void sendCommand(String command) {
        ServerPlayer player = NetworkRegistry.clientPlayer;
        server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
    }
}
