/*
 * Declares the crusher block: a MachineBlock that creates a CrusherBlockEntity and names the
 * crusher sound loop.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;
import com.obnerel.foundrymachines.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The crusher: runs crushing recipes with FE, grinding while lit. */
public class CrusherBlock extends MachineBlock {
    public static final MapCodec<CrusherBlock> CODEC = simpleCodec(CrusherBlock::new);

    public CrusherBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CrusherBlock> codec() {
        return CODEC;
    }

    /**
     * A non-null loop here is what makes MachineBlock.getTicker give the client a ticker that
     * offers the loop to MachineSounds on every tick.
     */
    @Override
    protected ModSounds.Loop sound() {
        return ModSounds.CRUSHER_LOOP;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrusherBlockEntity(pos, state);
    }
}
