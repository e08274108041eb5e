package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.Control;
import com.obnerel.foundrymachines.machine.CycleMenu;
import com.obnerel.foundrymachines.machine.MachineStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen frame for machines that run in a cycle: drawn processing arrow and status info. */
public abstract class CycleMachineScreen<M extends CycleMenu> extends MachineScreen<M> {
    // The processing arrow between the slots
    public static final int ARROW_X = 62, ARROW_Y = 29, ARROW_WIDTH = 24, ARROW_HEIGHT = 10;

    /** The screen frame for cycle machines. */
    protected CycleMachineScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Shown as stuck unless running or empty
        MachineStatus status = menu.status();
        boolean stuck = status != MachineStatus.RUNNING && status != MachineStatus.EMPTY;
        int arrow = Math.min(ARROW_WIDTH, menu.progress() * ARROW_WIDTH / 1000);
        Skin.progress(g, x + ARROW_X, y + ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT, arrow, stuck, accent());
    }

    @Override
    protected List<Component> infoLines() {
        List<Component> lines = new ArrayList<>();
        MachineStatus status = menu.status();
        lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        // Speed and power only with a positive speed
        if (menu.speedTenths() > 0) {
            lines.add(Component.translatable("foundrymachines.machine.speed",
                    tenths(menu.speedTenths()), menu.chambers()));
            lines.add(Component.translatable("foundrymachines.machine.power",
                    menu.powerPermille() / 10, menu.cost()));
        } else {
            lines.add(Component.translatable("foundrymachines.machine.no_control").withStyle(ChatFormatting.GRAY));
        }
        // The stored experience
        if (menu.extra() > 0) lines.add(Component.translatable("foundrymachines.machine.xp", tenths(menu.extra())));
        return lines;
    }

    @Override
    protected List<Component> gradeEffects(int logic, int memory) {
        List<Component> lines = new ArrayList<>();
        // Power saving from the logic grade
        if (Control.powerSaving(logic) > 0) lines.add(Component.translatable(
                "foundrymachines.grade.power", Control.powerSaving(logic)));
        speedEffect(lines, "foundrymachines.grade.speed", logic);
        bufferEffect(lines, memory);
        return lines;
    }

    @Override
    protected List<Component> machineHint(int x, int y) {
        List<Component> lines = new ArrayList<>();
        // The run progress with the run count, otherwise the status
        if (inside(x, y, ARROW_X, ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT)) {
            MachineStatus status = menu.status();
            if (status == MachineStatus.RUNNING) lines.add(Component.translatable(
                    "foundrymachines.machine.progress", menu.progress() / 10, menu.runs()));
            else lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        }
        return lines;
    }

    // Tenths as number - with decimal place, without when it's a whole number (2 / 2.5)
    private static String tenths(int value) {
        return value % 10 == 0 ? Integer.toString(value / 10) : value / 10 + "." + value % 10;
    }
}
