// Stand-in for Minecraft's ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() { return TAG_LIST; }

    public int getElementType() { return isEmpty() ? TAG_END : get(0).getId(); }

    @Override
    public boolean add(Tag t) {
        if (!isEmpty() && t.getId() != getElementType()) throw new UnsupportedOperationException("Tag of type " + t.getId() + " in a list of " + getElementType());
        return super.add(t);
    }

    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.copy());
        return copy;
    }

    @Override
    public String getAsString() { return toString(); }
}
