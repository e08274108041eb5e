/*
 * Registers the mod's menu types under "foundrymachines", one per machine that opens a screen.
 * Each type is built by IMenuTypeExtension.create, which uses a factory taking the window id, the
 * player inventory and a buffer of extra opening data. Each referenced menu constructor must fit
 * that three-argument shape. register must attach the register to the mod event bus.
 */
package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.machine.BatteryBankMenu;
import com.obnerel.foundrymachines.machine.CrusherMenu;
import com.obnerel.foundrymachines.machine.ElectricFurnaceMenu;
import com.obnerel.foundrymachines.machine.FuelGeneratorMenu;
import com.obnerel.foundrymachines.machine.QuarryMenu;
import com.obnerel.foundrymachines.machine.SolarInverterMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "foundrymachines");

    /**
     * Menu names match the block names for the same machines. The solar panel and the pipes have
     * no menu here.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE =
            MENUS.register("electric_furnace", () -> IMenuTypeExtension.create(ElectricFurnaceMenu::new));

    /**
     * The factory is resolved when the registry fills, so CrusherMenu::new is not called until a
     * crusher menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CrusherMenu>> CRUSHER =
            MENUS.register("crusher", () -> IMenuTypeExtension.create(CrusherMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<FuelGeneratorMenu>> FUEL_GENERATOR =
            MENUS.register("fuel_generator", () -> IMenuTypeExtension.create(FuelGeneratorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<BatteryBankMenu>> BATTERY_BANK =
            MENUS.register("battery_bank", () -> IMenuTypeExtension.create(BatteryBankMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SolarInverterMenu>> SOLAR_INVERTER =
            MENUS.register("solar_inverter", () -> IMenuTypeExtension.create(SolarInverterMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<QuarryMenu>> QUARRY =
            MENUS.register("quarry", () -> IMenuTypeExtension.create(QuarryMenu::new));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModMenus() {}

    /**
     * Must run with the mod event bus before registry events, or the menu types will not exist.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
