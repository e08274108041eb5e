/*
 * Lists the pipe tiers with a codec built from their serialized names. Each tier reads its items
 * per run and its tick interval from config: FAST uses the fast entries, and BASIC uses the basic
 * ones.
 */
package com.obnerel.foundrymachines.pipe;

import com.mojang.serialization.Codec;
import com.obnerel.foundrymachines.Config;

import net.minecraft.util.StringRepresentable;

public enum PipeTier implements StringRepresentable {
    BASIC("basic"), FAST("fast");

    public static final Codec<PipeTier> CODEC = StringRepresentable.fromEnum(PipeTier::values);

    private final String name;

    PipeTier(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public int items() {
        return (this == FAST ? Config.PIPE_FAST_ITEMS : Config.PIPE_BASIC_ITEMS).get();
    }

    public int interval() {
        return (this == FAST ? Config.PIPE_FAST_INTERVAL : Config.PIPE_BASIC_INTERVAL).get();
    }
}
