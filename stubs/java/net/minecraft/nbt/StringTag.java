// Stand-in for Minecraft's StringTag: a text NBT value.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(java.util.Objects.requireNonNull(value)); }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String toString() { return '"' + getAsString.replace("\"", "\\\"") + '"'; }
}
