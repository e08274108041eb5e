package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.FoundryMachines;
import com.obnerel.foundrymachines.machine.ControlChips;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * The {@code foundrymachines:control_chip} item data map: which items are control chips, of which
 * family and level. Synced, so the client's slots and screens know the chips too.
 */
public final class ModDataMaps {

    public static final DataMapType<Item, ControlChips.Info> CONTROL_CHIP = DataMapType
            .builder(FoundryMachines.id("control_chip"), Registries.ITEM, ControlChips.Info.CODEC)
            .synced(ControlChips.Info.CODEC, false)
            .build();

    private ModDataMaps() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModDataMaps::registerDataMapTypes);
    }

    private static void registerDataMapTypes(RegisterDataMapTypesEvent event) {
        event.register(CONTROL_CHIP);
    }
}
