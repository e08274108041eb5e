/*
 * Gates data-driven content on the quarry config toggle through a NeoForge condition whose
 * serializer is registered as "quarry_enabled"; register must receive the mod event bus for that
 * entry to reach the registry.
 */
package com.obnerel.foundrymachines.registry;

import com.mojang.serialization.MapCodec;
import com.obnerel.foundrymachines.Config;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public record QuarryCondition() implements ICondition {

    public static final QuarryCondition INSTANCE = new QuarryCondition();

    /**
     * Unit codec reads and writes no fields, so decoding always yields the shared INSTANCE.
     */
    public static final MapCodec<QuarryCondition> CODEC = MapCodec.unit(QuarryCondition.INSTANCE);

    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.CONDITION_SERIALIZERS, "foundrymachines");

    static {
        // Runs at class initialisation, before register can attach the register to the bus.
        CONDITIONS.register("quarry_enabled", () -> CODEC);
    }

    @Override
    public boolean test(IContext context) {
        // Reads the config value on each test call.
        return Config.QUARRY_ENABLED.get();
    }

    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    public static void register(IEventBus modEventBus) {
        CONDITIONS.register(modEventBus);
    }
}
