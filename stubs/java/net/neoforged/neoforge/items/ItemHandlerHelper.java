// Stand-in for NeoForge's ItemHandlerHelper: inserting a stack across a handler's slots.
package net.neoforged.neoforge.items;

import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Tops up the slots already holding the same item first, then fills empty slots; returns what is left. */
    public static ItemStack insertItemStacked(@Nullable IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null) return stack;
        for (int i = 0; i < inventory.getSlots() && !stack.isEmpty(); i++) {
            ItemStack here = inventory.getStackInSlot(i);
            if (!here.isEmpty() && here.isStackable() && ItemStack.isSameItemSameComponents(here, stack)) stack = inventory.insertItem(i, stack, simulate);
        }
        for (int i = 0; i < inventory.getSlots() && !stack.isEmpty(); i++) {
            if (inventory.getStackInSlot(i).isEmpty()) stack = inventory.insertItem(i, stack, simulate);
        }
        return stack;
    }
}
