// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import java.util.Arrays;
import java.util.stream.Stream;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Sent as its ordinal. */
    public static final StreamCodec<ByteBuf, Direction> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[Math.floorMod(i, 6)], Direction::ordinal);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** Turned a quarter clockwise seen from above (north to east); up and down stay. */
    public Direction getClockWise() {
        // Minecraft throws IllegalStateException for up and down rather than returning them
        // unchanged.
        return stepY != 0 ? this : switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; default -> NORTH; };
    }

    public Direction getCounterClockWise() {
        // Up and down come back unchanged here, where Minecraft throws.
        return stepY != 0 ? this : getClockWise().getOpposite();
    }

    /** The direction pointing most nearly along (x, y, z). */
    public static Direction getApproximateNearest(double x, double y, double z) {
        // For a zero vector this gives DOWN, because its dot of 0 beats the starting value.
        // Minecraft starts from the smallest positive float and keeps NORTH.
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }

    public enum Plane {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }
    }
}
