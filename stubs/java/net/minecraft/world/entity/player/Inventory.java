// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 the hotbar) and the off hand (slot 40).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }
    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }
    @Override public int getContainerSize() { return SLOT_OFFHAND + 1; }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty) && offhand.get(0).isEmpty(); }
    @Override public void setChanged() { }
    @Override public boolean stillValid(Player player) { return player == this.player && player.isAlive(); }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? items.get(slot) : slot == SLOT_OFFHAND ? offhand.get(0) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) { items.set(slot, stack); } else if (slot == SLOT_OFFHAND) { offhand.set(0, stack); }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void clearContent() {
        items.replaceAll(s -> ItemStack.EMPTY);
        offhand.set(0, ItemStack.EMPTY);
    }

    /** The first slot (selected, off hand, then 0-35) holding the same item with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(getItem(selected), stack)) { return selected; }
        if (hasRoomFor(getItem(SLOT_OFFHAND), stack)) { return SLOT_OFFHAND; }
        for (int i = 0; i < INVENTORY_SIZE; i++) { if (hasRoomFor(items.get(i), stack)) { return i; } }
        return -1;
    }

    private boolean hasRoomFor(ItemStack here, ItemStack stack) {
        return !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < getMaxStackSize(here);
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) { if (items.get(i).isEmpty()) { return i; } }
        return -1;
    }

    /**
     * Adds the stack, topping up matching stacks before taking empty slots; the stack shrinks by what went in.
     * True when all of it went in (a creative player's leftover simply vanishes).
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) { return false; }
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack here = getItem(slot);
                int moved = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                setItem(slot, here.copyWithCount(here.getCount() + moved));
                stack.shrink(moved);
            } else if ((slot = getFreeSlot()) >= 0) {
                setItem(slot, stack.split(getMaxStackSize(stack)));
            } else {
                break;
            }
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) { stack.setCount(0); }
        return stack.isEmpty();
    }

    /** Adds the stack and drops whatever does not fit. */
    public void placeItemBackInInventory(ItemStack stack) { if (!add(stack)) { player.drop(stack, false); } }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) { count += getItem(i).is(item) ? getItem(i).getCount() : 0; }
        return count;
    }
}
