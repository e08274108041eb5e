/*
 * Tests the quarry's mining loop: which blocks it breaks and in what order, and how memory chips
 * set the field size and filter slots. It also covers the ghost filter, full outputs, refused
 * breaks, unloaded chunks, speed and power limits, the enable switch and the frame render. cfg
 * changes a config value for one test and records how to undo it, and restore replays those undo
 * steps after each test. quarry builds a fresh Host with the machine at Q, plugs logic chips and
 * gives it 20,000 FE. tickWhile and until step the world with a 3000-tick bound.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.Config.*;
import static com.obnerel.foundrymachines.machine.MachineStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.registry.ModBlockEntities;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The quarry sits at y -60, four layers above the world's bottom; its 2x2 field spans x 0..31, z -16..15. */
class QuarryTest {
    static final BlockPos Q = new BlockPos(8, -60, 8);
    /**
     * Undo steps are inserted at the front, so restore runs them newest first and a value changed
     * twice ends at its first saved value.
     */
    final List<Runnable> undo = new ArrayList<>();
    Host h;
    QuarryBlockEntity q;

    <T> void cfg(ModConfigSpec.ConfigValue<T> v, T x) {
        T old = v.get();
        undo.add(0, () -> v.set(old));
        v.set(x);
    }

    @AfterEach
    void restore() { undo.forEach(Runnable::run); }

    void quarry(String logic, int n) {
        h = new Host();
        q = h.place("foundrymachines:quarry", Q);
        h.plug(Q, logic, n);
        h.energy(Q, Direction.UP).receiveEnergy(20000, false);
    }

