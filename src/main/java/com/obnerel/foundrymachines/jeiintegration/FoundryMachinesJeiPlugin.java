/*
 * Connects the mod to JEI. It registers the crushing category and fills it with every crushing
 * recipe from the client level's recipe manager. It marks the crusher and electric furnace items
 * as catalysts, and makes the progress arrow on the crusher and furnace screens a button that
 * opens the matching recipe type. It also keeps the live IJeiRuntime in a static field, set and
 * cleared by JEI's lifecycle callbacks, for other client code to read through runtime().
 */
package com.obnerel.foundrymachines.jeiintegration;

import com.obnerel.foundrymachines.client.CrusherScreen;
import com.obnerel.foundrymachines.client.CycleMachineScreen;
import com.obnerel.foundrymachines.client.ElectricFurnaceScreen;
import com.obnerel.foundrymachines.client.MachineScreen;
import com.obnerel.foundrymachines.registry.ModBlocks;
import com.obnerel.foundrymachines.registry.ModRecipes;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/** Registers recipe categories, crushing recipes, catalysts, and GUI arrow recipe buttons with JEI. */
@JeiPlugin
public class FoundryMachinesJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("foundrymachines", "jei");

    /** The live JEI runtime, or null while JEI is not running. */
    @Nullable
    private static IJeiRuntime runtime;

    /** Null until JEI starts and again once its runtime becomes unavailable. */
    @Nullable
    public static IJeiRuntime runtime() {
        return runtime;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Set when JEI reports its runtime ready and cleared in onRuntimeUnavailable, so callers
        // must handle null.
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The category needs the GUI helper for its crusher icon and slot background.
        registration.addRecipeCategories(new CrushingCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes come from the client's recipe manager; with no loaded level, the crushing
        // category receives no recipes in this pass.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // RecipeHolder::value unwraps each holder into the bare CrushingRecipe that the category's
        // type expects.
        registration.addRecipes(CrushingCategory.TYPE, level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.CRUSHING_TYPE.get()).stream()
                .map(RecipeHolder::value)
                .toList());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The crusher item is listed for this mod's crushing type, and the electric furnace item
        // for JEI's built-in smelting type.
        registration.addRecipeCatalyst(ModBlocks.CRUSHER_ITEM.get().getDefaultInstance(), CrushingCategory.TYPE);
        registration.addRecipeCatalyst(
                ModBlocks.ELECTRIC_FURNACE_ITEM.get().getDefaultInstance(), RecipeTypes.SMELTING);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Both screens use the same ArrowHandler and differ only in the recipe type opened.
        registration.addGuiContainerHandler(CrusherScreen.class, new ArrowHandler<>(CrushingCategory.TYPE));
        registration.addGuiContainerHandler(ElectricFurnaceScreen.class,
                new ArrowHandler<>(RecipeTypes.SMELTING));
    }

    /**
     * Makes the arrow between a machine screen's input and output slots clickable to show the given recipe type.
     */
    private record ArrowHandler<S extends AbstractContainerScreen<?>> (RecipeType<?> type)
            implements IGuiContainerHandler<S> {
        /**
         * Screens that are not MachineScreen always get the area, and MachineScreens get it only
         * while their settings panel is closed.
         */
        @Override
        public Collection<IGuiClickableArea> getGuiClickableAreas(S screen, double mouseX, double mouseY) {
            // No recipe lookups while the player edits a machine's settings.
            if (screen instanceof MachineScreen<?> machine && machine.getMenu().settingsOpen) {
                return List.of();
            }
            // There is one clickable area, with its tooltip disabled, covering the arrow rectangle
            // shared by cycle machine screens.
            return List.of(new IGuiClickableArea() {
                @Override
                public Rect2i getArea() {
                    return new Rect2i(CycleMachineScreen.ARROW_X, CycleMachineScreen.ARROW_Y,
                            CycleMachineScreen.ARROW_WIDTH, CycleMachineScreen.ARROW_HEIGHT);
                }

                @Override
                public boolean isTooltipEnabled() {
                    return false;
                }

                @Override
                public void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui) {
                    // Opens JEI's recipe view on just the recipe type this handler was built with.
                    recipesGui.showTypes(List.of(type));
                }
            });
        }
    }
}
