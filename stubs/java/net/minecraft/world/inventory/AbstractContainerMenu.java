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
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataSets = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The client-side copy this server menu syncs its data into (one JVM plays both sides). */
    @Nullable private AbstractContainerMenu client;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) { throw new UnsupportedOperationException("Unable to construct this menu by type"); }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSets.add(data); }
    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { this.carried = stack; }

    /** The synced integer at a flat index over every data set added, in order. */
    public int getData(int index) {
        for (ContainerData data : dataSets) {
            if (index < data.getCount()) { return data.get(index); }
            index -= data.getCount();
        }
        throw new IndexOutOfBoundsException("No data slot " + index);
    }

    /** What the client does on a data update: sets the value at a flat index. */
    public void setData(int index, int value) {
        for (ContainerData data : dataSets) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    public void pairClient(@Nullable AbstractContainerMenu client) { this.client = client; }

    @Nullable
    public AbstractContainerMenu clientCopy() { return client; }

    /** Sends what changed to the client copy: each synced integer and the carried stack. */
    public void broadcastChanges() {
        if (client == null) { return; }
        int index = 0;
        for (ContainerData data : dataSets) {
            for (int i = 0; i < data.getCount(); i++, index++) {
                int value = data.get(i);
                if (client.getData(index) != value) { client.setData(index, value); }
            }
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
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** A click on a slot (or outside, -999); the server's handling of a screen click (swap, throw, clone and drag are ignored). */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case PICKUP_ALL -> pickupAll(slotId, button, player);
            default -> {
            }
        }
    }

    private boolean usable(int slotId) { return slotId >= 0 && slotId < slots.size() && slots.get(slotId).isActive(); }

    private void pickup(int slotId, int button, Player player) {
        if (button != 0 && button != 1) { return; }
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) { carried = ItemStack.EMPTY; }
            }
            return;
        }
        if (!usable(slotId)) { return; }
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) { setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1)); }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    setCarried(here);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                ItemStack held = carried;
                slot.tryRemove(here.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private void quickMove(int slotId, Player player) {
        if (!usable(slotId) || !slots.get(slotId).mayPickup(player)) { return; }
        Slot slot = slots.get(slotId);
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) { moved = quickMoveStack(player, slotId); }
    }

    /** Double-click: gathers matching stacks into the carried one, part stacks first. */
    private void pickupAll(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size() || carried.isEmpty()) { return; }
        Slot clicked = slots.get(slotId);
        if (clicked.hasItem() && clicked.mayPickup(player)) { return; }
        int start = button == 0 ? 0 : slots.size() - 1;
        int step = button == 0 ? 1 : -1;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                Slot slot = slots.get(i);
                if (slot.isActive() && slot.hasItem() && canItemQuickReplace(slot, carried, true)
                        && slot.mayPickup(player) && canTakeItemForPickAll(carried, slot)) {
                    ItemStack there = slot.getItem();
                    if (pass != 0 || there.getCount() != there.getMaxStackSize()) {
                        ItemStack taken = slot.safeTake(there.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(taken.getCount());
                    }
                }
            }
        }
    }

    public static boolean canItemQuickReplace(@Nullable Slot slot, ItemStack stack, boolean stackSizeMatters) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) {
            return slot.getItem().getCount() + (stackSizeMatters ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        }
        return empty;
    }

    /**
     * Moves as much of the stack as fits into slots [start, end): first onto matching stacks, then into the first
     * empty slot that takes it. The stack shrinks by what moved; true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int max = slot.getMaxStackSize(there);
                    int fits = Math.min(stack.getCount(), max - there.getCount());
                    if (fits > 0) {
                        slot.set(there.copyWithCount(there.getCount() + fits));
                        stack.shrink(fits);
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
