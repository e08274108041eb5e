/*
 * Abstract base menu for a machine GUI. Subclasses add the machine's own slots and then call
 * finish, which appends the player inventory and the synced data slots. Machine slots come first
 * and are laid out as inputs, then one logic slot, one memory slot, then outputs, and
 * quickMoveStack relies on that order. Button clicks from the screen change the machine's side
 * modes and its eject or pull flags. Getters unpack the synced ContainerData for the screen.
 */
package com.obnerel.foundrymachines.machine;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public abstract class MachineMenu extends AbstractContainerMenu {
    public static final int INVENTORY_Y = 98;
    public static final int BUTTON_SIDE_NEXT = 0;
    public static final int BUTTON_EJECT = 6;
    public static final int BUTTON_PULL = 7;
    public static final int BUTTON_SIDE_PREVIOUS = 10;

    @Nullable
    private final MachineBlockEntity machine;
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final Block block;
    protected final IItemHandler handler;
    protected final int inputs;
    protected final int outputs;
    public boolean settingsOpen;

    protected MachineMenu(MenuType<?> type, int containerId, Inventory inventory, @Nullable MachineBlockEntity machine, int inputs, int outputs) {
        super(type, containerId);
        this.machine = machine;
        this.inputs = inputs;
        this.outputs = outputs;
        if (machine != null) {
            this.access = ContainerLevelAccess.create(machine.getLevel(), machine.getBlockPos());
            this.block = machine.getBlockState().getBlock();
            this.handler = machine.items();
            // On the client a blank SimpleContainerData is used and filled by data-slot sync,
            // while the server reads the machine's live data.
            this.data = machine.getLevel() != null && machine.getLevel().isClientSide() ? new SimpleContainerData(MachineBlockEntity.DATA_COUNT) : machine.menuData();
        } else {
            this.access = ContainerLevelAccess.NULL;
            this.block = Blocks.AIR;
            // Without a machine the handler is still sized inputs + logic + memory + outputs, so
            // every slot index a subclass adds exists.
            this.handler = new ItemStackHandler(inputs + 2 + outputs);
            this.data = new SimpleContainerData(MachineBlockEntity.DATA_COUNT);
        }
    }

    /**
     * Must run after the machine slots are added, because quickMoveStack treats the first
     * machineSlots() menu slots as the machine's. Example: row 1, column 2 uses inventory index 2
     * + 9 + 9 = 20 at x 44, y 116; the hotbar uses indices 0 to 8.
     */
    protected final void finish(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(inventory, column, 8 + column * 18, 156));
        }
        this.addDataSlots(data);
    }

    /**
     * Hidden while the settings panel is open, so the machine slots do not sit under it.
     */
    protected class MachineSlot extends SlotItemHandler {
        public MachineSlot(int index, int x, int y) {
            super(MachineMenu.this.handler, index, x, y);
        }

        @Override
        public boolean isActive() {
            return !MachineMenu.this.settingsOpen;
        }
    }

    /**
     * Output slots only give items out; onTake notifies the machine on the server before the
     * normal take handling.
     */
    protected class OutputSlot extends MachineSlot {
        public OutputSlot(int index, int x, int y) {
            super(index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            if (MachineMenu.this.machine != null && player instanceof ServerPlayer serverPlayer) {
                MachineMenu.this.machine.outputTaken(serverPlayer);
            }
            super.onTake(player, stack);
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (this.machine == null || !this.stillValid(player)) {
            return false;
        }
        // Ids 0 to 5 step a side's mode forward by Side ordinal, and ids 10 to 15 step it back;
        // for example id 12 changes Side.values()[2]. Ids 8 and 9 match nothing and return false.
        if (id >= BUTTON_SIDE_NEXT && id < BUTTON_SIDE_NEXT + 6) {
            Side side = Side.values()[id - BUTTON_SIDE_NEXT];
            this.machine.setSideMode(side, this.machine.sideMode(side).next());
            return true;
        }
        if (id >= BUTTON_SIDE_PREVIOUS && id < BUTTON_SIDE_PREVIOUS + 6) {
            Side side = Side.values()[id - BUTTON_SIDE_PREVIOUS];
            this.machine.setSideMode(side, this.machine.sideMode(side).previous());
            return true;
        }
        if (id == BUTTON_EJECT) {
            this.machine.setEject(!this.machine.ejects());
            return true;
        }
        if (id == BUTTON_PULL) {
            this.machine.setPull(!this.machine.pulls());
            return true;
        }
        return false;
    }

    @Nullable
    public MachineBlockEntity machine() {
        return this.machine;
    }

    /**
     * Slot layout example with inputs 2 and outputs 3: inputs 0 and 1, logic 2, memory 3, outputs
     * 4 to 6, so machineSlots() is 7.
     */
    public int slotLogic() {
        return this.inputs;
    }

    public int slotMemory() {
        return this.inputs + 1;
    }

    public int slotOutput() {
        return this.inputs + 2;
    }

    public int machineSlots() {
        return this.inputs + 2 + this.outputs;
    }

    public int inputs() {
        return this.inputs;
    }

    public int outputs() {
        return this.outputs;
    }

    // Two bits of side mode per side, then bit 12 for eject and bit 13 for pull.
    private int sides() {
        return data.get(MachineBlockEntity.DATA_SIDES);
    }

    public SideMode sideMode(Side side) {
        // Each side takes two bits at twice its ordinal; ordinal 3 reads bits 6 and 7.
        return SideMode.byId((sides() >> side.ordinal() * 2) & 0b11);
    }

    public boolean ejects() {
        return (sides() >> MachineBlockEntity.SIDES_EJECT_BIT & 1) != 0;
    }

    public boolean pulls() {
        return (sides() >> MachineBlockEntity.SIDES_PULL_BIT & 1) != 0;
    }

    public int energy() {
        // The int is stored as two 16-bit halves. The low half is masked so a sign-extended
        // negative value cannot spill into the high bits: hi 1 and lo -1 give 65536 + 65535 =
        // 131071.
        return (data.get(MachineBlockEntity.DATA_ENERGY_HI) << 16) | (data.get(MachineBlockEntity.DATA_ENERGY_LO) & 0xFFFF);
    }

    public int capacity() {
        return (data.get(MachineBlockEntity.DATA_CAPACITY_HI) << 16) | (data.get(MachineBlockEntity.DATA_CAPACITY_LO) & 0xFFFF);
    }

    public int progress() {
        return data.get(MachineBlockEntity.DATA_PROGRESS);
    }

    public int duration() {
        return data.get(MachineBlockEntity.DATA_DURATION);
    }

    public int runs() {
        return data.get(MachineBlockEntity.DATA_RUNS);
    }

    public MachineStatus status() {
        return MachineStatus.byId(data.get(MachineBlockEntity.DATA_STATUS));
    }

    public int speedTenths() {
        return data.get(MachineBlockEntity.DATA_SPEED);
    }

    public int powerPermille() {
        return data.get(MachineBlockEntity.DATA_POWER);
    }

    public int chambers() {
        return data.get(MachineBlockEntity.DATA_CHAMBERS);
    }

    public int cost() {
        return data.get(MachineBlockEntity.DATA_COST);
    }

    public int rate() {
        return (data.get(MachineBlockEntity.DATA_RATE_HI) << 16) | (data.get(MachineBlockEntity.DATA_RATE_LO) & 0xFFFF);
    }

    public int flow() {
        return (data.get(MachineBlockEntity.DATA_FLOW_HI) << 16) | (data.get(MachineBlockEntity.DATA_FLOW_LO) & 0xFFFF);
    }

    /**
     * Lets subclasses read data indices that have no named getter.
     */
    protected final int value(int index) {
        return data.get(index);
    }

    public int extra() {
        return data.get(MachineBlockEntity.DATA_EXTRA);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int machineSlots = this.machineSlots();
        if (index < machineSlots) {
            // Machine items go to the player inventory, filled from its last slot backwards.
            if (!this.moveItemStackTo(stack, machineSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
            // Only output slots reach this, so a shift-click counts as taking output and the
            // machine is notified just as with a normal click.
            if (index >= this.slotOutput()) {
                slot.onTake(player, before);
            }
        } else if (ControlChips.isLogic(stack)) {
            if (!this.moveItemStackTo(stack, this.slotLogic(), this.slotLogic() + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (ControlChips.isMemory(stack)) {
            if (!this.moveItemStackTo(stack, this.slotMemory(), this.slotMemory() + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, this.inputs, false)) {
            return ItemStack.EMPTY;
        }
        // If the whole stack moved, the slot is cleared; otherwise the smaller remainder is marked
        // changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the block at the machine's position is no longer the block it was
        // opened on, or the player is too far away.
        return stillValid(this.access, player, this.block);
    }
}
