/*
 * Assigns solar panels to inverters. `scan` floods each panel field that touches an inverter,
 * collecting the panels and every inverter that touches the field. It then uses `share` to split
 * the field and returns that inverter's slice. `changed` floods the fields around a changed block
 * and tells every inverter reached, through `SolarInverterBlockEntity.fieldChanged`, to rescan.
 * Across the floods of one call, a shared `seen` set and a two-element `budget` array carry the
 * state: element 0 holds the panels still allowed, and element 1 is set to 1 once any unloaded
 * block is met.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds which solar panels belong to which inverter. Each connected field is
 * counted once and split between the inverters touching it, bounded by each
 * inverter's panel limit.
 */
public final class SolarField {

    private static final Direction[] DIRECTIONS = Direction.values();

    private SolarField() {}

    /**
     * `mine` holds the caller's packed panel positions, `fieldTotal` the panels walked in all
     * adjacent fields, and `incomplete` is true when any unloaded block was met.
     */
    public record Result(long[] mine, int fieldTotal, boolean incomplete) {}

    private static final class Part {
        final LongArrayList panels = new LongArrayList();
        /**
         * Sorted by packed position, so every inverter of a field lists the inverters in the same
         * order and the shares line up.
         */
        final TreeSet<Long> inverters = new TreeSet<>();
    }

    private static boolean isPanel(BlockState state) {
        return state.getBlock() instanceof SolarPanelBlock;
    }

    private static boolean isInverter(BlockState state) {
        return state.getBlock() instanceof SolarInverterBlock;
    }

    /**
     * Flood one field from {@code start}, marking every panel in it so the
     * caller never walks the same blob twice.
     */
    private static Part flood(Level level, long start, LongOpenHashSet seen, int[] budget) {
        Part part = new Part();

        ArrayDeque<Long> queue = new ArrayDeque<>();
        // The start panel is always taken and charged to the budget, even when that pushes the
        // budget to zero.
        seen.add(start);
        queue.add(start);
        part.panels.add(start);
        budget[0]--;

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        while (!queue.isEmpty()) {
            long panel = queue.poll();
            for (Direction d : DIRECTIONS) {
                cursor.set(panel).move(d);
                if (!level.isLoaded(cursor)) {
                    // An unloaded neighbour leaves the field incomplete.
                    budget[1] = 1;
                    continue;
                }

                BlockState neighbour = level.getBlockState(cursor);
                // Inverters are recorded but not walked through, so two fields meet only through
                // touching panels.
                if (isInverter(neighbour)) {
                    part.inverters.add(cursor.asLong());
                } else if (isPanel(neighbour)) {
                    long key = cursor.asLong();
                    // Once the budget runs out, new panels are no longer added, but the queue
                    // still drains; panels already queued still record their neighbouring
                    // inverters.
                    if (!seen.contains(key) && budget[0] > 0) {
                        seen.add(key);
                        budget[0]--;
                        part.panels.add(key);
                        queue.add(key);
                    }
                }
            }
        }
        return part;
    }

