/*
 * Tests item pipes in a Host world: chests and pipes are placed, a face is set by a sneaking
 * empty-hand click, items go into a chest, ticks pass, and chest totals show what moved. Face
 * modes are read back both from block-state properties and from the chat message the player gets.
 * The tests cover a basic line, input filters and Off faces, a fast pipe sharing items between
 * targets and recovering from a target that takes less than it claimed, pipes next to a pair of
 * adjacent chests, click hit-testing, and the network size limit.
 */
package com.obnerel.foundrymachines.pipe;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class ItemPipeTest {
    static final String PIPE = "foundrymachines:item_pipe", CHEST = "minecraft:chest";
    final Host h = new Host();
    /**
     * a, p1, p2 and b run east in a row, one block apart.
     */
    final BlockPos a = new BlockPos(0, 64, 0), p1 = a.east(), p2 = p1.east(), b = p2.east();

    IItemHandler inv(BlockPos p) { return h.level.getCapability(Capabilities.ItemHandler.BLOCK, p, null); }

    int count(BlockPos p) {
        int n = 0;
        // Sums the counts over every slot, whatever the item.
        for (int s = 0; s < inv(p).getSlots(); s++) n += inv(p).getStackInSlot(s).getCount();
        return n;
    }

    /**
     * Reads the face mode stored in the pipe's block state.
     */
    PipeSide side(BlockPos p, Direction d) { return h.level.getBlockState(p).getValue(ItemPipeBlock.property(d)); }

    String sneak(BlockPos p, Direction d) {
        // Sneaking is switched off again afterwards, so later h.use calls act as plain clicks,
        // such as the filter clicks in filtersAndOffFaces.
        h.player.setShiftKeyDown(true);
        h.use(p, d, ItemStack.EMPTY);
        h.player.setShiftKeyDown(false);
        // Returns the last chat line, which reports the face's new mode.
        return h.player.lastMessage().getString();
    }

    /** Chest a, two basic pipes, chest b, in a row eastwards; 20 cobblestone in a, its face set to INPUT. */
    void line() {
        for (BlockPos p : new BlockPos[]{a, p1, p2, b}) h.place(p == a || p == b ? CHEST : PIPE, p);
        inv(a).insertItem(0, Host.stack("minecraft:cobblestone", 20), false);
        // One sneak on p1's west face sets it to Input, so items are taken from chest a.
        assertEquals("West face: Input", sneak(p1, WEST));
    }

    @Test
    void pipesMoveItemsFromTheInputFaceToTheOtherChest() {
        line();
        assertEquals(PipeSide.INPUT, side(p1, WEST));
        // The joint between the two pipes is a PIPE face, and p2's face toward chest b is already
        // OUTPUT without any click.
        assertEquals(PipeSide.PIPE, side(p1, EAST));
        assertEquals(PipeSide.OUTPUT, side(p2, EAST));
        h.tick(20);
        // 8 items arrive in the first 20 ticks; 40 more ticks bring all 20 to b.
        assertEquals(12, count(a));
        assertEquals(8, count(b));
        h.tick(40);
        assertEquals(0, count(a));
        assertEquals(20, count(b));
    }

    @Test
    void filtersAndOffFaces() {
        line();
        inv(a).insertItem(1, Host.stack("minecraft:dirt", 10), false);
        // A plain click on a face while holding an item sets that face's input filter to the item.
        h.use(p1, WEST, Host.stack("minecraft:dirt", 1));
        assertEquals("West input filter: Dirt", h.player.lastMessage().getString());
        h.tick(20);
        // Only dirt passes the filter: b's first slot holds 8 dirt and no cobblestone.
        assertEquals(8, inv(b).getStackInSlot(0).getCount());
        assertTrue(inv(b).getStackInSlot(0).is(Items.DIRT));
        // An empty-handed plain click clears the filter; the next 20 ticks add 8 cobblestone, 16
        // in all.
        h.use(p1, WEST, ItemStack.EMPTY);
        assertEquals("West input filter cleared", h.player.lastMessage().getString());
        h.tick(20);
        assertEquals(16, count(b));
        // The first sneak on p2's east face is not checked; the second must land on Off.
        sneak(p2, EAST);
        assertEquals("East face: Off", sneak(p2, EAST));
        h.tick(40);
        // With the only output Off, nothing moves in 40 ticks and a still holds 30 − 16 = 14, so
        // no items are pulled into the pipes to wait there.
        assertEquals(16, count(b));
        assertEquals(14, count(a));
        assertEquals("West face: Off", sneak(p1, WEST));
        // The third sneak brings the east face back to OUTPUT, but the west face is now Off, so
        // still nothing moves.
        sneak(p2, EAST);
        h.tick(40);
        assertEquals(16, count(b));
        assertEquals(PipeSide.OUTPUT, side(p2, EAST));
        // A wrench turns a face without sneaking.
        h.use(p1, WEST, Host.stack("minecraft:stick", 1));
        assertEquals(PipeSide.OUTPUT, side(p1, WEST));
    }

    @Test
    void fastPipeRoundRobinAndRescue() {
        BlockPos p = p1, n = p.north(), s = p.south();
        for (BlockPos c : new BlockPos[]{a, n, s}) h.place(CHEST, c);
        h.place("foundrymachines:fast_item_pipe", p);
        // Five stacks of 8 put 40 cobblestone in a.
        for (int i = 0; i < 5; i++) inv(a).insertItem(i, Host.stack("minecraft:cobblestone", 8), false);
        sneak(p, WEST);
        // In 10 ticks 32 items leave a and the north and south chests get 16 each, so the fast
        // pipe alternates between its targets.
        h.tick(10);
        assertEquals(8, count(a));
        assertEquals(16, count(n));
        assertEquals(16, count(s));
        // A target that takes only half of what it said it would: the rest goes to the next target.
        IItemHandler liar = new ItemStackHandler(1) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (simulate) return ItemStack.EMPTY;
                ItemStack rest = stack.copy();
                super.insertItem(slot, rest.split(rest.getCount() / 2), false);
                return rest;
            }
        };
        // Gives bedrock an item capability only in this test's level, so the bedrock under the
        // pipe becomes a target.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.ItemHandler.BLOCK,
                (l, pos, st, be, side) -> l == h.level ? liar : null, Blocks.BEDROCK);
        h.level.setBlock(p.below(), Blocks.BEDROCK.defaultBlockState(), 3);
        // Placing a block with that capability below the pipe makes the down face OUTPUT with no
        // click.
        assertEquals(PipeSide.OUTPUT, side(p, DOWN));
        h.tick(10);
        // The last 8 items are offered to the liar, which keeps 8 / 2 = 4; the 4 it returns go on
        // to the north chest, 16 + 4 = 20, and a ends empty.
        assertEquals(4, liar.getStackInSlot(0).getCount());
        assertEquals(20, count(n));
        assertEquals(0, count(a));
    }

    @Test
    void neverBackIntoTheOtherHalfOfTheSameChest() {
        BlockPos c = p1.south().south();
        // Chests a and p1 sit side by side; pipes run along their south side, and chest c is two
        // blocks south of p1.
        for (BlockPos p : new BlockPos[]{a, p1, a.south(), p1.south(), c}) h.place(p == a || p == p1 || p == c ? CHEST : PIPE, p);
        assertEquals(PipeSide.OUTPUT, side(p1.south(), NORTH));
        inv(a).insertItem(0, Host.stack("minecraft:cobblestone", 20), false);
        sneak(a.south(), NORTH);
        h.tick(40);
        // After 40 ticks c must hold 16 of the 20 items and a must count 4.
        assertEquals(16, count(c));
        assertEquals(4, count(a));
    }

    @Test
    void clickedSideAndNetworkLimit() {
        h.place(CHEST, a);
        // 17 pipes lie between chests at x = 0 and x = 18.
        for (int x = 1; x <= 17; x++) h.place(PIPE, new BlockPos(x, 64, 0));
        h.place(CHEST, new BlockPos(18, 64, 0));
        BlockState st = h.level.getBlockState(p1);
        // o is p1's lowest corner, so the offsets below are hit points inside that block.
        Vec3 o = new Vec3(1, 64, 0);
        // Both the west face's centre and an off-centre point on it give WEST, because that face
        // has an arm and a plate; the east face toward the next pipe has no plate, so the same
        // off-centre point there gives null.
        assertEquals(WEST, ItemPipeBlock.clickedSide(st, p1, o.add(0, .5, .5), WEST, true)); // arm
        assertEquals(WEST, ItemPipeBlock.clickedSide(st, p1, o.add(0, .28, .28), WEST, true)); // plate
        assertNull(ItemPipeBlock.clickedSide(st, p1, o.add(1, .28, .28), EAST, true)); // no plate on a pipe face
        assertNull(ItemPipeBlock.clickedSide(st, p1, o.add(.5, 11 / 16., .5), UP, true)); // core
        // With the last argument false, a core hit falls back to the face passed in instead of
        // giving null.
        assertEquals(UP, ItemPipeBlock.clickedSide(st, p1, o.add(.5, 11 / 16., .5), UP, false));
        assertNull(ItemPipeBlock.clickedSide(st, p1, o.add(5 / 16., .5, .5), WEST, true)); // core beside the arm
        int limit = Config.PIPE_MAX_NETWORK.get();
        try {
            Config.PIPE_MAX_NETWORK.set(16);
            // From p1, a limit of 16 pipes finds only one target; at 17 the walk covers all 17
            // pipes and also reaches the far chest.
            assertEquals(1, PipeNetwork.targets(h.level, p1).size());
            Config.PIPE_MAX_NETWORK.set(17);
            assertEquals(2, PipeNetwork.targets(h.level, p1).size());
        } finally {
            Config.PIPE_MAX_NETWORK.set(limit);
        }
    }
}
