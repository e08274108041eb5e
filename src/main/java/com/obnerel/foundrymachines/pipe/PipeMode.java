package com.obnerel.foundrymachines.pipe;

/** INPUT pulls from the connected inventory, OUTPUT lets the network push into it, OFF is a dead end. */
public enum PipeMode {
    OUTPUT("output"), INPUT("input"), OFF("off");

    private final String id;

    PipeMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public PipeMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static PipeMode byId(String id) {
        for (PipeMode mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return OUTPUT;
    }
}
