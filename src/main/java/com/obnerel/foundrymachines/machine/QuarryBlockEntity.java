package com.obnerel.foundrymachines.machine;

import com.mojang.authlib.GameProfile;
import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The Quarry: digs a square field of chunks one layer at a time, top down,
 * starting just below itself, and sends what comes out to the output slots.
 *
 * The field size follows the Memory chips, capped by the configured maximum.
 * Air, fluids, blocks with a block entity and unbreakable blocks are left
 * alone; the next layer starts only once the current one is complete.
 */
public class QuarryBlockEntity extends MachineBlockEntity {
    public static final int OUTPUTS = 6;
    public static final int FILTER_SLOTS = 6;

    public static final int DATA_LAYER = 18;
    public static final int DATA_FIELD = 19;
    public static final int DATA_FILTERS = 20;
    public static final int DATA_BOTTOM = 21;
    /** The mined-block count is split across two synced slots: the low
        16 bits and the next 15 bits. */
    public static final int DATA_MINED_LO = 22;
    public static final int DATA_MINED_HI = 23;

    private static final long MICRO = 1_000_000L;
    private static final UUID FALLBACK_OWNER =
            UUID.fromString("5f0c1d9e-7a53-4c8e-9b1e-0f6b2f5a4d10");
    /** How long the field waits before looking at an unloaded chunk again. */
    private static final int WAIT_TICKS = 20;
    /** How long the claim frame stays on screen. */
    private static final long SHOW_TICKS = 12 * 50;

    @Nullable private UUID owner;

    private boolean started;
    private boolean done;
    private int top;
    private int layer;
    private int index;
    private int runChunks = 1;
    private long mined;
    private long acc;
    /** Drops that did not fit in the outputs yet — never let them vanish. */
    private final List<ItemStack> pending = new ArrayList<>();

    private final SimpleContainer filter = new SimpleContainer(FILTER_SLOTS);

    /** Game time the claim frame is shown until; 0 = hidden. */
    private long showUntil;

    /** Bit N set = chunk N of the field was passed over in the current layer
        because it was not loaded. */
    private final BitSet missed = new BitSet();

    /** The current layer is being swept again for its missed chunks. */
    private boolean catchUp;

    /** Number of the missed chunk currently being worked during the
        catch-up sweep; -1 = none. */
    private int catchChunk = -1;

    /** Client side: footprint {x0, z0, x1, z1} of the frame to draw, the
        synced remaining ticks and the local game time it ends at. */
    private int[] frameArea = new int[4];
    private long frameRemaining;
    private long frameEnd;

    private long waitUntil;

    private int denials;
    private int deniedChunk = -1;
    private boolean refused;

    @Nullable private ItemStack tool;

