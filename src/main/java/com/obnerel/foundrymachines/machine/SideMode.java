/*
 * Sets one port face to off, input, output or both, and answers whether that face may insert or
 * extract. It also cycles forward and backward through the modes and converts to and from ids and
 * lower-case keys.
 */
package com.obnerel.foundrymachines.machine;

import java.util.Locale;

/** How one face of a port interacts with outside inventories. */
public enum SideMode {
    OFF, INPUT, OUTPUT, BOTH;

    public boolean canInsert() {
        return this == INPUT || this == BOTH;
    }

    public boolean canExtract() {
        return this == OUTPUT || this == BOTH;
    }

    public SideMode next() {
        // Cycles OFF, INPUT, OUTPUT, BOTH, then wraps back to OFF.
        return ALL[(ordinal() + 1) % ALL.length];
    }

    public SideMode previous() {
        // Adding the length first keeps the sum non-negative: OFF (0) gives (0 + 3) % 4 = 3, which
        // is BOTH.
        return ALL[(ordinal() + ALL.length - 1) % ALL.length];
    }

    /** By ordinal, wrapping, so an out-of-range id never throws. */
    public static SideMode byId(int id) {
        // For example, id -1 gives BOTH and id 5 gives INPUT.
        return ALL[Math.floorMod(id, ALL.length)];
    }

    private static final SideMode[] ALL = values();

    public static SideMode byKey(String key) {
        for (SideMode mode : ALL) {
            if (mode.key().equals(key)) return mode;
        }
        // An unknown key falls back to BOTH.
        return BOTH;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
