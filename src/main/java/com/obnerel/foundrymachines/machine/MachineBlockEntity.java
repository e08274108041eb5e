package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Shared machine logic: the energy buffer, the slot layout (inputs, logic
 * chip, memory chip, outputs), per-side item automation and the menu data.
 * Each machine supplies its own processing and saved state.
 */
public abstract class MachineBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * ContainerData slot indices shared by all machines; indices past the
     * shared ones are answered by moreData, up to DATA_COUNT.
     */
    public static final int DATA_ENERGY_LO = 0;
    public static final int DATA_ENERGY_HI = 1;
    public static final int DATA_CAPACITY_LO = 2;
    public static final int DATA_CAPACITY_HI = 3;
    public static final int DATA_PROGRESS = 4;
    public static final int DATA_DURATION = 5;
    public static final int DATA_RUNS = 6;
    /** The machine's MachineStatus ordinal. */
    public static final int DATA_STATUS = 7;
    /** Two bits per side mode plus the eject and pull flags (see packedSides). */
    public static final int DATA_SIDES = 8;
    public static final int DATA_SPEED = 9;
    public static final int DATA_POWER = 10;
    public static final int DATA_CHAMBERS = 11;
    /** The per-item energy cost under the installed controller, capped at 32767. */
    public static final int DATA_COST = 12;
    /** Machine-specific value (see extraData). */
    public static final int DATA_EXTRA = 13;
    /** Machine-specific rate value, split into low and high halves (see rateData). */
    public static final int DATA_RATE_LO = 14;
    public static final int DATA_RATE_HI = 15;
    /** Machine-specific flow value, split into low and high halves (see flowData). */
    public static final int DATA_FLOW_LO = 16;
    public static final int DATA_FLOW_HI = 17;
    public static final int DATA_COUNT = 24;

    /** The eject and pull flags' bits above the per-side pairs. */
    public static final int SIDES_EJECT_BIT = 12;
    public static final int SIDES_PULL_BIT = 13;

    /** Ticks between automation passes. */
    public static final int AUTOMATION_INTERVAL = 10;

    /** Ticks the machine stays lit after its last working tick. */
    private static final int LIT_LINGER = 20;

    protected final int inputs;
    protected final int outputs;
    protected final Items items;
    private final Energy energy = new Energy();
    private final Automation[] itemViews = new Automation[7];
    private final Map<Direction, BlockCapabilityCache<IItemHandler, Direction>> itemNeighbours = new EnumMap<>(Direction.class);
    private final SideMode[] sides = new SideMode[Side.values().length];
    private final ContainerData data = new MachineData();

    /** Energy held. */
    protected int stored;

    /** What the machine is waiting on right now; synced as an ordinal in the menu data. */
    protected MachineStatus status = MachineStatus.EMPTY;
    protected boolean dirty = true;
    private boolean halted;
    private boolean eject;
    private boolean pull;
    private int idleTicks = LIT_LINGER;
    @Nullable private Control control;
    /** Config revision the cached control was built under; a mismatch rebuilds it. */
    private int controlRevision = -1;
    /** Redstone signal last told to neighbours, to notify only on real change. */
    private int lastSignal = -1;

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int inputs, int outputs) {
        super(type, pos, state);
        this.inputs = inputs;
        this.outputs = outputs;
        this.items = new Items(inputs + 2 + outputs);
        Arrays.fill(sides, SideMode.BOTH);
    }

    public int inputs() {
        return inputs;
    }

    public int outputs() {
        return outputs;
    }

    public int slotLogic() {
        return inputs;
    }

    public int slotMemory() {
        return inputs + 1;
    }

    public int slotOutput() {
        return inputs + 2;
    }

    public int slots() {
        return inputs + 2 + outputs;
    }

    public ItemStackHandler items() {
        return items;
    }

    public IEnergyStorage energy() {
        return energy(null);
    }

    public MachineStatus status() {
        return status;
    }

    /** Energy storage a given face exposes: the same buffer on every face. */
    public IEnergyStorage energy(@Nullable Direction side) {
        return energy;
    }

    /** Whether the machine is currently rate limited; false by default. */
    public boolean rateLimited() {
        return false;
    }

    /** Value for DATA_RATE_LO/DATA_RATE_HI; 0 by default. */
    protected int rateData() {
        return 0;
    }

    /** Value for DATA_FLOW_LO/DATA_FLOW_HI; 0 by default. */
    protected int flowData() {
        return 0;
    }

    public ContainerData menuData() {
        return data;
    }

    /** The direction the machine faces. */
    protected Direction facing() {
        return getBlockState().getValue(MachineBlock.FACING);
    }

    /** Base energy per item that the controller's cost is computed from. */
    protected abstract int baseEnergy();

    /** Whether the machine has work that keeps it ticking. */
    protected abstract boolean busy();

    /** Runs one tick; returns true if anything happened (drives the lit state). */
    protected abstract boolean process(ServerLevel level, BlockPos pos);

    protected abstract void saveProcess(CompoundTag tag, HolderLookup.Provider registries);

    protected abstract void loadProcess(CompoundTag tag, HolderLookup.Provider registries);

    /** Progress through the current run, scaled 0..1000 for the HUD. */
    protected abstract int progressPermille();

    /** Length of the current run in ticks. */
    protected abstract int duration();

    /** Number of runs in flight right now. */
    protected abstract int runningPieces();

    /** Value for DATA_EXTRA; 0 by default. */
    protected int extraData() {
        return 0;
    }

    /** Value for menu data slots past the shared ones; 0 by default. */
    protected int moreData(int field) {
        return 0;
    }

    /** Called when a player takes an item from the output. */
    public void outputTaken(ServerPlayer player) {
    }

    /** Whether the item may go into the given input slot. */
    protected boolean acceptsInput(int slot, ItemStack stack) {
        return true;
    }

    /**
     * The installed controller's behaviour, rebuilt when a chip slot changes
     * or the config revision changes.
     */
    public Control control() {
        int revision = Config.revision();
        if (control == null || controlRevision != revision) {
            control = Control.of(items.getStackInSlot(slotLogic()), items.getStackInSlot(slotMemory()));
            controlRevision = revision;
        }
        return control;
    }

    /**
     * Puts a held control chip into its slot: a matching stack is topped up
     * to four, otherwise the held chips replace the slot's stack, which goes
     * back to the player (or drops). Returns false if the held item is not a
     * chip.
     */
    public boolean plug(Player player, ItemStack hand) {
        ControlChips.Info info = ControlChips.info(hand);
        if (info == null) {
            return false;
        }
        int slot = info.family() == ControlChips.Family.LOGIC ? slotLogic() : slotMemory();
        ItemStack old = items.getStackInSlot(slot);
        if (!old.isEmpty() && ItemStack.isSameItemSameComponents(old, hand)) {
            int fill = Math.min(Control.FULL_SET - old.getCount(), hand.getCount());
            if (fill > 0) {
                items.setStackInSlot(slot, old.copyWithCount(old.getCount() + fill));
                if (!player.hasInfiniteMaterials()) {
                    hand.shrink(fill);
                }
                clack();
            }
            return true;
        }
        int took = Math.min(Control.FULL_SET, hand.getCount());
        ItemStack previous = old.copy();
        items.setStackInSlot(slot, hand.copyWithCount(took));
        if (!player.hasInfiniteMaterials()) {
            hand.shrink(took);
        }
        if (!previous.isEmpty() && !player.getInventory().add(previous)) {
            player.drop(previous, false);
        }
        clack();
        return true;
    }

    /** Plays the sound of a chip going in. */
    private void clack() {
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
        }
    }

    /** The configured mode for an item-capability face (null asks about the unsided view). */
    protected SideMode modeAt(@Nullable Direction side) {
        return side == null ? SideMode.BOTH : sides[Side.of(side, facing()).ordinal()];
    }

    public SideMode sideMode(Side side) {
        return sides[side.ordinal()];
    }

    public void setSideMode(Side side, SideMode mode) {
        sides[side.ordinal()] = mode;
        setChanged();
    }

    public boolean ejects() {
        return eject;
    }

    public boolean pulls() {
        return pull;
    }

    public void setEject(boolean on) {
        eject = on;
        setChanged();
    }

    public void setPull(boolean on) {
        pull = on;
        setChanged();
    }

    /** The side modes, two bits each, plus the eject and pull flags, in DATA_SIDES' layout. */
    private int packedSides() {
        int bits = 0;
        for (Side side : Side.values()) {
            bits |= sides[side.ordinal()].ordinal() << (side.ordinal() * 2);
        }
        return bits | (eject ? 1 << SIDES_EJECT_BIT : 0) | (pull ? 1 << SIDES_PULL_BIT : 0);
    }

    /**
     * The name of the block beside a side; null for an unloaded position or
     * air.
     */
    @Nullable
    public Component neighbourAt(Side side) {
        if (level == null) {
            return null;
        }
        BlockPos pos = worldPosition.relative(side.toWorld(facing()));
        if (!level.isLoaded(pos)) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        return state.isAir() ? null : state.getBlock().getName();
    }

    /** The unsided item view. */
    public IItemHandler automation() {
        return automation(null);
    }

    public IItemHandler automation(@Nullable Direction face) {
        int index = face == null ? 6 : face.get3DDataValue();
        Automation view = itemViews[index];
        if (view == null) {
            view = itemViews[index] = new Automation(face);
        }
        return view;
    }

    @Nullable
    private IItemHandler itemsAt(ServerLevel level, Direction direction) {
        BlockPos neighbour = worldPosition.relative(direction);
        if (!level.isLoaded(neighbour)) {
            return null;
        }
        // One capability cache per direction, created on first use.
        BlockCapabilityCache<IItemHandler, Direction> handler = itemNeighbours.computeIfAbsent(
                direction,
                side -> BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK, level, neighbour, side.getOpposite()));
        return handler.getCapability();
    }

    /**
     * Ejects outputs to and pulls inputs from the neighbours on every face
     * whose mode allows it.
     */
    private void automate(ServerLevel level) {
        boolean out = eject && anyOutput();
        boolean in = pull && inputRoom();
        if (!out && !in) {
            return;
        }
        for (Direction side : Direction.values()) {
            SideMode mode = modeAt(side);
            if (mode == SideMode.OFF) {
                continue;
            }
            if (mode.canExtract() && out) {
                ejectTo(itemsAt(level, side));
            }
            if (mode.canInsert() && in) {
                pullFrom(itemsAt(level, side));
            }
        }
    }

    private boolean anyOutput() {
        for (int slot = slotOutput(); slot < slots(); slot++) {
            if (!items.getStackInSlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean inputRoom() {
        for (int slot = 0; slot < inputs; slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty() || stack.getCount() < Math.min(items.getSlotLimit(slot), stack.getMaxStackSize())) {
                return true;
            }
        }
        return false;
    }

    /** Pushes every output stack into the target as far as it fits. */
    private void ejectTo(@Nullable IItemHandler target) {
        if (target == null) {
            return;
        }
        for (int slot = slotOutput(); slot < slots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            ItemStack probe = items.extractItem(slot, stack.getCount(), true);
            int movable = probe.getCount() - ItemHandlerHelper.insertItemStacked(target, probe, true).getCount();
            if (movable <= 0) {
                continue;
            }
            ItemStack out = items.extractItem(slot, movable, false);
            ItemStack left = ItemHandlerHelper.insertItemStacked(target, out, false);
            if (!left.isEmpty()) {
                items.insertItem(slot, left, false);
            }
        }
    }

    /** Pulls from each neighbour slot into the first input slot that takes it. */
    private void pullFrom(@Nullable IItemHandler source) {
        if (source == null) {
            return;
        }
        for (int from = 0; from < source.getSlots(); from++) {
            ItemStack probe = source.extractItem(from, 64, true);
            if (probe.isEmpty()) {
                continue;
            }
            for (int slot = 0; slot < inputs; slot++) {
                if (!acceptsInput(slot, probe)) {
                    continue;
                }
                int movable = probe.getCount() - items.insertItem(slot, probe, true).getCount();
                if (movable <= 0) {
                    continue;
                }
                ItemStack in = source.extractItem(from, movable, false);
                ItemStack left = items.insertItem(slot, in, false);
                if (!left.isEmpty()) {
                    ItemHandlerHelper.insertItemStacked(source, left, false);
                }
                break;
            }
        }
    }

    /** Sets the halted state and wakes the machine when it changes. */
    public void setHalted(boolean halted) {
        if (this.halted != halted) {
            this.halted = halted;
            dirty = true;
        }
    }

    protected boolean halted() {
        return halted;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // Pick up the redstone state present at load.
            halted = level.hasNeighborSignal(worldPosition);
            dirty = true;
        }
    }

    /**
     * The comparator reading for the output slots: the mean fill ratio over
     * every output slot scaled to 0..15, nonzero whenever any output holds
     * items.
     */
    public int outputSignal() {
        float fill = 0f;
        for (int slot = slotOutput(); slot < slots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                fill += stack.getCount() / (float) Math.min(items.getSlotLimit(slot), stack.getMaxStackSize());
            }
        }
        fill /= outputs;
        return (int) Math.floor(fill * 14f) + (fill > 0f ? 1 : 0);
    }

    /** Tells neighbours when the output signal actually changed. */
    protected void refreshSignal() {
        if (level == null || level.isClientSide) {
            return;
        }
        int signal = outputSignal();
        if (signal != lastSignal) {
            lastSignal = signal;
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity machine) {
        if (level instanceof ServerLevel server) {
            machine.tickServer(server, pos, state);
        }
    }

    private void tickServer(ServerLevel level, BlockPos pos, BlockState state) {
        if ((eject || pull) && (level.getGameTime() + Math.floorMod(pos.hashCode(), AUTOMATION_INTERVAL)) % AUTOMATION_INTERVAL == 0) {
            automate(level);
        }
        // Nothing changed, no work running and already unlit: skip this tick.
        if (!dirty && !busy() && idleTicks >= LIT_LINGER) {
            return;
        }
        dirty = false;
        boolean working = process(level, pos);
        idleTicks = working ? 0 : Math.min(idleTicks + 1, LIT_LINGER);
        boolean active = idleTicks < LIT_LINGER;
        BlockState current = level.getBlockState(pos);
        if (current.is(state.getBlock()) && current.getValue(MachineBlock.LIT) != active) {
            level.setBlock(pos, current.setValue(MachineBlock.LIT, active), 3);
        }
    }

    protected void unsaved() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.putInt("Energy", stored);
        CompoundTag sidesTag = new CompoundTag();
        for (Side side : Side.values()) {
            sidesTag.putString(side.key(), sides[side.ordinal()].key());
        }
        tag.put("SideModes", sidesTag);
        tag.putBoolean("AutoEject", eject);
        tag.putBoolean("AutoPull", pull);
        saveProcess(tag, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ItemStackHandler saved = new ItemStackHandler();
        saved.deserializeNBT(registries, tag.getCompound("Items"));
        // Copies the saved slots into the current layout; slots the save
        // doesn't have are left empty.
        for (int slot = 0; slot < slots(); slot++) {
            items.setStackInSlot(slot, slot < saved.getSlots() ? saved.getStackInSlot(slot) : ItemStack.EMPTY);
        }
        stored = Math.max(0, tag.getInt("Energy"));
        CompoundTag sidesTag = tag.getCompound("SideModes");
        for (Side side : Side.values()) {
            sides[side.ordinal()] = SideMode.byKey(sidesTag.getString(side.key()));
        }
        eject = tag.getBoolean("AutoEject");
        pull = tag.getBoolean("AutoPull");
        control = null;
        dirty = true;
        loadProcess(tag, registries);
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);

    protected final class Items extends ItemStackHandler {

        Items(int size) {
            super(size);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot < inputs) {
                return acceptsInput(slot, stack);
            }
            // Only chips of the matching family fit their slot.
            if (slot == slotLogic()) {
                return ControlChips.isLogic(stack);
            }
            if (slot == slotMemory()) {
                return ControlChips.isMemory(stack);
            }
            return true;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == slotLogic() || slot == slotMemory() ? Control.FULL_SET : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (slot == slotLogic() || slot == slotMemory()) {
                control = null;
            }
            if (level != null && !level.isClientSide) {
                dirty = true;
                unsaved();
                if (slot >= slotOutput()) {
                    refreshSignal();
                }
            }
        }
    }

    /**
     * The item view for one face (or the unsided view): input slots are
     * insert-only and output slots extract-only, as far as the face's mode
     * allows; the logic and memory chips are hidden and immovable.
     */
    private final class Automation implements IItemHandler {

        @Nullable
        private final Direction face;

        Automation(@Nullable Direction face) {
            this.face = face;
        }

        @Override
        public int getSlots() {
            return slots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            if (slot == slotLogic() || slot == slotMemory()) {
                return ItemStack.EMPTY;
            }
            return items.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (slot < inputs && modeAt(face).canInsert()
                    && acceptsInput(slot, stack)) {
                return items.insertItem(slot, stack, simulate);
            }
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot < slotOutput() || !modeAt(face).canExtract()) {
                return ItemStack.EMPTY;
            }
            return items.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return items.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < inputs && modeAt(face).canInsert()
                    && acceptsInput(slot, stack);
        }
    }

    private final class Energy implements IEnergyStorage {

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            int room = getMaxEnergyStored() - stored;
            int accepted = Math.max(0, Math.min(amount, room));
            if (!simulate && accepted > 0) {
                stored += accepted;
                if (status == MachineStatus.NO_POWER) {
                    dirty = true;
                }
                unsaved();
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return stored;
        }

        @Override
        public int getMaxEnergyStored() {
            return control().capacity();
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }

    private final class MachineData implements ContainerData {

        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY_LO -> stored & 0xFFFF;
                case DATA_ENERGY_HI -> stored >>> 16;
                case DATA_CAPACITY_LO -> energy().getMaxEnergyStored() & 0xFFFF;
                case DATA_CAPACITY_HI -> energy().getMaxEnergyStored() >>> 16;
                case DATA_PROGRESS -> progressPermille();
                case DATA_DURATION -> Math.min(Short.MAX_VALUE, duration());
                case DATA_RUNS -> runningPieces();
                case DATA_STATUS -> status().ordinal();
                case DATA_SIDES -> packedSides();
                case DATA_SPEED -> control().hasLogic() ? control().speedTenths() : 0;
                case DATA_POWER -> control().powerPermille();
                case DATA_CHAMBERS -> control().chambers();
                case DATA_COST -> Math.min(Short.MAX_VALUE, control().costPerItem(baseEnergy()));
                case DATA_EXTRA -> extraData();
                case DATA_RATE_LO -> rateData() & 0xFFFF;
                case DATA_RATE_HI -> rateData() >> 16;
                case DATA_FLOW_LO -> flowData() & 0xFFFF;
                case DATA_FLOW_HI -> flowData() >> 16;
                default -> moreData(index);
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }
}
