// Stand-in for Minecraft's Inventory: a player's 36 main slots, 0-8 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final Player player;
    int selected;

    public Inventory(Player player) { this.player = player; }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public void setChanged() { }

    /** Adds the stack, topping up matching stacks (selected first) before empty slots; true when all went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) { return false; }
        for (int i = -1; i < 36 && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i < 0 ? selected : i);
            int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && moved > 0) {
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) { items.set(i, stack.split(stack.getMaxStackSize())); }
        }
        if (player.hasInfiniteMaterials()) { stack.setCount(0); }
        return stack.isEmpty();
    }

    /** Adds the stack and drops whatever does not fit. */
    public void placeItemBackInInventory(ItemStack stack) { if (!add(stack)) { player.drop(stack, false); } }

    public int countItem(Item item) { return items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum(); }
}
