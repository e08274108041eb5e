package com.obnerel.foundrymachines;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Bootstrap;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** A fresh stand-in world with its player, and the steps the tests take in it as a player would. */
public final class Host {
    public final Bootstrap.World world = Bootstrap.start();
    public final ServerLevel level = world.level();
    public final ServerPlayer player = world.player();

    /** A stack of a registered item by id, e.g. {@code chipfoundry:chip_10um}. */
    public static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    /** The player, standing south of {@code pos} and facing north, places {@code id} there on a stone floor. */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T place(String id, BlockPos pos) {
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        player.setYRot(180);
        use(pos.below(), Direction.UP, stack(id, 1));
        return (T) level.getBlockEntity(pos);
    }

    /** The player uses {@code held} on a face of the block at {@code pos}. */
    public InteractionResult use(BlockPos pos, Direction face, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** Plugs {@code count} of a chip into the machine at {@code pos} as a player would. */
    public void plug(BlockPos pos, String chip, int count) {
        use(pos, Direction.SOUTH, stack(chip, count));
    }

    /** Places machine {@code id}, plugs {@code chips} as the player, then gives it {@code fe} and {@code input} through its capabilities. */
    public <T extends BlockEntity> T machine(String id, BlockPos pos, int fe, ItemStack input, ItemStack... chips) {
        T machine = place(id, pos);
        for (ItemStack chip : chips) use(pos, Direction.SOUTH, chip);
        energy(pos, Direction.UP).receiveEnergy(fe, false);
        if (!input.isEmpty()) level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP).insertItem(0, input, false);
        return machine;
    }

    /** The energy storage the machine at {@code pos} shows on {@code side}. */
    public IEnergyStorage energy(BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            player.tick();
        }
    }
}
