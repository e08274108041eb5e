// Stand-in for Minecraft's Property: a block state property with a fixed list of values (the first is the default).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    public abstract List<T> getPossibleValues();
}
