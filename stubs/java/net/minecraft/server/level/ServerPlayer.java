// Stand-in for Minecraft's ServerPlayer: a player on the server, with the host's "use the held item on a block" flow.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    /** Item on block: the block's useItemOn, then (main hand, on PASS_TO_DEFAULT) useWithoutItem, then the item's useOn. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        // Unlike Minecraft's ServerPlayerGameMode.useItemOn, this stub has no spectator check, no
        // item cooldown check and no advancement trigger; it runs only the block, default-block
        // and item steps.
        Level level = level();
        ItemStack stack = getItemInHand(hand);
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        boolean skipBlock = isShiftKeyDown()
                && !(getItemInHand(InteractionHand.MAIN_HAND).isEmpty() && getItemInHand(InteractionHand.OFF_HAND).isEmpty());
        if (!skipBlock) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, this, hand, hit);
            if (withItem.consumesAction()) return withItem.result();
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, this, hit);
                if (without.consumesAction()) return without;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(this, hand, hit);
        if (hasInfiniteMaterials()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }
}
