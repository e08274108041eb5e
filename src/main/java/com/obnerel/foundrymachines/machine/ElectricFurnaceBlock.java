/*
 * Declares the electric furnace block: a MachineBlock that creates an ElectricFurnaceBlockEntity
 * and gives its own sound loop to the client ticker.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;
import com.obnerel.foundrymachines.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The electric furnace: smelts with FE, humming while lit. */
public class ElectricFurnaceBlock extends MachineBlock {
    public static final MapCodec<ElectricFurnaceBlock> CODEC = simpleCodec(ElectricFurnaceBlock::new);

    public ElectricFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ElectricFurnaceBlock> codec() {
        return CODEC;
    }

    /**
     * Non-null, so the client side of getTicker returns a ticker. If this returned null, the
     * furnace would have no client ticker and stay silent.
     */
    @Override
    protected ModSounds.Loop sound() {
        return ModSounds.FURNACE_LOOP;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElectricFurnaceBlockEntity(pos, state);
    }
}
