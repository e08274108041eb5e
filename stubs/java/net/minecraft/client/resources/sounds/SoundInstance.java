// Stand-in for Minecraft's SoundInstance: one sound to play, with its place and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    boolean isLooping();

    float getVolume();

    double getX();

    double getZ();

    default boolean canStartSilent() {
        return false;
    }
}
