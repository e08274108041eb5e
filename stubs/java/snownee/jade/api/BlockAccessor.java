// Stand-in for Jade's BlockAccessor: the looked-at block, its block entity and the server data.
package snownee.jade.api;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor {
    BlockState getBlockState();

    default Block getBlock() {
        return getBlockState().getBlock();
    }

    @Nullable
    BlockEntity getBlockEntity();

    CompoundTag getServerData();
}
