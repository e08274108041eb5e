/*
 * Draws the solar inverter screen on the shared MachineScreen layout with two Skin.progress bars:
 * a sun bar scaled from the menu's progress on a 0 to 1000 scale, and a panel bar scaled from
 * extra against duration. The info area shows status, panel count and output while there is
 * control speed. Grade effects and the bar tooltips read the same menu values.
 */
package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.SideMode;
import com.obnerel.foundrymachines.machine.SolarInverterMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SolarInverterScreen extends MachineScreen<SolarInverterMenu> {
    private static final int SUN_X = 88;
    private static final int SUN_Y = 24;
    private static final int SUN_WIDTH = 76;
    private static final int SUN_HEIGHT = 10;

    private static final int PANEL_X = 88;
    private static final int PANEL_Y = 40;
    private static final int PANEL_WIDTH = 76;
    private static final int PANEL_HEIGHT = 10;

    public SolarInverterScreen(SolarInverterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected int accent() {
        return Skin.SOLAR;
    }

    @Override
    protected String modeTextKey(SideMode mode) {
        // Side modes take their text from the generator. key family.
        return "foundrymachines.machine.mode.text.generator." + mode.key();
    }

    private boolean stuck() {
        MachineStatus status = menu.status();
        return status == MachineStatus.NO_CONTROL || status == MachineStatus.HALTED;
    }

    @Override
    protected void drawMachine(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int sunFill = Math.min(SUN_WIDTH, menu.progress() * SUN_WIDTH / 1000);
        // A duration of zero or less gives an empty bar instead of dividing by zero. Otherwise
        // extra 3 of duration 8 gives 3 * 76 / 8 = 28 pixels, capped at 76.
        int panelFill = menu.duration() <= 0 ? 0
                : Math.min(PANEL_WIDTH, menu.extra() * PANEL_WIDTH / menu.duration());
        // Both bars show as stuck only when the machine has no control or is halted.
        Skin.progress(graphics, x + SUN_X, y + SUN_Y, SUN_WIDTH, SUN_HEIGHT, sunFill, stuck(), Skin.SOLAR);
        Skin.progress(graphics, x + PANEL_X, y + PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT, panelFill, stuck(), 0xFF4F8CE0);
    }

    @Override
    protected List<Component> infoLines() {
        List<Component> lines = new ArrayList<>();
        MachineStatus status = menu.status();
        lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        // With control speed, three lines are shown (status, panels, output); without it, two.
        if (menu.speedTenths() > 0) {
            lines.add(Component.translatable("foundrymachines.machine.solar.panels", menu.extra(), menu.duration()));
            // The flow is clamped at zero before formatting, so a negative flow shows as 0.
            lines.add(Component.translatable("foundrymachines.machine.solar.output",
                    String.format("%,d", Math.max(0, menu.flow())), String.format("%,d", menu.rate())));
        } else {
            lines.add(Component.translatable("foundrymachines.machine.no_control").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    protected List<Component> gradeEffects(int logic, int memory) {
        List<Component> lines = new ArrayList<>();
        // The yield line appears only when both the logic grade and the configured per-grade yield
        // are positive. For example, logic 2 with a yield of 5 shows 10.
        if (logic > 0 && Config.GRADE_SOLAR_YIELD.get() > 0) {
            lines.add(Component.translatable("foundrymachines.grade.yield", logic * Config.GRADE_SOLAR_YIELD.get()));
        }
        // The memory effect is added through the shared bufferEffect helper whatever the logic
        // grade.
        bufferEffect(lines, memory);
        return lines;
    }

    @Override
    protected List<Component> machineHint(int x, int y) {
        List<Component> lines = new ArrayList<>();
        if (inside(x, y, SUN_X, SUN_Y, SUN_WIDTH, SUN_HEIGHT)) {
            // progress / 10 truncates the 0 to 1000 value, so 999 shows as 99.
            lines.add(Component.translatable("foundrymachines.machine.solar.sun", menu.progress() / 10));
        } else if (inside(x, y, PANEL_X, PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT)) {
            // Only the panel bar's tooltip adds the grey runs line below the panel count.
            lines.add(Component.translatable("foundrymachines.machine.solar.panels", menu.extra(), menu.duration()));
            lines.add(Component.translatable("foundrymachines.machine.solar.lit", menu.runs())
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }
}
