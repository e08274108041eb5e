/*
 * Starts the mod through a new Host and checks what it registered. It checks the creative tab's
 * items in order, the block entity types and menus in the mod's namespace, and that the recipe,
 * component, data map and condition objects are the same instances as the registries hold. It then
 * places each machine and checks that the block's energy and item capabilities are the block
 * entity's own objects, and that a battery bank stack has an item energy capability.
 */
package com.obnerel.foundrymachines;

import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.machine.BatteryItemEnergy;
import com.obnerel.foundrymachines.machine.MachineBlockEntity;
import com.obnerel.foundrymachines.registry.*;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * The menu check compares with this list in order, and the loop below relies on indexes 3 and
     * 4 being the battery bank and the solar inverter.
     */
    static final List<String> MACHINES = List.of("electric_furnace", "crusher", "fuel_generator", "battery_bank", "solar_inverter", "quarry");

    /**
     * Keeps only keys in the mod's namespace and returns their paths in the order the key set
     * gives them.
     */
    static List<String> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(FoundryMachines.MODID)).map(id -> id.getPath()).toList();
    }

    @Test
    void theHostLoadsTheModAndItsPartsAnswer() {
        Host host = new Host();
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(FoundryMachines.id("main")).getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
        // The tab also lists solar_panel and both pipes, which are not machines.
        assertEquals(List.of("electric_furnace", "crusher", "fuel_generator", "battery_bank", "solar_panel", "solar_inverter",
                "quarry", "item_pipe", "fast_item_pipe"), tab);
        // solar_panel and fast_item_pipe have no block entity type of their own here, while
        // item_pipe does.
        assertEquals(List.of("electric_furnace", "crusher", "fuel_generator", "battery_bank", "solar_inverter", "quarry", "item_pipe"),
                ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(MACHINES, ours(BuiltInRegistries.MENU));
        assertSame(ModRecipes.CRUSHING_TYPE.get(), BuiltInRegistries.RECIPE_TYPE.get(FoundryMachines.id("crushing")));
        assertSame(ModRecipes.CRUSHING_SERIALIZER.get(), BuiltInRegistries.RECIPE_SERIALIZER.get(FoundryMachines.id("crushing")));
        assertSame(ModDataComponents.ENERGY.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(FoundryMachines.id("energy")));
        assertTrue(RegisterDataMapTypesEvent.all().contains(ModDataMaps.CONTROL_CHIP));
        assertSame(QuarryCondition.CODEC, NeoForgeRegistries.CONDITION_SERIALIZERS.get(FoundryMachines.id("quarry_enabled")));

        for (int i = 0; i < MACHINES.size(); i++) {
            // Three blocks apart along x (x = 0, 3 … 15), so no two machines are next to each
            // other.
            BlockPos pos = new BlockPos(i * 3, 1, 0);
            MachineBlockEntity machine = host.place("foundrymachines:" + MACHINES.get(i), pos);
            // null asks for the side-less capability, next to a real face.
            for (Direction side : new Direction[] {Direction.UP, null}) {
                // assertSame, not equality: the capability lookup must return the block entity's
                // own storage for that side.
                assertSame(machine.energy(side), host.energy(pos, side), MACHINES.get(i));
                boolean items = i != 3 && i != 4; // battery bank and inverter hold no items
                // For the battery bank and the inverter, the item handler lookup must give null on
                // both sides.
                assertSame(items ? machine.automation(side) : null, host.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side));
            }
        }
        // Asked on a freshly made stack with no energy component set yet.
        assertInstanceOf(BatteryItemEnergy.class, Host.stack("foundrymachines:battery_bank", 1).getCapability(Capabilities.EnergyStorage.ITEM));
    }
}
