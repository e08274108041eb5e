// Stand-in for Minecraft's SingleRecipeInput: a one-stack recipe input (furnace, crusher).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
