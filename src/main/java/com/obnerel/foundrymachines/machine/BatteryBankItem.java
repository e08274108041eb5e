package com.obnerel.foundrymachines.machine;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The battery bank's item. Its charge rides on the foundrymachines:energy component, which the
 * block entity collects when broken and takes back when placed; BatteryItemEnergy exposes it to
 * other mods' chargers.
 */
public class BatteryBankItem extends BlockItem {
    public BatteryBankItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
