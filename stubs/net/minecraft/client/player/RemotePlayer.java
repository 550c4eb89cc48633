// Stand-in for Minecraft's client copy of another player: same profile and inventory as the server's player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getGameProfile(), server.getInventory());
        setPos(server.getX(), server.getY(), server.getZ());
    }
}
