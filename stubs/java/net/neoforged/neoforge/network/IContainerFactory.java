// Stand-in for NeoForge's IContainerFactory: a menu constructor that also reads the open packet's extra data.
package net.neoforged.neoforge.network;

import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data);

    @Override default T create(int containerId, Inventory inventory) { return create(containerId, inventory, null); }
}
