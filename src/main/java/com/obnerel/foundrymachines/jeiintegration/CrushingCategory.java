/*
 * Presents crushing recipes in JEI. setRecipe places the input, result and optional bonus slots at
 * fixed coordinates, and draw paints slot backgrounds, an arrow, the bonus percentage and a cost
 * line on a 130×40 area. The bonus chance and processing time are scaled by config percentages
 * each time they are displayed, so the shown values follow the current config rather than the raw
 * recipe values. TYPE is the key the plugin uses to register recipes, catalysts and the screen
 * arrow for this category.
 */
package com.obnerel.foundrymachines.jeiintegration;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.recipe.CrushingRecipe;
import com.obnerel.foundrymachines.registry.ModBlocks;

import java.util.Arrays;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Shows each crushing recipe's input, result, bonus output, energy cost, and crafting time using the crusher block icon.
 */
public class CrushingCategory implements IRecipeCategory<CrushingRecipe> {
    /**
     * Shared key: FoundryMachinesJeiPlugin uses it for recipes, the crusher catalyst and the
     * crusher screen arrow.
     */
    public static final RecipeType<CrushingRecipe> TYPE = RecipeType.create(
            "foundrymachines", "crushing", CrushingRecipe.class);
    /**
     * Pixel layout: every slot sits at y=5, and its background is drawn one pixel up and to the
     * left so the 18-pixel frame surrounds the 16-pixel item.
     */
    private static final int WIDTH = 130;
    private static final int HEIGHT = 40;
    private static final int INPUT_X = 5;
    private static final int INPUT_Y = 5;
    private static final int ARROW_X = 30;
    private static final int RESULT_X = 62;
    private static final int BONUS_X = 86;
    private static final int TEXT = 0x404040;

    private final IDrawable icon;
    /** Slot background from the GUI helper. */
    private final IDrawable slot;

    public CrushingCategory(IGuiHelper helper) {
        this.icon = helper.createDrawableItemLike(ModBlocks.CRUSHER_ITEM.get());
        this.slot = helper.getSlotDrawable();
    }

    @Override
    public RecipeType<CrushingRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("foundrymachines.jei.crushing");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    /** Effective bonus chance after the configured percentage, clamped to 0..1. */
    private static double chance(CrushingRecipe.Bonus bonus) {
        // Example: a recipe chance of 0.25 at 150% gives 0.375, while at 500% it gives 1.25 and is
        // clamped to 1.
        return Math.max(0D, Math.min(1D, bonus.chance() * Config.CRUSHER_BONUS_PERCENT.get() / 100D));
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CrushingRecipe recipe, IFocusGroup focuses) {
        // The input slot cycles through every stack the ingredient accepts.
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, INPUT_Y)
                .addItemStacks(Arrays.asList(recipe.ingredient().getItems()));
        ItemStack result = recipe.result().resolve();
        // A result that resolves empty gets no slot at all.
        if (!result.isEmpty()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_X, INPUT_Y).addItemStack(result);
        }
        // The tooltip calls chance() when it is shown, so it reflects the config at hover time.
        recipe.bonus().ifPresent(bonus -> {
            ItemStack extra = bonus.result().resolve();
            if (!extra.isEmpty()) {
                builder.addSlot(RecipeIngredientRole.OUTPUT, BONUS_X, INPUT_Y)
                        .addItemStack(extra)
                        .addRichTooltipCallback((view, tooltip) ->
                                tooltip.add(Component.translatable("foundrymachines.jei.bonus",
                                        percent(chance(bonus))).withStyle(ChatFormatting.GRAY)));
            }
        });
    }

    @Override
    public void draw(CrushingRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        // Slot backgrounds behind the input, result and bonus slots
        slot.draw(graphics, INPUT_X - 1, INPUT_Y - 1);
        slot.draw(graphics, RESULT_X - 1, INPUT_Y - 1);
        boolean hasBonus = recipe.bonus().isPresent();
        if (hasBonus) {
            // Keyed on the bonus being present, the same test used for the percentage text below.
            slot.draw(graphics, BONUS_X - 1, INPUT_Y - 1);
        }
        // Arrow between input and result: a shaft followed by a triangular head
        graphics.fill(ARROW_X, INPUT_Y + 7, ARROW_X + 22, INPUT_Y + 9, 0xFF8B8B8B);
        // Each pass draws a 1-pixel column that is one pixel shorter at top and bottom: 8 pixels
        // tall at x=52, down to 2 pixels at x=55, forming the head.
        for (int i = 0; i < 4; i++) {
            graphics.fill(ARROW_X + 22 + i, INPUT_Y + 4 + i, ARROW_X + 23 + i, INPUT_Y + 12 - i, 0xFF8B8B8B);
        }

        Font font = Minecraft.getInstance().font;
        if (hasBonus) {
            String percent = percent(chance(recipe.bonus().get()));
            // The chance is printed just right of the bonus slot.
            graphics.drawString(font, percent, BONUS_X + 20, INPUT_Y + 4, TEXT, false);
        }
        // Apply the configured processing-time percentage
        int time = (int) Math.max(1L, (long) recipe.time() * Config.CRUSHER_TIME_PERCENT.get() / 100L);
        // The time above is computed in long and floored at 1 tick, then shown in seconds: 200
        // ticks show "10", and 150 ticks show "7.5".
        String seconds = time % 20 == 0 ? String.valueOf(time / 20) : String.format("%.1f", time / 20D);
        graphics.drawString(font, Component.translatable("foundrymachines.jei.cost",
                String.format("%,d", Config.CRUSHER_ENERGY_PER_ITEM.get()), seconds), 3, HEIGHT - 10, TEXT, false);
    }

    /** Formats a 0..1 chance as a percent without trailing ".0" for whole numbers. */
    private static String percent(double fraction) {
        // Values within 0.05 of a whole number print as integers: 0.5 gives "50 %", 0.9996 gives
        // "100 %", and 0.375 gives "37.5 %".
        double value = fraction * 100D;
        String number = Math.abs(value - Math.round(value)) < 0.05
                ? String.valueOf(Math.round(value))
                : String.format("%.1f", value);
        return number + " %";
    }
}
