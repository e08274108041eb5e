/*
 * Tests the solar inverter in a Host world: panels go in a field west of an inverter, chips are
 * plugged in, ticks pass, and then panel counts, lit counts, status and FE are checked. The
 * helpers place panels, inverters and roofs, and measure stored gain over 10 ticks. The static
 * sunByTime and weather curves and SolarField.share are also checked on their own with worked
 * values. Tests that change Config save the old value and restore it in finally, because that
 * setting is static and later tests read it too.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.machine.SolarInverterBlockEntity.sunByTime;
import static com.obnerel.foundrymachines.machine.SolarInverterBlockEntity.weather;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class SolarTest {
    /**
     * field() puts panels only at negative x, so the inverter here touches the panel at (-1, 64,
     * 0).
     */
    static final BlockPos INV = new BlockPos(0, 64, 0);
    /**
     * JUnit makes a new test instance for each method by default, so each test starts with a world
     * of its own.
     */
    final Host h = new Host();

    /** Panels at x = -w..-1, z = 0..3, west of the inverter at INV. */
    void field(int w) {
        // Each column holds 4 panels, so field(5) gives 20 panels and field(4) gives 16.
        for (int x = 1; x <= w; x++) for (int z = 0; z < 4; z++) h.place("foundrymachines:solar_panel", new BlockPos(-x, 64, z));
    }

    SolarInverterBlockEntity inverter(BlockPos pos) {
        SolarInverterBlockEntity s = h.place("foundrymachines:solar_inverter", pos);
        // The chips go in right after placing; fieldAtNoonPowersNeighbour shows the inverter
        // reports NO_CONTROL until they do.
        h.plug(pos, "chipfoundry:chip_10um", 4);
        return s;
    }

    void roof(int z0, int z1, BlockState state) {
        // The roof sits six blocks above the panels and spans x = -5..-1, which covers every field
        // used here; flag 3 updates neighbours and sends the change to clients.
        for (int x = 1; x <= 5; x++) for (int z = z0; z <= z1; z++) h.level.setBlock(new BlockPos(-x, 70, z), state, 3);
    }

    int gain(SolarInverterBlockEntity s) {
        int before = s.storedFE();
        h.tick(10);
        return s.storedFE() - before;
    }

    @Test
    void fieldAtNoonPowersNeighbour() {
        h.level.setDayTime(6000);
        SolarInverterBlockEntity s = h.place("foundrymachines:solar_inverter", INV);
        h.place("foundrymachines:electric_furnace", INV.east());
        field(5);
        // Panels are in place but no chips yet.
        assertEquals(MachineStatus.NO_CONTROL, s.status());
        h.plug(INV, "chipfoundry:chip_10um", 4);
        h.tick(20);
        // The field holds 20 panels but the inverter is expected to take only 16, while fieldSize
        // still counts all 20.
        assertEquals(16, s.panelCount());
        assertEquals(16, s.litPanels());
        assertEquals(20, s.fieldSize());
        assertEquals(MachineStatus.RUNNING, s.status());
        int before = h.energy(INV.east(), Direction.WEST).getEnergyStored();
        h.tick(10);
        // 640 = 16 lit panels × 4 FE × 10 ticks at full sun (1000), all delivered to the furnace
        // on the east side.
        assertEquals(640, h.energy(INV.east(), Direction.WEST).getEnergyStored() - before);
    }

    @Test
    void dayCurveWeatherAndSky() {
        assertEquals(1000, sunByTime(6000));
        // -18000 must read as 6000, so the curve treats the time modulo a 24000-tick day.
        assertEquals(1000, sunByTime(-18000));
        assertEquals(0, sunByTime(18000));
        assertEquals(0, sunByTime(13000));
        // 23500 and 12500 are each 6500 ticks from noon at 6000; the test expects equal, partial
        // sun at both.
        assertTrue(sunByTime(23500) > 0 && sunByTime(23500) == sunByTime(12500) && sunByTime(23500) < sunByTime(0));
        // Rain scales sun to 40%, rain with thunder scales it to 20%, thunder without rain changes
        // nothing, and a negative input clamps to 0.
        assertEquals(400, weather(1000, true, false));
        assertEquals(200, weather(1000, true, true));
        assertEquals(1000, weather(1000, false, true));
        assertEquals(0, weather(-5, true, false));

        h.level.setDayTime(6000);
        h.level.setRaining(true);
        field(4);
        SolarInverterBlockEntity s = inverter(INV);
        h.tick(20);
        assertEquals(400, s.sun());
        // 256 = 16 panels × 4 FE × 0.4 × 10 ticks; with thunder the factor drops to 0.2, which
        // gives the 128 below.
        assertEquals(256, gain(s));
        h.level.setThundering(true);
        h.level.setDayTime(6000);
        // Each change is followed by 110 ticks before the next check, so the inverter is expected
        // to pick up weather, time or roof changes within that span.
        h.tick(110);
        assertEquals(128, gain(s));
        h.level.setThundering(false);
        h.level.setRaining(false);
        h.level.setDayTime(18000);
        h.tick(110);
        // At 18000 sunByTime is 0, so the status is NIGHT and nothing is gained.
        assertEquals(MachineStatus.NIGHT, s.status());
        assertEquals(0, gain(s));
        h.level.setDayTime(6000);
        roof(0, 0, Blocks.STONE.defaultBlockState());
        roof(1, 1, ModBlocks.ITEM_PIPE.get().defaultBlockState());
        h.tick(110);
        // Stone over the z = 0 row shades its 4 panels, but the pipe row at z = 1 is expected not
        // to shade: 16 − 4 = 12 lit.
        assertEquals(12, s.litPanels());
        assertEquals(MachineStatus.RUNNING, s.status());
        roof(0, 3, Blocks.STONE.defaultBlockState());
        h.tick(110);
        // With every row covered at noon, the status is NO_SKY rather than NIGHT.
        assertEquals(MachineStatus.NO_SKY, s.status());
        // This inverter is ten blocks from the field, with no panel next to it.
        SolarInverterBlockEntity alone = inverter(new BlockPos(10, 64, 10));
        h.tick(5);
        assertEquals(MachineStatus.NO_PANELS, alone.status());
    }

    @Test
    void skyCheckIsSpreadAndPublishedWhole() {
        int per = Config.SOLAR_PANELS_PER_TICK.get();
        Config.SOLAR_PANELS_PER_TICK.set(4);
        try {
            h.level.setDayTime(6000);
            field(4);
            SolarInverterBlockEntity s = inverter(INV);
            h.tick(20);
            assertEquals(16, s.litPanels());
            // The extra panel at z = 4 joins the field, and a roof over z = 0..4 covers all 17
            // panels.
            h.place("foundrymachines:solar_panel", new BlockPos(-1, 64, 4));
            roof(0, 4, Blocks.STONE.defaultBlockState());
            h.tick(12);
            // With 4 panels checked per tick, the lit count must stay at the old 16 through 12
            // ticks and then drop to 0 in one step, so a half-done pass is never published.
            assertEquals(16, s.litPanels());
            h.tick(1);
            assertEquals(0, s.litPanels());
            assertEquals(17, s.fieldSize());
        } finally {
            Config.SOLAR_PANELS_PER_TICK.set(per);
        }
    }

    @Test
    void shareDealsSmallestLimitFirst() {
        // 20 over two limits of 16 is split evenly.
        assertArrayEquals(new int[] {10, 10}, SolarField.share(20, new long[] {16, 16}));
        // 5 does not divide evenly, so the extra unit goes to the first entry: 3, then 2.
        assertArrayEquals(new int[] {3, 2}, SolarField.share(5, new long[] {16, 16}));
        // The limit of 2 is dealt first and filled; the remaining 8 splits 4 and 4 between the two
        // limits of 10.
        assertArrayEquals(new int[] {4, 2, 4}, SolarField.share(10, new long[] {10, 2, 10}));
        // Limits cap each share: 40 is more than 16 + 16, so 8 stays undealt.
        assertArrayEquals(new int[] {16, 16}, SolarField.share(40, new long[] {16, 16}));
        // A zero limit gets nothing and the other entry takes all 5.
        assertArrayEquals(new int[] {0, 5}, SolarField.share(5, new long[] {0, 16}));
    }

    @Test
    void invertersResplitAfterChanges() {
        h.level.setDayTime(6000);
        field(5);
        SolarInverterBlockEntity a = inverter(INV);
        // This panel and inverter c sit at z = 5 and 6, one block beyond the field's last row at z
        // = 3, so they form a separate field.
        h.place("foundrymachines:solar_panel", new BlockPos(-3, 64, 5));
        SolarInverterBlockEntity c = inverter(new BlockPos(-3, 64, 6));
        h.tick(20);
        assertEquals(16, a.panelCount());
        assertEquals(1, c.panelCount());
        BlockPos link = new BlockPos(-3, 64, 4);
        // The link at z = 4 joins both fields: 20 + 1 + 1 = 22 panels, split 11 and 11.
        h.place("foundrymachines:solar_panel", link);
        h.tick(20);
        assertEquals(11, a.panelCount());
        assertEquals(11, c.panelCount());
        // Breaking the link must split the panels back into 16 and 1.
        h.level.destroyBlock(link, true, h.player);
        h.tick(20);
        assertEquals(16, a.panelCount());
        assertEquals(1, c.panelCount());
        BlockPos bPos = new BlockPos(-6, 64, 0);
        // b touches the field's west end at x = -5; once its chips are in, the 20 panels are
        // expected to split 10 and 10 between a and b.
        SolarInverterBlockEntity b = h.place("foundrymachines:solar_inverter", bPos);
        h.tick(20);
        h.plug(bPos, "chipfoundry:chip_10um", 4);
        h.tick(20);
        assertEquals(10, a.panelCount());
        assertEquals(10, b.panelCount());
        // Shading rows z = 0 and 1 (10 panels) leaves 10 lit, counted across both inverters.
        roof(0, 1, Blocks.STONE.defaultBlockState());
        h.tick(110);
        assertEquals(10, a.litPanels() + b.litPanels());
    }
}
