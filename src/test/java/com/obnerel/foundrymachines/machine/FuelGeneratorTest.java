/*
 * Exercises the fuel generator block entity in a Host test world. Each test places the generator,
 * plugs logic chips and feeds coal, either through the automation handler or through the block's
 * item capability. It then ticks the world and reads stored FE, status and the neighbouring
 * furnaces' energy. The generator helper places the machine, plugs chips and optionally inserts
 * coal from above, so a test can start from a fuelled machine. Each test builds its own Host, so
 * no world state carries over between tests.
 */
package com.obnerel.foundrymachines.machine;

import static org.junit.jupiter.api.Assertions.*;

import chipfoundry.ChipFoundry;
import com.obnerel.foundrymachines.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class FuelGeneratorTest {
    static final BlockPos G = new BlockPos(0, 1, 0);

    static FuelGeneratorBlockEntity generator(Host h, String chip, int chips, int coal) {
        FuelGeneratorBlockEntity gen = h.place("foundrymachines:fuel_generator", G);
        h.plug(G, chip, chips);
        // Coal goes in through the UP face's automation handler; when coal is zero the insert is
        // skipped and the generator starts empty.
        if (coal > 0) gen.automation(Direction.UP).insertItem(0, Host.stack("minecraft:coal", coal), false);
        return gen;
    }

    @Test
    void burnsCoalAndFeedsAFurnace() {
        Host h = new Host();
        FuelGeneratorBlockEntity gen = h.place("foundrymachines:fuel_generator", G);
        ElectricFurnaceBlockEntity furnace = h.place("foundrymachines:electric_furnace", G.east());
        // Before any chip is plugged the status is NO_CONTROL; plugging four chips and ticking
        // moves it to NO_FUEL.
        assertEquals(MachineStatus.NO_CONTROL, gen.status());
        h.plug(G, "chipfoundry:chip_10um", 4);
        h.tick(1);
        assertEquals(MachineStatus.NO_FUEL, gen.status());
        IItemHandler items = h.level.getCapability(Capabilities.ItemHandler.BLOCK, G, Direction.UP);
        ItemStack lava = Host.stack("minecraft:lava_bucket", 1);
        // insertItem returns what it could not take, so getting the same lava bucket back means
        // the slot refused it entirely, while coal comes back empty, meaning it was accepted.
        assertEquals(lava, items.insertItem(0, lava, false));
        assertTrue(items.insertItem(0, Host.stack("minecraft:coal", 1), false).isEmpty());
        h.tick(1);
        // One tick of burning stores 160 FE; the next tick pushes those 160 into the east furnace
        // and burns another 160, so both hold 160.
        assertEquals(160, gen.storedFE());
        assertEquals(MachineStatus.RUNNING, gen.status());
        h.tick(1);
        assertEquals(160, furnace.energy().getEnergyStored());
        assertEquals(160, gen.storedFE());
        h.use(G, Direction.SOUTH, ItemStack.EMPTY);
        FuelGeneratorMenu menu = (FuelGeneratorMenu) h.player.containerMenu;
        assertFalse(menu.getSlot(0).mayPlace(lava));
        // The menu's rate of 160 matches the per-tick gain seen above.
        assertEquals(100, menu.extra());
        assertEquals(160, menu.rate());
        h.level.setBlock(G.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        h.tick(5);
        assertEquals(MachineStatus.HALTED, gen.status());
        // While halted for five ticks nothing more is made: the two ticks of output, 2 × 160 =
        // 320, are only split between furnace and generator.
        assertEquals(320, furnace.energy().getEnergyStored() + gen.storedFE());
        h.level.setBlock(G.north(), Blocks.AIR.defaultBlockState(), 3);
        h.tick(300);
        // After 300 running ticks both buffers top out at 20,000 and the full generator reports
        // STANDBY.
        assertEquals(20_000, furnace.energy().getEnergyStored());
        assertEquals(20_000, gen.storedFE());
        assertEquals(MachineStatus.STANDBY, gen.status());
    }

    @Test
    void efficiencyByStageAndGrade() {
        Host h = new Host();
        FuelGeneratorBlockEntity gen = generator(h, "chipfoundry:chip_10um", 4, 0);
        ItemStack coal = Host.stack("minecraft:coal", 1);
        // With four chip_10um one coal is worth 192,000 FE; at 130% efficiency from chip_45nm it
        // becomes 192,000 × 130 / 100 = 249,600.
        assertEquals(192_000, gen.fuelValue(coal));
        h.plug(G, "chipfoundry:chip_45nm", 4);
        assertEquals(130, gen.efficiencyPercent());
        assertEquals(249_600, gen.fuelValue(coal));
        assertEquals(1280, gen.output());
        ItemStack graded = Host.stack("chipfoundry:chip_45nm", 4);
        graded.set(ChipFoundry.GRADE, 2);
        // A memory chip is plugged, then using the block with the grade-2 logic stack swaps it in,
        // raising efficiency from 130 to 140.
        h.plug(G, "chipfoundry:memory_chip_7nm", 4);
        h.use(G, Direction.SOUTH, graded);
        assertEquals(140, gen.efficiencyPercent());
        // A lava bucket has fuel value 0, matching the slot refusing it in the first test.
        assertEquals(0, gen.fuelValue(Host.stack("minecraft:lava_bucket", 1)));
    }

    @Test
    void burnsOnlyIntoFreeRoom() {
        Host h = new Host();
        FuelGeneratorBlockEntity gen = generator(h, "chipfoundry:chip_10um", 3, 2);
        h.tick(400);
        assertEquals(20_000, gen.storedFE());
        // Of the two coal only one is burned: burning stops once the 20,000 FE store is full,
        // leaving the second in the slot.
        assertEquals(1, gen.items().getStackInSlot(0).getCount());
        assertEquals(MachineStatus.STANDBY, gen.status());
        // The generator takes no energy from outside, and one extract call with three chips hands
        // out at most 120.
        assertEquals(0, gen.energy(Direction.UP).receiveEnergy(100, false));
        assertEquals(120, gen.energy(Direction.UP).extractEnergy(5000, false));
        // Freeing 120 FE lets it burn again on the next tick, refilling to 20,000 and showing
        // RUNNING.
        h.tick(1);
        assertEquals(20_000, gen.storedFE());
        assertEquals(MachineStatus.RUNNING, gen.status());
    }

    @Test
    void pushSharesBetweenNeighbours() {
        Host h = new Host();
        FuelGeneratorBlockEntity gen = generator(h, "chipfoundry:chip_10um", 4, 1);
        ElectricFurnaceBlockEntity full = h.place("foundrymachines:electric_furnace", G.north());
        ElectricFurnaceBlockEntity west = h.place("foundrymachines:electric_furnace", G.west());
        ElectricFurnaceBlockEntity east = h.place("foundrymachines:electric_furnace", G.east());
        // The north furnace is filled with 20,000 FE first, the same amount seen above as a full
        // buffer.
        full.energy().receiveEnergy(20_000, false);
        h.tick(2);
        // The 160 FE made on the first tick are split evenly, 80 each, between the two furnaces
        // with room, and the full one gets none.
        assertEquals(80, west.energy().getEnergyStored());
        assertEquals(80, east.energy().getEnergyStored());
    }
}
