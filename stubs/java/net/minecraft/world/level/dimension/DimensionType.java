// Stand-in for Minecraft's DimensionType: the properties of a dimension the code reads (sky light, height).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, -64, 384);
}
