package com.obnerel.foundrymachines.machine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Machines that store FE and move it through their walls instead of processing items.
 *
 * Each machine carries a per-tick FE budget, spent by every insertion into or extraction from its face
 * capabilities and by pushing into neighbours. Beyond it the faces answer 0.
 */
public abstract class EnergyPortBlockEntity extends MachineBlockEntity {

    private final Port[] ports = new Port[7];

    // Cached neighbour energy capabilities, one per side.
    private final Map<Direction, BlockCapabilityCache<IEnergyStorage, Direction>> neighbours = new EnumMap<>(Direction.class);

    // --- flux budget -----------------------------------------------------------------------------
    private long budgetTick = Long.MIN_VALUE;
    private int used;              // FE moved this game tick, checked against the port rate

    // Flux meter: FE into and out of the block's walls this window, rolled over to per-tick averages.
    private static final int WINDOW = 20;
    private long windowStart;
    private long accumulatedIn;
    private long accumulatedOut;
    private int lastIn;
    private int lastOut;

    /** Idle-poll interval, in ticks. */
    protected static final int RETRY_TICKS = 10;

    // Cleared whenever energy arrives through a wall.
    protected long sleepUntil;
    /** Game tick FE last moved through a wall; far in the past means never. */
    protected long movedAt = Long.MIN_VALUE / 2;

