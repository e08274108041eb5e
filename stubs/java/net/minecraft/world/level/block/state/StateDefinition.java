// Stand-in for Minecraft's StateDefinition: the properties of a block and its canonical states (one object per combination).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public interface Factory<O, S> {
        S create(O owner, List<Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<List<Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
    }

    /** Position of a property in the state's value list, or -1 when this definition lacks it. */
    public int indexOf(Property<?> property) { return properties.indexOf(property); }

    /** The canonical state holding these values (in property order). */
    public S state(List<Comparable<?>> values) { return states.computeIfAbsent(values, v -> factory.create(owner, v, this)); }

    /** The state with every property at its first value. */
    public S any() {
        List<Comparable<?>> values = new ArrayList<>();
        for (Property<?> p : properties) values.add(p.getPossibleValues().get(0));
        return state(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
