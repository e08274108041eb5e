// Stand-in for Minecraft's SoundManager: nothing is heard; it records every sound played, keeps the looping and tickable sounds playing, ticks them, and drops them once stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts a sound; one that is silent and may not start silent is skipped. */
    public void play(SoundInstance sound) {
        if (sound.getVolume() <= 0F && !sound.canStartSilent()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable ? !tickable.isStopped() : sound.isLooping()) playing.add(sound);
    }

    /** Stops everything that plays. */
    public void stop() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick: tickable sounds tick; those that stop are dropped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            }
        }
    }

    /** Every sound started, in order. */
    public List<SoundInstance> played() {
        return played;
    }

    /** The sounds playing now. */
    public List<SoundInstance> playing() {
        return playing;
    }
}
