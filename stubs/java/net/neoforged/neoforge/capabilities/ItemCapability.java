// Stand-in for NeoForge's ItemCapability: a named capability of item stacks, holding the providers registered for each item.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability(ResourceLocation name) { this.name = name; }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new ItemCapability<>(name);
    }

    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    public ResourceLocation name() { return name; }

    synchronized void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new CopyOnWriteArrayList<>()).add(provider);
    }

    /** The first non-null answer of the providers registered for the stack's item; null for an empty stack. */
    @Nullable
    public T getCapability(ItemStack stack, @Nullable C context) {
        if (stack.isEmpty()) return null;
        List<ICapabilityProvider<ItemStack, C, T>> list;
        synchronized (this) { list = providers.getOrDefault(stack.getItem(), List.of()); }
        for (ICapabilityProvider<ItemStack, C, T> provider : list) {
            T found = provider.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public String toString() { return "ItemCapability[" + name + "]"; }
}
