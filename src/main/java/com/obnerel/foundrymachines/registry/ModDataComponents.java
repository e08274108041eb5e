/*
 * Registers the mod's item data components through a deferred register. ENERGY keeps one int of FE
 * per battery bank stack, saved with the stack and sent over the network as a variable-length int.
 */
package com.obnerel.foundrymachines.registry;

import com.mojang.serialization.Codec;
import com.obnerel.foundrymachines.FoundryMachines;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's item data components. */
public final class ModDataComponents {

    /**
     * Created with the mod id, so ENERGY is registered as foundrymachines:energy.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, FoundryMachines.MODID);

    /** FE held by a battery bank item; saved with the stack and synced to the client. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * Only static members; nothing creates an instance.
     */
    private ModDataComponents() {}

    public static void register(IEventBus modEventBus) {
        // Until this hooks the deferred register onto the mod event bus, ENERGY is never bound,
        // and calling get() on it has nothing to return.
        COMPONENTS.register(modEventBus);
    }
}