    /**
     * Split the fields around {@code origin} between the inverters touching
     * them and return this one's share.
     */
    public static Result scan(Level level, BlockPos origin, int myLimit, int maxPanels) {
        // Shared across the six faces, so a field touching the origin on several faces is walked
        // and counted once.
        LongOpenHashSet seen = new LongOpenHashSet();
        int[] budget = {maxPanels, 0};
        LongArrayList mine = new LongArrayList();
        int fieldTotal = 0;

        for (Direction d : DIRECTIONS) {
            BlockPos start = origin.relative(d);
            if (!level.isLoaded(start)) {
                budget[1] = 1;
                continue;
            }
            if (!isPanel(level.getBlockState(start))) continue;

            long key = start.asLong();
            if (seen.contains(key) || budget[0] <= 0) continue;

            Part part = flood(level, key, seen, budget);
            fieldTotal += part.panels.size();

            // Sorted positions give every inverter of the field the same panel order, whichever
            // face the walk started from.
            long[] sorted = part.panels.toLongArray();
            Arrays.sort(sorted);

            // Positions and limits in one pass, so they can never drift apart.
            int self = -1, slot = 0;
            long[] limits = new long[part.inverters.size()];
            // An inverter whose block entity is missing keeps limit 0 and so gets no share.
            for (long pos : part.inverters) {
                if (pos == origin.asLong()) {
                    // This inverter uses the caller's limit.
                    self = slot;
                    limits[slot] = myLimit;
                } else if (level.getBlockEntity(BlockPos.of(pos)) instanceof SolarInverterBlockEntity other) {
                    limits[slot] = other.panelLimit();
                }
                slot++;
            }
            // A field whose inverter set does not include the origin contributes to fieldTotal but
            // gives the caller nothing.
            if (self < 0) continue;

            int[] shares = share(sorted.length, limits);
            int from = 0;
            // The caller's slice starts after the earlier inverters' shares; for example, shares
            // {3, 5} with self = 1 take sorted panels 3 to 7.
            for (int i = 0; i < self; i++) from += shares[i];
            int to = from + shares[self];
            // The cap applies across all fields, so a second field adds only what room the first
            // left.
            for (int i = from; i < to && mine.size() < myLimit; i++) mine.add(sorted[i]);
        }

        return new Result(mine.toLongArray(), fieldTotal, budget[1] != 0);
    }

    /**
     * Deal {@code count} panels among the inverters, smallest limit first, so
     * a small inverter's overflow goes to the larger ones instead of being
     * thrown away. Nobody is given more than its limit.
     */
    public static int[] share(int count, long[] limits) {
        int n = limits.length;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) order[i] = i;
        // Ties are broken by index, so equal limits always get the same order.
        Arrays.sort(order, (a, b) -> limits[a] != limits[b]
                ? Long.compare(limits[a], limits[b]) : Integer.compare(a, b));

        int[] shares = new int[n];
        int left = count;
        for (int slot = 0; slot < n; slot++) {
            int i = order[slot];
            // This is a rounded-up even split of what is left over the inverters not yet served.
            // Example: count 10 with limits {2, 10, 10} gives fair values 4, 4, 4; the first
            // inverter takes 2, which leaves 8, and the others take 4 each, for shares {2, 4, 4}.
            int fair = (left + n - slot - 1) / (n - slot);
            // Panels beyond the sum of all limits stay unassigned.
            shares[i] = (int) Math.max(0, Math.min(limits[i], Math.min(fair, left)));
            left -= shares[i];
        }
        return shares;
    }

    /**
     * Ask every inverter whose field a change might touch to recount and
     * re-split. A placed panel can link two previously separate fields into
     * one.
     */
    public static void changed(Level level, BlockPos pos) {
        // Only the server level recounts; calls on any other level do nothing.
        if (!(level instanceof ServerLevel server)) return;

        // Panels marked by one flood are not walked again from another direction.
        LongOpenHashSet seen = new LongOpenHashSet();
        // The walk budget is never below 16 panels, whatever the config says.
        int[] budget = {Math.max(16, Config.SOLAR_SCAN_LIMIT.get()), 0};

        for (Direction d : DIRECTIONS) {
            BlockPos start = pos.relative(d);
            if (!server.isLoaded(start)) continue;

            BlockState neighbour = server.getBlockState(start);
            if (isInverter(neighbour)) {
                // An inverter beside the change is told directly, without a walk.
                tell(server, start);
            } else if (isPanel(neighbour) && !seen.contains(start.asLong()) && budget[0] > 0) {
                // Every inverter touching the flooded field is told, which covers inverters on two
                // fields that a new panel has joined.
                for (long inverter : flood(server, start.asLong(), seen, budget).inverters) {
                    tell(server, BlockPos.of(inverter));
                }
            }
        }
    }

    private static void tell(ServerLevel level, BlockPos inverter) {
        if (level.getBlockEntity(inverter) instanceof SolarInverterBlockEntity inv) inv.fieldChanged();
    }
}
