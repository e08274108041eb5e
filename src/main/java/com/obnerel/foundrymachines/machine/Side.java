/*
 * Names a machine face relative to the way it points. `toWorld` turns that face into a world
 * direction, and `of` turns a world direction back into a face. `key` gives the lower-case name
 * for storage.
 */
package com.obnerel.foundrymachines.machine;

import java.util.Locale;

import net.minecraft.core.Direction;

/**
 * A face relative to the machine, so "front" always means the way the machine
 * points. The world-direction conversion lives here.
 */
public enum Side {
    FRONT, BACK, LEFT, RIGHT, UP, DOWN;

    /** The world direction this side points at when the machine faces {@code facing}. */
    public Direction toWorld(Direction facing) {
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            // LEFT/RIGHT are taken from the player's view of the machine.
            case LEFT -> facing.getClockWise();
            // LEFT and RIGHT swap relative to the world's clockwise turn; for example, a machine
            // facing north has LEFT at east and RIGHT at west.
            case RIGHT -> facing.getCounterClockWise();
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
        };
    }

    /** Folded back from a world direction. */
    public static Side of(Direction world, Direction facing) {
        if (world == Direction.UP) return UP;
        if (world == Direction.DOWN) return DOWN;
        if (world == facing) return FRONT;
        if (world == facing.getOpposite()) return BACK;
        // Any horizontal direction left over is LEFT if it is the clockwise turn of facing, and
        // RIGHT otherwise.
        return world == facing.getClockWise() ? LEFT : RIGHT;
    }

    /** Lower-case name, used as a stable key. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
