package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Client-side looping sounds for running machines. One loop plays per block, and only
 * a limited number may sound at a time.
 *
 * <p>The machines offer a sound while they are lit. Once the cap is reached, a
 * newcomer that is clearly closer than the farthest playing loop makes that loop fade
 * out and takes its place.
 */
public final class MachineSounds {
    /** How many loops may sound at once. */
    public static final int MAX_LOOPS = 8;

    private static final int OFFER_INTERVAL = 10;
    private static final float FADE_IN = 0.10F;
    private static final float FADE_OUT = 0.05F;
    /** A newcomer must be this much closer than the farthest loop to take its place. */
    private static final double TAKE_OVER = 0.6;

    private static final Map<BlockPos, LoopInstance> ACTIVE = new HashMap<>();

    private MachineSounds() {
    }

    /** Offers a loop for the block at {@code pos}; a running sound for it simply continues. */
    public static void offer(Level level, BlockPos pos, BlockState state, ModSounds.Loop loop) {
        if (!state.getValue(BlockStateProperties.LIT)) return;
        // Staggered per position: each machine offers only every half second.
        if (Math.floorMod(level.getGameTime() + pos.hashCode(), OFFER_INTERVAL) != 0) return;

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level != level || volume() <= 0F) return;

        double distance = player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        if (distance > loop.range() * loop.range()) return;

        ACTIVE.values().removeIf(AbstractTickableSoundInstance::isStopped);

        LoopInstance own = ACTIVE.get(pos);
        if (own != null) {
            // A fading loop comes back only while the cap has room for it.
            if (!own.fadingOut || ACTIVE.values().stream().filter(i -> !i.fadingOut).count() < MAX_LOOPS) own.revive();
            return;
        }

        int audible = 0;
        LoopInstance farthest = null;
        double farthestDistance = -1D;
        for (LoopInstance instance : ACTIVE.values()) {
            if (instance.fadingOut) continue;
            audible++;
            double d = instance.distanceTo(player);
            if (d > farthestDistance) {
                farthestDistance = d;
                farthest = instance;
            }
        }

        if (audible >= MAX_LOOPS) {
            // Over the cap: only a clearly closer newcomer displaces the farthest loop.
            if (farthest == null || distance >= farthestDistance * TAKE_OVER) return;
            farthest.fadingOut = true;
        }

        LoopInstance instance = new LoopInstance(level, pos.immutable(), state.getBlock(), loop);
        ACTIVE.put(instance.pos, instance);
        minecraft.getSoundManager().play(instance);
    }

    /** Stops and forgets every loop. */
    public static void clear() {
        ACTIVE.values().forEach(LoopInstance::halt);
        ACTIVE.clear();
    }

    /** Number of tracked loops. */
    public static int count() {
        return ACTIVE.size();
    }

    private static float volume() {
        try {
            return Config.MACHINE_VOLUME.get().floatValue();
        } catch (IllegalStateException notLoadedYet) {
            return 0.5F;
        }
    }

    private static final class LoopInstance extends AbstractTickableSoundInstance {
        private final Level level;
        private final BlockPos pos;
        private final Block block;
        private final ModSounds.Loop loop;
        private float fade;
        private boolean fadingOut;

        LoopInstance(Level level, BlockPos pos, Block block, ModSounds.Loop loop) {
            super(loop.sound(), SoundSource.BLOCKS, RandomSource.create());
            this.level = level;
            this.pos = pos;
            this.block = block;
            this.loop = loop;
            this.looping = true;
            this.delay = 0;
            this.pitch = loop.pitch();
            this.x = pos.getX() + 0.5D;
            this.y = pos.getY() + 0.5D;
            this.z = pos.getZ() + 0.5D;
            this.volume = 0F;
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        void halt() {
            stop();
        }

        void revive() {
            fadingOut = false;
        }

        double distanceTo(Player player) {
            return player.distanceToSqr(this.x, this.y, this.z);
        }

        @Override
        public void tick() {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null || minecraft.level != level) {
                stop();
                return;
            }

            if (!fadingOut) {
                BlockState state = level.getBlockState(pos);
                double range = loop.range() * 1.1D; // a little slack so it doesn't flicker at the edge
                if (!state.is(block) || !state.getValue(BlockStateProperties.LIT)
                        || distanceTo(player) > range * range) {
                    fadingOut = true;
                }
            }

            fade = Mth.clamp(fade + (fadingOut ? -FADE_OUT : FADE_IN), 0F, 1F);
            if (fadingOut && fade <= 0F) {
                stop();
                return;
            }
            volume = loop.gain() * MachineSounds.volume() * fade;
        }
    }
}
