// Stand-in for Minecraft's StateDefinition: the properties of a block and its canonical states (one object per combination).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public interface Factory<O, S> {
        S create(O owner, List<Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Property<?>, Integer> index = new HashMap<>();
    private final Factory<O, S> factory;
    private final Map<List<Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
        for (int i = 0; i < this.properties.size(); i++) index.put(this.properties.get(i), i);
    }

    public O getOwner() { return owner; }

    public Collection<Property<?>> getProperties() { return properties; }

    /** Position of a property in the state's value list, or -1 when this definition lacks it. */
    public int indexOf(Property<?> property) { return index.getOrDefault(property, -1); }

    /** The canonical state holding these values (in property order). */
    public synchronized S state(List<Comparable<?>> values) {
        return states.computeIfAbsent(List.copyOf(values), v -> factory.create(owner, v, this));
    }

    /** The state with every property at its first value. */
    public S any() {
        List<Comparable<?>> values = new ArrayList<>();
        for (Property<?> p : properties) values.add(p.getPossibleValues().iterator().next());
        return state(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has property " + p.getName() + " twice");
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
