/*
 * Sets up the mod when it loads. The constructor attaches each deferred register (blocks, block
 * entities, menus, recipes, data maps, data components, sounds, quarry conditions and the creative
 * tab) to the mod event bus. It then hooks capability registration and config reload handling, and
 * registers the common and client config specs. Once the capability event fires,
 * registerCapabilities exposes each machine's energy and item handlers to other mods and pipes. It
 * also gives the battery bank item an energy storage on its stack.
 */
package com.obnerel.foundrymachines;

import com.mojang.logging.LogUtils;
import com.obnerel.foundrymachines.machine.BatteryItemEnergy;
import com.obnerel.foundrymachines.registry.ModBlockEntities;
import com.obnerel.foundrymachines.registry.ModBlocks;
import com.obnerel.foundrymachines.registry.ModDataComponents;
import com.obnerel.foundrymachines.registry.ModDataMaps;
import com.obnerel.foundrymachines.registry.ModMenus;
import com.obnerel.foundrymachines.registry.ModRecipes;
import com.obnerel.foundrymachines.registry.ModSounds;
import com.obnerel.foundrymachines.registry.QuarryCondition;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(FoundryMachines.MODID)
public class FoundryMachines {
    /**
     * The namespace for every registry entry, translation key and resource location the mod
     * builds, including those made through id().
     */
    public static final String MODID = "foundrymachines";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Builds a {@linkplain #MODID namespaced} resource location. */
    public static ResourceLocation id(String path) {
        // For example, id("quarry") yields foundrymachines:quarry.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The icon and item list are given as lambdas because the items in ModBlocks do not exist yet
     * when this static field is initialised; they are resolved only when the tab is built or
     * shown.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_MODE_TABS.register("main",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.foundrymachines"))
                            .withTabsBefore(CreativeModeTabs.COMBAT)
                            .icon(() -> ModBlocks.ELECTRIC_FURNACE_ITEM.get().getDefaultInstance())
                            .displayItems((params, output) -> {
                                // The accept order sets the order the items appear in the creative
                                // tab.
                                output.accept(ModBlocks.ELECTRIC_FURNACE_ITEM.get());
                                output.accept(ModBlocks.CRUSHER_ITEM.get());
                                output.accept(ModBlocks.FUEL_GENERATOR_ITEM.get());
                                output.accept(ModBlocks.BATTERY_BANK_ITEM.get());
                                output.accept(ModBlocks.SOLAR_PANEL_ITEM.get());
                                output.accept(ModBlocks.SOLAR_INVERTER_ITEM.get());
                                output.accept(ModBlocks.QUARRY_ITEM.get());
                                output.accept(ModBlocks.ITEM_PIPE_ITEM.get());
                                output.accept(ModBlocks.FAST_ITEM_PIPE_ITEM.get());
                            })
                            .build());

    /**
     * The loader calls this with the mod's event bus; the registers must be attached here, before
     * the registry events fire, or their entries are never created.
     */
    public FoundryMachines(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModDataMaps.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModSounds.register(modEventBus);
        QuarryCondition.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // registerCapabilities runs only when the capability event is posted, after the block
        // entity types above have been registered.
        modEventBus.addListener(FoundryMachines::registerCapabilities);
        // The same handler runs on first load and on every reload, so whatever Config derives from
        // the file stays in step with edits made while the game runs.
        modEventBus.addListener(ModConfigEvent.Loading.class, Config::onChange);
        modEventBus.addListener(ModConfigEvent.Reloading.class, Config::onChange);

        // COMMON config applies to both sides, while CLIENT config is loaded only on the client.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);

        LOGGER.info("{} loaded", MODID);
    }

    /** Exposes the machines' energy storages and automation item handlers, and the battery bank item's energy. */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Electric Furnace.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ELECTRIC_FURNACE.get(),
                (machine, side) -> machine.energy());
        // Item access goes through automation(side), so each face may get a different handler (or
        // none); energy() above ignores the side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.ELECTRIC_FURNACE.get(),
                (machine, side) -> machine.automation(side));

        // Crusher.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.CRUSHER.get(),
                (machine, side) -> machine.energy());
        // The crusher uses the same pattern as the furnace: one shared energy storage, plus
        // side-dependent item access.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.CRUSHER.get(),
                (machine, side) -> machine.automation(side));

        // Fuel Generator: energy depends on the queried side.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.FUEL_GENERATOR.get(),
                (machine, side) -> machine.energy(side));
        // Unlike the furnace, the generator resolves both energy and items per side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.FUEL_GENERATOR.get(),
                (machine, side) -> machine.automation(side));

        // Battery Bank: energy depends on the queried side.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.BATTERY_BANK.get(),
                (machine, side) -> machine.energy(side));

        // Solar Inverter: energy depends on the queried side.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.SOLAR_INVERTER.get(),
                (machine, side) -> machine.energy(side));

        // Quarry.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.QUARRY.get(),
                (machine, side) -> machine.energy());
        // The quarry exposes one energy storage for all sides, plus item access per side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.QUARRY.get(),
                (machine, side) -> machine.automation(side));

        // The Battery Bank item carries its own energy storage.
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> new BatteryItemEnergy(stack),
                ModBlocks.BATTERY_BANK_ITEM.get());
    }
}
