/*
 * Registers the mod's block entity types under the "foundrymachines" namespace. Each type ties a
 * block entity constructor to the ModBlocks block, or blocks, allowed to host it. Entries are
 * deferred: each supplier runs only when the registry is filled, so it can call get on blocks from
 * ModBlocks. register must attach the register to the mod event bus for any entry to exist. One
 * type serves both item-pipe blocks.
 */
package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.machine.BatteryBankBlockEntity;
import com.obnerel.foundrymachines.machine.CrusherBlockEntity;
import com.obnerel.foundrymachines.machine.ElectricFurnaceBlockEntity;
import com.obnerel.foundrymachines.machine.FuelGeneratorBlockEntity;
import com.obnerel.foundrymachines.machine.QuarryBlockEntity;
import com.obnerel.foundrymachines.machine.SolarInverterBlockEntity;
import com.obnerel.foundrymachines.pipe.ItemPipeBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    /**
     * Every entry below is added to this register under its path name in the mod namespace.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "foundrymachines");

    /**
     * ModBlocks.ELECTRIC_FURNACE.get() runs inside the supplier, at registration time. Passing
     * null to build means no data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_FURNACE =
            BLOCK_ENTITIES.register("electric_furnace", () ->
                    BlockEntityType.Builder.of(ElectricFurnaceBlockEntity::new, ModBlocks.ELECTRIC_FURNACE.get())
                            .build(null));

    /**
     * A crusher block entity is valid only on the crusher block; any other block would not be
     * accepted as its host.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrusherBlockEntity>> CRUSHER =
            BLOCK_ENTITIES.register("crusher", () ->
                    BlockEntityType.Builder.of(CrusherBlockEntity::new, ModBlocks.CRUSHER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuelGeneratorBlockEntity>> FUEL_GENERATOR =
            BLOCK_ENTITIES.register("fuel_generator", () ->
                    BlockEntityType.Builder.of(FuelGeneratorBlockEntity::new, ModBlocks.FUEL_GENERATOR.get())
                            .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryBankBlockEntity>> BATTERY_BANK =
            BLOCK_ENTITIES.register("battery_bank", () ->
                    BlockEntityType.Builder.of(BatteryBankBlockEntity::new, ModBlocks.BATTERY_BANK.get())
                            .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarInverterBlockEntity>> SOLAR_INVERTER =
            BLOCK_ENTITIES.register("solar_inverter", () ->
                    BlockEntityType.Builder.of(SolarInverterBlockEntity::new, ModBlocks.SOLAR_INVERTER.get())
                            .build(null));

    /**
     * Like the other machines, the quarry entry names one block, so each machine has its own type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuarryBlockEntity>> QUARRY =
            BLOCK_ENTITIES.register("quarry", () ->
                    BlockEntityType.Builder.of(QuarryBlockEntity::new, ModBlocks.QUARRY.get()).build(null));

    // Shared by both pipe tiers.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemPipeBlockEntity>> ITEM_PIPE =
            BLOCK_ENTITIES.register("item_pipe", () ->
                    BlockEntityType.Builder.of(ItemPipeBlockEntity::new,
                            ModBlocks.ITEM_PIPE.get(), ModBlocks.FAST_ITEM_PIPE.get()).build(null));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModBlockEntities() {}

    /**
     * Must be called with the mod event bus before registry events fire, or none of these types is
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
