// Stand-in for Minecraft's EnumProperty: a block state property over (some of) an enum's values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(List<T> values) { this.values = values; }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(List.of(clazz.getEnumConstants()));
    }

    @Override
    public List<T> getPossibleValues() { return values; }
}
