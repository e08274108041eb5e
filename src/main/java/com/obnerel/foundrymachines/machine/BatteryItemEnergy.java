package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * {@link IEnergyStorage} over a single battery {@link ItemStack}'s {@link ModDataComponents#ENERGY}
 * component, so anything that calls {@code receive/extractEnergy} on an item fills or drains the battery.
 * <p>
 * Every call no-ops unless the stack holds exactly one item. Capacity reads as
 * {@code max(base battery FE, stored)}, and both transfer directions are capped per call by
 * {@link Config#BATTERY_ITEM_RATE}.
 */
public final class BatteryItemEnergy implements IEnergyStorage {

    private final ItemStack stack;

    public BatteryItemEnergy(ItemStack stack) {
        this.stack = stack;
    }

    private int stored() {
        return stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
    }

    private void set(int energy) {
        if (energy <= 0) stack.remove(ModDataComponents.ENERGY.get());
        else stack.set(ModDataComponents.ENERGY.get(), energy);
    }

    private int rate() {
        return Config.BATTERY_ITEM_RATE.get();
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (stack.getCount() != 1 || maxReceive <= 0) return 0;
        int accepted = Math.max(0, Math.min(Math.min(maxReceive, rate()), getMaxEnergyStored() - stored()));
        if (accepted > 0 && !simulate) set(stored() + accepted);
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (stack.getCount() != 1 || maxExtract <= 0) return 0;
        int drained = Math.max(0, Math.min(Math.min(maxExtract, rate()), stored()));
        if (drained > 0 && !simulate) set(stored() - drained);
        return drained;
    }

    @Override
    public int getEnergyStored() {
        return stored();
    }

    @Override
    public int getMaxEnergyStored() {
        // A bigger battery's charge must not read as over-charged against a smaller base capacity.
        return Math.max(Config.BATTERY_BASE_CAPACITY.get(), stored());
    }

    @Override
    public boolean canExtract() {
        return stack.getCount() == 1 && rate() > 0;
    }

    @Override
    public boolean canReceive() {
        return stack.getCount() == 1 && rate() > 0;
    }
}
