/*
 * Declares the battery bank block, which adds a CHARGE property on top of the FACING and LIT that
 * MachineBlock registers, and creates a BatteryBankBlockEntity for each placed block. It names no
 * sound loop, so it gets a server ticker only.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The battery bank: stores FE. CHARGE shows how full it is in quarters (0 empty, 4 full), set by
 * the block entity as the charge moves.
 */
public class BatteryBankBlock extends MachineBlock {
    public static final MapCodec<BatteryBankBlock> CODEC = simpleCodec(BatteryBankBlock::new);

    /**
     * Five values, 0 to 4, so each step is one quarter of the stored FE.
     */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    public BatteryBankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This runs after the MachineBlock constructor, so defaultBlockState() already has FACING
        // north and LIT false; only CHARGE is set here.
        registerDefaultState(defaultBlockState().setValue(CHARGE, 0));
    }

    @Override
    protected MapCodec<BatteryBankBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call adds FACING and LIT. Without it, the default state that MachineBlock sets
        // would name properties this block lacks.
        super.createBlockStateDefinition(builder);
        builder.add(CHARGE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BatteryBankBlockEntity(pos, state);
    }
}
