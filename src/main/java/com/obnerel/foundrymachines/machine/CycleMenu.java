/*
 * Builds the slot layout for single-input cycle machines and attaches it to a machine block
 * entity. On the client, `find` looks up that block entity from the position sent with the
 * open-screen packet. The constructor adds the input, logic-card and memory-card slots, then three
 * output cells in a row, and calls `finish` only after all machine slots exist.
 */
package com.obnerel.foundrymachines.machine;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * The menu every one-input cycle machine shares: input, logic card, memory card, three outputs.
 */
public abstract class CycleMenu extends MachineMenu {

    // --- layout ----------------------------------------------------------------------------------
    public static final int INPUT_X  = 36;  public static final int INPUT_Y  = 24;
    /**
     * Output cells sit at x = 92, 110 and 128.
     */
    public static final int OUTPUT_X = 92;  public static final int OUTPUT_Y = 24;   // three cells, 18px apart
    public static final int LOGIC_X  = 36;  public static final int LOGIC_Y  = 52;
    public static final int MEMORY_X = 58;  public static final int MEMORY_Y = 52;

    @Nullable
    protected static CycleMachineBlockEntity<?> find(Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        // A null buffer, or a position that holds no cycle machine, yields null; the position is
        // read from the buffer only when the buffer is present.
        return buf != null && inventory.player.level().getBlockEntity(buf.readBlockPos()) instanceof CycleMachineBlockEntity<?> found
                ? found : null;
    }

    protected CycleMenu(MenuType<?> type, int containerId, Inventory inventory, @Nullable CycleMachineBlockEntity<?> machine) {
        super(type, containerId, inventory, machine, CycleMachineBlockEntity.INPUTS, CycleMachineBlockEntity.OUTPUTS);

        addSlot(new MachineSlot(CycleMachineBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y));
        addSlot(new MachineSlot(CycleMachineBlockEntity.SLOT_LOGIC, LOGIC_X, LOGIC_Y));
        addSlot(new MachineSlot(CycleMachineBlockEntity.SLOT_MEMORY, MEMORY_X, MEMORY_Y));
        for (int i = 0; i < CycleMachineBlockEntity.OUTPUTS; i++) {
            // With OUTPUTS = 3 this adds machine slots 3, 4 and 5.
            addSlot(new OutputSlot(CycleMachineBlockEntity.SLOT_OUTPUT + i, OUTPUT_X + i * 18, OUTPUT_Y));
        }
        finish(inventory);
    }
}