    protected EnergyPortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int inputs, int outputs) {
        super(type, pos, state, inputs, outputs);
    }

    /** May anything put FE into the block? */
    protected abstract boolean takesEnergy();

    /** FE capacity. */
    protected abstract int capacityFE();

    /** FE this block may move per game tick. */
    protected abstract int portRate();

    /** Extra gate on the wall modes, closing every face when true. */
    protected boolean portsClosed() {
        return false;
    }

    /** Whether push may feed the given neighbour. */
    protected boolean pushesInto(BlockEntity neighbour) {
        return true;
    }

    /** FE currently held. */
    public final int storedFE() {
        return stored;
    }

    public final int capacity() {
        return capacityFE();
    }

    @Override
    public IEnergyStorage energy(@Nullable Direction face) {
        int key = face == null ? 6 : face.get3DDataValue();
        Port port = ports[key];
        if (port == null) port = ports[key] = new Port(face);
        return port;
    }

    @Override
    public boolean rateLimited() {
        return true;
    }

    @Override
    protected int rateData() {
        return portRate();
    }

    @Override
    protected int flowData() {
        return flowNet();
    }

    /** FE this block may still move this tick (refreshes when the game tick turns). */
    protected final int budgetLeft() {
        long now = level == null ? 0 : level.getGameTime();
        if (now != budgetTick) {
            budgetTick = now;
            used = 0;
        }
        return Math.max(0, portRate() - used);
    }

    private void spend(int amount) {
        used += amount;
    }

    /** Does any wall face currently offer this block's stored FE outward? */
    protected final boolean anyOutputSide() {
        for (Direction d : Direction.values()) {
            if (modeAt(d).canExtract()) return true;
        }
        return false;
    }

    /** Push stored FE into neighbouring storages on the output sides, spending the FE budget. 0 if none. */
    protected final int push(ServerLevel level) {
        int room = Math.min(budgetLeft(), stored);
        if (room <= 0) return 0;

        List<IEnergyStorage> targets = new ArrayList<>(6);
        for (Direction d : Direction.values()) {
            if (!modeAt(d).canExtract()) continue;
            BlockPos there = worldPosition.relative(d);
            if (!level.isLoaded(there)) continue;     // never force-load
            BlockEntity be = level.getBlockEntity(there);
            if (be == null || !pushesInto(be)) continue;
            var cache = neighbours.computeIfAbsent(d, dir ->
                    BlockCapabilityCache.create(Capabilities.EnergyStorage.BLOCK, level, there, dir.getOpposite()));
            IEnergyStorage storage = cache.getCapability();
            if (storage != null && storage.canReceive()) targets.add(storage);
        }
        int moved = 0;
        for (int i = 0; i < targets.size() && room - moved > 0; i++) {
            int offer = (room - moved + (targets.size() - i) - 1) / (targets.size() - i);   // share evenly
            moved += Math.max(0, targets.get(i).receiveEnergy(offer, false));
        }
        if (moved > 0) {
            stored -= moved;
            spend(moved);
            countOut(moved);
            unsaved();
        }
        return moved;
    }

    /** Close the flux window once it has aged: averages if it just ended, zeros after a long idle. */
    private void roll(long now) {
        long age = now - windowStart;
        if (age < WINDOW) return;
        if (age >= 2L * WINDOW) {
            // The window went quiet before anyone looked; averaging over the gap would be meaningless.
            lastIn = 0;
            lastOut = 0;
        } else {
            lastIn = (int) (accumulatedIn / age);
            lastOut = (int) (accumulatedOut / age);
        }
        accumulatedIn = 0;
        accumulatedOut = 0;
        windowStart = now;
    }

    /** FE entering through the walls: meter bookkeeping and the last-moved tick. */
    protected final void countIn(int amount) {
        if (level != null) {
            roll(level.getGameTime());
            movedAt = level.getGameTime();
        }
        accumulatedIn += amount;
    }

    /** FE leaving through the walls: meter bookkeeping and the last-moved tick. */
    protected final void countOut(int amount) {
        if (level != null) {
            roll(level.getGameTime());
            movedAt = level.getGameTime();
        }
        accumulatedOut += amount;
    }

    /** FE/t in through the walls, averaged over about a second. */
    public final int flowIn() {
        if (level != null) roll(level.getGameTime());
        return lastIn;
    }

    /** FE/t out through the walls, averaged over about a second. */
    public final int flowOut() {
        if (level != null) roll(level.getGameTime());
        return lastOut;
    }

    /** Net FE/t across the walls (+in/-out). */
    public final int flowNet() {
        return flowIn() - flowOut();
    }

    /** Fill signal: 1 as soon as any charge is held, 15 when full. */
    @Override
    public int outputSignal() {
        int cap = capacityFE();
        return cap <= 0 || stored <= 0 ? 0 : (int) Math.min(15, 1 + (long) stored * 14 / cap);
    }

    // --- no processing ---------------------------------------------------------------------------

    @Override
    protected int baseEnergy() {
        return 1;
    }

    @Override
    protected int progressPermille() {
        return 0;
    }

    @Override
    protected int duration() {
        return 0;
    }

    @Override
    protected int runningPieces() {
        return 0;
    }

    @Override
    protected void saveProcess(CompoundTag tag, HolderLookup.Provider registries) {
    }

    @Override
    protected void loadProcess(CompoundTag tag, HolderLookup.Provider registries) {
    }

    // --- per-side energy view --------------------------------------------------------------------

    /** Energy view for one wall face. */
    private final class Port implements IEnergyStorage {

        @Nullable private final Direction face;

        Port(@Nullable Direction face) {
            this.face = face;
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            if (!takesEnergy() || amount <= 0 || portsClosed() || !modeAt(face).canInsert()) return 0;
            int accepted = Math.max(0, Math.min(Math.min(amount, budgetLeft()), capacityFE() - stored));
            if (!simulate && accepted > 0) {
                stored += accepted;
                spend(accepted);
                countIn(accepted);
                dirty = true;
                sleepUntil = 0;
                unsaved();
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            if (amount <= 0 || portsClosed() || !modeAt(face).canExtract()) return 0;
            int given = Math.max(0, Math.min(Math.min(amount, budgetLeft()), stored));
            if (!simulate && given > 0) {
                stored -= given;
                spend(given);
                countOut(given);
                dirty = true;
                unsaved();
            }
            return given;
        }

        @Override
        public int getEnergyStored() {
            return stored;
        }

        @Override
        public int getMaxEnergyStored() {
            return capacityFE();
        }

        @Override
        public boolean canExtract() {
            return !portsClosed() && modeAt(face).canExtract();
        }

        @Override
        public boolean canReceive() {
            return takesEnergy() && !portsClosed() && modeAt(face).canInsert();
        }
    }
}
