/*
 * Draws the fuel generator's screen inside the shared MachineScreen frame: a burn bar from the
 * menu's progress, and an output meter that compares current flow with the rate. It also builds
 * the status lines with output and efficiency, the grade effects scaled by a config value, and
 * separate hover hints for the two bars. Both bars use one stuck flag, and their constant bounds
 * serve both drawing and hit-testing.
 */
package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.machine.FuelGeneratorMenu;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.SideMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the fuel generator: burning bar and energy output. */
public class FuelGeneratorScreen extends MachineScreen<FuelGeneratorMenu> {
    // The burning bar and the energy meter
    private static final int BURN_X = 62, BURN_Y = 29, BURN_WIDTH = 24, BURN_HEIGHT = 10;
    private static final int METER_X = 96, METER_Y = 29, METER_WIDTH = 60, METER_HEIGHT = 10;

    /** The screen of the fuel generator. */
    public FuelGeneratorScreen(FuelGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override protected int accent() { return Skin.GENERATOR; }
    @Override protected String inputSlotKey() { return "fuel"; }
    @Override protected String modeTextKey(SideMode mode) { return "foundrymachines.machine.mode.text.generator." + mode.key(); }

    @Override
    protected void drawMachine(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Shown as stuck without control or when halted
        MachineStatus status = menu.status();
        // The one flag greys out both the burn bar and the output meter.
        boolean stuck = status == MachineStatus.NO_CONTROL || status == MachineStatus.HALTED;
        // The burn progress
        int burn = Math.min(BURN_WIDTH, menu.progress() * BURN_WIDTH / 1000);
        // Burn progress is in thousandths, so 250 fills 250 * 24 / 1000 = 6 of the 24 pixels.
        Skin.progress(g, x + BURN_X, y + BURN_Y, BURN_WIDTH, BURN_HEIGHT, burn, stuck, Skin.FURNACE);
        // The output relative to the rate - 0 without a rate
        int output = menu.rate() <= 0 ? 0 : (int) Math.min(METER_WIDTH,
                (long) Math.max(0, menu.flow()) * METER_WIDTH / menu.rate());
        // Negative flow counts as 0, and the product is taken as a long so flow * 60 cannot
        // overflow; flow 40 at rate 80 fills 40 * 60 / 80 = 30 pixels, capped at the 60-pixel
        // width.
        Skin.progress(g, x + METER_X, y + METER_Y, METER_WIDTH, METER_HEIGHT, output, stuck, Skin.GENERATOR);
    }

    @Override
    protected List<Component> infoLines() {
        List<Component> lines = new ArrayList<>();
        MachineStatus status = menu.status();
        lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        // A positive speed stands for having control here; otherwise only the gray no-control hint
        // follows the status.
        if (menu.speedTenths() > 0) {
            lines.add(Component.translatable("foundrymachines.machine.fuel.output",
                    String.format("%,d", Math.max(0, menu.flow())), String.format("%,d", menu.rate())));
            lines.add(Component.translatable("foundrymachines.machine.fuel.efficiency", menu.extra()));
        } else {
            lines.add(Component.translatable("foundrymachines.machine.no_control").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    protected List<Component> gradeEffects(int logic, int memory) {
        List<Component> lines = new ArrayList<>();
        // The bonus is the logic grade times the configured per-grade value, so grade 3 with a
        // value of 5 shows 15; the line is skipped when either is zero.
        if (logic > 0 && Config.GRADE_GENERATOR_EFFICIENCY.get() > 0)
            lines.add(Component.translatable("foundrymachines.grade.efficiency",
                    logic * Config.GRADE_GENERATOR_EFFICIENCY.get()));
        speedEffect(lines, "foundrymachines.grade.output", logic);
        bufferEffect(lines, memory);
        return lines;
    }

    @Override
    protected List<Component> machineHint(int x, int y) {
        List<Component> lines = new ArrayList<>();
        // The burn progress or the energy output
        if (inside(x, y, BURN_X, BURN_Y, BURN_WIDTH, BURN_HEIGHT)) {
            // Integer division drops the tenths of a percent, so progress 734 shows as 73.
            lines.add(Component.translatable("foundrymachines.machine.fuel.burn", menu.progress() / 10));
        } else if (inside(x, y, METER_X, METER_Y, METER_WIDTH, METER_HEIGHT)) {
            // Same text as the info line; the two hover areas do not overlap, since the burn bar
            // ends at x 86 and the meter starts at 96.
            lines.add(Component.translatable("foundrymachines.machine.fuel.output",
                    String.format("%,d", Math.max(0, menu.flow())), String.format("%,d", menu.rate())));
        }
        return lines;
    }
}
