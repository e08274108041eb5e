// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 cube of block states that knows when it is all air.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states; // made on the first non-air block
    private int nonAir;

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores a state (local coordinates 0..15). */
    public void setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state.isAir()) return;
            states = new BlockState[4096];
        }
        if (!getBlockState(x, y, z).isAir()) nonAir--;
        if (!state.isAir()) nonAir++;
        states[index(x, y, z)] = state;
    }

    public boolean hasOnlyAir() { return nonAir == 0; }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }
}
