// Stand-in for Minecraft's BlockItem: an item that places its block, applying its components to the new block entity.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
    @Override public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    /**
     * Places the block where the context points: the block's placement state, the stack's components
     * applied to the new block entity, then {@code setPlacedBy}; one item is used unless the player is creative.
     */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) { return InteractionResult.FAIL; }
        BlockState state = block.getStateForPlacement(context);
        if (state == null) { return InteractionResult.FAIL; }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.setBlock(pos, state, 11)) { return InteractionResult.FAIL; }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(block)) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.applyComponentsFromItem(stack);
                blockEntity.setChanged();
            }
            block.setPlacedBy(level, pos, placed, player, stack);
        }
        if (player == null || !player.hasInfiniteMaterials()) { stack.shrink(1); }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return id == null ? super.getDescriptionId() : id.toLanguageKey("block");
    }
}
