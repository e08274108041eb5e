// Stand-in for Minecraft's StringTag: a text NBT value.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {}
