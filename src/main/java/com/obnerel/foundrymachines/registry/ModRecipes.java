/*
 * Registers the crushing recipe type and its serializer under "foundrymachines". CrushingRecipe
 * returns these holders from getType and getSerializer, so both registers must be attached through
 * register before crushing recipes are loaded.
 */
package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.recipe.CrushingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "foundrymachines");

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "foundrymachines");

    /**
     * The anonymous type overrides only toString, which gives a readable id in logs; lookups use
     * the registered instance itself.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<CrushingRecipe>> CRUSHING_TYPE =
            TYPES.register("crushing", () -> new RecipeType<CrushingRecipe>() {
                @Override
                public String toString() {
                    return "foundrymachines:crushing";
                }
            });

    /**
     * The supplier creates one Serializer instance at registration time, and that instance carries
     * the recipe's data codec and stream codec.
     */
    public static final DeferredHolder<RecipeSerializer<?>, CrushingRecipe.Serializer> CRUSHING_SERIALIZER =
            SERIALIZERS.register("crushing", CrushingRecipe.Serializer::new);

    private ModRecipes() {}

    /**
     * Attaches both registers; leaving out either one leaves CrushingRecipe unable to resolve its
     * type or its serializer.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        SERIALIZERS.register(modEventBus);
    }
}
