/*
 * Crusher menu with two entry points: one finds the block entity from a network buffer through
 * find, the other takes it directly; both hand the crusher menu type to CycleMenu.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public class CrusherMenu extends CycleMenu {
    public CrusherMenu(int id, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        super(ModMenus.CRUSHER.get(), id, inventory, find(inventory, buf));
    }

    public CrusherMenu(int id, Inventory inventory, @Nullable CrusherBlockEntity be) {
        super(ModMenus.CRUSHER.get(), id, inventory, be);
    }
}
