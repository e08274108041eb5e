// Stand-in for NeoForge's SlotItemHandler: a menu slot that reads and writes one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int slot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.slot = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(slot, stack); }

    @Override
    public ItemStack getItem() { return itemHandler.getStackInSlot(slot); }

    /** Menus here are only built over stack handlers, so the slot can be set directly. */
    @Override
    public void set(ItemStack stack) { ((ItemStackHandler) itemHandler).setStackInSlot(slot, stack); }

    /** A stack changed in place: store it again so the handler hears of it. */
    @Override
    public void setChanged() { set(getItem()); }

    @Override
    public int getMaxStackSize() { return itemHandler.getSlotLimit(slot); }

    @Override
    public boolean mayPickup(Player player) { return !itemHandler.extractItem(slot, 1, true).isEmpty(); }

    @Override
    public ItemStack remove(int amount) { return itemHandler.extractItem(slot, amount, false); }
}
