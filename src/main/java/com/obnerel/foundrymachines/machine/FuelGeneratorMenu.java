package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/**
 * Menu for the fuel generator. One input slot: the fuel slot at (36,24), plus the logic and memory slots.
 */
public class FuelGeneratorMenu extends MachineMenu {

    public static final int FUEL_X = 36, FUEL_Y = 24;

    /** Client-side constructor — reads the machine position from the screen buffer. */
    public FuelGeneratorMenu(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        this(containerId, inventory,
                buf != null && inventory.player.level().getBlockEntity(buf.readBlockPos()) instanceof FuelGeneratorBlockEntity found
                        ? found : null);
    }

    public FuelGeneratorMenu(int containerId, Inventory inventory, @Nullable FuelGeneratorBlockEntity machine) {
        super(ModMenus.FUEL_GENERATOR.get(), containerId, inventory, machine, FuelGeneratorBlockEntity.INPUTS, 0);

        addSlot(new MachineSlot(FuelGeneratorBlockEntity.SLOT_FUEL, FUEL_X, FUEL_Y));
        addSlot(new MachineSlot(FuelGeneratorBlockEntity.SLOT_LOGIC, 36, 52));
        addSlot(new MachineSlot(FuelGeneratorBlockEntity.SLOT_MEMORY, 58, 52));

        finish(inventory);
    }
}
