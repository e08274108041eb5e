// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, clicks, shift-moves, buttons and synced data.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSets = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The client-side copy this server menu syncs into (one JVM plays both sides). */
    @Nullable private AbstractContainerMenu client;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSets.add(data); }
    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { this.carried = stack; }
    public void pairClient(AbstractContainerMenu client) { this.client = client; }

    /** Sends what changed to the client copy: each synced integer and the carried stack. */
    public void broadcastChanges() {
        // Only synced integers and the carried stack reach the client copy here; Minecraft also
        // sends each changed slot's contents.
        if (client == null) { return; }
        for (int i = 0; i < dataSets.size(); i++) {
            ContainerData from = dataSets.get(i);
            ContainerData to = client.dataSets.get(i);
            for (int j = 0; j < from.getCount(); j++) { if (to.get(j) != from.get(j)) { to.set(j, from.get(j)); } }
        }
        if (!ItemStack.matches(client.carried, carried)) { client.carried = carried.copy(); }
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Valid while the block is still there and the player within 8 blocks of its centre. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) { return true; }

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        // The carried stack always goes back to the inventory here; Minecraft does this only on
        // the server side and drops it instead when the player is dead or disconnected.
        player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    /** The server's handling of a click on a slot. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        // Only these three click types are handled in this stub; Minecraft also handles swap,
        // clone, throw and drag clicks and a click outside the window, which here throws when the
        // slot is looked up.
        switch (clickType) {
            case PICKUP -> { if (slot.isActive()) { pickup(slot, button, player); } }
            case QUICK_MOVE -> {
                if (!slot.isActive() || !slot.mayPickup(player)) { return; }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) { moved = quickMoveStack(player, slotId); }
            }
            case PICKUP_ALL -> pickupAll(slot, button, player);
        }
    }

    /** Button 0 takes or places the whole stack, button 1 half of it or one item. */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        boolean mayPickup = slot.mayPickup(player);
        if (here.isEmpty() || mayPickup && slot.mayPlace(carried) && ItemStack.isSameItemSameComponents(here, carried)) {
            setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
        } else if (mayPickup && carried.isEmpty()) {
            setCarried(slot.safeTake(button == 0 ? here.getCount() : (here.getCount() + 1) / 2, Integer.MAX_VALUE, player));
        } else if (mayPickup && ItemStack.isSameItemSameComponents(here, carried)) {
            carried.grow(slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player).getCount());
        } else if (mayPickup && slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack held = carried;
            setCarried(here);
            slot.setByPlayer(held);
        }
        slot.setChanged();
    }

    /** Double-click: gathers matching stacks into the carried one, part stacks first. */
    private void pickupAll(Slot clicked, int button, Player player) {
        if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) { return; }
        for (int pass = 0; pass < 2; pass++) {
            for (int j = 0; j < slots.size() && carried.getCount() < carried.getMaxStackSize(); j++) {
                Slot slot = slots.get(button == 0 ? j : slots.size() - 1 - j);
                ItemStack there = slot.getItem();
                if (slot.isActive() && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, carried) && slot.mayPickup(player)
                        && canTakeItemForPickAll(carried, slot) && (pass != 0 || there.getCount() != there.getMaxStackSize())) {
                    carried.grow(slot.safeTake(there.getCount(), carried.getMaxStackSize() - carried.getCount(), player).getCount());
                }
            }
        }
    }

    /** Moves what fits of the stack into slots [start, end): onto matching stacks first, then into the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int j = start; j < end && !stack.isEmpty(); j++) {
                Slot slot = slots.get(reverse ? start + end - 1 - j : j);
                ItemStack there = slot.getItem();
                if (pass == 0 && stack.isStackable() && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int fits = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (fits > 0) {
                        slot.set(there.copyWithCount(there.getCount() + fits));
                        stack.shrink(fits);
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    slot.setChanged();
                    return true;
                }
            }
        }
        return moved;
    }
}