    public QuarryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QUARRY.get(), pos, state, 0, OUTPUTS);
        filter.addListener(container -> {
            dirty = true;
            unsaved();
        });
    }

    // ==================================================================
    // Owner / filters
    // ==================================================================

    public void setOwner(UUID uuid) {
        this.owner = uuid;
        setChanged();
    }

    public SimpleContainer filter() {
        return filter;
    }

    // ------------------------------------------------------------------
    // Chips
    // ------------------------------------------------------------------

    private int memoryStage() {
        ItemStack stack = items.getStackInSlot(slotMemory());
        ControlChips.Info info = ControlChips.isMemory(stack) ? ControlChips.info(stack) : null;
        return info == null ? 0 : info.level();
    }

    private int memoryCount() {
        return Math.min(items.getStackInSlot(slotMemory()).getCount(), Control.FULL_SET);
    }

    /** Square side in chunks for the fitted Memory chips. */
    public int fieldChunks() {
        return fieldChunks(memoryStage(), memoryCount());
    }

    /** Side in chunks for a chip stage and stack size: the base size without
        chips, otherwise rising linearly with up to four chips toward the
        stage's configured size, capped by QUARRY_MAX_CHUNKS. */
    public static int fieldChunks(int stage, int chips) {
        int cap = Config.QUARRY_MAX_CHUNKS.get();
        int base = Config.QUARRY_BASE_CHUNKS.get();
        if (stage <= 0 || chips <= 0) return Math.max(1, Math.min(cap, base));
        int level = Math.max(base, Config.QUARRY_CHUNKS[stage - 1].get());
        int n = Math.min(chips, Control.FULL_SET);
        return Math.max(1, Math.min(cap, base + ((level - base) * n + 2) / 4));
    }

    public int filterSlots() {
        int stage = memoryStage();
        if (stage <= 0) return 0;
        return Math.min(FILTER_SLOTS, Config.QUARRY_FILTERS[stage - 1].get()
                * memoryCount() / Control.FULL_SET);
    }

    private boolean filtered(ItemStack drop) {
        int enabled = filterSlots();
        for (int i = 0; i < enabled; i++) {
            ItemStack target = filter.getItem(i);
            if (!target.isEmpty() && ItemStack.isSameItem(target, drop)) return true;
        }
        return false;
    }

    /** True while the run has made no progress yet, so its field size may
        still follow the chips. */
    private boolean fresh() {
        return !started || mined == 0 && layer == top && index == 0
                && missed.isEmpty() && !catchUp;
    }

    /** Field side shown: the chips' size until the run has progressed,
        then the run's own size. */
    public int shownChunks() {
        return fresh() ? fieldChunks() : runChunks;
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /**
     * The lowest chunk coordinate of the field along one axis. Odd sides are
     * centred on the quarry's chunk; even sides extend in the step's
     * direction only.
     */
    private static int lowest(int chunk, int step, int side) {
        if (side % 2 == 1) return chunk - (side - 1) / 2;
        return step >= 0 ? chunk : chunk - side + 1;
    }

    /**
     * Facing-dependent origin of the field: {chunkX0, chunkZ0}. Even-sized
     * fields extend behind the quarry and clockwise of its back.
     */
    private int[] origin(BlockPos pos, int side) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        Direction front = facing();
        Direction back = front.getOpposite();
        Direction clockwise = back.getClockWise();
        int dx = back.getStepX() + clockwise.getStepX();
        int dz = back.getStepZ() + clockwise.getStepZ();
        return new int[] {lowest(cx, dx, side), lowest(cz, dz, side)};
    }

    /** The land area the field mines, {minX, minZ, maxX+1, maxZ+1}. */
    public int[] area(BlockPos pos) {
        int side = shownChunks();
        int[] origin = origin(pos, side);
        return new int[] {
                origin[0] * 16, origin[1] * 16,
                (origin[0] + side) * 16, (origin[1] + side) * 16
        };
    }

    private int bottom(ServerLevel level) {
        int bottom = level.getMinBuildHeight();
        int maxDepth = Config.QUARRY_MAX_DEPTH.get();
        if (maxDepth > 0) bottom = Math.max(bottom, top - maxDepth + 1);
        return bottom;
    }

    // ==================================================================
    // Controls
    // ==================================================================

    /** Start over from the top. */
    public void restart() {
        started = false;
        done = false;
        mined = 0;
        acc = 0;
        waitUntil = 0;
        denials = 0;
        deniedChunk = -1;
        refused = false;
        layer = 0;
        index = 0;
        missed.clear();
        catchUp = false;
        catchChunk = -1;
        dirty = true;
        setChanged();
    }

    /** Put the claim frame on screen for SHOW_TICKS and send it to the
        watching clients. */
    public void showFrame() {
        if (level == null) return;
        showUntil = level.getGameTime() + SHOW_TICKS;
        dirty = true;
        if (!level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ------------------------------------------------------------------
    // Client sync
    // ------------------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        long remaining = level == null ? 0 : showUntil - level.getGameTime();
        if (remaining > 0) {
            tag.putLong("QShow", remaining);
            tag.putIntArray("QArea", area(worldPosition));
        }
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        frameRemaining = tag.getLong("QShow");
        frameEnd = 0;
        int[] area = tag.getIntArray("QArea");
        if (frameRemaining > 0 && area.length == 4) {
            frameArea = area;
        } else {
            frameRemaining = 0;
        }
    }

    /** The footprint to draw this frame, or null once the synced duration
        has run out on the local clock. */
    @Nullable
    public int[] frameToDraw(long gameTime) {
        if (frameRemaining <= 0) return null;
        if (frameEnd == 0) frameEnd = gameTime + frameRemaining;
        if (gameTime >= frameEnd) {
            frameRemaining = 0;
            return null;
        }
        return frameArea;
    }

    /** Render boundary: the block plus the last-synced footprint. */
    public AABB frameBox() {
        AABB box = new AABB(worldPosition);
        if (frameRemaining <= 0) return box;
        return box.minmax(new AABB(frameArea[0], worldPosition.getY(), frameArea[1],
                frameArea[2], worldPosition.getY() + 1, frameArea[3]));
    }

    // ==================================================================
    // Status
    // ==================================================================

    public boolean finished() { return done; }
    public long minedBlocks() { return mined; }
    public int layerNow() { return started ? layer : getBlockPos().getY() - 1; }

    // ==================================================================
    // Machine hooks
    // ==================================================================

    @Override
    protected int baseEnergy() {
        return Config.QUARRY_ENERGY_PER_BLOCK.get();
    }

    @Override
    protected boolean busy() {
        return status == MachineStatus.RUNNING
                || status == MachineStatus.CHUNK_UNLOADED
                || status == MachineStatus.PROTECTED
                || status == MachineStatus.HALTED
                || showUntil > 0;
    }

    private long microPerTick(Control control) {
        double perMinute = control.speedTenths() * Config.QUARRY_BLOCKS_PER_MINUTE.get();
        return Math.max(1, Math.round(perMinute * MICRO / (60.0 * 20.0 * 10.0)));
    }

    @Override
    protected boolean process(ServerLevel level, BlockPos pos) {
        long now = level.getGameTime();
        showFrame(now);

        if (done) {
            status = MachineStatus.FINISHED;
            return false;
        }
        if (halted() || !Config.QUARRY_ENABLED.get()) {
            status = MachineStatus.HALTED;
            return false;
        }

        Control control = control();
        if (!control.hasLogic()) {
            status = MachineStatus.NO_CONTROL;
            return false;
        }

        if (!started) {
            started = true;
            top = pos.getY() - 1;
            layer = top;
            index = 0;
            unsaved();
        }
        // Until the run has progressed, the field follows the chips.
        if (fresh()) {
            runChunks = fieldChunks();
        }

        // Items first: a stalled quarry must not keep digging.
        if (!flush()) {
            status = MachineStatus.OUTPUT_FULL;
            return false;
        }

        if (now < waitUntil) return false;

        long perTick = microPerTick(control);
        acc = Math.min(acc + perTick, Math.max(2 * MICRO, perTick));

        int[] origin = origin(pos, runChunks);
        int bottom = bottom(level);
        int step = control.costPerItem(baseEnergy());

        int maxEvents = Config.QUARRY_MAX_PER_TICK.get();
        int maxScans = Config.QUARRY_SCAN_PER_TICK.get();
        int events = 0;
        int scans = 0;
        boolean progressed = false;
        MachineStatus blocker = null;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int total = runChunks * runChunks * 256;
        boolean rechecked = false; // already re-checked the missed chunks once?

        while (events < maxEvents && scans < maxScans) {
            // Past the bottom: the run is finished.
            if (layer < bottom) {
                done = true;
                blocker = MachineStatus.FINISHED;
                break;
            }
            if (index >= total) {
                if (!missed.isEmpty()) {
                    // Chunks were skipped while unloaded: sweep the layer once
                    // more for them, and if they are still missing, wait.
                    if (rechecked) {
                        blocker = MachineStatus.CHUNK_UNLOADED;
                        waitUntil = now + WAIT_TICKS;
                        break;
                    }
                    rechecked = true;
                    catchUp = true;
                    catchChunk = -1;
                    index = 0;
                    scans++; // a whole pass costs something, no busy loop
                    continue;
                }
                index = 0;
                layer--;
                denials = 0;
                deniedChunk = -1;
                catchUp = false;
                catchChunk = -1;
                continue;
            }

            // Cells are worked chunk by chunk, 256 per chunk.
            int offset = index >> 8;
            scans++;
            // During the catch-up sweep, jump straight to the next missed chunk.
            if (catchUp && offset != catchChunk) {
                int pick = missed.nextSetBit(offset);
                if (pick != offset) {
                    index = pick < 0 ? total : pick << 8;
                    continue;
                }
            }
            // A chunk that kept refusing breaks is skipped for this layer.
            if (offset == deniedChunk) {
                index = (offset + 1) << 8;
                continue;
            }
            int cx = origin[0] + offset % runChunks;
            int cz = origin[1] + offset / runChunks;
            LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
            if (chunk == null) {
                // Not loaded: remember it for the catch-up sweep and move on.
                missed.set(offset);
                if (catchChunk == offset) catchChunk = -1;
                index = (offset + 1) << 8;
                continue;
            }
            if (catchUp && offset != catchChunk) {
                // The missed chunk is loaded now and gets worked.
                missed.clear(offset);
                catchChunk = offset;
            }
            // Whole section in air: one check instead of 256.
            if (chunk.getSection(chunk.getSectionIndex(layer)).hasOnlyAir()) {
                index = (offset + 1) << 8;
                continue;
            }

            int within = index & 0xFF;
            int x = cx * 16 + (within & 15);
            int z = cz * 16 + (within >> 4);
            cursor.set(x, layer, z);
            BlockState state = chunk.getBlockState(cursor);

            // Permanently skipped: nothing, fluids, blocks with BE, unbreakable blocks.
            if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()
                    || state.getDestroySpeed(level, cursor) < 0) {
                index++;
                continue;
            }

            // Wait for more speed budget.
            if (acc < MICRO) {
                break;
            }
            if (stored < step) {
                blocker = MachineStatus.NO_POWER;
                break;
            }

            // Let protection mods decide whether the owner may break the block.
            events++;
            FakePlayer who = player(level, pos);
            BlockEvent.BreakEvent verdict = new BlockEvent.BreakEvent(
                    level, cursor.immutable(), state, who);
            NeoForge.EVENT_BUS.post(verdict);
            if (verdict.isCanceled()) {
                refused = true;
                denials++;
                int threshold = Config.QUARRY_DENIALS.get();
                if (threshold > 0 && denials >= threshold) {
                    deniedChunk = offset;
                    denials = 0;
                }
                index++;
                continue;
            }

            List<ItemStack> drops = Block.getDrops(state, level, cursor, null, who, tool());
            level.destroyBlock(cursor, false, who);
            stored -= step;
            acc -= MICRO;
            mined++;
            denials = 0;
            refused = false;
            index++;
            progressed = true;

            for (ItemStack drop : drops) {
                if (drop.isEmpty()) continue;
                if (filtered(drop)) continue;
                give(drop);
            }
            if (!pending.isEmpty()) {
                blocker = MachineStatus.OUTPUT_FULL;
                break;
            }
        }

        status = blocker != null ? blocker
                : !progressed && !missed.isEmpty() ? MachineStatus.CHUNK_UNLOADED
                : refused ? MachineStatus.PROTECTED
                : MachineStatus.RUNNING;
        unsaved();
        // Stopping without a blocker still leaves work for the next tick.
        return progressed || blocker == null;
    }

    // ------------------------------------------------------------------
    // Tool / player / output
    // ------------------------------------------------------------------

    private ItemStack tool() {
        if (tool == null) {
            tool = new ItemStack(net.minecraft.world.item.Items.NETHERITE_PICKAXE);
        }
        return tool;
    }

    private FakePlayer player(ServerLevel level, BlockPos pos) {
        GameProfile profile = new GameProfile(
                owner != null ? owner : FALLBACK_OWNER, Config.QUARRY_PLAYER_NAME.get());
        FakePlayer who = FakePlayerFactory.get(level, profile);
        who.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        who.setItemInHand(InteractionHand.MAIN_HAND, tool());
        return who;
    }

    private void give(ItemStack drop) {
        ItemStack rest = drop.copy();
        for (int i = slotOutput(); i < slots() && !rest.isEmpty(); i++) {
            rest = items.insertItem(i, rest, false);
        }
        if (!rest.isEmpty()) pending.add(rest);
    }

    private boolean flush() {
        if (pending.isEmpty()) return true;
        List<ItemStack> retry = new ArrayList<>(pending);
        pending.clear();
        for (ItemStack stack : retry) give(stack);
        return pending.isEmpty();
    }

    public List<ItemStack> pendingItems() { return pending; }

    // ------------------------------------------------------------------

    private void showFrame(long now) {
        if (showUntil <= 0) return;
        if (now >= showUntil) {
            showUntil = 0;
            return;
        }
        // While the frame shows, keep the machine marked dirty.
        dirty = true;
    }

    // ------------------------------------------------------------------

    @Override
    protected int progressPermille() {
        if (done) return 1000;
        if (!started || level == null) return 0;
        int bottom = level instanceof ServerLevel server ? bottom(server) : top;
        long total = Math.max(1, top - bottom + 1);
        long totalCells = Math.max(1, runChunks * runChunks * 256);
        long finished = (top - layer) * 1_000L + index * 1_000L / totalCells;
        return (int) Math.min(1_000, finished / total);
    }

    @Override
    protected int duration() {
        return 0;
    }

    @Override
    protected int runningPieces() {
        return 0;
    }

    // ------------------------------------------------------------------

    @Override
    protected int moreData(int index) {
        return switch (index) {
            case DATA_LAYER -> layerNow();
            case DATA_FIELD -> shownChunks();
            case DATA_FILTERS -> filterSlots();
            case DATA_BOTTOM -> level instanceof ServerLevel s ? bottom(s) : 0;
            case DATA_MINED_LO -> (int) (mined & 0xFFFF);
            case DATA_MINED_HI -> (int) ((mined >>> 16) & 0x7FFF);
            default -> 0;
        };
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    @Override
    protected void saveProcess(CompoundTag tag, HolderLookup.Provider registries) {
        if (owner != null) tag.putUUID("QOwner", owner);
        tag.putBoolean("QStarted", started);
        tag.putBoolean("QDone", done);
        tag.putInt("QTop", top);
        tag.putInt("QLayer", layer);
        tag.putInt("QIndex", index);
        tag.putInt("QRunChunks", runChunks);
        tag.putLong("QMined", mined);
        tag.putLong("QAcc", acc);
        if (!missed.isEmpty()) tag.putLongArray("QMissed", missed.toLongArray());
        tag.putBoolean("QCatchUp", catchUp);
        tag.putInt("QCatchChunk", catchChunk);

        ListTag waiting = new ListTag();
        for (ItemStack stack : pending) waiting.add(stack.save(registries));
        tag.put("QPending", waiting);

        ListTag filters = new ListTag();
        for (int i = 0; i < FILTER_SLOTS; i++) {
            ItemStack stack = filter.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) i);
            entry.put("Item", stack.save(registries));
            filters.add(entry);
        }
        tag.put("QFilter", filters);
    }

    @Override
    protected void loadProcess(CompoundTag tag, HolderLookup.Provider registries) {
        owner = tag.hasUUID("QOwner") ? tag.getUUID("QOwner") : null;
        started = tag.getBoolean("QStarted");
        done = tag.getBoolean("QDone");
        top = tag.getInt("QTop");
        layer = tag.getInt("QLayer");
        index = Math.max(0, tag.getInt("QIndex"));
        runChunks = Math.max(1, Math.min(16, tag.getInt("QRunChunks")));
        mined = Math.max(0, tag.getLong("QMined"));
        acc = Math.max(0, tag.getLong("QAcc"));

        missed.clear();
        missed.or(BitSet.valueOf(tag.getLongArray("QMissed")));
        // Drop bits that lie outside the run's field.
        missed.clear(runChunks * runChunks, Math.max(runChunks * runChunks, missed.length()));
        catchUp = tag.getBoolean("QCatchUp");
        catchChunk = tag.contains("QCatchChunk") ? tag.getInt("QCatchChunk") : -1;

        pending.clear();
        for (Tag entry : tag.getList("QPending", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, entry).ifPresent(pending::add);
        }

        filter.clearContent();
        for (Tag entry : tag.getList("QFilter", Tag.TAG_COMPOUND)) {
            CompoundTag compound = (CompoundTag) entry;
            int slot = compound.getByte("Slot");
            if (slot < 0 || slot >= FILTER_SLOTS) continue;
            ItemStack.parse(registries, compound.getCompound("Item"))
                    .ifPresent(stack -> filter.setItem(slot, stack));
        }

        waitUntil = 0;
        denials = 0;
        deniedChunk = -1;
        refused = false;
        status = MachineStatus.EMPTY;
    }

    // ------------------------------------------------------------------

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new QuarryMenu(containerId, inventory, this);
    }
}
