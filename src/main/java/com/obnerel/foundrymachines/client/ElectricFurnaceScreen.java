package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.ElectricFurnaceMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the electric furnace: the cycle-machine frame in the furnace's colour. */
public class ElectricFurnaceScreen extends CycleMachineScreen<ElectricFurnaceMenu> {

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected int accent() {
        return Skin.FURNACE;
    }
}
