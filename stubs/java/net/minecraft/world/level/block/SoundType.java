// Stand-in for Minecraft's SoundType: a block's sound set, by name (block sounds are not played in the stand-in).
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType COPPER = new SoundType("copper");
}
