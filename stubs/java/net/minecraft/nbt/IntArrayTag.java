// Stand-in for Minecraft's IntArrayTag: an NBT array of ints.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(getAsIntArray, t.getAsIntArray); }

    @Override
    public int hashCode() { return Arrays.hashCode(getAsIntArray); }
}
