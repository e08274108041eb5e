/*
 * Tests of the Jade tooltip lines for the foundry machines and the item pipe. Machines are set up
 * through ScreensTest.running, so they carry the same chips and energy as in the screen tests.
 * Each check reads the strings Jade would show for a block at the player's view. Machine tooltips
 * put a status line first and the chip line last. Pipe tooltips list the tier's rate and then one
 * line per connected side.
 */
package com.obnerel.foundrymachines.jadeintegration;

import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.client.ScreensTest;
import com.obnerel.foundrymachines.machine.MachineBlockEntity;
import com.obnerel.foundrymachines.registry.ModBlocks;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import snownee.jade.api.JadeHost;

class JadePluginTest {
    static List<String> tip(Host h, BlockPos p) {
        // Gets the Jade tooltip strings the current harness builds for the block at p, as seen by
        // the harness player.
        return JadeHost.current().tooltip(h.level, p, h.player).strings();
    }

    @Test
    void machinesShowStatusFlowFieldPanelsAndChips() {
        Host h = new Host();
        h.level.setDayTime(6000);
        BlockPos p = new BlockPos(0, 64, 0);
        h.place("foundrymachines:crusher", p);
        // A bare crusher, with no chips, power or input, shows only its status and an empty chip
        // line.
        assertEquals(List.of("Empty", "Logic: none, memory: none"), tip(h, p));

        String[] ids = {"electric_furnace", "fuel_generator", "battery_bank", "solar_inverter", "quarry"};
        for (int i = 0; i < 5; i++) {
            BlockPos at = new BlockPos(i * 4 - 12, 64, 8);
            // Only the furnace (cobblestone) and the generator (coal) get an input item. The other
            // three run without one.
            MachineBlockEntity m = ScreensTest.running(h, ids[i], at, i == 0 ? "cobblestone" : i == 1 ? "coal" : null);
            if (i == 3) h.level.setBlock(at.east(), ModBlocks.SOLAR_PANEL.get().defaultBlockState(), 3);
            h.tick(30);
            List<String> lines = tip(h, at);
            // The furnace's first line uses progress divided by 10 with integer division, so 669
            // would show "66%". The other machines show their status word.
            assertEquals(List.of("Working: " + m.menuData().get(MachineBlockEntity.DATA_PROGRESS) / 10 + "% (1 running)", "Running",
                    "Charging", "Running", "Running").get(i), lines.get(0));
            // The generator, battery and solar inverter show a signed flow against a cap. For the
            // battery, that cap is its port rate, formatted with a grouping comma.
            if (i > 0 && i < 4) assertTrue(lines.get(1).matches("Flow: \\+\\d+ / " + (i == 2 ? "1,100" : "\\d+") + " FE/t"), lines + "");
            if (i == 3) assertEquals("1 of 1 panels lit (limit 16), sun 100%", lines.get(2));
            if (i == 4) assertEquals("Layer y 63, field 2x2 chunks, 0 mined", lines.get(1));
            // The chip line always comes last, whatever the machine shows above it.
            assertEquals("Logic: 1 µm ×2 Prime, memory: 10 µm ×1 Select", lines.get(lines.size() - 1));
        }
    }

    @Test
    void pipesShowTierModesAndInputFilters() {
        Host h = new Host();
        BlockPos pipe = new BlockPos(5, 64, -5);
        h.level.setBlock(pipe.west(), Blocks.CHEST.defaultBlockState(), 3);
        h.level.setBlock(pipe.east(), Blocks.CHEST.defaultBlockState(), 3);
        h.place("foundrymachines:fast_item_pipe", pipe);
        // A fast pipe between two chests treats both sides as Output by default.
        assertEquals(List.of("32 items every 0.5 s", "West: Output", "East: Output"), tip(h, pipe));
        h.player.setShiftKeyDown(true);
        // A sneaking use on a face steps that side's mode: once on the west gives Input, twice on
        // the east gives Off.
        h.use(pipe, Direction.WEST, ItemStack.EMPTY);
        h.use(pipe, Direction.EAST, ItemStack.EMPTY);
        h.use(pipe, Direction.EAST, ItemStack.EMPTY);
        h.player.setShiftKeyDown(false);
        // A plain use holding an item on an input side sets that item as the side's filter.
        h.use(pipe, Direction.WEST, Host.stack("minecraft:cobblestone", 1));
        assertEquals(List.of("32 items every 0.5 s", "West: Input (only Cobblestone)", "East: Off"), tip(h, pipe));
    }
}
