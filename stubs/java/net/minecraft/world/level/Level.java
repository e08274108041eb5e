// Stand-in for Minecraft's Level: block states and block entities by position in chunks (loaded or not), block updates, ticking, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements LevelAccessor {
    /** Neighbour update order. */
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** The world data; a client level shares its server level's. */
    protected final Storage storage;
    private final ChunkSource chunkSource = new ChunkSource(this);

    protected static final class Storage {
        final Level owner;
        final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
        final Set<Long> loaded = new HashSet<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;
        long dayTime;
        boolean raining;
        boolean thundering;

        Storage(Level owner) { this.owner = owner; }
    }

    public Level(boolean clientSide) { this(null, clientSide); }

    protected Level(@Nullable Level shared, boolean clientSide) {
        this.isClientSide = clientSide;
        this.storage = shared != null ? shared.storage : new Storage(this);
    }

    @Override
    public boolean isClientSide() { return isClientSide; }

    public RandomSource getRandom() { return random; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public RecipeManager getRecipeManager() { return RecipeManager.INSTANCE; }

    public DimensionType dimensionType() { return DimensionType.OVERWORLD; }

    public int getMinBuildHeight() { return dimensionType().minY(); }

    public int getMaxBuildHeight() { return dimensionType().minY() + dimensionType().height(); }

    public int getSectionsCount() { return dimensionType().height() >> 4; }

    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    private static long key(int cx, int cz) { return (long) cx & 0xFFFFFFFFL | ((long) cz & 0xFFFFFFFFL) << 32; }

    public ChunkSource getChunkSource() { return chunkSource; }

    @Nullable
    private LevelChunk stored(BlockPos pos) { return storage.chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4)); }

    /** The chunk's data, created empty if it never held anything; loaded or not. */
    public LevelChunk getChunk(int cx, int cz) {
        synchronized (storage) {
            return storage.chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk(storage.owner, cx, cz));
        }
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public boolean hasChunk(int cx, int cz) { return storage.loaded.contains(key(cx, cz)); }

    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Loads a chunk: its block entities get onLoad and tick again. */
    public void loadChunk(int cx, int cz) {
        LevelChunk chunk = getChunk(cx, cz);
        if (storage.loaded.add(key(cx, cz))) {
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) if (!be.isRemoved()) be.onLoad();
        }
    }

    /** Unloads a chunk: its data stays, but it reads as not loaded and its block entities stop ticking. */
    public void unloadChunk(int cx, int cz) {
        if (storage.loaded.remove(key(cx, cz))) {
            for (BlockEntity be : new ArrayList<>(getChunk(cx, cz).getBlockEntities().values())) be.onChunkUnloaded();
        }
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        LevelChunk chunk = stored(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Sets a state: onRemove, the block entity kept/created/dropped, onPlace, then by flags client, neighborChanged, updateShape. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        chunk.setBlockState(pos, state);
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (chunk.getBlockState(pos) != state) return true; // onRemove replaced it already
        if (state.hasBlockEntity()) {
            BlockEntity be = chunk.getBlockEntity(pos);
            if (be != null && !be.isRemoved() && be.getType().isValid(state)) {
                be.setBlockState(state);
            } else {
                if (be != null) removeBlockEntity(pos);
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
        } else if (chunk.getBlockEntity(pos) != null) {
            removeBlockEntity(pos);
        }
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
            if (state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            updateNeighbourShapes(pos, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) { return destroyBlock(pos, drop, breaker, 512); }

    /** Breaks the block, dropping Block.getDrops (with its block entity's components) when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, breaker, ItemStack.EMPTY);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    /** Asks each neighbour to reshape itself against this block (updateShape), setting what changed. */
    protected void updateNeighbourShapes(BlockPos pos, int flags, int recursionLeft) {
        for (Direction d : UPDATE_ORDER) {
            BlockPos next = pos.relative(d);
            BlockState neighbour = getBlockState(next);
            BlockState updated = neighbour.updateShape(d.getOpposite(), getBlockState(pos), this, next, pos);
            if (updated == neighbour) continue;
            if (updated.isAir()) {
                if (!isClientSide) destroyBlock(next, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            } else {
                setBlock(next, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
            }
        }
    }

    /** Comparators re-read their input here; the stand-in has no comparator blocks, so nobody needs telling. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {}

    /** Hands the client what changed: block entities that send update packets get their update tag. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        if (be != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            be.handleUpdateTag(packet.getTag(), registryAccess());
        }
    }

    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = stored(pos);
        if (chunk != null) chunk.setUnsaved(true);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        LevelChunk chunk = stored(pos);
        BlockEntity be = chunk == null ? null : chunk.getBlockEntity(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** Puts a block entity at its position (the block there must carry one); onLoad runs when its chunk is loaded. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(storage.owner);
        be.clearRemoved();
        BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, be);
        if (old != null && old != be) old.setRemoved();
        if (isLoaded(pos)) be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = stored(pos);
        BlockEntity be = chunk == null ? null : chunk.getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return getCapability(capability, pos, null, null, context);
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
                                  @Nullable BlockEntity be, @Nullable C context) {
        if (state == null) state = getBlockState(pos);
        if (be == null && state.hasBlockEntity()) be = getBlockEntity(pos);
        return capability.getCapability(this, pos, state, be, context);
    }

    /** The weak power a neighbour at pos gives toward direction. */
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }

    /** Full sky light: every block from pos up lets sky light straight down. */
    public boolean canSeeSky(BlockPos pos) {
        int x = pos.getX(), z = pos.getZ();
        LevelChunk chunk = stored(pos);
        if (chunk == null) return true;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = Math.max(pos.getY(), getMinBuildHeight()); y < getMaxBuildHeight(); y++) {
            if (chunk.getSection(chunk.getSectionIndex(y)).hasOnlyAir()) {
                y |= 15;
                continue;
            }
            cursor.set(x, y, z);
            BlockState state = chunk.getBlockState(cursor);
            if (!state.propagatesSkylightDown(this, cursor)) return false;
        }
        return true;
    }

    public long getGameTime() { return storage.gameTime; }

    public long getDayTime() { return storage.dayTime; }

    public void setDayTime(long time) { storage.dayTime = time; }

    public boolean isRaining() { return dimensionType().hasSkyLight() && storage.raining; }

    /** Thunder comes with rain only. */
    public boolean isThundering() { return isRaining() && storage.thundering; }

    public void setRaining(boolean raining) { storage.raining = raining; }

    /** Turning thunder on brings rain with it. */
    public void setThundering(boolean thundering) {
        storage.thundering = thundering;
        if (thundering) storage.raining = true;
    }

    public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos); }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public boolean addFreshEntity(Entity entity) {
        storage.entities.add(entity);
        return true;
    }

    /** Every entity in the world (dropped items, experience orbs...). */
    public List<Entity> entities() { return storage.entities; }

    /** One game tick: the owning level advances time; each side runs the tickers its blocks hand out for it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        if (storage.owner == this) {
            storage.gameTime++;
            storage.dayTime++;
        }
        List<BlockEntity> ticking = new ArrayList<>();
        synchronized (storage) {
            for (Map.Entry<Long, LevelChunk> e : storage.chunks.entrySet()) {
                if (storage.loaded.contains(e.getKey())) ticking.addAll(e.getValue().getBlockEntities().values());
            }
        }
        for (BlockEntity be : ticking) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!be.getType().isValid(state) || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }
}
