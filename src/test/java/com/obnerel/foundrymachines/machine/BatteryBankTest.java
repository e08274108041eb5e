/*
 * Tests of the battery bank as a block and as an item. Banks are charged by a generator, feed a
 * furnace, and keep their stored FE when broken and placed again. Their per-tick port budget and
 * their closed ports under redstone or without a logic chip are checked, as is even sharing
 * between neighbouring banks. The item side checks capacity, per-call rate, stacked items, and a
 * config rate of zero. The bank helper places a bank by using a charged item on stone beneath it,
 * so the item's ENERGY component reaches the block.
 */
package com.obnerel.foundrymachines.machine;

import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.registry.ModDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

class BatteryBankTest {
    /**
     * At y 1, so the stone the helper puts at pos.below() sits at y 0.
     */
    static final BlockPos B = new BlockPos(0, 1, 0);
    static final String BANK = "foundrymachines:battery_bank";

    static int charge(Host h, BlockPos pos) {
        // CHARGE is a block state level that grows with stored FE.
        return h.level.getBlockState(pos).getValue(BatteryBankBlock.CHARGE);
    }

    /** A bank placed from an item holding {@code fe}, with four 10 um logic chips. */
    static BatteryBankBlockEntity bank(Host h, BlockPos pos, int fe) {
        ItemStack item = Host.stack(BANK, 1);
        item.set(ModDataComponents.ENERGY.get(), fe);
        h.level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        // The bank is placed by using the item on the stone's top face, so it starts with the
        // item's FE. It then gets four logic chips and no memory chips.
        h.use(pos.below(), Direction.UP, item);
        h.plug(pos, "chipfoundry:chip_10um", 4);
        return (BatteryBankBlockEntity) h.level.getBlockEntity(pos);
    }

    @Test
    void chargesFeedsAndKeepsItsCharge() {
        Host h = new Host();
        // The generator stands west of the bank and the furnace east of it, so energy must pass
        // through the bank to reach the furnace.
        FuelGeneratorBlockEntity gen = h.place("foundrymachines:fuel_generator", B.west());
        h.plug(B.west(), "chipfoundry:chip_10um", 4);
        gen.automation(Direction.UP).insertItem(0, Host.stack("minecraft:coal", 1), false);
        BatteryBankBlockEntity bank = h.place(BANK, B);
        h.plug(B, "chipfoundry:chip_10um", 4);
        h.plug(B, "chipfoundry:memory_chip_10um", 4);
        ElectricFurnaceBlockEntity furnace = h.place("foundrymachines:electric_furnace", B.east());
        // With four memory chips, the bank holds 2,000,000 FE.
        assertEquals(2_000_000, bank.capacity());
        assertEquals(0, charge(h, B));
        h.tick(200);
        // After 200 ticks the furnace's buffer is full at 20,000, the base buffer from
        // ControlTest, and the bank has kept the surplus.
        assertEquals(20_000, furnace.energy().getEnergyStored());
        int stored = bank.storedFE();
        assertTrue(stored > 0);
        assertEquals(1, charge(h, B));
        assertEquals(MachineStatus.CHARGING, bank.status());
        h.use(B, Direction.SOUTH, ItemStack.EMPTY);
        BatteryBankMenu menu = (BatteryBankMenu) h.player.containerMenu;
        assertEquals(500, menu.rate());
        // The menu reports a 500 FE/t port rate, the same budget seen in the port test, and a flow
        // of 160.
        assertEquals(160, menu.flow());
        assertEquals(2_000_000, menu.capacity());

        h.level.destroyBlock(B, true, h.player);
        ItemStack drop = h.level.entities().stream().map(e -> e instanceof ItemEntity i ? i.getItem() : ItemStack.EMPTY)
                .filter(s -> s.is(bank.getBlockState().getBlock().asItem())).findFirst().orElseThrow();
        // Breaking the bank with drops gives an item that carries exactly the stored FE. Placing
        // that item brings the same amount back.
        assertEquals(stored, drop.get(ModDataComponents.ENERGY.get()));
        h.use(B.below(), Direction.UP, drop);
        assertEquals(stored, ((BatteryBankBlockEntity) h.level.getBlockEntity(B)).storedFE());
        bank(h, B.north(), 90_000);
        h.tick(1);
        // A bank placed from a 90,000 FE item shows charge level 4 after one tick.
        assertEquals(4, charge(h, B.north()));
    }

