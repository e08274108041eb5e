package com.obnerel.foundrymachines.pipe;

import net.minecraft.util.StringRepresentable;

/** The state of one side of a pipe block. */
public enum PipeSide implements StringRepresentable {
    NONE("none"), PIPE("pipe"), OUTPUT("output"), INPUT("input"), OFF("off");

    private final String name;

    PipeSide(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** Whether this side touches an inventory. */
    public boolean inventory() {
        return this == OUTPUT || this == INPUT || this == OFF;
    }

    public static PipeSide of(PipeMode mode) {
        return switch (mode) {
            case OUTPUT -> OUTPUT;
            case INPUT -> INPUT;
            case OFF -> OFF;
        };
    }
}
