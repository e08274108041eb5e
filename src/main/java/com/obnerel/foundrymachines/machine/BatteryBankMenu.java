/*
 * Builds the Battery Bank's two-slot menu, resolving the block entity either from a block position
 * read off a network buffer or from a direct reference, and calls finish only after both machine
 * slots are added.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/** Two-slot container menu: Control Logic (throughput) and Actuator Memory (storage). */
public class BatteryBankMenu extends MachineMenu {
    public static final int LOGIC_X = 36, LOGIC_Y = 36;
    public static final int MEMORY_X = 58, MEMORY_Y = 36;

    public BatteryBankMenu(int id, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        // The position is read only when the buffer is non-null; a missing buffer or a position
        // without a BatteryBankBlockEntity yields a menu with a null block entity rather than an
        // error.
        this(id, inventory, buf != null
                && inventory.player.level().getBlockEntity(buf.readBlockPos()) instanceof BatteryBankBlockEntity be
                ? be : null);
    }

    public BatteryBankMenu(int id, Inventory inventory, @Nullable BatteryBankBlockEntity be) {
        super(ModMenus.BATTERY_BANK.get(), id, inventory, be, 0, 0);
        // Slot indices follow the block entity's constants, logic at 0 and memory at 1, placed at
        // the matching coordinates above.
        addSlot(new MachineSlot(BatteryBankBlockEntity.SLOT_LOGIC, LOGIC_X, LOGIC_Y));
        addSlot(new MachineSlot(BatteryBankBlockEntity.SLOT_MEMORY, MEMORY_X, MEMORY_Y));
        finish(inventory);
    }
}
