/*
 * Wires up the mod's client-only features. It registers a configuration screen for the mod's
 * configs and clears MachineSounds when the player logs out. It also appends translated gray
 * tooltip lines to this mod's items, registers the quarry's block entity renderer and pairs each
 * machine menu type with its screen class. The nested subscriber holds all event handlers as
 * static methods, and they are registered automatically only on the client dist.
 */
package com.obnerel.foundrymachines;

import com.obnerel.foundrymachines.client.BatteryBankScreen;
import com.obnerel.foundrymachines.client.CrusherScreen;
import com.obnerel.foundrymachines.client.ElectricFurnaceScreen;
import com.obnerel.foundrymachines.client.FuelGeneratorScreen;
import com.obnerel.foundrymachines.client.MachineSounds;
import com.obnerel.foundrymachines.client.QuarryFrameRenderer;
import com.obnerel.foundrymachines.client.QuarryScreen;
import com.obnerel.foundrymachines.client.SolarInverterScreen;
import com.obnerel.foundrymachines.registry.ModBlockEntities;
import com.obnerel.foundrymachines.registry.ModMenus;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

// Client-only entry point; loaded only on the client dist.
@Mod(value = FoundryMachines.MODID, dist = Dist.CLIENT)
public class FoundryMachinesClient {
    /**
     * ConfigurationScreen::new is the factory for the mod's config screen; it builds the screen
     * from the config specs registered in the common entry point.
     */
    public FoundryMachinesClient(ModContainer container) {
        // Adds a config screen for the mod's configs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @EventBusSubscriber(modid = FoundryMachines.MODID, value = Dist.CLIENT)
    public static class ClientModBusEvents {
        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event) {
            FoundryMachines.LOGGER.info("{} client setup", FoundryMachines.MODID);
        }

        @SubscribeEvent
        static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Runs as the player leaves a world or server, so nothing MachineSounds holds from
            // that session carries into the next one.
            MachineSounds.clear();
        }

        // Data-driven item hover text: for items of this mod that have a
        // `tooltip.foundrymachines.<item>.1` translation key, lines 1 and 2 are appended in gray.
        @SubscribeEvent
        static void onTooltip(ItemTooltipEvent event) {
            // For example, an item registered as foundrymachines:crusher leads to the keys
            // tooltip.foundrymachines.crusher.1 and .2.
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
            // Items from other namespaces return here, so the tooltip lines of vanilla and other
            // mods stay unchanged.
            if (!FoundryMachines.MODID.equals(id.getNamespace())) return;
            if (!I18n.exists("tooltip." + FoundryMachines.MODID + "." + id.getPath() + ".1")) return;
            for (int i = 1; i <= 2; i++) {
                String key = "tooltip." + FoundryMachines.MODID + "." + id.getPath() + "." + i;
                event.getToolTip().add(Component.translatable(key)
                    .withStyle(ChatFormatting.GRAY));
            }
        }

        // Only the quarry has a block entity renderer.
        @SubscribeEvent
        static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The renderer factory receives the renderer context and builds one
            // QuarryFrameRenderer for the quarry block entity type.
            event.registerBlockEntityRenderer(ModBlockEntities.QUARRY.get(), QuarryFrameRenderer::new);
        }

        @SubscribeEvent
        static void onRegisterScreens(RegisterMenuScreensEvent event) {
            // Each menu type gets a factory that builds its screen when the server opens that menu
            // on the client.
            event.register(ModMenus.ELECTRIC_FURNACE.get(),
                (menu, inventory, title) -> new ElectricFurnaceScreen(menu, inventory, title));
            event.register(ModMenus.CRUSHER.get(),
                (menu, inventory, title) -> new CrusherScreen(menu, inventory, title));
            event.register(ModMenus.FUEL_GENERATOR.get(),
                (menu, inventory, title) -> new FuelGeneratorScreen(menu, inventory, title));
            event.register(ModMenus.BATTERY_BANK.get(),
                (menu, inventory, title) -> new BatteryBankScreen(menu, inventory, title));
            event.register(ModMenus.SOLAR_INVERTER.get(),
                (menu, inventory, title) -> new SolarInverterScreen(menu, inventory, title));
            event.register(ModMenus.QUARRY.get(),
                (menu, inventory, title) -> new QuarryScreen(menu, inventory, title));
        }
    }
}
