/*
 * Declares the fuel generator block: a MachineBlock that creates a FuelGeneratorBlockEntity and
 * names the generator sound loop.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;
import com.obnerel.foundrymachines.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The fuel generator: burns furnace fuel into FE, rumbling while lit. */
public class FuelGeneratorBlock extends MachineBlock {
    public static final MapCodec<FuelGeneratorBlock> CODEC = simpleCodec(FuelGeneratorBlock::new);

    public FuelGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FuelGeneratorBlock> codec() {
        return CODEC;
    }

    /**
     * MachineBlock only builds a client ticker when this is non-null. That ticker offers the loop
     * every tick, and MachineSounds checks LIT itself.
     */
    @Override
    protected ModSounds.Loop sound() {
        return ModSounds.GENERATOR_LOOP;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FuelGeneratorBlockEntity(pos, state);
    }
}
