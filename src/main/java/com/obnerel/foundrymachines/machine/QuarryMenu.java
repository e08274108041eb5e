/*
 * Builds the quarry's screen menu: logic and memory slots, a 3x2 output grid, whatever `finish`
 * adds, and finally a 3x2 grid of ghost filter cells. The ghost cells sit on the quarry's own
 * filter container, so writing to them changes the machine's setting rather than moving items.
 * `clicked`, `quickMoveStack` and `canTakeItemForPickAll` all find ghost cells by their slot
 * position or type and keep the normal item-moving logic away from them. `clickMenuButton` handles
 * the restart and frame buttons on the server-side machine.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Quarry menu: logic and memory, six output cells, and a ghost-filter grid.
 * The grid belongs to the block entity rather than the menu, so it persists
 * with the machine.
 */
public class QuarryMenu extends MachineMenu {

    public static final int LOGIC_X = 28, LOGIC_Y = 20;
    public static final int MEMORY_X = 28, MEMORY_Y = 42;

    /** 3x2 ghost-filter cells. */
    public static final int FILTER_X = 52, FILTER_Y = 20;

    /** 3x2 output cells. */
    public static final int OUTPUT_X = 116, OUTPUT_Y = 20;
    /**
     * Spacing between grid cells; grid index i maps to column i % 3 and row i / 3.
     */
    public static final int CELL = 18;

    public static final int BUTTON_RESTART = 20, BUTTON_FRAME = 21;

    /**
     * Menu slot index of the first ghost cell; the six ghost cells occupy firstFilter to
     * firstFilter + 5 and are always the last slots.
     */
    private final int firstFilter;
    private final Container filter;

    /** Client side, from the menu open packet. */
    public QuarryMenu(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf extra) {
        // Reads the block position from the open packet; if there is no packet or no quarry there,
        // null is passed on and the ghost grid falls back to a private six-cell container.
        this(containerId, inventory,
                extra != null && inventory.player.level().getBlockEntity(extra.readBlockPos())
                        instanceof QuarryBlockEntity qb ? qb : null);
    }

    public QuarryMenu(int containerId, Inventory inventory, @Nullable QuarryBlockEntity quarry) {
        super(ModMenus.QUARRY.get(), containerId, inventory, quarry, 0, QuarryBlockEntity.OUTPUTS);

        addSlot(new MachineSlot(slotLogic(), LOGIC_X, LOGIC_Y));
        addSlot(new MachineSlot(slotMemory(), MEMORY_X, MEMORY_Y));

        // Example: i = 4 lands in column 1, row 1, at x 134, y 38.
        for (int i = 0; i < QuarryBlockEntity.OUTPUTS; i++) {
            addSlot(new OutputSlot(slotOutput() + i,
                    OUTPUT_X + (i % 3) * CELL, OUTPUT_Y + (i / 3) * CELL));
        }

        finish(inventory);

        // Added at the very end so the ghost items stay out of every
        // shift-click path, including the base class's.
        this.filter = quarry != null ? quarry.filter() : new SimpleContainer(QuarryBlockEntity.FILTER_SLOTS);
        // Taken after `finish`, so every slot added before it has a smaller index and any index at
        // or above this is a ghost cell.
        firstFilter = slots.size();
        for (int i = 0; i < QuarryBlockEntity.FILTER_SLOTS; i++) {
            addSlot(new FilterSlot(filter, i, FILTER_X + (i % 3) * CELL, FILTER_Y + (i / 3) * CELL));
        }
    }

    public int filterSlots() { return value(QuarryBlockEntity.DATA_FILTERS); }

    public int layer() { return value(QuarryBlockEntity.DATA_LAYER); }

    /**
     * Never below 1, even when the synced value is 0 or negative.
     */
    public int field() { return Math.max(1, value(QuarryBlockEntity.DATA_FIELD)); }

    public int bottom() { return value(QuarryBlockEntity.DATA_BOTTOM); }

    /** The mined count travels as two synced 16-bit halves. */
    public long mined() {
        // The high half is shifted up 16 bits and the low half is masked to 16 unsigned bits,
        // dropping any sign extension; for example, halves 2 and 5 give 2 * 65536 + 5 = 131077.
        return ((long) value(QuarryBlockEntity.DATA_MINED_HI) << 16)
                | (value(QuarryBlockEntity.DATA_MINED_LO) & 0xffffL);
    }

    /** Whether the filter cell at this index is unlocked. */
    public boolean filterOpen(int i) { return i < filterSlots(); }

    public int firstFilter() { return firstFilter; }

    /** Ghost slot backed by the block entity's filter container, not a stack. */
    private class FilterSlot extends Slot {
        /**
         * Container index, used to check whether this cell is unlocked.
         */
        private final int number;

        FilterSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.number = index;
        }

        /**
         * Normal placement and pickup are refused, so only the `clicked` override writes to these
         * cells.
         */
        @Override
        public boolean mayPlace(ItemStack stack) { return false; }

        @Override
        public boolean mayPickup(Player player) { return false; }

        /** Hidden while the settings panel covers the grid. */
        @Override
        public boolean isActive() { return !settingsOpen && filterOpen(number); }

        /** A ghost holds a single item. */
        @Override
        public int getMaxStackSize() { return 1; }
    }

    /**
     * The grid sets a filter instead of carrying items: a click places one of
     * whatever is on the cursor, or clears the cell with an empty cursor.
     * Shift-clicking a ghost clears it.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Every click on a ghost cell ends here and never reaches the base class, even when
        // nothing is done.
        if (slotId >= firstFilter && slotId < firstFilter + QuarryBlockEntity.FILTER_SLOTS) {
            int number = slotId - firstFilter;
            // Locked cells and every other click type, such as swap, throw or clone, leave the
            // filter unchanged.
            if (filterOpen(number) && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
                ItemStack carried = getCarried();
                // Copies one item only, so the real stacks on the cursor are
                // never touched.
                ItemStack ghost = carried.isEmpty() || clickType == ClickType.QUICK_MOVE
                        ? ItemStack.EMPTY : carried.copyWithCount(1);
                // Writes straight into the filter container. For example, a cursor holding 64
                // stone sets one stone as the ghost and the cursor keeps all 64; an empty cursor
                // or a shift-click stores the empty stack instead.
                filter.setItem(number, ghost);
            }
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Shift-clicking a ghost must never shift it into the player's inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Because ghost cells are always last, every index from firstFilter up returns empty and
        // is never moved.
        if (index >= firstFilter) return ItemStack.EMPTY;
        return super.quickMoveStack(player, index);
    }

    /**
     * Keeps the pick-all gesture (double-click) from collecting ghost items
     * into the cursor.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return !(slot instanceof FilterSlot) && super.canTakeItemForPickAll(carried, slot);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == BUTTON_RESTART || id == BUTTON_FRAME) {
            // The menu must be backed by a real quarry and the player must still be valid; a menu
            // without a quarry refuses the button.
            if (!(machine() instanceof QuarryBlockEntity quarry) || !stillValid(player)) return false;
            if (id == BUTTON_RESTART) quarry.restart();
            else quarry.showFrame();
            return true;
        }
        // Other ids go to the base class.
        return super.clickMenuButton(player, id);
    }
}
