/*
 * Draws the battery bank's screen inside the shared MachineScreen frame: a fill bar sized from the
 * menu's progress, a status line with either signed flow and rate or a no-control hint, the grade
 * effect lines, and a hover hint with exact stored energy. Each method reads fresh values from the
 * menu on every call, and the only shared state is the fill bar's constant bounds, used for both
 * drawing and hit-testing.
 */
package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.BatteryBankMenu;
import com.obnerel.foundrymachines.machine.Control;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.SideMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the battery bank: fill progress and the charge/discharge flow. */
public class BatteryBankScreen extends MachineScreen<BatteryBankMenu> {
    // The fill bar
    private static final int FILL_X = 88, FILL_Y = 24, FILL_WIDTH = 76, FILL_HEIGHT = 14;

    /** The screen of the battery bank. */
    public BatteryBankScreen(BatteryBankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override protected int accent() { return Skin.BATTERY; }
    /**
     * The energy-specific prefix plus the mode's key picks which side-mode text is shown.
     */
    @Override protected String modeTextKey(SideMode mode) { return "foundrymachines.machine.mode.text.energy." + mode.key(); }

    @Override
    protected void drawMachine(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Without control the bank is shown as stuck
        boolean stuck = menu.status() == MachineStatus.NO_CONTROL;
        // Progress runs in thousandths, so 500 gives 500 * 76 / 1000 = 38 pixels; the min keeps
        // the bar inside its 76-pixel slot if progress goes past 1000.
        int fill = Math.min(FILL_WIDTH, menu.progress() * FILL_WIDTH / 1000);
        Skin.progress(g, x + FILL_X, y + FILL_Y, FILL_WIDTH, FILL_HEIGHT, fill, stuck, Skin.BATTERY);
    }

    @Override
    protected List<Component> infoLines() {
        List<Component> lines = new ArrayList<>();
        MachineStatus status = menu.status();
        lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        if (status == MachineStatus.NO_CONTROL) {
            // Without control the flow and rate lines are left out, since only this gray hint
            // replaces them.
            lines.add(Component.translatable("foundrymachines.machine.no_control").withStyle(ChatFormatting.GRAY));
        } else {
            // Signed and with separators
            lines.add(Component.translatable("foundrymachines.machine.battery.flow",
                    String.format("%+,d", menu.flow())));
            // The rate is unsigned and uses the default locale's grouping, so 12000 shows as
            // 12,000 in an English locale.
            lines.add(Component.translatable("foundrymachines.machine.battery.rate",
                    String.format("%,d", menu.rate())));
        }
        return lines;
    }

    @Override
    protected List<Component> gradeEffects(int logic, int memory) {
        List<Component> lines = new ArrayList<>();
        speedEffect(lines, "foundrymachines.grade.rate", logic);
        // bufferFactorPercent counts 100 as the unchanged base, so a factor of 150 shows as a 50
        // percent capacity bonus; no line is added for memory 0.
        if (memory > 0) lines.add(Component.translatable("foundrymachines.grade.capacity",
                Control.bufferFactorPercent(memory) - 100));
        return lines;
    }

    @Override
    protected List<Component> machineHint(int x, int y) {
        List<Component> lines = new ArrayList<>();
        // Fill progress with exact stored energy
        if (inside(x, y, FILL_X, FILL_Y, FILL_WIDTH, FILL_HEIGHT)) {
            // Dividing thousandths by 10.0 gives a percentage with one decimal, so progress 734
            // shows 73.4.
            lines.add(Component.translatable("foundrymachines.machine.battery.fill",
                    String.format("%.1f", menu.progress() / 10.0)));
            lines.add(Component.translatable("foundrymachines.machine.energy",
                    String.format("%,d", menu.energy()), String.format("%,d", menu.capacity()))
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }
}
