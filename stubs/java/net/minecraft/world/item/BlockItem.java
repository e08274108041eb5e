// Stand-in for Minecraft's BlockItem: an item that places its block, applying its components to the new block entity.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Places the block's placement state, applies the stack's components to the new block entity, then {@code setPlacedBy}. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        // canPlace here only checks that the spot is replaceable; vanilla also checks that the
        // state can survive there and is not blocked by entities.
        BlockState state = place.canPlace() ? block.getStateForPlacement(place) : null;
        if (state == null) { return InteractionResult.FAIL; }
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        // Sets the block without the placement sound and game event vanilla adds.
        level.setBlock(pos, state, 11);
        ItemStack stack = place.getItemInHand();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.applyComponentsFromItem(stack);
            blockEntity.setChanged();
        }
        block.setPlacedBy(level, pos, level.getBlockState(pos), place.getPlayer(), stack);
        // A missing player throws here, where vanilla's consume just shrinks the stack.
        if (!place.getPlayer().hasInfiniteMaterials()) { stack.shrink(1); }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(block).toLanguageKey("block"); }
}
