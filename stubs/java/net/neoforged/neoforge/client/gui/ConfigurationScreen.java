// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod; lists each registered config's values.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
    }

    /** The title, then per config type its values as {@code path = value}. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, title, 10, 8, 0xFFFFFF, true);
        int y = 24;
        for (var config : mod.getConfigs().entrySet()) {
            graphics.drawString(font, config.getKey().name(), 10, y, 0xFFFF55, true);
            y += 10;
            for (var value : config.getValue().getSpec().values().entrySet()) {
                graphics.drawString(font, value.getKey() + " = " + value.getValue().get(), 16, y, 0xE0E0E0, true);
                y += 10;
            }
        }
    }
}
