/*
 * Declares the solar inverter block: a MachineBlock with no sound loop that creates a
 * SolarInverterBlockEntity. On real placement and removal it calls SolarField.changed, so the
 * panel fields around the position are worked out again.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The solar inverter: turns the panels around it into FE. Placing or removing one re-splits the
 * panel fields it touches; its own LIT changes leave the fields alone.
 */
public class SolarInverterBlock extends MachineBlock {
    public static final MapCodec<SolarInverterBlock> CODEC = simpleCodec(SolarInverterBlock::new);

    public SolarInverterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<SolarInverterBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SolarInverterBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // oldState is the same block when only the inverter's state changes, as when its block
        // entity switches LIT. In that case SolarField is not called.
        if (!oldState.is(state.getBlock())) {
            SolarField.changed(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // super comes first, so MachineBlock's drops and the base removal happen before SolarField
        // is told about the change.
        super.onRemove(state, level, pos, newState, moving);
        // Compares against the new block, not the new state: a LIT or FACING change keeps the
        // block and skips the recount.
        if (!state.is(newState.getBlock())) {
            SolarField.changed(level, pos);
        }
    }
}
