/*
 * Drives machine menus the way a player would: opening them by using the block, shift-clicking
 * stacks in and pressing side-configuration buttons. It checks that the client-side menu mirrors
 * the server machine, and tests the per-face item handlers a neighbour sees and the quarry's ghost
 * filter grid. open places a block at m and opens it from the south; shift puts a stack in the
 * player's inventory and quick-moves it into the machine.
 */
package com.obnerel.foundrymachines.machine;

import static net.minecraft.core.Direction.*;
import static net.minecraft.world.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class MachineMenuTest {
    static final String LOGIC = "chipfoundry:chip_10um";
    final Host h = new Host();
    final BlockPos m = new BlockPos(0, 64, 0);

    /**
     * Looks up the item handler a neighbour would get on face d; the tests pass a null face for
     * chests.
     */
    IItemHandler cap(BlockPos p, Direction d) { return h.level.getCapability(Capabilities.ItemHandler.BLOCK, p, d); }

    <T extends MachineMenu> T open(String id) {
        h.place(id, m);
        h.use(m, SOUTH, ItemStack.EMPTY);
        // The cast is unchecked, so the caller's type must match the menu the block opens.
        return (T) h.player.containerMenu;
    }

    void shift(MachineMenu menu, ItemStack stack) {
        // Menu slot machineSlots() is the first player slot, which this test expects to map to
        // inventory index 9, the first main slot after the hotbar.
        h.player.getInventory().setItem(9, stack);
        menu.clicked(menu.machineSlots(), 0, QUICK_MOVE, h.player);
    }

    @Test
    void furnaceMenuShiftClicksAndShowsTheMachine() {
        MachineMenu s = open("foundrymachines:electric_furnace");
        MachineMenu c = (MachineMenu) h.player.clientMenu;
        ElectricFurnaceBlockEntity f = (ElectricFurnaceBlockEntity) s.machine();
        shift(s, Host.stack("minecraft:raw_iron", 8));
        shift(s, Host.stack(LOGIC, 1));
        shift(s, Host.stack("chipfoundry:memory_chip_10um", 1));
        assertEquals(8, f.items().getStackInSlot(0).getCount());
        // Quick-move routes each stack by kind: raw iron to input slot 0, the logic chip to 1 and
        // the memory chip to 2.
        assertTrue(ControlChips.isLogic(f.items().getStackInSlot(1)));
        assertTrue(ControlChips.isMemory(f.items().getStackInSlot(2)));
        f.energy().receiveEnergy(1 << 20, false);
        h.tick(5);
        Control k = f.control();
        // c is the client copy of the menu; after the ticks each value it reports must equal the
        // server-side Control's.
        assertEquals(MachineStatus.RUNNING, c.status());
        assertEquals(f.energy().getEnergyStored(), c.energy());
        assertEquals(k.capacity(), c.capacity());
        assertEquals(k.speedTenths(), c.speedTenths());
        assertEquals(k.powerPermille(), c.powerPermille());
        assertEquals(k.chambers(), c.chambers());
        assertEquals(k.costPerItem(Config.FURNACE_ENERGY_PER_ITEM.get()), c.cost());
        assertTrue(c.progress() > 0 && c.progress() == s.progress());
        // Energy is topped up every tick, and the loop is bounded at 5000 ticks, stopping once
        // slot 3 holds all eight ingots.
        for (int i = 0; i < 5000 && f.items().getStackInSlot(3).getCount() < 8; i++) {
            f.energy().receiveEnergy(1 << 20, false);
            h.tick(1);
        }
        // Quick-moving the output slot puts the ingots in the inventory and pays out stored
        // experience as an orb, leaving experience at 0.
        s.clicked(3, 0, QUICK_MOVE, h.player);
        assertTrue(f.items().getStackInSlot(3).isEmpty());
        assertEquals(8, h.player.getInventory().countItem(Items.IRON_INGOT));
        assertEquals(0, f.experience());
        assertTrue(h.level.entities().stream().anyMatch(e -> e instanceof ExperienceOrb));
    }

    @Test
    void sideButtonsEjectPullAndThePerFaceView() {
        BlockPos back = m.north(), left = m.west(), right = m.east();
        for (BlockPos p : new BlockPos[]{back, left, right}) h.place("minecraft:chest", p);
        MachineMenu s = open("foundrymachines:electric_furnace");
        MachineBlockEntity f = s.machine();
        // Together these six button ids leave LEFT on OUTPUT, RIGHT on INPUT and BACK OFF, with
        // eject and pull both on.
        for (int id : new int[]{12, 13, 13, 1, 6, 7}) assertTrue(s.clickMenuButton(h.player, id));
        h.tick(1);
        MachineMenu c = (MachineMenu) h.player.clientMenu;
        assertEquals(SideMode.OUTPUT, c.sideMode(Side.LEFT));
        assertEquals(SideMode.INPUT, c.sideMode(Side.RIGHT));
        assertEquals(SideMode.OFF, c.sideMode(Side.BACK));
        assertTrue(c.ejects() && c.pulls());
        // Ten ingots in output slot 3 are there to be ejected and raw iron in the right chest to
        // be pulled; items in the left and back chests show that nothing moves the wrong way.
        f.items().setStackInSlot(3, Host.stack("minecraft:iron_ingot", 10));
        cap(right, null).insertItem(0, Host.stack("minecraft:raw_iron", 5), false);
        cap(left, null).insertItem(0, Host.stack("minecraft:dirt", 3), false);
        cap(back, null).insertItem(0, Host.stack("minecraft:cobblestone", 4), false);
        h.tick(10);
        // The ten ingots land in the left chest's slot 1 because slot 0 already holds the dirt;
        // five raw iron were pulled from the right chest and the back chest's cobblestone is
        // untouched.
        assertEquals(10, cap(left, null).getStackInSlot(1).getCount());
        assertEquals(3, cap(left, null).getStackInSlot(0).getCount());
        assertEquals(5, f.items().getStackInSlot(0).getCount());
        assertTrue(f.items().getStackInSlot(3).isEmpty() && cap(right, null).getStackInSlot(0).isEmpty());
        assertEquals(4, cap(back, null).getStackInSlot(0).getCount());
        // Another mod's pipe: inputs in on input faces, outputs out on output faces, chips never.
        h.plug(m, LOGIC, 1);
        f.items().setStackInSlot(4, Host.stack("minecraft:iron_ingot", 2));
        ItemStack raw = Host.stack("minecraft:raw_iron", 1);
        // With the machine facing south, the right side is the east face, the left side the west
        // face and the back the north face; every call below only simulates, so nothing moves.
        IItemHandler in = cap(m, EAST), out = cap(m, WEST), off = cap(m, NORTH);
        assertTrue(in.insertItem(0, raw, true).isEmpty());
        assertFalse(out.insertItem(0, raw, true).isEmpty() || off.insertItem(0, raw, true).isEmpty());
        assertEquals(1, out.extractItem(4, 1, true).getCount());
        assertTrue(in.extractItem(4, 1, true).isEmpty() && off.extractItem(4, 1, true).isEmpty());
        // The output face will not hand out input slot 0 or chip slot 1.
        assertTrue(out.extractItem(0, 1, true).isEmpty() && out.extractItem(1, 1, true).isEmpty());
        // The input face shows the chip slot as empty while the machine really holds a chip.
        assertTrue(in.getStackInSlot(1).isEmpty() && !f.items().getStackInSlot(1).isEmpty());
        // Neither chip slot 2 nor output slot 3 accepts an item through the input face.
        assertFalse(in.insertItem(2, Host.stack("chipfoundry:memory_chip_10um", 1), true).isEmpty());
        assertFalse(in.insertItem(3, raw, true).isEmpty());
        // Buttons are refused from afar and once the block is gone.
        h.player.setPos(40, 64, 40);
        // From 40 blocks away the button is refused, and after the block is destroyed it is
        // refused even back in range.
        assertFalse(s.clickMenuButton(h.player, 6));
        h.player.setPos(0, 64, 2);
        h.level.destroyBlock(m, false, null);
        assertFalse(s.clickMenuButton(h.player, 6));
    }

    @Test
    void quarryGhostGrid() {
        QuarryMenu q = open("foundrymachines:quarry");
        // Two memory_chip_45nm are plugged so the quarry offers filter cells.
        h.plug(m, "chipfoundry:memory_chip_45nm", 2);
        var filter = ((QuarryBlockEntity) q.machine()).filter();
        int g = q.firstFilter();
        // Ghost cells copy one item from the carried stack without taking it: the carried 64 stays
        // 64, and the third click leaves cell 2 empty, so this grid takes two entries.
        q.setCarried(Host.stack("minecraft:stone", 64));
        q.clicked(g, 0, PICKUP, h.player);
        q.clicked(g + 1, 0, PICKUP, h.player);
        q.clicked(g + 2, 0, PICKUP, h.player);
        assertEquals(64, q.getCarried().getCount());
        assertEquals(1, filter.getItem(0).getCount());
        assertTrue(filter.getItem(1).is(Items.STONE));
        assertTrue(filter.getItem(2).isEmpty());
        // Quick-moving a ghost cell clears it, and quickMoveStack on a ghost cell yields nothing.
        q.clicked(g + 1, 0, QUICK_MOVE, h.player);
        assertTrue(filter.getItem(1).isEmpty());
        assertTrue(q.quickMoveStack(h.player, g).isEmpty());
        q.setCarried(Host.stack("minecraft:stone", 10));
        h.player.getInventory().setItem(9, Host.stack("minecraft:stone", 5));
        // A double-click pick-up gathers the five stone from the inventory into the carried ten
        // but does not take the ghost stone in cell 0.
        q.clicked(q.machineSlots() + 1, 0, PICKUP_ALL, h.player);
        assertEquals(15, q.getCarried().getCount());
        assertTrue(filter.getItem(0).is(Items.STONE));
        q.setCarried(ItemStack.EMPTY);
        // Clicking a ghost cell with an empty hand clears it.
        q.clicked(g, 0, PICKUP, h.player);
        assertTrue(filter.getItem(0).isEmpty());
        QuarryBlockEntity quarry = (QuarryBlockEntity) q.machine();
        // No frame is drawn until the frame button is pressed.
        assertNull(quarry.frameToDraw(h.level.getGameTime()));
        assertTrue(q.clickMenuButton(h.player, QuarryMenu.BUTTON_FRAME));
        assertNotNull(quarry.frameToDraw(h.level.getGameTime()));
        assertTrue(q.clickMenuButton(h.player, QuarryMenu.BUTTON_RESTART));
    }
}
