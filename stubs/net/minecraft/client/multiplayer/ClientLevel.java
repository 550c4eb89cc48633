// Stand-in for Minecraft's client level: a view sharing the server level's blocks, block entities and time.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;
    /** Client copies of the other players on the server level, by id. */
    private final Map<UUID, RemotePlayer> others = new HashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server);
        this.server = server;
    }

    /** The players in this level: the local player, and a client copy of every other server player. */
    public List<AbstractClientPlayer> players() {
        Minecraft mc = Minecraft.getInstance();
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (ServerPlayer player : server.players()) {
            if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) {
                players.add(mc.player);
            } else {
                players.add(others.computeIfAbsent(player.getUUID(), id -> new RemotePlayer(this, player)));
            }
        }
        return players;
    }
}
