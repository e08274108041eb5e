/*
 * Covers machine block behaviour shared by all six machine types in a Host world. It checks that
 * placed machines face the player, that control chips can be plugged and swapped by hand, and how
 * the LIT block state behaves. It also checks redstone halting, comparator output, drops on
 * breaking and NBT save/load round trips. The furnace helper builds a working electric furnace,
 * lit reads the block state, drops collects the item entities an action spawns, and roundTrip
 * rebuilds a block entity from a saved tag. All tests share one Host and place machines at
 * separate positions around y 64.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.Host.stack;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.pipe.ItemPipeBlockEntity;
import com.obnerel.foundrymachines.pipe.PipeMode;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

class MachineBlockTest {
    /**
     * The placement and save tests loop over these ids; index 2, the fuel generator, is given coal
     * instead of cobblestone as its input.
     */
    static final String[] MACHINES = {"electric_furnace", "crusher", "fuel_generator", "battery_bank", "solar_inverter", "quarry"};
    final Host h = new Host();
    final BlockPos at = new BlockPos(0, 64, 0);

    /** A furnace with four chip_10um, FE and cobblestone, ticked until it works. */
    MachineBlockEntity furnace(BlockPos pos) {
        MachineBlockEntity m = h.place("foundrymachines:electric_furnace", pos);
        h.plug(pos, "chipfoundry:chip_10um", 4);
        // Energy is pushed in with a null side before the cobblestone is set, so the single tick
        // afterwards can start a piece.
        h.energy(pos, null).receiveEnergy(20_000, false);
        m.items().setStackInSlot(0, stack("minecraft:cobblestone", 8));
        h.tick(1);
        return m;
    }

    boolean lit(BlockPos pos) {
        return h.level.getBlockState(pos).getValue(MachineBlock.LIT);
    }

    List<String> drops(Runnable breaking) {
        // Relies on new entities being appended to the end of entities(), and casts each to
        // ItemEntity, so any other kind of entity spawned by the action fails the cast.
        int before = h.level.entities().size();
        breaking.run();
        return h.level.entities().subList(before, h.level.entities().size()).stream()
                .map(e -> ((ItemEntity) e).getItem().toString()).toList();
    }

    @Test
    void placedMachinesFaceThePlayerAndTakeChips() {
        for (int i = 0; i < MACHINES.length; i++) {
            // Machines go three blocks apart along x; each one placed by the Host player must face
            // SOUTH and start unlit.
            BlockPos pos = at.offset(3 * i, 0, 0);
            assertInstanceOf(MachineBlockEntity.class, h.place("foundrymachines:" + MACHINES[i], pos));
            assertEquals(Direction.SOUTH, h.level.getBlockState(pos).getValue(MachineBlock.FACING));
            assertFalse(lit(pos));
        }
        MachineBlockEntity m = (MachineBlockEntity) h.level.getBlockEntity(at);
        h.plug(at, "chipfoundry:chip_10um", 4);
        // Plugging the same chip when the slot already holds four leaves the slot at four and the
        // two in hand untouched.
        h.plug(at, "chipfoundry:chip_10um", 2);
        assertEquals("4 chipfoundry:chip_10um", m.items().getStackInSlot(m.slotLogic()).toString());
        assertEquals(2, h.player.getMainHandItem().getCount());
        // A different chip swaps places: the new one fills the logic slot and the old four return
        // to the player's hand.
        h.plug(at, "chipfoundry:chip_1um", 4);
        assertEquals("4 chipfoundry:chip_1um", m.items().getStackInSlot(m.slotLogic()).toString());
        assertEquals("4 chipfoundry:chip_10um", h.player.getMainHandItem().toString());
        // All 36 inventory slots are filled, so the chip swapped out has nowhere to go and is
        // dropped as an item entity.
        for (int i = 0; i < 36; i++) h.player.getInventory().setItem(i, stack("minecraft:stone", 64));
        assertEquals(List.of("4 chipfoundry:chip_1um"), drops(() -> h.plug(at, "chipfoundry:chip_10um", 5)));
        // In creative mode the hand stack still counts three after plugging.
        h.player.getAbilities().instabuild = true;
        h.plug(at, "chipfoundry:memory_chip_10um", 3);
        assertEquals("3 chipfoundry:memory_chip_10um", m.items().getStackInSlot(m.slotMemory()).toString());
        assertEquals(3, h.player.getMainHandItem().getCount());
        // Using the machine with coal in hand opens its menu instead of inserting the coal.
        h.use(at, Direction.SOUTH, stack("minecraft:coal", 1));
        assertInstanceOf(ElectricFurnaceMenu.class, h.player.containerMenu);
        // Works, lights, and goes dark LIT_LINGER ticks after the last piece.
        h.energy(at, null).receiveEnergy(20_000, false);
        m.items().setStackInSlot(0, stack("minecraft:cobblestone", 1));
        h.tick(1);
        assertTrue(lit(at));
        while (m.items().getStackInSlot(m.slotOutput()).isEmpty()) h.tick(1);
        // Once the output appears, the block stays lit for 19 more ticks and turns off on the
        // 20th.
        h.tick(19);
        assertTrue(lit(at));
        h.tick(1);
        assertFalse(lit(at));
    }

    @Test
    void redstoneHaltsAndResumes() {
        MachineBlockEntity m = furnace(at);
        assertEquals(MachineStatus.RUNNING, m.status());
        h.level.setBlock(at.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Energy is read before the halt so the test can show that a halted machine draws nothing
        // over 40 ticks.
        int fe = m.energy().getEnergyStored();
        h.tick(40);
        assertEquals(MachineStatus.HALTED, m.status());
        assertEquals(fe, m.energy().getEnergyStored());
        assertFalse(lit(at));
        h.level.setBlock(at.east(), Blocks.AIR.defaultBlockState(), 3);
        // One tick after the redstone block is removed the machine runs again and has drawn
        // energy.
        h.tick(1);
        assertEquals(MachineStatus.RUNNING, m.status());
        assertTrue(m.energy().getEnergyStored() < fe);
        // A lever switched on beside it; a machine placed beside power starts halted.
        h.level.setBlock(at.west(), Blocks.LEVER.defaultBlockState(), 3);
        // Using the lever switches it on; the second furnace at x -2 sits on the lever's other
        // side and comes up halted.
        h.use(at.west(), Direction.UP, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(MachineStatus.HALTED, m.status());
        assertEquals(MachineStatus.HALTED, furnace(at.offset(-2, 0, 0)).status());
    }

    @Test
    void comparatorReadsOutputsOrCharge() {
        MachineBlockEntity m = h.place("foundrymachines:crusher", at);
        var state = h.level.getBlockState(at);
        // The crusher's comparator signal reads its output slots: 0 when empty, 1 for a single
        // item, 5 once a second slot is full, and 15 with every output slot at 64.
        assertEquals(0, state.getAnalogOutputSignal(h.level, at));
        m.items().setStackInSlot(m.slotOutput(), stack("minecraft:gravel", 1));
        assertEquals(1, state.getAnalogOutputSignal(h.level, at));
        m.items().setStackInSlot(m.slotOutput() + 1, stack("minecraft:gravel", 64));
        assertEquals(5, state.getAnalogOutputSignal(h.level, at));
        // Slots from slotOutput() up to slots() - 1 are the output slots.
        for (int s = m.slotOutput(); s < m.slots(); s++) m.items().setStackInSlot(s, stack("minecraft:gravel", 64));
        assertEquals(15, state.getAnalogOutputSignal(h.level, at));
        BlockPos bank = at.offset(3, 0, 0);
        h.place("foundrymachines:battery_bank", bank);
        // For the battery bank the signal follows stored charge instead: a single FE already gives
        // 1, and 100,000 FE in total gives 15.
        h.plug(bank, "chipfoundry:chip_7nm", 4);
        assertEquals(0, h.level.getBlockState(bank).getAnalogOutputSignal(h.level, bank));
        h.energy(bank, Direction.UP).receiveEnergy(1, false);
        assertEquals(1, h.level.getBlockState(bank).getAnalogOutputSignal(h.level, bank));
        h.energy(bank, Direction.UP).receiveEnergy(99_999, false);
        assertEquals(15, h.level.getBlockState(bank).getAnalogOutputSignal(h.level, bank));
    }

    @Test
    void breakingDropsBlockAndContents() {
        furnace(at);
        // One of the eight cobblestone went into the running piece during the helper's tick, so
        // seven drop, listed after the block and before the chips.
        assertEquals(List.of("1 foundrymachines:electric_furnace", "7 minecraft:cobblestone", "4 chipfoundry:chip_10um"),
                drops(() -> h.level.destroyBlock(at, true, h.player)));
        QuarryBlockEntity q = h.place("foundrymachines:quarry", at);
        q.items().setStackInSlot(q.slotOutput(), stack("minecraft:sand", 2));
        // Items waiting in pendingItems drop too, listed before the output slot's sand.
        q.pendingItems().add(stack("minecraft:gravel", 3));
        assertEquals(List.of("1 foundrymachines:quarry", "3 minecraft:gravel", "2 minecraft:sand"),
                drops(() -> h.level.destroyBlock(at, true, h.player)));
    }

    @Test
    void saveAndLoadKeepsEverything() {
        for (int i = 0; i < MACHINES.length; i++) {
            BlockPos pos = at.offset(3 * i, 0, 0);
            MachineBlockEntity m = h.place("foundrymachines:" + MACHINES[i], pos);
            h.plug(pos, "chipfoundry:chip_10um", 4);
            h.plug(pos, "chipfoundry:memory_chip_10um", 2);
            h.energy(pos, Direction.UP).receiveEnergy(5_000, false);
            // Only machines with input slots get items.
            if (m.inputs() > 0) m.items().setStackInSlot(0, stack(i == 2 ? "minecraft:coal" : "minecraft:cobblestone", 5));
            m.setSideMode(Side.LEFT, SideMode.OFF);
            m.setSideMode(Side.UP, SideMode.INPUT);
            m.setEject(true);
            m.setPull(true);
            // Three ticks let the machines run before saving, so running progress is part of the
            // saved tag.
            h.tick(3);
            CompoundTag tag = m.saveWithId(h.level.registryAccess());
            MachineBlockEntity back = (MachineBlockEntity) roundTrip(pos, tag);
            // Saving the reloaded entity must give a tag equal to the original, so every field
            // written is also read back; the machine id serves as the failure message.
            assertEquals(tag, back.saveWithId(h.level.registryAccess()), MACHINES[i]);
            assertEquals(m.energy().getEnergyStored(), back.energy().getEnergyStored());
            assertEquals(SideMode.INPUT, back.sideMode(Side.UP));
            assertTrue(back.ejects() && back.pulls());
        }
        // The entity at `at` is the electric furnace from index 0; after reload it still has one
        // running piece and nonzero progress.
        CycleMachineBlockEntity<?> f = (CycleMachineBlockEntity<?>) roundTrip(at, h.level.getBlockEntity(at).saveWithId(h.level.registryAccess()));
        assertEquals(1, f.runningPieces());
        assertTrue(f.progressPermille() > 0);
        BlockPos p = at.offset(0, 0, 4);
        ItemPipeBlockEntity pipe = h.place("foundrymachines:item_pipe", p);
        // Pipe face modes and a per-face filter item are round-tripped the same way.
        pipe.setMode(Direction.EAST, PipeMode.INPUT);
        pipe.setMode(Direction.UP, PipeMode.OFF);
        pipe.setFilter(Direction.EAST, stack("minecraft:coal", 1).getItem());
        ItemPipeBlockEntity back = (ItemPipeBlockEntity) roundTrip(p, pipe.saveWithId(h.level.registryAccess()));
        assertEquals(PipeMode.INPUT, back.mode(Direction.EAST));
        assertEquals(PipeMode.OFF, back.mode(Direction.UP));
        assertEquals(stack("minecraft:coal", 1).getItem(), back.filter(Direction.EAST));
    }

    BlockEntity roundTrip(BlockPos pos, CompoundTag tag) {
        // loadStatic builds a new block entity from the tag and the block state at pos; the result
        // is not added to the level, so the placed entity stays in the world.
        return BlockEntity.loadStatic(pos, h.level.getBlockState(pos), tag, h.level.registryAccess());
    }
}
