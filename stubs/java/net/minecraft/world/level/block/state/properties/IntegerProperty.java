// Stand-in for Minecraft's IntegerProperty: a block state property over an inclusive integer range.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    private IntegerProperty(int min, int max) { values = IntStream.rangeClosed(min, max).boxed().toList(); }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(min, max); }

    @Override
    public List<Integer> getPossibleValues() { return values; }
}
