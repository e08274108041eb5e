package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/**
 * Menu of the electric furnace, using the shared cycle-machine layout.
 */
public class ElectricFurnaceMenu extends CycleMenu {

    /** Client side: read the position the open-screen packet carried. */
    public ElectricFurnaceMenu(int containerId, Inventory playerInventory, @Nullable RegistryFriendlyByteBuf extraData) {
        super(ModMenus.ELECTRIC_FURNACE.get(), containerId, playerInventory, find(playerInventory, extraData));
    }

    /** Server side: already holds the opened machine. */
    public ElectricFurnaceMenu(int containerId, Inventory playerInventory, @Nullable ElectricFurnaceBlockEntity machine) {
        super(ModMenus.ELECTRIC_FURNACE.get(), containerId, playerInventory, machine);
    }
}
