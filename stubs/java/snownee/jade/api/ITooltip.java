// Stand-in for Jade's ITooltip: the lines of a Jade tooltip.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);

    List<Component> lines();

    default boolean isEmpty() {
        return lines().isEmpty();
    }

    default int size() {
        return lines().size();
    }
}
