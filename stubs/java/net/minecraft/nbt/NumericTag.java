// Stand-in for Minecraft's numeric NBT tags (byte, int, long, float): a number with its tag type.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number getAsNumber) implements Tag {
    public int getAsInt() { return getAsNumber.intValue(); }
    public long getAsLong() { return getAsNumber.longValue(); }
    public byte getAsByte() { return getAsNumber.byteValue(); }
    public float getAsFloat() { return getAsNumber.floatValue(); }

    @Override
    public Tag copy() { return this; }

    @Override
    public String toString() { return getAsNumber + (getId == TAG_BYTE ? "b" : getId == TAG_LONG ? "L" : getId == TAG_FLOAT ? "f" : ""); }
}
