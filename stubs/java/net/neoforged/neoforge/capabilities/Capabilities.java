// Stand-in for NeoForge's Capabilities: the energy and item-handler capabilities of blocks and items.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {}

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK = new BlockCapability<>();
        public static final ItemCapability<IEnergyStorage, Void> ITEM = new ItemCapability<>();

        private EnergyStorage() {}
    }

    /**
     * Only a block capability here; NeoForge's ItemHandler also has entity and item ones.
     */
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>();

        private ItemHandler() {}
    }
}
