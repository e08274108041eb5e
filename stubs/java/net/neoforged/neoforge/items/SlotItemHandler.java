// Stand-in for NeoForge's SlotItemHandler: a menu slot that reads and writes one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final Container EMPTY = new SimpleContainer(0);

    private final IItemHandler itemHandler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY, index, x, y);
        this.itemHandler = itemHandler;
        this.handlerSlot = index;
    }

    public IItemHandler getItemHandler() { return itemHandler; }

    @Override
    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(handlerSlot, stack); }

    @Override
    public ItemStack getItem() { return itemHandler.getStackInSlot(handlerSlot); }

    @Override
    public void set(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerSlot, stack); }

    @Override
    public void initialize(ItemStack stack) { set(stack); }

    /** A stack changed in place: store it again so the handler hears of it. */
    @Override
    public void setChanged() {
        if (itemHandler instanceof IItemHandlerModifiable modifiable) modifiable.setStackInSlot(handlerSlot, getItem());
    }

    @Override
    public int getMaxStackSize() { return itemHandler.getSlotLimit(handlerSlot); }

    @Override
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    @Override
    public boolean mayPickup(Player player) { return !itemHandler.extractItem(handlerSlot, 1, true).isEmpty(); }

    @Override
    public ItemStack remove(int amount) { return itemHandler.extractItem(handlerSlot, amount, false); }
}
