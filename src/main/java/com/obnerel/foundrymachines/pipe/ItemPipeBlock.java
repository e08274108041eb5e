/*
 * Works out what lies beyond each of the six faces (another pipe, an inventory exposing the item
 * handler capability, or nothing) and stores it as a PipeSide value in the block state, from which
 * the hit shape is built and cached. Placement, neighbour updates and mode changes all pass
 * through sideFor, which reads the per-face mode from ItemPipeBlockEntity through modeAt. Clicks
 * are mapped to an arm or plate by clickedSide. A wrench or a sneaking empty hand cycles an
 * inventory face's mode, and any held item or a bare hand sets or clears an input arm's filter.
 * Placement and removal notify PipeNetwork, and only server-side pipes with an input face get a
 * ticker.
 */
package com.obnerel.foundrymachines.pipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obnerel.foundrymachines.registry.ModBlockEntities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The pipe block: a core with an arm on every face that connects to another pipe or an
 * inventory, and a plate on the arms that meet an inventory. Each face's state records
 * what sits on that side.
 */
public class ItemPipeBlock extends Block implements EntityBlock {
    /**
     * Serialises the tier next to the usual block properties, and the factory reuses the
     * (PipeTier, Properties) constructor, so the codec and the constructor must keep the same
     * parameter order.
     */
    public static final MapCodec<ItemPipeBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            PipeTier.CODEC.fieldOf("tier").forGetter(ItemPipeBlock::tier),
            propertiesCodec()).apply(instance, ItemPipeBlock::new));

    public static final EnumProperty<PipeSide> DOWN = EnumProperty.create("down", PipeSide.class);
    public static final EnumProperty<PipeSide> UP = EnumProperty.create("up", PipeSide.class);
    public static final EnumProperty<PipeSide> NORTH = EnumProperty.create("north", PipeSide.class);
    public static final EnumProperty<PipeSide> SOUTH = EnumProperty.create("south", PipeSide.class);
    public static final EnumProperty<PipeSide> WEST = EnumProperty.create("west", PipeSide.class);
    public static final EnumProperty<PipeSide> EAST = EnumProperty.create("east", PipeSide.class);

    /**
     * Indexed by get3DDataValue, like ARMS, PLATES and the box arrays, so one index picks a face's
     * property and its pieces. It must be declared after the six properties: static fields
     * initialise in order, and sideProperties would otherwise read nulls.
     */
    private static final EnumProperty<PipeSide>[] PROPERTIES = sideProperties();

    public static final TagKey<Item> WRENCHES =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "tools/wrench"));

    /**
     * Block.box takes pixel units (0 to 16), so this is the 6-pixel cube at the centre; inside()
     * repeats the same 5..11 bounds by hand.
     */
    private static final VoxelShape CORE = box(5, 5, 5, 11, 11, 11);
    private static final VoxelShape[] ARMS = new VoxelShape[6];
    private static final VoxelShape[] PLATES = new VoxelShape[6];
    /**
     * The pieces as plain box corners, in pixels, indexed by direction; used to tell
     * which piece a click landed on.
     */
    private static final double[][] ARM_BOXES = new double[6][];
    private static final double[][] PLATE_BOXES = new double[6][];

    static {
        for (Direction direction : Direction.values()) {
            int i = direction.get3DDataValue();
            // Arms are 6 pixels wide (5..11) and reach 5 pixels in from the face, so DOWN gives y
            // 0..5 and UP gives y 11..16. Plates are 8 wide (4..12) and 2 deep, so the UP plate
            // spans y 14..16.
            ARM_BOXES[i] = along(direction, 5, 11, 0, 5);
            PLATE_BOXES[i] = along(direction, 4, 12, 0, 2);
            ARMS[i] = box(ARM_BOXES[i]);
            PLATES[i] = box(PLATE_BOXES[i]);
        }
    }

    /**
     * Shapes built per state, computed once and reused.
     */
    private static final Map<BlockState, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    private final PipeTier tier;

    public ItemPipeBlock(PipeTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // Each face is set to NONE explicitly instead of depending on which values
        // stateDefinition.any() happens to hold.
        BlockState state = stateDefinition.any();
        for (EnumProperty<PipeSide> property : PROPERTIES) {
            state = state.setValue(property, PipeSide.NONE);
        }
        registerDefaultState(state);
    }

    @SuppressWarnings("unchecked")
    private static EnumProperty<PipeSide>[] sideProperties() {
        EnumProperty<PipeSide>[] all = new EnumProperty[6];
        all[Direction.DOWN.get3DDataValue()] = DOWN;
        all[Direction.UP.get3DDataValue()] = UP;
        all[Direction.NORTH.get3DDataValue()] = NORTH;
        all[Direction.SOUTH.get3DDataValue()] = SOUTH;
        all[Direction.WEST.get3DDataValue()] = WEST;
        all[Direction.EAST.get3DDataValue()] = EAST;
        return all;
    }

    public static EnumProperty<PipeSide> property(Direction direction) {
        return PROPERTIES[direction.get3DDataValue()];
    }

    public PipeTier tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends ItemPipeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DOWN, UP, NORTH, SOUTH, WEST, EAST);
    }

    /** A box reaching from the face inwards, across the given slice of the block. */
    private static double[] along(Direction direction, double lo, double hi, double from, double to) {
        boolean positive = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        double a = positive ? 16 - to : from;
        double b = positive ? 16 - from : to;
        return switch (direction.getAxis()) {
            case X -> new double[]{a, lo, lo, b, hi, hi};
            case Y -> new double[]{lo, a, lo, hi, b, hi};
            case Z -> new double[]{lo, lo, a, hi, hi, b};
        };
    }

    private static VoxelShape box(double[] b) {
        return box(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    /**
     * The core plus an arm for every connected face and a plate for every inventory face.
     */
    private static VoxelShape shape(BlockState state) {
        // Any face other than NONE adds an arm, and only faces where inventory() is true also add
        // a plate. optimize() merges the union once, before it is cached.
        return SHAPES.computeIfAbsent(state, key -> {
            VoxelShape shape = CORE;
            for (Direction direction : Direction.values()) {
                PipeSide side = key.getValue(property(direction));
                if (side != PipeSide.NONE) {
                    shape = Shapes.or(shape, ARMS[direction.get3DDataValue()]);
                }
                if (side.inventory()) {
                    shape = Shapes.or(shape, PLATES[direction.get3DDataValue()]);
                }
            }
            return shape.optimize();
        });
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state);
    }

    /**
     * Returns true, so the pipe never blocks sky light from passing down through it.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /**
     * Tolerance, in pixels, for hits on the edge of a box.
     */
    private static final double GRAB = 0.01;

    /**
     * Which arm or plate, if any, the hit location lies on. Hits on the core count as no
     * arm; then the hit face is returned, or null when {@code connected} is set.
     */
    @Nullable
    static Direction clickedSide(BlockState state, BlockPos pos, Vec3 location, Direction face, boolean connected) {
        // Turns the hit into pixels inside the block: a hit at x 10.5 in a block at x 10 becomes
        // 8.
        double x = (location.x - pos.getX()) * 16;
        double y = (location.y - pos.getY()) * 16;
        double z = (location.z - pos.getZ()) * 16;
        for (Direction direction : Direction.values()) {
            PipeSide side = state.getValue(property(direction));
            if (side == PipeSide.NONE) {
                continue;
            }
            int i = direction.get3DDataValue();
            // Faces are tried in Direction order and the first match wins. Only faces that are not
            // NONE are tried, and plates only count on inventory faces.
            if (inside(ARM_BOXES[i], x, y, z) || (side.inventory() && inside(PLATE_BOXES[i], x, y, z))) {
                return direction;
            }
        }
        // With connected false, a hit on the core or on nothing falls back to the face that was
        // hit; callers then still check that this face is an inventory.
        return connected ? null : face;
    }

    private static boolean inside(double[] b, double x, double y, double z) {
        // The core region is cut out, so the slack on an arm's inner end (for example DOWN
        // reaching y 5.01) never claims a click on the core.
        return x >= b[0] - GRAB && x <= b[3] + GRAB
                && y >= b[1] - GRAB && y <= b[4] + GRAB
                && z >= b[2] - GRAB && z <= b[5] + GRAB
                && !(x >= 5 - GRAB && x <= 11 + GRAB && y >= 5 - GRAB && y <= 11 + GRAB && z >= 5 - GRAB && z <= 11 + GRAB);
    }

    /**
     * What sits on one face, given the mode that side of the block is set to.
     */
    static PipeSide sideFor(Level level, BlockPos pos, Direction direction, PipeMode mode) {
        BlockPos next = pos.relative(direction);
        // An unloaded neighbour counts as NONE, so the check never loads its chunk.
        if (!level.isLoaded(next)) {
            return PipeSide.NONE;
        }
        BlockState neighbour = level.getBlockState(next);
        // A neighbouring pipe is PIPE whatever the mode, and this test runs before the air and
        // capability checks.
        if (neighbour.getBlock() instanceof ItemPipeBlock) {
            return PipeSide.PIPE;
        }
        if (neighbour.isAir()) {
            return PipeSide.NONE;
        }
        // The capability is asked for on the neighbour's face that points back at this pipe. If
        // there is none, the face is NONE; if there is one, PipeSide.of maps the face's mode to a
        // side value.
        IItemHandler inventory = level.getCapability(Capabilities.ItemHandler.BLOCK, next, direction.getOpposite());
        return inventory != null ? PipeSide.of(mode) : PipeSide.NONE;
    }

    private static PipeMode modeAt(Level level, BlockPos pos, Direction direction) {
        // With no ItemPipeBlockEntity at pos, for example while the pipe is being placed, the mode
        // falls back to OUTPUT.
        return level.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe
                ? pipe.mode(direction) : PipeMode.OUTPUT;
    }

    /**
     * The given state with every face worked out from the surroundings.
     */
    static BlockState connect(BlockState state, Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            state = state.setValue(property(direction), sideFor(level, pos, direction, modeAt(level, pos, direction)));
        }
        return state;
    }

    /**
     * Set a pipe's faces from its surroundings, updating the block only if something
     * changed.
     */
    public static void refresh(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ItemPipeBlock)) {
            return;
        }
        BlockState now = connect(state, level, pos);
        // Block states are shared instances and setValue yields the same object when nothing
        // changes, so this identity test skips needless block updates.
        if (now != state) {
            level.setBlock(pos, now, Block.UPDATE_ALL);
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement runs the same face logic as later updates; no pipe entity is found at the
        // position here, so inventory faces take their OUTPUT value.
        return connect(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only the server works out faces, and only on a real Level, since the capability lookup
        // needs one. Otherwise the state stays as it is, and only the face toward the changed
        // neighbour is recomputed.
        if (level.isClientSide() || !(level instanceof Level real)) {
            return state;
        }
        return state.setValue(property(direction), sideFor(real, pos, direction, modeAt(real, pos, direction)));
    }

    /**
     * Tell the pipe networks something was placed or broken.
     */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // Runs after the super call so the network hears of the change once the block's own
        // handling is done; onRemove does the same.
        PipeNetwork.changed(level);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.onRemove(state, level, pos, newState, moving);
        PipeNetwork.changed(level);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // A wrench on an inventory side cycles its mode, sneaking or not.
        if (stack.is(WRENCHES)) {
            // connected is false, so a wrench on the core still reaches an inventory face that was
            // hit directly.
            Direction side = clickedSide(state, pos, hit.getLocation(), hit.getDirection(), false);
            if (side == null || !state.getValue(property(side)).inventory()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            if (!level.isClientSide()) {
                // Only the server changes the mode; sidedSuccess still reports success on the
                // client, so the hand swings there.
                cycle(level, pos, side, player);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }

        // Passing lets the default handling place the held pipe against this one instead of using
        // it as a filter.
        if (stack.getItem() instanceof BlockItem block && block.getBlock() instanceof ItemPipeBlock) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Any other held item sets the filter of the input arm that was clicked; clicks
        // that land on no arm pass through.
        Direction side = clickedSide(state, pos, hit.getLocation(), hit.getDirection(), true);
        // Filters only apply to INPUT faces; other faces, the core and an empty hand (useWithoutItem) pass.
        if (stack.isEmpty() || side == null || state.getValue(property(side)) != PipeSide.INPUT) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe) {
            // Only the item type is stored as the filter, not the stack's count or data.
            pipe.setFilter(side, stack.getItem());
            player.displayClientMessage(Component.translatable("foundrymachines.pipe.filter.set",
                    sideName(side), stack.getHoverName()), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only an empty main hand interacts here.
        if (!player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        // Sneaking with an empty hand cycles an inventory side's mode.
        if (player.isShiftKeyDown()) {
            Direction side = clickedSide(state, pos, hit.getLocation(), hit.getDirection(), false);
            if (side == null || !state.getValue(property(side)).inventory()) {
                return InteractionResult.PASS;
            }
            if (!level.isClientSide()) {
                cycle(level, pos, side, player);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        // Bare hand clears the filter, only where there is an arm to answer.
        Direction side = clickedSide(state, pos, hit.getLocation(), hit.getDirection(), true);
        // Passes when there is no filter to clear, so no empty "cleared" message is shown.
        if (side == null || state.getValue(property(side)) != PipeSide.INPUT
                || !(level.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe)
                || pipe.filter(side) == null) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            pipe.setFilter(side, null);
            player.displayClientMessage(Component.translatable("foundrymachines.pipe.filter.cleared", sideName(side)), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    private static void cycle(Level level, BlockPos pos, Direction side, Player player) {
        if (!(level.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe)) {
            return;
        }
        // The order of modes comes from PipeMode.next(). The mode must be stored before refresh,
        // because connect reads it back through modeAt, and PipeSide.of turns it into the face's
        // new state.
        PipeMode mode = pipe.mode(side).next();
        pipe.setMode(side, mode);
        // The face's state has to follow the new mode.
        refresh(level, pos);
        player.displayClientMessage(Component.translatable("foundrymachines.pipe.changed",
                sideName(side), Component.translatable("foundrymachines.pipe.mode." + mode.id())), true);
    }

    public static Component sideName(Direction side) {
        return Component.translatable("foundrymachines.pipe.side." + side.getSerializedName());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ItemPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client, other block entity types and pipes without an INPUT face get no ticker.
        if (level.isClientSide() || type != ModBlockEntities.ITEM_PIPE.get() || !pulls(state)) {
            return null;
        }
        // The cast to ServerLevel holds because client levels already returned null above.
        return (world, pos, now, entity) -> ((ItemPipeBlockEntity) entity).serverTick((ServerLevel) world, now);
    }

    /**
     * Whether any face is an input; only such pipes tick.
     */
    public static boolean pulls(BlockState state) {
        // True as soon as one face is INPUT; faces that are PIPE, NONE or another inventory value
        // do not count.
        for (EnumProperty<PipeSide> property : PROPERTIES) {
            if (state.getValue(property) == PipeSide.INPUT) {
                return true;
            }
        }
        return false;
    }
}
