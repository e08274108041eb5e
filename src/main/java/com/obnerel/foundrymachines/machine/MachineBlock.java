/*
 * The shared block of the six machines. The state holds the facing (toward the player who placed
 * it) and LIT, which the block entity switches while it works and which MachineSounds and the
 * light level read. The block hands out the server ticker and, for machines with a sound loop, a
 * client ticker that offers the loop. A held control chip plugs into the machine; anything else,
 * or an empty hand, opens the menu with the block position for the client's menu constructor.
 * Redstone halts the machine, the comparator reads outputSignal, and breaking the block drops
 * everything in the machine's slots.
 */
package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.MapCodec;
import com.obnerel.foundrymachines.client.MachineSounds;
import com.obnerel.foundrymachines.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Base of the machine blocks: facing, lit state, block entity, tickers, chip plugging, menu,
 * redstone halt, comparator output and drops.
 */
public abstract class MachineBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Must be the vanilla LIT property: MachineSounds reads BlockStateProperties.LIT on the same states. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected MachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected abstract MapCodec<? extends MachineBlock> codec();

    /** The loop the client plays while the machine is lit; null for a silent machine. */
    @Nullable
    protected ModSounds.Loop sound() {
        return null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front looks back at the player who placed it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) {
            // MachineSounds.offer checks LIT and staggers itself, so it can be offered every tick.
            ModSounds.Loop loop = sound();
            return loop == null ? null : (world, pos, now, entity) -> MachineSounds.offer(world, pos, now, loop);
        }
        return (world, pos, now, entity) -> {
            if (entity instanceof MachineBlockEntity machine) {
                MachineBlockEntity.serverTick(world, pos, now, machine);
            }
        };
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // Anything that is not a control chip falls through to useWithoutItem, which opens the menu.
        if (ControlChips.info(stack) == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            machine.plug(player, stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            // The menus' client constructors read the position back to find the machine.
            player.openMenu(machine, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos,
                                   boolean moving) {
        super.neighborChanged(state, level, pos, neighbourBlock, neighbourPos, moving);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            machine.setHalted(level.hasNeighborSignal(pos));
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof MachineBlockEntity machine ? machine.outputSignal() : 0;
    }

    /**
     * Drops every slot's items when the block goes; a state change of the same block (LIT,
     * CHARGE) keeps them.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            for (int slot = 0; slot < machine.slots(); slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), machine.items().getStackInSlot(slot));
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