    void set(int x, int y, int z, Block b) { h.level.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3); }

    Block at(int x, int y, int z) { return h.level.getBlockState(new BlockPos(x, y, z)).getBlock(); }

    void tickWhile(java.util.function.BooleanSupplier c) {
        // Stops after 3000 ticks even if the condition still holds, so a stuck quarry shows up as
        // a failed assertion rather than a hang.
        for (int i = 0; i < 3000 && c.getAsBoolean(); i++) h.tick(1);
    }

    void until(MachineStatus s) {
        // The assertion afterwards turns reaching the 3000-tick bound into a status mismatch.
        tickWhile(() -> q.status() != s);
        assertEquals(s, q.status());
    }

    @Test
    void minesItsFieldTopDownIntoTheOutputs() {
        // Stone is set inside the field at different layers; the water, chest and bedrock placed
        // with it are expected to survive mining.
        quarry("chipfoundry:chip_10um", 4);
        set(20, -63, -5, Blocks.STONE);
        set(3, -62, 3, Blocks.STONE);
        set(4, -61, 4, Blocks.WATER);
        set(5, -61, 5, Blocks.CHEST);
        set(3, -64, 3, Blocks.BEDROCK);
        h.use(Q, Direction.SOUTH, ItemStack.EMPTY);
        QuarryMenu m = (QuarryMenu) h.player.clientMenu;
        // After two blocks the reported layer is already -63 while the stone there is still
        // standing.
        tickWhile(() -> q.minedBlocks() < 2);
        assertEquals(2, m.mined());
        assertEquals(-63, m.layer());
        assertEquals(Blocks.STONE, at(20, -63, -5));
        until(FINISHED);
        // One more tick lets the client menu receive the final mined count.
        h.tick(1);
        assertEquals(3, m.mined());
        assertEquals(Blocks.AIR, at(20, -63, -5));
        assertEquals(List.of(Blocks.WATER, Blocks.CHEST, Blocks.BEDROCK), List.of(at(4, -61, 4), at(5, -61, 5), at(3, -64, 3)));
        assertEquals(3, q.items().getStackInSlot(q.slotOutput()).getCount());
        // Three blocks at 4000 FE each with four chip_10um: 20,000 - 12,000 = 8,000 FE left.
        assertEquals(20000 - 3 * 4000, q.energy().getEnergyStored());
    }

    @Test
    void fieldFollowsMemoryChipsWithinCaps() {
        // fieldChunks gives 2, 2, 3, 3 and 10 chunks for the argument pairs shown.
        assertArrayEquals(new int[] {2, 2, 3, 3, 10}, new int[] {QuarryBlockEntity.fieldChunks(0, 0),
                QuarryBlockEntity.fieldChunks(1, 1), QuarryBlockEntity.fieldChunks(1, 2),
                QuarryBlockEntity.fieldChunks(1, 4), QuarryBlockEntity.fieldChunks(5, 4)});
        quarry("chipfoundry:chip_10um", 4);
        h.plug(Q, "chipfoundry:memory_chip_10um", 4);
        h.use(Q, Direction.SOUTH, ItemStack.EMPTY);
        h.tick(1);
        QuarryMenu m = (QuarryMenu) h.player.clientMenu;
        assertEquals(3, m.field());
        assertEquals(1, m.filterSlots());
        // The paired values in the array differ by 48 for this 3-chunk field and by 64 for the
        // 4-chunk field below, at 16 blocks per chunk.
        assertArrayEquals(new int[] {-16, -16, 32, 32}, q.area(Q));
        tickWhile(() -> q.minedBlocks() < 1);
        // With QUARRY_MAX_CHUNKS at 4, more memory raises the filter slots to 6 at once, but the
        // running field stays at 3 until a restart applies the capped size of 4.
        cfg(QUARRY_MAX_CHUNKS, 4);
        h.plug(Q, "chipfoundry:memory_chip_7nm", 4);
        h.tick(1);
        assertEquals(3, m.field());
        assertEquals(6, m.filterSlots());
        h.player.containerMenu.clickMenuButton(h.player, QuarryMenu.BUTTON_RESTART);
        h.tick(1);
        assertEquals(4, m.field());
        assertArrayEquals(new int[] {0, -48, 64, 16}, q.area(Q));
    }

    @Test
    void ghostFilterFullOutputsAndRestart() {
        // A very high per-minute rate, so blocks are mined as fast as the other limits allow.
        cfg(QUARRY_BLOCKS_PER_MINUTE, 10000.0);
        quarry("chipfoundry:chip_10um", 4);
        h.plug(Q, "chipfoundry:memory_chip_10um", 4);
        set(3, -61, 3, Blocks.DIRT);
        h.use(Q, Direction.SOUTH, ItemStack.EMPTY);
        QuarryMenu m = (QuarryMenu) h.player.containerMenu;
        m.setCarried(Host.stack("minecraft:stone", 64));
        // With four memory_chip_10um there is one filter slot, so the second click leaves cell 1
        // empty.
        m.clicked(m.firstFilter(), 0, ClickType.PICKUP, h.player);
        m.clicked(m.firstFilter() + 1, 0, ClickType.PICKUP, h.player);
        assertEquals(Blocks.STONE.asItem(), q.filter().getItem(0).getItem());
        assertTrue(q.filter().getItem(1).isEmpty());
        assertEquals(64, m.getCarried().getCount());
        // All six output slots are filled with gravel, so the next mined item has nowhere to go.
        for (int i = 0; i < 6; i++) q.items().setStackInSlot(q.slotOutput() + i, Host.stack("minecraft:gravel", 64));
        h.tick(5);
        assertEquals(OUTPUT_FULL, q.status());
        // The mined dirt waits in pendingItems, and the stone at 8,-61,8 is not broken while the
        // outputs are full.
        assertEquals(Blocks.DIRT.asItem(), q.pendingItems().get(0).getItem());
        assertEquals(Blocks.STONE, at(8, -61, 8));
        q.items().extractItem(q.slotOutput(), 64, false);
        until(FINISHED);
        assertEquals(Blocks.AIR, at(8, -61, 8));
        // Once one slot is freed the field finishes and the stone is broken, yet the freed slot
        // holds only the single dirt and no stone.
        assertEquals(Blocks.DIRT.asItem(), q.items().getStackInSlot(q.slotOutput()).getItem());
        assertEquals(1, q.items().getStackInSlot(q.slotOutput()).getCount());
        set(1, -61, 1, Blocks.DIRT);
        // The restart is sent through the client game mode like a real button press; the mined
        // count starts again, so only the new dirt counts.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(m.containerId, QuarryMenu.BUTTON_RESTART);
        h.tick(1);
        until(FINISHED);
        assertEquals(Blocks.AIR, at(1, -61, 1));
        assertEquals(1, q.minedBlocks());
    }

    @Test
    void refusalsSkipTheRestOfTheChunk() {
        cfg(QUARRY_BLOCKS_PER_MINUTE, 10000.0);
        for (int threshold : new int[] {2, 0}) {
            // QUARRY_DENIALS is tried at 2 and at 0, and each pass gets a fresh Host from quarry.
            cfg(QUARRY_DENIALS, threshold);
            List<BlockEvent.BreakEvent> seen = new ArrayList<>();
            // The listener records every break event and cancels those with x below 16 and z at
            // least 0, the field chunk that holds the quarry.
            Consumer<BlockEvent.BreakEvent> deny = e -> {
                seen.add(e);
                e.setCanceled(e.getPos().getX() < 16 && e.getPos().getZ() >= 0);
            };
            NeoForge.EVENT_BUS.addListener(deny);
            try {
                quarry("chipfoundry:chip_10um", 4);
                for (int x = 1; x < 4; x++) set(x, -61, 1, Blocks.STONE);
                set(20, -61, -5, Blocks.STONE);
                tickWhile(() -> seen.size() < 3);
                assertEquals(PROTECTED, q.status());
                until(FINISHED);
                // Threshold 2 sees three break events and threshold 0 sees five; in both passes
                // the stone at 3,-61,1 and 8,-61,8 stays, while the block in the other chunk is
                // mined.
                assertEquals(threshold == 2 ? 3 : 5, seen.size());
                assertEquals(List.of(Blocks.STONE, Blocks.STONE, Blocks.AIR), List.of(at(3, -61, 1), at(8, -61, 8), at(20, -61, -5)));
                // Break events carry a player with the owner's UUID and the profile name "[Foundry
                // Quarry]".
                assertEquals(h.player.getUUID(), seen.get(0).getPlayer().getUUID());
                assertEquals("[Foundry Quarry]", seen.get(0).getPlayer().getGameProfile().getName());
            } finally {
                // Unregistering in finally keeps the cancelling listener from reaching later
                // passes or tests when an assertion fails.
                NeoForge.EVENT_BUS.unregister(deny);
            }
        }
    }

    @Test
    void unloadedChunkIsMinedOnceLoaded() {
        cfg(QUARRY_BLOCKS_PER_MINUTE, 10000.0);
        quarry("chipfoundry:chip_10um", 4);
        set(20, -61, -5, Blocks.STONE);
        set(3, -62, 3, Blocks.STONE);
        // Chunk (1, -1) covers x 16..31 and z -16..-1, so the stone at 20,-61,-5 is in it.
        h.level.unloadChunk(1, -1);
        h.tick(30);
        assertEquals(CHUNK_UNLOADED, q.status());
        // While that chunk is unloaded the quarry has mined 8,-61,8 but waits with CHUNK_UNLOADED
        // instead of going on to 3,-62,3 on the next layer.
        assertEquals(List.of(Blocks.AIR, Blocks.STONE, Blocks.STONE), List.of(at(8, -61, 8), at(20, -61, -5), at(3, -62, 3)));
        h.level.loadChunk(1, -1);
        until(FINISHED);
        assertEquals(List.of(Blocks.AIR, Blocks.AIR), List.of(at(20, -61, -5), at(3, -62, 3)));
    }

    @Test
    void speedBudgetAndPower() {
        quarry("chipfoundry:chip_1um", 1);
        for (int x = 0; x < 16; x++) set(x, -61, 0, Blocks.STONE);
        h.tick(400);
        // One chip_1um mines five blocks in 400 ticks at 3600 FE each, leaving 20,000 - 18,000 =
        // 2,000, too little for another block, so 80 ticks later it reports NO_POWER.
        assertEquals(5, q.minedBlocks());
        assertEquals(20000 - 5 * 3600, q.energy().getEnergyStored());
        h.tick(80);
        assertEquals(NO_POWER, q.status());
        cfg(QUARRY_BLOCKS_PER_MINUTE, 10000.0);
        cfg(QUARRY_MAX_PER_TICK, 3);
        h.energy(Q, Direction.UP).receiveEnergy(20000, false);
        h.tick(1);
        // With the per-minute limit lifted and QUARRY_MAX_PER_TICK at 3, one tick mines three
        // blocks (5 to 8), and the next tick mines two before the power runs out again.
        assertEquals(8, q.minedBlocks());
        h.tick(1);
        assertEquals(10, q.minedBlocks());
        assertEquals(NO_POWER, q.status());
    }

    @Test
    void frameReachesTheClientAndDisabledHalts() {
        quarry("chipfoundry:chip_10um", 1);
        cfg(QUARRY_ENABLED, false);
        h.tick(200);
        // With QUARRY_ENABLED false the quarry halts and leaves the stone below it.
        assertEquals(HALTED, q.status());
        assertEquals(Blocks.STONE, at(8, -61, 8));
        // Set directly; the undo step recorded by cfg still restores the original value after the
        // test.
        QUARRY_ENABLED.set(true);
        h.use(Q, Direction.SOUTH, ItemStack.EMPTY);
        // The frame button goes through the client game mode, and the renderer reads the quarry
        // from the client level, so the frame state must have reached the client.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(h.player.containerMenu.containerId, QuarryMenu.BUTTON_FRAME);
        var buf = new MultiBufferSource.BufferSource();
        PoseStack pose = new PoseStack();
        pose.translate(8, -60, 8);
        var r = BlockEntityRenderers.create(ModBlockEntities.QUARRY.get());
        r.render((QuarryBlockEntity) Minecraft.getInstance().level.getBlockEntity(Q), 0, pose, buf, 0, 0);
        // The first line box is the field outline: x 0..32, z -16..16, one block tall at the
        // quarry's y.
        assertEquals(new AABB(0, -60, -16, 32, -59, 16), buf.lineBoxes().get(0).box());
        // The quarry is rendered again every tick for 600 ticks, and by the end no box is drawn.
        for (int i = 0; i < 600; i++) {
            h.tick(1);
            buf.clear();
            r.render((QuarryBlockEntity) Minecraft.getInstance().level.getBlockEntity(Q), 0, pose, buf, 0, 0);
        }
        assertTrue(buf.lineBoxes().isEmpty());
    }
}
