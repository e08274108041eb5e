/*
 * Moves items for one pipe block. On a tick schedule staggered per pipe, it pulls items from the
 * inventory beside each INPUT side and shares them round-robin across the OUTPUT faces that can be
 * reached through the pipe network. serverTick picks the INPUT sides from the block state. pull
 * simulates extraction slot by slot, and deliver moves items to one target after another. When a
 * real insert falls short, rescue places the remainder on other targets, puts it back into the
 * source, or drops it. The target list is cached until PipeNetwork's version for the level
 * changes. Per-side modes and filters are saved to NBT.
 */
package com.obnerel.foundrymachines.pipe;

import com.obnerel.foundrymachines.registry.ModBlockEntities;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ItemPipeBlockEntity extends BlockEntity {
    public static final String TAG_MODES = "PipeModes";
    public static final String TAG_FILTERS = "PipeFilters";

    /**
     * Holds only non-OUTPUT modes. A missing key means OUTPUT, so a pipe left on its defaults
     * keeps an empty map and writes no mode tag.
     */
    private final Map<Direction, PipeMode> modes = new EnumMap<>(Direction.class);

    /**
     * Indexed by get3DDataValue (0 to 5). A null entry means that side takes any item.
     */
    private final Item[] filters = new Item[6];

    /**
     * Capability caches for the neighbour on each side, indexed like filters and created on first
     * use.
     */
    @SuppressWarnings("unchecked")
    private final BlockCapabilityCache<IItemHandler, Direction>[] sources = new BlockCapabilityCache[6];

    /**
     * The cached delivery targets. A targetsVersion of -1 can never equal PipeNetwork.version,
     * which starts at 0 and only increases, so the first call to targets always builds the list.
     */
    private List<PipeNetwork.Target> targets = Collections.emptyList();
    private long targetsVersion = -1;
    /**
     * Round-robin index into targets where the next delivery starts looking.
     */
    private int next;

    public ItemPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ITEM_PIPE.get(), pos, state);
    }

    public PipeTier tier() {
        return getBlockState().getBlock() instanceof ItemPipeBlock pipe ? pipe.tier() : PipeTier.BASIC;
    }

    public PipeMode mode(Direction side) {
        return modes.getOrDefault(side, PipeMode.OUTPUT);
    }

    public void setMode(Direction side, PipeMode mode) {
        // Setting OUTPUT removes the key, which keeps the map holding only non-default modes.
        if (mode == PipeMode.OUTPUT) modes.remove(side);
        else modes.put(side, mode);
        setChanged();
    }

    @Nullable
    public Item filter(Direction side) {
        return filters[side.get3DDataValue()];
    }

    public void setFilter(Direction side, @Nullable Item item) {
        // Passing AIR clears the filter, the same as passing null.
        filters[side.get3DDataValue()] = (item == Items.AIR) ? null : item;
        setChanged();
    }

    void serverTick(ServerLevel level, BlockState state) {
        int interval = Math.max(1, tier().interval());
        // Offsets each pipe by its position hash so pipes don't all run on the same tick. For
        // example, with interval 10 and a hash offset of 3, the pipe runs only when game time mod
        // 10 is 7.
        if ((level.getGameTime() + Math.floorMod(worldPosition.hashCode(), interval)) % interval != 0) return;

        for (Direction side : Direction.values()) {
            // Reads INPUT from the block state, not from the modes map.
            if (state.getValue(ItemPipeBlock.property(side)) != PipeSide.INPUT) continue;
            // Each INPUT side gets its own full budget, so a pipe with two INPUT sides can move up
            // to twice tier().items() per run.
            pull(level, side, tier().items());
        }
    }

    int pull(ServerLevel level, Direction side, int budget) {
        BlockPos sourcePos = worldPosition.relative(side);
        // Returns early for an unloaded neighbour so the pull never loads a chunk.
        if (!level.isLoaded(sourcePos)) return 0;
        IItemHandler source = source(level, side);
        if (source == null) return 0;

        List<PipeNetwork.Target> all = targets(level);
        if (all.isEmpty()) return 0;

        Item filter = filter(side);
        int moved = 0;
        for (int slot = 0; slot < source.getSlots() && moved < budget; slot++) {
            // This extraction is only simulated and asks for the remaining budget. Items are
            // really removed inside deliver, and only as many as a target has been shown to
            // accept.
            ItemStack offer = source.extractItem(slot, budget - moved, true);
            if (offer.isEmpty() || (filter != null && !offer.is(filter))) continue;
            moved += deliver(level, source, slot, sourcePos, offer, all);
        }
        return moved;
    }

    private static boolean sameInventory(ServerLevel level, BlockPos sourcePos, BlockPos pos) {
        // True when the target is the source block itself or the other half of a connected double
        // chest, so items are never sent back into the inventory they came from.
        if (pos.equals(sourcePos)) return true;
        BlockState state = level.getBlockState(sourcePos);
        return state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                && sourcePos.relative(ChestBlock.getConnectedDirection(state)).equals(pos);
    }

    private int deliver(ServerLevel level, IItemHandler source, int slot, BlockPos sourcePos, ItemStack offer, List<PipeNetwork.Target> all) {
        int size = all.size();
        int arrived = 0;
        // left counts down what is still to be placed and is copied, so offer is never changed.
        ItemStack left = offer.copy();
        int start = next;
        for (int k = 0; k < size && !left.isEmpty(); k++) {
            // Wraps around from next. For example, with 3 targets and next = 2, the order is 2, 0,
            // 1.
            int index = Math.floorMod(start + k, size);
            PipeNetwork.Target target = all.get(index);
            if (sameInventory(level, sourcePos, target.inventory())) continue;
            IItemHandler handler = target.handler(level);
            if (handler == null || handler == source) continue;
            // Simulates the insert first so the source gives up no more than this handler said it
            // would take.
            int accepted = left.getCount() - ItemHandlerHelper.insertItemStacked(handler, left.copy(), true).getCount();
            if (accepted <= 0) continue;
            ItemStack taken = source.extractItem(slot, accepted, false);
            if (taken.isEmpty()) return arrived; // source lied about extract - bail out, can't lose items
            ItemStack rest = ItemHandlerHelper.insertItemStacked(handler, taken, false);
            arrived += taken.getCount() - rest.getCount();
            // rest is non-empty when the real insert took less than the simulation promised. Those
            // items are already out of the source, so they must go somewhere.
            if (!rest.isEmpty()) arrived += rescue(level, source, slot, sourcePos, rest, all, index);
            left.shrink(taken.getCount());
            // Points next past the last target that received items, so the next delivery starts at
            // a different target.
            next = Math.floorMod(index + 1, size);
        }
        return arrived;
    }

    private int rescue(ServerLevel level, IItemHandler source, int slot, BlockPos sourcePos, ItemStack rest, List<PipeNetwork.Target> all, int skip) {
        int before = rest.getCount();
        // Scans every target from index 0, not in round-robin order, and skips the target that
        // just overflowed.
        for (int k = 0; k < all.size() && !rest.isEmpty(); k++) {
            PipeNetwork.Target target = all.get(k);
            if (k == skip) continue;
            if (sameInventory(level, sourcePos, target.inventory())) continue;
            IItemHandler handler = target.handler(level);
            if (handler == null || handler == source) continue;
            rest = ItemHandlerHelper.insertItemStacked(handler, rest, false);
        }
        int arrived = before - rest.getCount();
        // Places leftovers in order of preference: the original slot, then any slot of the source,
        // and as a last resort dropped as an item at the pipe. None of this counts as arrived.
        if (!rest.isEmpty()) rest = source.insertItem(slot, rest, false);
        if (!rest.isEmpty()) rest = ItemHandlerHelper.insertItemStacked(source, rest, false);
        if (!rest.isEmpty()) Block.popResource(level, worldPosition, rest);
        return arrived;
    }

    @Nullable
    private IItemHandler source(ServerLevel level, Direction side) {
        int i = side.get3DDataValue();
        // Created on first use because the level is only known once ticking starts.
        if (sources[i] == null) {
            sources[i] = BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK, level,
                    worldPosition.relative(side), side.getOpposite());
        }
        return sources[i].getCapability();
    }

    List<PipeNetwork.Target> targets(ServerLevel level) {
        long version = PipeNetwork.version(level);
        if (version != targetsVersion) {
            targets = PipeNetwork.targets(level, worldPosition);
            targetsVersion = version;
            // Resets next when a shrunken list would leave it out of range.
            if (next >= targets.size()) next = 0;
        }
        return targets;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Bumping the level's version makes every pipe rebuild its target list on its next pull,
        // since this pipe may join or split networks.
        PipeNetwork.changed(level);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        PipeNetwork.changed(level);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag modeTag = new CompoundTag();
        // Keyed by direction name. Only non-OUTPUT modes are present, so the tag may be empty and
        // is then left out.
        modes.forEach((side, mode) -> modeTag.putString(side.getSerializedName(), mode.id()));
        if (!modeTag.isEmpty()) tag.put(TAG_MODES, modeTag);
        CompoundTag filterTag = new CompoundTag();
        for (Direction side : Direction.values()) {
            Item item = filter(side);
            if (item != null) filterTag.putString(side.getSerializedName(), BuiltInRegistries.ITEM.getKey(item).toString());
        }
        if (!filterTag.isEmpty()) tag.put(TAG_FILTERS, filterTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        modes.clear();
        // A missing tag gives an empty compound, so every side loads as OUTPUT with no filter.
        CompoundTag modeTag = tag.getCompound(TAG_MODES);
        for (Direction side : Direction.values()) {
            if (modeTag.contains(side.getSerializedName())) {
                PipeMode mode = PipeMode.byId(modeTag.getString(side.getSerializedName()));
                // byId falls back to OUTPUT for unknown ids, and OUTPUT is not stored in the map.
                if (mode != PipeMode.OUTPUT) modes.put(side, mode);
            }
        }
        CompoundTag filterTag = tag.getCompound(TAG_FILTERS);
        for (Direction side : Direction.values()) {
            // Cleared first so a side missing from the tag loses any filter it had before.
            filters[side.get3DDataValue()] = null;
            ResourceLocation id = ResourceLocation.tryParse(filterTag.getString(side.getSerializedName()));
            if (id != null && filterTag.contains(side.getSerializedName())) {
                Item item = BuiltInRegistries.ITEM.get(id);
                filters[side.get3DDataValue()] = (item == Items.AIR) ? null : item;
            }
        }
    }
}
