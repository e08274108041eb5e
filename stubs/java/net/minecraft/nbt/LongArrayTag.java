// Stand-in for Minecraft's LongArrayTag: an NBT array of longs.
package net.minecraft.nbt;

public record LongArrayTag(long[] getAsLongArray) implements Tag {
    @Override
    public byte getId() { return TAG_LONG_ARRAY; }

    @Override
    public Tag copy() { return new LongArrayTag(getAsLongArray.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(getAsLongArray, t.getAsLongArray); }

    @Override
    public int hashCode() { return java.util.Arrays.hashCode(getAsLongArray); }

    @Override
    public String toString() { return "[L;" + java.util.Arrays.toString(getAsLongArray).substring(1); }
}
