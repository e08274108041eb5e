// Stand-in for NeoForge's ItemTooltipEvent: game-bus event whose listeners may add lines to an item's hover text.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    @Nullable
    private final Player player;
    private final List<Component> toolTip;

    /** {@code toolTip} must be mutable: listeners add to it. */
    public ItemTooltipEvent(ItemStack stack, @Nullable Player player, List<Component> toolTip) {
        this.stack = stack;
        this.player = player;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Nullable
    public Player getEntity() {
        return player;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
