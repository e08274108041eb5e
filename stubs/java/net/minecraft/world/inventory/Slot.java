// Stand-in for Minecraft's Slot: one container cell shown in a menu, with the rules for placing and taking.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** This slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) { set(stack); }
    public void setChanged() { container.setChanged(); }
    public int getMaxStackSize() { return 99; }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public boolean isActive() { return true; }
    public void onTake(Player player, ItemStack stack) { setChanged(); }

    /** Takes up to {@code count} (at most {@code limit}) if the player may; a slot they may not place into only gives whole stacks. */
    public ItemStack safeTake(int count, int limit, Player player) {
        if (!mayPickup(player) || !mayPlace(getItem()) && limit < getItem().getCount()) { return ItemStack.EMPTY; }
        ItemStack taken = remove(Math.min(count, limit));
        if (!taken.isEmpty()) { onTake(player, taken); }
        return taken;
    }

    /** Puts up to {@code increment} of the stack in, as room and the slot's rules allow; returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        ItemStack here = getItem();
        int moved = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (stack.isEmpty() || !mayPlace(stack) || moved <= 0) { return stack; }
        if (here.isEmpty()) {
            setByPlayer(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(moved);
            setByPlayer(here.copyWithCount(here.getCount() + moved));
        }
        return stack;
    }
}