    @Test
    void throughputBudgetAndClosedPorts() {
        Host h = new Host();
        BatteryBankBlockEntity bank = bank(h, B, 0);
        IEnergyStorage port = h.energy(B, Direction.UP);
        // The port budget is shared by both directions within a tick. 400 received leaves 100 of
        // 500 to extract, and then nothing is left to receive.
        h.tick(1);
        assertEquals(400, port.receiveEnergy(400, false));
        assertEquals(100, port.extractEnergy(300, false));
        assertEquals(0, port.receiveEnergy(1, false));
        h.tick(1);
        // The next tick resets the budget, so a 1000 FE offer is cut to 500.
        assertEquals(500, port.receiveEnergy(1000, false));
        h.level.setBlock(B.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        h.tick(1);
        assertEquals(MachineStatus.HALTED, bank.status());
        // A redstone block beside the bank halts it, and both port directions refuse energy.
        assertEquals(0, port.receiveEnergy(100, false));
        assertEquals(0, port.extractEnergy(100, false));
        h.level.setBlock(B.north(), Blocks.AIR.defaultBlockState(), 3);
        // With the logic chip removed, status becomes NO_CONTROL and the ports stay closed.
        bank.items().setStackInSlot(BatteryBankBlockEntity.SLOT_LOGIC, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(MachineStatus.NO_CONTROL, bank.status());
        assertEquals(0, port.receiveEnergy(100, false));
        assertEquals(0, port.extractEnergy(100, false));
        // Stored FE is 400 in, minus 100 out, plus 500 in, which makes 800.
        assertEquals(800, bank.storedFE());
    }

    @Test
    void banksEvenOut() {
        Host h = new Host();
        BatteryBankBlockEntity high = bank(h, B, 60_000), low = bank(h, B.east(), 20_000);
        h.tick(200);
        // Two touching banks with 60,000 and 20,000 FE settle at the 40,000 mean, so the 80,000
        // total is kept.
        assertEquals(40_000, high.storedFE());
        assertEquals(40_000, low.storedFE());
    }

    @Test
    void itemEnergyLimits() {
        new Host();
        ItemStack item = Host.stack(BANK, 1);
        IEnergyStorage energy = item.getCapability(Capabilities.EnergyStorage.ITEM);
        assertEquals(100_000, energy.getMaxEnergyStored());
        // An empty item holds up to 100,000 FE but takes at most 1000 per call. A 500 FE
        // extraction, when simulated, leaves the stored 1000 as it is.
        assertEquals(1000, energy.receiveEnergy(5000, false));
        assertEquals(500, energy.extractEnergy(500, true));
        assertEquals(1000, item.get(ModDataComponents.ENERGY.get()));
        item.set(ModDataComponents.ENERGY.get(), 150_000);
        // An item holding more than its capacity reports its stored FE as the maximum. It takes in
        // nothing, and still gives out at most 1000 per call.
        assertEquals(150_000, energy.getMaxEnergyStored());
        assertEquals(0, energy.receiveEnergy(5000, false));
        assertEquals(1000, energy.extractEnergy(5000, false));
        IEnergyStorage pair = Host.stack(BANK, 2).getCapability(Capabilities.EnergyStorage.ITEM);
        // A stack of two bank items accepts no energy.
        assertEquals(0, pair.receiveEnergy(100, false));
        int rate = Config.BATTERY_ITEM_RATE.get();
        try {
            Config.BATTERY_ITEM_RATE.set(0);
            // With a rate of 0, the item cannot receive. The old rate is restored in finally.
            assertFalse(energy.canReceive());
            assertEquals(0, energy.receiveEnergy(100, false));
        } finally {
            Config.BATTERY_ITEM_RATE.set(rate);
        }
    }
}
