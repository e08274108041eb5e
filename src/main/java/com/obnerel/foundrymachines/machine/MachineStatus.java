/*
 * What a machine is doing or waiting on. The block entities set it, the menu data carries it as an
 * ordinal, and the screens and Jade turn it back with byId and show it through translationKey.
 */
package com.obnerel.foundrymachines.machine;

import java.util.Locale;

/** A machine's current state, as shown on its screen and in Jade. */
public enum MachineStatus {
    EMPTY,
    NO_CONTROL,
    NO_MATERIAL,
    HALTED,
    OUTPUT_FULL,
    NO_POWER,
    RUNNING,
    STANDBY,
    NO_FUEL,
    CHARGING,
    DISCHARGING,
    IDLE,
    NO_PANELS,
    NIGHT,
    NO_SKY,
    FINISHED,
    CHUNK_UNLOADED,
    PROTECTED;

    private static final MachineStatus[] ALL = values();

    /** By ordinal; an out-of-range id (an old or garbled sync value) never throws and reads as EMPTY. */
    public static MachineStatus byId(int id) {
        return id >= 0 && id < ALL.length ? ALL[id] : EMPTY;
    }

    /** For example {@code foundrymachines.status.no_power}. */
    public String translationKey() {
        return "foundrymachines.status." + name().toLowerCase(Locale.ROOT);
    }
}
