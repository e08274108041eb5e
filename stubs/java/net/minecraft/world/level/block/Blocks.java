// Stand-in for Minecraft's Blocks: the vanilla blocks the jobs act upon, registered into BuiltInRegistries.BLOCK when this class loads.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Only a few vanilla blocks exist here. Water is a plain Block given a liquid property rather than
 * a liquid block, and the redstone block is an anonymous subclass whose getSignal returns 15.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3.0F)));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().strength(3.0F)));
    public static final Block WATER = register("water", new Block(Properties.of().strength(100.0F).liquid(FluidState.WATER)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5.0F)) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    });
    public static final Block LEVER = register("lever", new LeverBlock(Properties.of().strength(0.5F).noOcclusion()));

    private Blocks() {}

    /** Loads this class, registering the vanilla blocks. */
    public static void bootstrap() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
