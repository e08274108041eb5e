// Stand-in for FML's ModConfig: one config spec a mod registered.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(ModConfigSpec getSpec) {
    public enum Type { COMMON, CLIENT }
}
