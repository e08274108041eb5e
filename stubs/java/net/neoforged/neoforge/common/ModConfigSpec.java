// Stand-in for NeoForge's ModConfigSpec: a tree of typed config values built by path; values are held in memory,
// start at their default, and a range value brought out of its range is clamped back when the spec is corrected.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /** Every value by its dotted path, in definition order. */
    public Map<String, ConfigValue<?>> values() { return values; }

    /** Puts every value back into its bounds (ranges clamp, lists drop invalid elements); returns how many changed. */
    public int correct() {
        int changed = 0;
        for (ConfigValue<?> value : values.values()) if (value.correct()) changed++;
        return changed;
    }

    /** The values live in memory only: saving keeps them as they are. */
    public void save() {}

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment = "";
        private boolean built;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addLast(name);
            comment = "";
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (built) throw new IllegalStateException("spec already built");
            String key = value.dotted();
            if (values.containsKey(key)) throw new IllegalArgumentException("config value defined twice: " + key);
            values.put(key, value);
            comment = "";
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(pathOf(name), comment, defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), comment, defaultValue, min, max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(name), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<>(pathOf(name), comment, List.copyOf(defaultValue), newElementSupplier, elementValidator));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("unbalanced push/pop: still in " + path);
            built = true;
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = List.copyOf(path);
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        public T getDefault() { return defaultValue; }

        public List<String> getPath() { return path; }

        public String comment() { return comment; }

        public void save() {}

        String dotted() { return String.join(".", path); }

        /** Puts the value back into its bounds; true when it changed. */
        boolean correct() {
            if (value == null) { value = defaultValue; return true; }
            return false;
        }

        @Override
        public String toString() { return dotted() + "=" + value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) { super(path, comment, defaultValue); }

        public boolean getAsBoolean() { return get(); }
    }

    /** A number value with inclusive bounds. */
    public abstract static class RangeValue<N extends Number & Comparable<N>> extends ConfigValue<N> {
        private final N min, max;

        RangeValue(List<String> path, String comment, N defaultValue, N min, N max) {
            super(path, comment, defaultValue);
            if (min.compareTo(max) > 0 || defaultValue.compareTo(min) < 0 || defaultValue.compareTo(max) > 0)
                throw new IllegalArgumentException("default " + defaultValue + " of " + dotted() + " outside " + min + ".." + max);
            this.min = min;
            this.max = max;
        }

        public N min() { return min; }

        public N max() { return max; }

        @Override
        boolean correct() {
            if (super.correct()) return true;
            N v = get();
            N fixed = v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
            if (fixed == v) return false;
            set(fixed);
            return true;
        }
    }

    public static class IntValue extends RangeValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) { super(path, comment, defaultValue, min, max); }

        public int getAsInt() { return get(); }
    }

    public static class LongValue extends RangeValue<Long> {
        LongValue(List<String> path, String comment, long defaultValue, long min, long max) { super(path, comment, defaultValue, min, max); }

        public long getAsLong() { return get(); }
    }

    public static class DoubleValue extends RangeValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) { super(path, comment, defaultValue, min, max); }

        public double getAsDouble() { return get(); }
    }

    /** A list value whose elements must pass a validator; invalid elements are dropped on correction. */
    public static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Supplier<T> newElement;
        private final Predicate<Object> validator;

        ListValue(List<String> path, String comment, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> validator) {
            super(path, comment, defaultValue);
            this.newElement = newElement;
            this.validator = validator;
        }

        public T newElement() { return newElement.get(); }

        public boolean isValidElement(Object element) { return validator.test(element); }

        @Override
        boolean correct() {
            if (super.correct()) return true;
            List<? extends T> v = get();
            if (v.stream().allMatch(validator)) return false;
            set(List.copyOf(v.stream().filter(validator).toList()));
            return true;
        }
    }
}
