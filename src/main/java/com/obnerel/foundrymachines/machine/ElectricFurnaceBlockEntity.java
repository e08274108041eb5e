/*
 * Runs vanilla smelting recipes as a cycle machine, supplying the energy per item, cooking time
 * and experience that the cycle base needs, and opens the furnace menu.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The powered furnace: vanilla smelting recipes and their experience, with speed and cost set by the
 * machine's control.
 */
public class ElectricFurnaceBlockEntity extends CycleMachineBlockEntity<SmeltingRecipe> {

    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTRIC_FURNACE.get(), pos, state, RecipeType.SMELTING);
    }

    @Override
    protected int baseEnergy() {
        // The config value is read on each call; the base passes it to the control's `costPerItem`
        // and multiplies by the batch size.
        return Config.FURNACE_ENERGY_PER_ITEM.get();
    }

    @Override
    protected int cookingTime(SmeltingRecipe recipe) {
        // The base clamps this to at least one tick and scales it to tenths: 200 ticks becomes
        // 2000 tenths, or 200 ticks at speed 10.
        return recipe.getCookingTime();
    }

    @Override
    protected float experience(SmeltingRecipe recipe) {
        // The base multiplies this per-item value by the batch size and banks it only when the
        // batch completes.
        return recipe.getExperience();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // This uses the server-side constructor, which holds this machine directly.
        return new ElectricFurnaceMenu(containerId, inventory, this);
    }
}
