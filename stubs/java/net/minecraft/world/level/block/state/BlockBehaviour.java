// Stand-in for Minecraft's BlockBehaviour: a block's overridable behaviour and its Properties (hardness, occlusion, air, fluid).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected abstract MapCodec<? extends Block> codec();

    /** The "properties" field of a block codec: block properties are not data, so it decodes to fresh defaults. */
    public static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return Codec.unit(Properties.of()).fieldOf("properties").forGetter(BlockBehaviour::properties);
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(BlockBehaviour.<B>propertiesCodec()).apply(i, factory::apply));
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getFluidState().isEmpty() && (!properties.canOcclude || !Block.isShapeFullBlock(state.getShape(level, pos)));
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    /** Drops the block entity when the block itself goes away. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos,
                                   boolean movedByPiston) {}

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }

    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        float destroyTime;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        FluidState fluid = FluidState.EMPTY;

        public static Properties of() { return new Properties(); }

        /**
         * The explosion resistance is dropped rather than stored, unlike the game, which keeps it
         * for explosions; the one-argument form likewise sets only the destroy time.
         */
        public Properties strength(float destroyTime, float explosionResistance) { return strength(destroyTime); }

        public Properties strength(float strength) { destroyTime = strength; return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        /**
         * Unlike the game, where air() only marks the block as air, this stub also makes it
         * replaceable and non-occluding.
         */
        public Properties air() { isAir = true; replaceable = true; canOcclude = false; return this; }

        /**
         * The game's liquid() takes no fluid and only marks the block as liquid; this stub stores
         * the given fluid, which BlockState.getFluidState returns, and also sets replaceable and
         * non-occluding.
         */
        public Properties liquid(FluidState fluid) { this.fluid = fluid; replaceable = true; canOcclude = false; return this; }

        // Map colour, sound, light, redstone and vision are not simulated: these only keep the builder calls.
        public Properties mapColor(MapColor color) { return this; }

        public Properties requiresCorrectToolForDrops() { return this; }

        public Properties sound(SoundType sound) { return this; }

        public Properties lightLevel(ToIntFunction<BlockState> emission) { return this; }

        public Properties isRedstoneConductor(StatePredicate p) { return this; }

        public Properties isSuffocating(StatePredicate p) { return this; }

        public Properties isViewBlocking(StatePredicate p) { return this; }
    }
}
