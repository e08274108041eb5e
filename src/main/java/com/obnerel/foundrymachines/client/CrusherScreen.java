package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.CrusherMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the crusher: the cycle-machine frame in the crusher's colour. */
public class CrusherScreen extends CycleMachineScreen<CrusherMenu> {

    public CrusherScreen(CrusherMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected int accent() {
        return Skin.CRUSHER;
    }
}
