// Stand-in for Minecraft's ChestBlock: a chest that joins a same-facing neighbour into a double chest and drops its items when broken.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Unlike Minecraft's ChestBlock, the state holds only facing and chest type, with no waterlogged
 * property. Placement pairs with any single chest beside it that faces the same way, even when the
 * player sneaks. Breaking spills each slot as its own item entity at the block centre, without the
 * game's scattering of contents or comparator update.
 */
public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE); }

    /** Where the other half of a double chest lies. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockState state = defaultBlockState().setValue(FACING, facing);
        if (joinable(context.getLevel(), context.getClickedPos().relative(facing.getClockWise()), facing)) return state.setValue(TYPE, ChestType.LEFT);
        if (joinable(context.getLevel(), context.getClickedPos().relative(facing.getCounterClockWise()), facing)) return state.setValue(TYPE, ChestType.RIGHT);
        return state;
    }

    private boolean joinable(Level level, BlockPos pos, Direction facing) {
        BlockState other = level.getBlockState(pos);
        return other.is(this) && other.getValue(TYPE) == ChestType.SINGLE && other.getValue(FACING) == facing;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        if (neighbour.is(this) && direction.getAxis().isHorizontal()) {
            if (state.getValue(TYPE) == ChestType.SINGLE && neighbour.getValue(TYPE) != ChestType.SINGLE
                    && neighbour.getValue(FACING) == state.getValue(FACING) && getConnectedDirection(neighbour) == direction.getOpposite()) {
                return state.setValue(TYPE, neighbour.getValue(TYPE).getOpposite());
            }
        } else if (state.getValue(TYPE) != ChestType.SINGLE && getConnectedDirection(state) == direction) {
            return state.setValue(TYPE, ChestType.SINGLE);
        }
        return state;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.items().getSlots(); i++) popResource(level, pos, chest.items().getStackInSlot(i).copy());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** The chest's item view: its own 27 slots, or both halves (right half first) when it is a double chest. */
    @Nullable
    public static IItemHandler itemHandler(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be) {
        if (!(be instanceof ChestBlockEntity chest)) return null;
        if (state.getValue(TYPE) == ChestType.SINGLE) return chest.items();
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState other = level.getBlockState(otherPos);
        if (!other.is(state.getBlock()) || other.getValue(TYPE) != state.getValue(TYPE).getOpposite()
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity half)) return chest.items();
        return state.getValue(TYPE) == ChestType.RIGHT ? new Joined(chest.items(), half.items()) : new Joined(half.items(), chest.items());
    }

    /** Both halves' slots, first then second. */
    private record Joined(IItemHandler first, IItemHandler second) implements IItemHandler {
        private IItemHandler at(int slot) { return slot < first.getSlots() ? first : second; }

        private int local(int slot) { return slot < first.getSlots() ? slot : slot - first.getSlots(); }

        public int getSlots() { return first.getSlots() + second.getSlots(); }

        public ItemStack getStackInSlot(int slot) { return at(slot).getStackInSlot(local(slot)); }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return at(slot).insertItem(local(slot), stack, simulate); }

        public ItemStack extractItem(int slot, int amount, boolean simulate) { return at(slot).extractItem(local(slot), amount, simulate); }

        public int getSlotLimit(int slot) { return at(slot).getSlotLimit(local(slot)); }

        public boolean isItemValid(int slot, ItemStack stack) { return at(slot).isItemValid(local(slot), stack); }
    }
}
