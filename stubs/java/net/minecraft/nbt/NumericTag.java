// Stand-in for Minecraft's numeric NBT tags (byte, int, long, float): a number of its own type.
package net.minecraft.nbt;

public record NumericTag(Number getAsNumber) implements Tag {}
