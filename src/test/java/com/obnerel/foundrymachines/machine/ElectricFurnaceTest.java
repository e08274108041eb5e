/*
 * Tests of the electric furnace. Each furnace is placed with three input items and chosen counts
 * of 10 µm logic chips and 1 µm memory chips. After ticking, its status, input slot 0, output slot
 * 3 and stored FE are read. The tests cover batch smelting and its FE cost, XP paid when the
 * output is taken, the status for each missing precondition, resuming once FE arrives, batch size
 * limited by chambers and by output room, and leftover progress carried into the next batch.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.Host.stack;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ElectricFurnaceTest {
    static final BlockPos POS = new BlockPos(0, 1, 0);
    final Host h = new Host();

    /**
     * All furnaces in a test share the one Host. They stand two blocks apart along x at y 1.
     */
    MachineBlockEntity furnace(int x, int fe, String input, int logic, int memory) {
        return h.machine("foundrymachines:electric_furnace", new BlockPos(x, 1, 0), fe, stack(input, 3),
                stack("chipfoundry:chip_10um", logic), stack("chipfoundry:memory_chip_1um", memory));
    }

    static int count(MachineBlockEntity m, int slot) {
        return m.items().getStackInSlot(slot).getCount();
    }

    @Test
    void smeltsRawIronInBatchesPaidInFeAndGivesXpWhenTaken() {
        MachineBlockEntity m = furnace(0, 10_000, "minecraft:raw_iron", 4, 4);
        h.tick(99);
        assertEquals(MachineStatus.RUNNING, m.status());
        // Four logic and four memory chips give 4.0x and two chambers, so the first batch of two
        // ingots is done by tick 99 and the third is still running.
        assertEquals(2, count(m, 3));
        h.tick(2);
        assertEquals(MachineStatus.EMPTY, m.status());
        assertTrue(m.items().getStackInSlot(3).is(Items.IRON_INGOT));
        assertEquals(3, count(m, 3));
        // 10,000 - 4,000 = 6,000 FE was spent on three ingots, which is 2,000 FE each.
        assertEquals(4_000, m.energy().getEnergyStored());
        h.use(POS, Direction.SOUTH, ItemStack.EMPTY);
        // A shift-click moves output slot 3 into the player's inventory. Taking the output
        // releases the smelting XP as orbs.
        h.player.containerMenu.clicked(3, 0, ClickType.QUICK_MOVE, h.player);
        assertEquals(3, h.player.getInventory().countItem(Items.IRON_INGOT));
        int xp = h.level.entities().stream().mapToInt(e -> e instanceof ExperienceOrb o ? o.getValue() : 0).sum();
        // The orbs' total is 2 or 3, so the fractional XP is rounded either way.
        assertTrue(xp == 2 || xp == 3, "xp " + xp);
    }

    @Test
    void refusesWithoutControlRecipeRoomOrPowerAndResumesWhenFeArrives() {
        MachineBlockEntity noChip = furnace(0, 10_000, "minecraft:raw_iron", 0, 0);
        MachineBlockEntity noRecipe = furnace(2, 10_000, "minecraft:flint", 1, 0);
        MachineBlockEntity full = furnace(4, 10_000, "minecraft:raw_iron", 1, 0);
        for (int s = 3; s < 6; s++) full.items().setStackInSlot(s, stack("minecraft:cobblestone", 64));
        MachineBlockEntity poor = furnace(6, 1_000, "minecraft:raw_iron", 1, 0);
        h.tick(101);
        assertEquals(MachineStatus.NO_CONTROL, noChip.status());
        assertEquals(MachineStatus.NO_MATERIAL, noRecipe.status());
        assertEquals(MachineStatus.OUTPUT_FULL, full.status());
        assertEquals(MachineStatus.NO_POWER, poor.status());
        // The chipless furnace keeps its input and FE, and the furnace with flint keeps its flint.
        // The poor furnace has taken one raw iron and spent all of its 1,000 FE on it.
        assertEquals(List.of(3, 10_000, 3, 2, 0), List.of(count(noChip, 0), noChip.energy().getEnergyStored(), count(noRecipe, 0), count(poor, 0), poor.energy().getEnergyStored()));
        poor.energy().receiveEnergy(1_000, false);
        // One chip runs 10 tenths a tick against 2000 per piece, so a piece takes 200 ticks. 1,000
        // FE paid for half of the 2,000 FE cost, and the other 100 ticks finish it here: after 99
        // ticks there is no ingot yet, and after one more there is.
        h.tick(99);
        assertEquals(0, count(poor, 3));
        h.tick(1);
        assertEquals(1, count(poor, 3));
    }

    @Test
    void batchIsBoundedByChambersAndOutputRoom() {
        MachineBlockEntity roomy = furnace(0, 10_000, "minecraft:raw_iron", 1, 4);
        MachineBlockEntity cramped = furnace(2, 10_000, "minecraft:raw_iron", 1, 4);
        cramped.items().setStackInSlot(3, stack("minecraft:iron_ingot", 63));
        cramped.items().setStackInSlot(4, stack("minecraft:cobblestone", 64));
        cramped.items().setStackInSlot(5, stack("minecraft:cobblestone", 64));
        h.tick(1);
        // Four memory chips give two chambers, so the roomy furnace takes two of its three raw
        // iron.
        assertEquals(1, count(roomy, 0));
        // Only one ingot fits beside the 63 in slot 3, and the other output slots are full, so one
        // is taken and two stay.
        assertEquals(2, count(cramped, 0));
    }

    @Test
    void progressPastTheEndCarriesIntoTheNextBatch() {
        // 3 chips: 30 tenths a tick against 2000 per piece, so 67 + 67 + 66 ticks instead of 3 x 67.
        MachineBlockEntity m = furnace(0, 10_000, "minecraft:raw_iron", 3, 0);
        h.tick(199);
        // The first two pieces finish after 67 + 67 = 134 ticks, and the third needs 66 more, so
        // it lands on tick 200, not 201.
        assertEquals(2, count(m, 3));
        h.tick(1);
        assertEquals(3, count(m, 3));
    }
}
