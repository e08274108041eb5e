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

/**
 * Unlike Minecraft's Level, a client level built on a server level shares that level's chunks,
 * entities, time and weather rather than holding its own, and only the level that created the
 * shared data advances time in tick. registryAccess gives an empty registry access, and
 * dimensionType is always the overworld. playSound, blockEntityChanged and
 * updateNeighbourForOutputSignal do nothing, so no sound plays, no chunk is marked unsaved and no
 * comparator hears of a change. sendBlockUpdated sends no packet; it only feeds a block entity its
 * own update tag. canSeeSky walks the column upward, asking each block state whether sky light
 * passes down, instead of reading a sky light level, and a position in a chunk never touched
 * counts as open sky. tick runs only the block entity tickers in chunks marked loaded; entities
 * added through addFreshEntity are stored but never ticked.
 */
public class Level implements LevelAccessor {
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** The world data; a client level shares its server level's. */
    private final Storage storage;
    private final ChunkSource chunkSource = new ChunkSource(this);

    private static final class Storage {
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

    public int getSectionsCount() { return dimensionType().height() >> 4; }

    private boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMinBuildHeight() + dimensionType().height(); }

    private static long key(int cx, int cz) { return (long) cx & 0xFFFFFFFFL | ((long) cz & 0xFFFFFFFFL) << 32; }

    public ChunkSource getChunkSource() { return chunkSource; }

    @Nullable
    private LevelChunk stored(BlockPos pos) { return storage.chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4)); }

    /** The chunk's data, created empty if it never held anything; loaded or not. */
    public LevelChunk getChunk(int cx, int cz) {
        return storage.chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk(storage.owner));
    }

    public boolean hasChunk(int cx, int cz) { return storage.loaded.contains(key(cx, cz)); }

    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Loads a chunk: its block entities get onLoad and tick again. */
    public void loadChunk(int cx, int cz) {
        if (storage.loaded.add(key(cx, cz))) {
            for (BlockEntity be : new ArrayList<>(getChunk(cx, cz).getBlockEntities().values())) be.onLoad();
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
        LevelChunk chunk = stored(pos);
        return chunk == null || isOutsideBuildHeight(pos.getY()) ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Sets a state: onRemove, the block entity kept/created/dropped, onPlace, the client, neighborChanged (by flags), updateShape. */
    private boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        chunk.setBlockState(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (chunk.getBlockState(pos) != state) return true; // onRemove replaced it already
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be != null && state.hasBlockEntity() && be.getType().isValid(state)) {
            be.setBlockState(state);
        } else {
            if (be != null) removeBlockEntity(pos);
            BlockEntity created = state.hasBlockEntity() ? ((EntityBlock) state.getBlock()).newBlockEntity(pos, state) : null;
            if (created != null) {
                created.setLevel(storage.owner);
                chunk.getBlockEntities().put(pos, created);
                if (isLoaded(pos)) created.onLoad();
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && !isClientSide) {
            for (Direction d : UPDATE_ORDER) getBlockState(pos.relative(d)).handleNeighborChanged(this, pos.relative(d), state.getBlock(), pos, false);
        }
        if (recursionLeft > 0) {
            for (Direction d : UPDATE_ORDER) {
                BlockPos next = pos.relative(d);
                BlockState neighbour = getBlockState(next);
                BlockState updated = neighbour.updateShape(d.getOpposite(), getBlockState(pos), this, next, pos);
                if (updated != neighbour) setBlock(next, updated, flags & ~Block.UPDATE_NEIGHBORS, recursionLeft - 1);
            }
        }
        return true;
    }

    /** Breaks the block, dropping Block.getDrops (with its block entity's components) when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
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

    /** Marks the chunk unsaved in the game; nothing is saved here. */
    public void blockEntityChanged(BlockPos pos) {}

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = stored(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = stored(pos);
        BlockEntity be = chunk == null ? null : chunk.getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos at = pos.relative(d);
            if (getBlockState(at).getSignal(this, at, d) > 0) return true;
        }
        return false;
    }

    /** Full sky light: every block from pos up lets sky light straight down. */
    public boolean canSeeSky(BlockPos pos) {
        LevelChunk chunk = stored(pos);
        if (chunk == null) return true;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = Math.max(pos.getY(), getMinBuildHeight()); !isOutsideBuildHeight(y); y++) {
            if (chunk.getSection(chunk.getSectionIndex(y)).hasOnlyAir()) {
                y |= 15;
                continue;
            }
            cursor.set(pos.getX(), y, pos.getZ());
            if (!chunk.getBlockState(cursor).propagatesSkylightDown(this, cursor)) return false;
        }
        return true;
    }

    public long getGameTime() { return storage.gameTime; }

    public long getDayTime() { return storage.dayTime; }

    public void setDayTime(long time) { storage.dayTime = time; }

    /** Thunder comes with rain only. */
    public boolean isThundering() { return storage.raining && storage.thundering; }

    public void setRaining(boolean raining) { storage.raining = raining; }

    public void setThundering(boolean thundering) { storage.thundering = thundering; }

    public boolean isRainingAt(BlockPos pos) { return storage.raining && canSeeSky(pos); }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public boolean addFreshEntity(Entity entity) { return storage.entities.add(entity); }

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
        storage.chunks.forEach((key, chunk) -> {
            if (storage.loaded.contains(key)) ticking.addAll(chunk.getBlockEntities().values());
        });
        for (BlockEntity be : ticking) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            BlockEntityTicker ticker = state.getBlock() instanceof EntityBlock block ? block.getTicker(this, state, be.getType()) : null;
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }
}
