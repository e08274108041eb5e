package com.obnerel.foundrymachines.jeiintegration;

import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.client.ScreensTest;
import com.obnerel.foundrymachines.recipe.CrushingRecipe;
import com.obnerel.foundrymachines.registry.ModBlocks;
import java.util.List;
import mezz.jei.api.JeiHost;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class JeiPluginTest {
    static final RecipeType<CrushingRecipe> TYPE = CrushingCategory.TYPE;

    static CrushingRecipe gravel() {
        // Returns the first crushing recipe whose ingredient accepts gravel. orElseThrow fails the
        // test if there is none.
        return JeiHost.current().recipes(TYPE).stream().filter(r -> r.ingredient().test(new ItemStack(Items.GRAVEL))).findFirst().orElseThrow();
    }

    static List<String> shown() {
        // Collects the strings drawn for the gravel recipe, then adds the tooltip of layout slot
        // 2, which is the flint bonus output.
        JeiHost jei = JeiHost.current();
        List<String> out = new java.util.ArrayList<>(jei.draw(TYPE, gravel(), 0, 0).strings());
        jei.layout(TYPE, gravel()).slots().get(2).tooltip().forEach(c -> out.add(c.getString()));
        return out;
    }

    @Test
    void crushingCategoryRecipesCatalystsAndArrows() {
        Host h = new Host();
        JeiHost jei = JeiHost.current();
        assertEquals("Crushing", jei.category(TYPE).getTitle().getString());
        GuiGraphics icon = new GuiGraphics();
        jei.category(TYPE).getIcon().draw(icon, 0, 0);
        assertEquals(ModBlocks.CRUSHER_ITEM.get(), icon.items().get(0).stack().getItem());
        // Exactly three crushing recipes are registered, and each type's first catalyst is the
        // machine that runs it.
        assertEquals(3, jei.recipes(TYPE).size());
        assertEquals(ModBlocks.CRUSHER_ITEM.get(), jei.catalysts(TYPE).get(0).getItem());
        assertEquals(ModBlocks.ELECTRIC_FURNACE_ITEM.get(), jei.catalysts(RecipeTypes.SMELTING).get(0).getItem());
        assertEquals(List.of("INPUT 1 minecraft:gravel", "OUTPUT 1 minecraft:sand", "OUTPUT 1 minecraft:flint"),
                jei.layout(TYPE, gravel()).slots().stream().map(s -> s.getRole() + " " + s.getItemStacks().get(0)).toList());
        // The drawn strings are the bonus chance and then the FE and time. The slot tooltip adds
        // the flint's name and the chance again.
        assertEquals(List.of("10 %", "3,000 FE, 10 s", "Flint", "Bonus chance: 10 %"), shown());

        String[] machines = {"crusher", "electric_furnace"};
        for (int i = 0; i < 2; i++) {
            var screen = ScreensTest.open(h, h.place("foundrymachines:" + machines[i], new BlockPos(i * 4, 64, 0)).getBlockPos());
            int l = screen.getGuiLeft(), t = screen.getGuiTop();
            // A click on the arrow region reports that it was handled, and the newest shown entry
            // is the list of recipe types for that machine.
            assertTrue(jei.click(screen, l + 70, t + 33));
            assertEquals(List.of(i == 0 ? TYPE : RecipeTypes.SMELTING), jei.shown().get(jei.shown().size() - 1));
            Minecraft.getInstance().click(l + 150, t + 5, 0);   // the side panel opens: no arrow
            // With the panel open, no clickable area covers that point.
            assertEquals(List.of(), jei.clickableAreas(screen, l + 70, t + 33));
        }
    }

    @Test
    void bonusChanceAndSecondsFollowTheConfig() {
        // The Host is built only for its setup; nothing in it is used.
        new Host();
        int bonus = Config.CRUSHER_BONUS_PERCENT.get(), time = Config.CRUSHER_TIME_PERCENT.get();
        try {
            Config.CRUSHER_BONUS_PERCENT.set(125);
            Config.CRUSHER_TIME_PERCENT.set(33);
            // Both percentages scale the defaults: 125 % of 10 % is 12.5 %, and 33 % of 10 s is
            // 3.3 s. The FE cost stays at 3,000.
            assertEquals(List.of("12.5 %", "3,000 FE, 3.3 s", "Flint", "Bonus chance: 12.5 %"), shown());
            Config.CRUSHER_BONUS_PERCENT.set(1000);
            Config.CRUSHER_TIME_PERCENT.set(1);
            // 1000 % of 10 % would be 100 %, which is also the highest a chance can be. 1 % of 10
            // s gives 0.1 s.
            assertEquals(List.of("100 %", "3,000 FE, 0.1 s", "Flint", "Bonus chance: 100 %"), shown());
        } finally {
            // Restored in finally, so later tests see the default percentages even after a failed
            // assertion.
            Config.CRUSHER_BONUS_PERCENT.set(bonus);
            Config.CRUSHER_TIME_PERCENT.set(time);
        }
    }
}
