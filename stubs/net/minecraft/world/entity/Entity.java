// Stand-in for Minecraft's Entity: an id, a level, a position and a facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.capabilities.EntityCapability;

import org.jetbrains.annotations.Nullable;

public class Entity {
    private Level level;
    private final UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    public float xRotO;
    private boolean shiftKeyDown;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The name scoreboards and teams know this entity by. */
    public String getScoreboardName() {
        return uuid.toString();
    }

    public Component getName() {
        // Always the UUID text here; Minecraft gives the custom name or the entity type's name
        // instead.
        return Component.literal(getScoreboardName());
    }

    public @Nullable PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        // Moves on either side and leaves passengers behind; Minecraft's version moves only on a
        // server level and takes passengers along.
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }


    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** Crouching follows the sneak key in the stand-in. */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    /** No invisibility effects in the stand-in. */
    public boolean isInvisible() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    /** NeoForge's entity capability lookup with no context. */
    public <T> @Nullable T getCapability(EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }
}
