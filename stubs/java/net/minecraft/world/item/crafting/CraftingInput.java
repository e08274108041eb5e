// Stand-in for Minecraft's CraftingInput: a crafting grid's stacks (no crafting is run in this host).
package net.minecraft.world.item.crafting;

public interface CraftingInput extends RecipeInput {
}
