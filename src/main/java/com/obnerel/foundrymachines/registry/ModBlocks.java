/*
 * Registers the mod's blocks and their items under "foundrymachines" in two deferred registers.
 * Blocks go into BLOCKS and items into BLOCK_ITEMS. Most blocks get a plain block item through
 * blockWithItem; the battery bank uses its own item class. Machines start from the machine()
 * property preset and pipes from pipe(). Each call returns a new Properties, so a block can change
 * its copy without affecting others. register must hook both registers to the mod event bus.
 */
package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.machine.BatteryBankBlock;
import com.obnerel.foundrymachines.machine.BatteryBankItem;
import com.obnerel.foundrymachines.machine.CrusherBlock;
import com.obnerel.foundrymachines.machine.ElectricFurnaceBlock;
import com.obnerel.foundrymachines.machine.FuelGeneratorBlock;
import com.obnerel.foundrymachines.machine.MachineBlock;
import com.obnerel.foundrymachines.machine.QuarryBlock;
import com.obnerel.foundrymachines.machine.SolarInverterBlock;
import com.obnerel.foundrymachines.machine.SolarPanelBlock;
import com.obnerel.foundrymachines.pipe.ItemPipeBlock;
import com.obnerel.foundrymachines.pipe.PipeTier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    /**
     * Holds the blocks; the item for each is registered separately in BLOCK_ITEMS.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("foundrymachines");
    /**
     * Kept apart from BLOCKS, so both registers must be attached for blocks to have items.
     */
    public static final DeferredRegister.Items BLOCK_ITEMS = DeferredRegister.createItems("foundrymachines");

    /**
     * The supplier runs at registration, so machine() builds a new Properties for this block
     * alone.
     */
    public static final DeferredBlock<ElectricFurnaceBlock> ELECTRIC_FURNACE =
            BLOCKS.register("electric_furnace", () -> new ElectricFurnaceBlock(machine()));
    /**
     * The item takes the same name as the block, so both share one id.
     */
    public static final DeferredItem<BlockItem> ELECTRIC_FURNACE_ITEM = blockWithItem("electric_furnace", ELECTRIC_FURNACE);

    public static final DeferredBlock<CrusherBlock> CRUSHER =
            BLOCKS.register("crusher", () -> new CrusherBlock(machine()));
    public static final DeferredItem<BlockItem> CRUSHER_ITEM = blockWithItem("crusher", CRUSHER);

    public static final DeferredBlock<FuelGeneratorBlock> FUEL_GENERATOR =
            BLOCKS.register("fuel_generator", () -> new FuelGeneratorBlock(machine()));
    public static final DeferredItem<BlockItem> FUEL_GENERATOR_ITEM = blockWithItem("fuel_generator", FUEL_GENERATOR);

    /**
     * machine() already sets a light function giving 13 when LIT. This second lightLevel call
     * replaces it, so a lit battery bank emits light 6 instead.
     */
    public static final DeferredBlock<BatteryBankBlock> BATTERY_BANK =
            BLOCKS.register("battery_bank", () -> new BatteryBankBlock(
                    machine().lightLevel(state -> state.getValue(MachineBlock.LIT) ? 6 : 0)));
    // Custom item class for the battery bank.
    public static final DeferredItem<BlockItem> BATTERY_BANK_ITEM = BLOCK_ITEMS.register(
            "battery_bank", () -> new BatteryBankItem(BATTERY_BANK.get(), new Item.Properties()));

    /**
     * Built without machine(), so the panel has no LIT-based light function. It is also softer:
     * strength 2.0 against 3.5 for machines.
     */
    public static final DeferredBlock<SolarPanelBlock> SOLAR_PANEL = BLOCKS.register("solar_panel", () -> new SolarPanelBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(2.0F, 4.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> SOLAR_PANEL_ITEM = blockWithItem("solar_panel", SOLAR_PANEL);

    public static final DeferredBlock<SolarInverterBlock> SOLAR_INVERTER =
            BLOCKS.register("solar_inverter", () -> new SolarInverterBlock(machine()));
    public static final DeferredItem<BlockItem> SOLAR_INVERTER_ITEM = blockWithItem("solar_inverter", SOLAR_INVERTER);

    public static final DeferredBlock<QuarryBlock> QUARRY =
            BLOCKS.register("quarry", () -> new QuarryBlock(machine()));
    public static final DeferredItem<BlockItem> QUARRY_ITEM = blockWithItem("quarry", QUARRY);

    /**
     * Both pipe tiers use ItemPipeBlock and differ only in the PipeTier passed in; they also share
     * one block entity type.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE =
            BLOCKS.register("item_pipe", () -> new ItemPipeBlock(PipeTier.BASIC, pipe()));
    public static final DeferredItem<BlockItem> ITEM_PIPE_ITEM = blockWithItem("item_pipe", ITEM_PIPE);

    public static final DeferredBlock<ItemPipeBlock> FAST_ITEM_PIPE =
            BLOCKS.register("fast_item_pipe", () -> new ItemPipeBlock(PipeTier.FAST, pipe()));
    public static final DeferredItem<BlockItem> FAST_ITEM_PIPE_ITEM = blockWithItem("fast_item_pipe", FAST_ITEM_PIPE);

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModBlocks() {}

    /** Base properties shared by the machines: metal, moderately hard, correct tool required. */
    private static BlockBehaviour.Properties machine() {
        // The light function reads MachineBlock.LIT, so each block built from these properties
        // must have that property in its state. Otherwise getValue throws.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(3.5F, 6.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .lightLevel(state -> state.getValue(MachineBlock.LIT) ? 13 : 0);
    }

    /** Base properties for the item-pipe tiers: quick to break, see-through. */
    private static BlockBehaviour.Properties pipe() {
        // Pipes skip requiresCorrectToolForDrops, so they drop without the right tool. noOcclusion
        // and the three false predicates stop them from hiding neighbouring faces, conducting
        // redstone, suffocating entities or blocking view.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(1.0F, 4.0F)
                .sound(SoundType.COPPER)
                .noOcclusion()
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }

    /**
     * Public, so other classes can pair a block with a plain item under the same name.
     */
    public static DeferredItem<BlockItem> blockWithItem(String name, DeferredBlock<? extends Block> block) {
        return BLOCK_ITEMS.registerSimpleBlockItem(name, block);
    }

    /**
     * Attaches both registers; leaving out BLOCK_ITEMS would register the blocks with no items.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        BLOCK_ITEMS.register(modEventBus);
    }
}
