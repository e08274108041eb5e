// Stand-in for Minecraft's IntArrayTag: an NBT array of ints.
package net.minecraft.nbt;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public Tag copy() { return new IntArrayTag(getAsIntArray.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(getAsIntArray, t.getAsIntArray); }

    @Override
    public int hashCode() { return java.util.Arrays.hashCode(getAsIntArray); }

    @Override
    public String toString() { return "[I;" + java.util.Arrays.toString(getAsIntArray).substring(1); }
}
