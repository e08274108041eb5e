// Stand-in for Minecraft's LongArrayTag: an NBT array of longs.
package net.minecraft.nbt;

import java.util.Arrays;

public record LongArrayTag(long[] getAsLongArray) implements Tag {
    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(getAsLongArray, t.getAsLongArray); }

    @Override
    public int hashCode() { return Arrays.hashCode(getAsLongArray); }
}
