/*
 * Builds the solar inverter's menu: a logic slot and a memory slot on the inverter, then whatever
 * `finish` adds. On the client, the inverter is found from the block position sent in the open
 * packet. When there is no packet or no inverter at that position, null is passed to the base
 * constructor.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/** The solar inverter's small control menu: logic and memory only. */
public class SolarInverterMenu extends MachineMenu {

    public static final int LOGIC_X = 36, LOGIC_Y = 36;
    public static final int MEMORY_X = 58, MEMORY_Y = 36;

    public SolarInverterMenu(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf extra) {
        this(containerId, inventory,
                extra != null && inventory.player.level().getBlockEntity(extra.readBlockPos())
                        instanceof SolarInverterBlockEntity si ? si : null);
    }

    public SolarInverterMenu(int containerId, Inventory inventory, @Nullable SolarInverterBlockEntity inverter) {
        super(ModMenus.SOLAR_INVERTER.get(), containerId, inventory, inverter, 0, 0);

        // Uses the inverter's slot constants 0 and 1 directly.
        addSlot(new MachineSlot(SolarInverterBlockEntity.SLOT_LOGIC, LOGIC_X, LOGIC_Y));
        addSlot(new MachineSlot(SolarInverterBlockEntity.SLOT_MEMORY, MEMORY_X, MEMORY_Y));

        // Runs after the machine slots are added, so they keep the first slot indices.
        finish(inventory);
    }
}
