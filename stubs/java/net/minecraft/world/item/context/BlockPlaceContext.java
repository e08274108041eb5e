// Stand-in for Minecraft's BlockPlaceContext: where a held block goes (the clicked block if replaceable, else beside it).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context);
        this.replaceClicked = replaceable(getLevel().getBlockState(hitResult.getBlockPos()));
    }

    private static boolean replaceable(BlockState state) { return state.isAir() || state.canBeReplaced(); }
    public BlockPos getClickedPos() { return replaceClicked ? hitResult.getBlockPos() : hitResult.getBlockPos().relative(hitResult.getDirection()); }
    public boolean canPlace() { return replaceClicked || replaceable(getLevel().getBlockState(getClickedPos())); }
}
