// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod; lists each registered config's values.
package net.neoforged.neoforge.client.gui;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    public ModContainer getMod() {
        return mod;
    }

    public Screen getParent() {
        return parent;
    }

    /** The title, then per config type its values as {@code path = value}. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        int y = 24;
        for (Map.Entry<ModConfig.Type, ModConfig> config : mod.getConfigs().entrySet()) {
            graphics.drawString(font, config.getKey().name(), 10, y, 0xFFFF55);
            y += 10;
            for (var value : config.getValue().getSpec().values().entrySet()) {
                graphics.drawString(font, value.getKey() + " = " + value.getValue().get(), 16, y, 0xE0E0E0);
                y += 10;
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
