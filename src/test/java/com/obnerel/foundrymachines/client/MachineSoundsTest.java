/*
 * Checks MachineSounds through a server Host and the client together. A lit crusher loops in
 * range, stops when the player moves away, and starts again when they come back. A redstone halt
 * ends the loop, and logging out clears every tracked loop. With many machines, the eight nearest
 * play, only a clearly closer one replaces the farthest, a loop that fades out is not brought back
 * over the cap, and zero volume starts nothing.
 */
package com.obnerel.foundrymachines.client;

import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MachineSoundsTest {
    static final Minecraft MC = Minecraft.getInstance();
    static final SoundManager SOUNDS = MC.getSoundManager();

    /**
     * Each step ticks the server world and player once, then the client once, so client tickers
     * see the LIT that the server tick just set.
     */
    static void run(Host h, int ticks) {
        for (int i = 0; i < ticks; i++) {
            h.tick(1);
            MC.tick();
        }
    }

    /**
     * Each loop is shown as location@x,z of its block centre. For example, block (0, 64, -3) gives
     * 0.5,-2.5.
     */
    static List<String> playing() {
        return SOUNDS.playing().stream().map(s -> s.getLocation() + "@" + s.getX() + "," + s.getZ()).toList();
    }

    @Test
    void litMachineLoopsUntilItGoesDarkOrThePlayerLeaves() {
        Host h = new Host();
        BlockPos p = new BlockPos(0, 64, -3);
        ScreensTest.running(h, "crusher", p, "gravel");
        // About three blocks from the crusher at x 0.5, z -2.5.
        MC.player.setPos(0, 64, 0);
        run(h, 30);
        assertEquals(List.of("foundrymachines:machine.crusher@0.5,-2.5"), playing());
        var loop = SOUNDS.playing().get(0);
        assertTrue(loop.isLooping() && loop.getVolume() > 0);
        // Thirty blocks away along x, beyond hearing, so within 30 ticks the loop is no longer
        // active.
        MC.player.setPos(30, 64, 0);
        run(h, 30);
        assertFalse(SOUNDS.isActive(loop));
        MC.player.setPos(0, 64, 0);
        run(h, 20);
        assertEquals(1, playing().size());
        // The redstone block to the west powers the crusher. neighborChanged halts it, LIT goes
        // off, and its loop ends within 60 ticks.
        h.level.setBlock(p.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        run(h, 60);
        assertEquals(List.of(), playing());
        h.level.setBlock(p.west(), Blocks.AIR.defaultBlockState(), 3);
        run(h, 20);
        assertEquals(1, playing().size());
        // Logging out must leave MachineSounds tracking no loops at all.
        MC.logout();
        assertEquals(0, MachineSounds.count());
    }

    @Test
    void atMostEightPlayAndOnlyAClearlyCloserMachineTakesOver() {
        Host h = new Host();
        // Ten furnaces at x -10, -8 … 8 and z -3, so their centres run from -9.5 to 8.5. Seen from
        // the origin, -9.5 and 8.5 are the two farthest.
        for (int i = 0; i < 10; i++) ScreensTest.running(h, "electric_furnace", new BlockPos(i * 2 - 10, 64, -3), "cobblestone");
        MC.player.setPos(0, 64, 0);
        run(h, 40);
        // The eight nearest play: not x -9.5 and 8.5.
        assertEquals(8, playing().size());
        assertTrue(playing().stream().noneMatch(s -> s.contains("@-9.5") || s.contains("@8.5")), playing().toString());
        // Nearer than the farthest (x -7.5) but not clearly: stays silent.
        ScreensTest.running(h, "crusher", new BlockPos(-7, 64, 2), "gravel");
        run(h, 40);
        assertTrue(playing().stream().noneMatch(s -> s.contains("crusher")));
        // Clearly closer: replaces the farthest once it has faded.
        ScreensTest.running(h, "fuel_generator", new BlockPos(0, 64, 2), "coal");
        run(h, 40);
        assertEquals(8, playing().size());
        assertTrue(playing().contains("foundrymachines:machine.generator@0.5,2.5"), playing().toString());
        assertTrue(playing().stream().noneMatch(s -> s.contains("@-7.5")));
        // A loop that fades out while the crusher takes its place is not revived over the cap.
        BlockPos dark = new BlockPos(-6, 64, -3);
        h.level.setBlock(dark.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Steps one tick at a time, at most 20, until the crusher has started in the furnace's
        // freed place.
        for (int i = 0; i < 20 && playing().stream().noneMatch(s -> s.contains("crusher")); i++) run(h, 1);
        h.level.setBlock(dark.above(), Blocks.AIR.defaultBlockState(), 3);
        // The furnace at -5.5 lights again, but eight loops already play, so it must stay silent.
        run(h, 40);
        assertEquals(8, playing().size());
        assertTrue(playing().stream().noneMatch(s -> s.contains("@-5.5")) && playing().stream().anyMatch(s -> s.contains("crusher")), playing().toString());

        // The volume setting is saved and put back in finally. At 0.0, no loop may start even
        // three blocks away in a new world.
        double volume = Config.MACHINE_VOLUME.get();
        Config.MACHINE_VOLUME.set(0.0);
        try {
            Host silent = new Host();
            ScreensTest.running(silent, "crusher", new BlockPos(0, 64, -3), "gravel");
            MC.player.setPos(0, 64, 0);
            run(silent, 30);
            assertEquals(List.of(), playing());
        } finally {
            Config.MACHINE_VOLUME.set(volume);
        }
    }
}
