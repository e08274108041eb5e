/*
 * Keeps a change counter for each level and, starting from one pipe, finds every OUTPUT face
 * reachable through connected pipe sides by breadth-first search. Callers keep the last version
 * they saw and call targets again only after changed has bumped the counter. Each Target creates a
 * capability cache for the inventory it faces the first time it is asked for a handler.
 */
package com.obnerel.foundrymachines.pipe;

import com.obnerel.foundrymachines.Config;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/** Find the reachable output ends of a pipe network. Recomputed only when the world changes shape. */
public final class PipeNetwork {
    /**
     * The counter lives in a one-element long array so it can be incremented in place. Every read
     * and write is synchronized on the map.
     */
    private static final Map<Level, long[]> VERSIONS = new WeakHashMap<>();

    private PipeNetwork() {
    }

    /** Called when a block changes that could make pipes appear, disappear or reconnect. */
    public static void changed(@Nullable Level level) {
        if (level == null || level.isClientSide()) return;
        synchronized (VERSIONS) {
            VERSIONS.computeIfAbsent(level, key -> new long[1])[0]++;
        }
    }

    public static long version(Level level) {
        synchronized (VERSIONS) {
            long[] value = VERSIONS.get(level);
            // Returns 0 for a level that has never been changed.
            return value == null ? 0 : value[0];
        }
    }

    /** A delivery target: an OUTPUT face reachable from some pipe in the network. */
    public static final class Target {
        final BlockPos pipe;
        final Direction side;
        final BlockPos inventory;
        private BlockCapabilityCache<IItemHandler, Direction> cache;

        Target(BlockPos pipe, Direction side) {
            this.pipe = pipe;
            this.side = side;
            // The inventory is the block that this OUTPUT face points at.
            this.inventory = pipe.relative(side);
        }

        @Nullable
        IItemHandler handler(ServerLevel level) {
            // Returns null for an unloaded inventory instead of loading its chunk.
            if (!level.isLoaded(inventory)) return null;
            if (cache == null) {
                cache = BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK, level, inventory, side.getOpposite());
            }
            return cache.getCapability();
        }

        public BlockPos inventory() {
            return inventory;
        }
    }

    static List<Target> targets(ServerLevel level, BlockPos start) {
        // The limit caps how many pipe positions are visited, not how many targets are found.
        int limit = Config.PIPE_MAX_NETWORK.get();
        List<Target> found = new ArrayList<>();
        LongOpenHashSet seen = new LongOpenHashSet();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start.asLong());
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            // Skips positions that are not pipes, including a start position whose pipe has been
            // removed.
            if (!(state.getBlock() instanceof ItemPipeBlock)) continue;
            for (Direction direction : Direction.values()) {
                PipeSide side = state.getValue(ItemPipeBlock.property(direction));
                // OUTPUT faces are still recorded after the limit is reached; only the expansion
                // stops. For example, with a limit of 2, the start pipe and one neighbour are
                // visited and their OUTPUT faces are all collected.
                if (side == PipeSide.OUTPUT) {
                    found.add(new Target(pos, direction));
                } else if (side == PipeSide.PIPE && seen.size() < limit) {
                    BlockPos next = pos.relative(direction);
                    // seen.add returns false for a position already visited, so each pipe is
                    // queued at most once. Unloaded neighbours are not explored.
                    if (level.isLoaded(next) && seen.add(next.asLong())) queue.add(next);
                }
            }
        }
        return found.isEmpty() ? Collections.emptyList() : found;
    }
}
