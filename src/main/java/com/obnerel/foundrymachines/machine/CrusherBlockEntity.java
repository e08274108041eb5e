/*
 * Feeds crusher-specific numbers into the shared cycle machine: a configured per-item energy, each
 * recipe's time scaled by a configured percent, and a bonus-output roll at a configured chance.
 * createMenu opens the crusher's own menu.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.recipe.CrushingRecipe;
import com.obnerel.foundrymachines.registry.ModBlockEntities;
import com.obnerel.foundrymachines.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Crusher — runs {@link CrushingRecipe}s with configurable energy, time and bonus-output chance. */
public class CrusherBlockEntity extends CycleMachineBlockEntity<CrushingRecipe> {

    public CrusherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRUSHER.get(), pos, state, ModRecipes.CRUSHING_TYPE.get());
    }

    @Override
    protected int baseEnergy() {
        return Config.CRUSHER_ENERGY_PER_ITEM.get();
    }

    @Override
    protected int cookingTime(CrushingRecipe recipe) {
        // The long multiply avoids int overflow before clamping to 1..1,000,000; a recipe time of
        // 200 at 150 percent gives 200*150/100 = 300 ticks, and a 0 percent setting still yields
        // 1.
        return (int) Math.max(1, Math.min(1_000_000L,
                (long) recipe.time() * Config.CRUSHER_TIME_PERCENT.get() / 100L));
    }

    @Override
    protected ItemStack bonusFor(CrushingRecipe recipe, ServerLevel level, int outputCount) {
        // The percent becomes a fraction, so 25 passes 0.25, together with the level's random
        // source and the output count.
        return recipe.rollBonus(level.getRandom(), outputCount, Config.CRUSHER_BONUS_PERCENT.get() / 100.0);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new CrusherMenu(id, inventory, this);
    }
}
