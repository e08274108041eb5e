package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A generator that burns furnace fuel from its one fuel slot and turns it into FE.
 *
 * <p>It is an {@link EnergyPortBlockEntity} with no {@link #takesEnergy() intake}, so it only pushes its buffer out to
 * adjacent sides. It needs a Control chip to burn fuel, and burn-in is clamped to {@link #space()} so it only ever burns
 * fuel it can store.
 */
public class FuelGeneratorBlockEntity extends EnergyPortBlockEntity {

    public static final int INPUTS = 1;

    public static final int SLOT_FUEL = 0;
    public static final int SLOT_LOGIC = 1;
    public static final int SLOT_MEMORY = 2;

    /** FE-units left to convert from the current fuel item. */
    private long fuelEnergy;
    /** FE in the current fuel item as loaded — for the GUI progress fill. */
    private long fuelTotal;
    /** Game time of the last tick it actually converted fuel. */
    private long producedAt = Long.MIN_VALUE / 2;

    public FuelGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FUEL_GENERATOR.get(), pos, state, INPUTS, 0);
    }

    /** FE/t it produces = Speed × output/speed. */
    public int output() {
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE / 4, (long) control().speedTenths() * Config.FUEL_OUTPUT_PER_SPEED.get() / 10));
    }

    /** Effective efficiency % — base by tier, plus {@code %/grade × grade}. */
    public int efficiencyPercent() {
        ItemStack logic = items.getStackInSlot(slotLogic());
        ControlChips.Info info = ControlChips.isLogic(logic) ? ControlChips.info(logic) : null;
        return info == null ? 100
                : Config.FUEL_EFFICIENCY[info.level() - 1].get() + ControlChips.grade(logic) * Config.GRADE_GENERATOR_EFFICIENCY.get();
    }

    /** FE a fuel stack yields (0 if it isn't fuel). */
    public long fuelValue(ItemStack stack) {
        if (stack.isEmpty() || stack.hasCraftingRemainingItem()) return 0;
        int burn = stack.getBurnTime(null);
        return burn <= 0 ? 0 : (long) burn * Config.FUEL_FE_PER_BURN_TICK.get() * efficiencyPercent() / 100;
    }

    // ---- energy parameters (generator: emits; never takes) ----

    @Override
    protected boolean takesEnergy() { return false; } // nothing flows in — it only emits

    @Override
    protected int capacityFE() { return control().capacity(); }

    /** Its FE/t port rate — its output, but never below one speed step's output. */
    @Override
    protected int portRate() { return Math.max(output(), Config.FUEL_OUTPUT_PER_SPEED.get()); }

    @Override
    protected boolean acceptsInput(int slot, ItemStack stack) { return fuelValue(stack) > 0; }

    /** Free FE in its storage — how much it may burn. */
    private int space() { return Math.max(0, capacityFE() - stored); }

    private boolean hasFuel() { return fuelEnergy > 0 || !items.getStackInSlot(SLOT_FUEL).isEmpty(); }

    /** Busy while it can convert fuel into free storage, or has stored FE to push once its sleep is over. */
    @Override
    protected boolean busy() {
        if (control().hasLogic() && !halted() && space() > 0 && hasFuel()) return true;
        return stored > 0 && level != null && level.getGameTime() >= sleepUntil && anyOutputSide();
    }

    @Override
    protected boolean process(ServerLevel level, BlockPos pos) {
        long gameTime = level.getGameTime();

        // Push stored FE out; if nothing was accepted, wait RETRY_TICKS before trying again.
        if (stored > 0 && anyOutputSide() && gameTime >= sleepUntil) {
            sleepUntil = push(level) > 0 ? 0 : gameTime + RETRY_TICKS;
        }
        boolean moved = false;

        if (control().hasLogic() && !halted()) {
            int room = space();
            if (fuelEnergy <= 0 && room > 0) {
                ItemStack stack = items.getStackInSlot(SLOT_FUEL);
                long value = fuelValue(stack);
                if (value > 0) {
                    items.extractItem(SLOT_FUEL, 1, false);
                    fuelEnergy = value;
                    fuelTotal = value;
                }
            }
            if (fuelEnergy > 0 && room > 0) {
                int cap = Math.min(output(), room);
                int step = (int) Math.min(cap, fuelEnergy);
                if (step > 0) {
                    stored += step;
                    fuelEnergy -= step;
                    countIn(step);
                    moved = true;
                    producedAt = gameTime;
                    unsaved();
                }
            }
        }
        refreshSignal();
        return moved;
    }

    // ---- GUI status & data ----

    @Override
    public MachineStatus status() {
        if (!control().hasLogic()) return MachineStatus.NO_CONTROL;
        if (halted()) return MachineStatus.HALTED;
        long gameTime = level == null ? 0 : level.getGameTime();
        if (gameTime - producedAt <= 2) return MachineStatus.RUNNING;
        return hasFuel() ? MachineStatus.STANDBY : MachineStatus.NO_FUEL;
    }

    @Override
    protected int extraData() {
        return efficiencyPercent();
    }

    /** The flow data slot carries its FE/t produced. */
    @Override
    protected int flowData() { return flowIn(); }

    /** Permille of the loaded fuel item left. */
    @Override
    protected int progressPermille() {
        return fuelTotal <= 0 ? 0 : (int) Math.min(1000, fuelEnergy * 1000 / fuelTotal);
    }

    @Override
    protected void saveProcess(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("FuelEnergy", fuelEnergy);
        tag.putLong("FuelTotal", fuelTotal);
    }

    @Override
    protected void loadProcess(CompoundTag tag, HolderLookup.Provider registries) {
        fuelEnergy = Math.max(0, tag.getLong("FuelEnergy"));
        fuelTotal = Math.max(fuelEnergy, tag.getLong("FuelTotal"));
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FuelGeneratorMenu(containerId, inventory, this);
    }
}
