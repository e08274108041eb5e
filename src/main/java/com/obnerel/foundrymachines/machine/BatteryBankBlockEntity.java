package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModBlockEntities;
import com.obnerel.foundrymachines.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Battery Bank — an energy store that takes FE in and pushes it out through its ports.
 * <p>
 * Its capacity comes from the Actuator Memory chip and its port throughput from the Control Logic
 * chip. Into another bank it only pushes while that bank sits at a lower fill fraction. While halted
 * its ports are closed.
 */
public class BatteryBankBlockEntity extends EnergyPortBlockEntity {

    public static final int SLOT_LOGIC = 0;
    public static final int SLOT_MEMORY = 1;

    public BatteryBankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BATTERY_BANK.get(), pos, state, 0, 0);
    }

    // ---- energy: takes energy in and pushes it out through its ports ----

    @Override
    protected boolean takesEnergy() {
        return true;
    }

    @Override
    protected boolean portsClosed() {
        return halted();
    }

    @Override
    protected int capacityFE() {
        ItemStack memory = items.getStackInSlot(slotMemory());
        ControlChips.Info memInfo = ControlChips.isMemory(memory) ? ControlChips.info(memory) : null;
        long min = Config.BATTERY_BASE_CAPACITY.get();
        if (memInfo == null) return (int) min;
        long max = Config.BATTERY_CAPACITY[memInfo.level() - 1].get();
        long stack = Math.min(memory.getCount(), Control.FULL_SET);
        long cap = (min + Math.max(0, max - min) * stack / Control.FULL_SET)
                * Control.bufferFactorPercent(ControlChips.grade(memory)) / 100L;
        return (int) Math.min(Integer.MAX_VALUE, cap);
    }

    @Override
    protected int portRate() {
        ItemStack logic = items.getStackInSlot(slotLogic());
        ControlChips.Info logicInfo = ControlChips.isLogic(logic) ? ControlChips.info(logic) : null;
        if (logicInfo == null) return 0;
        long stack = Math.min(logic.getCount(), Control.FULL_SET);
        double raw = (double) Config.BATTERY_THROUGHPUT[logicInfo.level() - 1].get() * stack / Control.FULL_SET
                * Control.speedFactor(ControlChips.grade(logic));
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, Math.round(raw)));
    }

    /** Push into another battery only while it sits at a *lower* fill fraction than us — a chain of
     *  banks converges to equal charge. */
    @Override
    protected boolean pushesInto(BlockEntity neighbour) {
        if (neighbour instanceof BatteryBankBlockEntity other) {
            return (long) stored * other.capacityFE() > (long) other.stored * capacityFE();
        }
        return true;
    }

    @Override
    protected boolean busy() {
        return stored > 0 && !halted() && level != null
                && level.getGameTime() >= sleepUntil && portRate() > 0 && anyOutputSide();
    }

    @Override
    protected boolean process(ServerLevel level, BlockPos pos) {
        long now = level.getGameTime();
        if (stored > 0 && !halted() && portRate() > 0 && anyOutputSide() && now >= sleepUntil) {
            sleepUntil = push(level) > 0 ? 0 : now + RETRY_TICKS;
        }
        int capacity = capacityFE();
        int charge = stored <= 0 || capacity <= 0 ? 0
                : (int) Math.min(4, ((long) stored * 4 + capacity - 1) / capacity);
        BlockState at = level.getBlockState(pos);
        if (at.hasProperty(BatteryBankBlock.CHARGE) && at.getValue(BatteryBankBlock.CHARGE) != charge) {
            level.setBlock(pos, at.setValue(BatteryBankBlock.CHARGE, charge), Block.UPDATE_ALL);
        }
        refreshSignal();
        return now - movedAt <= 1;
    }

    @Override
    public MachineStatus status() {
        if (portRate() <= 0) return MachineStatus.NO_CONTROL;
        if (halted()) return MachineStatus.HALTED;
        int net = flowNet();
        return net > 0 ? MachineStatus.CHARGING : net < 0 ? MachineStatus.DISCHARGING : MachineStatus.IDLE;
    }

    /** Charge as permille of capacity. */
    @Override
    protected int progressPermille() {
        int capacity = capacityFE();
        return capacity <= 0 ? 0 : (int) Math.min(1000L, stored * 1000L / capacity);
    }

    // ---- persistence: the charge rides on the ENERGY component, so breaking and
    //      re-placing the block keeps the charge ----

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (stored > 0) builder.set(ModDataComponents.ENERGY.get(), stored);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        Integer energy = input.get(ModDataComponents.ENERGY.get());
        stored = energy == null ? 0 : Math.max(0, energy);
        dirty = true;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new BatteryBankMenu(id, inventory, this);
    }
}
