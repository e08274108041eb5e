package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.Control;
import com.obnerel.foundrymachines.machine.ControlChips;
import com.obnerel.foundrymachines.machine.MachineMenu;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.Side;
import com.obnerel.foundrymachines.machine.SideMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Shared machine screen layout: energy bar, machine-specific mechanism, chip slots, side settings
 *  and the player inventory. */
public abstract class MachineScreen<M extends MachineMenu> extends AbstractContainerScreen<M> {
    protected static final int BAR_X = 8, BAR_Y = 18, BAR_WIDTH = 10, BAR_HEIGHT = 54;

    /** Accent colour for this machine. */
    protected abstract int accent();

    /** Translation suffix for an input slot, e.g. "wafers" or "ores". */
    protected String inputSlotKey() {
        return "input";
    }

    /** Translation key for a mode's longer description. */
    protected String modeTextKey(SideMode mode) {
        return "foundrymachines.machine.mode.text." + mode.key();
    }

    /** Draw the machine-specific mechanism inside its panel area. */
    protected abstract void drawMachine(GuiGraphics g, int l, int t, int mx, int my);

    /** State + progress lines drawn in the info spot. */
    protected abstract List<Component> infoLines();

    /** The machine's upgrade effects for the logic and memory chips in the GUI.
     *  Each line is one stat without the leading word; return empty for none. */
    protected List<Component> gradeEffects(int logicGrade, int memoryGrade) {
        return List.of();
    }

    /** Add a speed-up line to grade effects. */
    protected static void speedEffect(List<Component> out, String key, int logicGrade) {
        int percent = (int) Math.round((Control.speedFactor(logicGrade) - 1) * 100);
        if (percent > 0) {
            out.add(Component.translatable(key, percent));
        }
    }

    /** Add the buffer-size line to grade effects (memory chip). */
    protected static void bufferEffect(List<Component> out, int memoryGrade) {
        if (memoryGrade > 0) {
            out.add(Component.translatable("foundrymachines.grade.buffer",
                    Control.bufferFactorPercent(memoryGrade) - 100));
        }
    }

    /** The grade of the control chip sitting in a slot. */
    protected final int gradeOf(int slot) {
        if (slot < 0 || slot >= menu.slots.size()) {
            return 0;
        }
        return ControlChips.grade(menu.getSlot(slot).getItem());
    }

    /** Top-left corner of the info/progress text. Override to step around the mechanism. */
    protected int infoX() {
        return 88;
    }

    protected int infoY() {
        return 50;
    }

    /** Room for the text, in pixels. Overly-long lines are scaled to fit. */
    protected int infoRoom() {
        return 84;
    }

    /** Most info lines the spot can show; the grade line is only added while there is room. */
    protected int maxInfoLines() {
        return 4;
    }

    /** Custom tooltip when idle over the machine mechanism (not energy bar or slots). */
    protected abstract List<Component> machineHint(int mx, int my);

    protected MachineScreen(M menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 176;
        imageHeight = 180;
        inventoryLabelY = 87;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        renderTooltip(g, mx, my);
        // The gear, side cells and switches have their own tooltips.
        List<Component> tip = settingsHint(mx - leftPos, my - topPos);
        if (!tip.isEmpty()) {
            g.renderComponentTooltip(font, tip, mx, my);
        } else if (!menu.settingsOpen && (hoveredSlot == null || !hoveredSlot.hasItem())) {
            List<Component> hint = hint(mx - leftPos, my - topPos);
            if (!hint.isEmpty()) {
                g.renderComponentTooltip(font, hint, mx, my);
            }
        }
    }

    /** The item's usual tooltip plus, on a graded control chip slot, its machine's effects at
     *  this grade. */
    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        if (hoveredSlot == null
                || (hoveredSlot.index != menu.slotLogic() && hoveredSlot.index != menu.slotMemory())
                || ControlChips.grade(stack) <= 0) {
            return tooltip;
        }
        int logic = hoveredSlot.index == menu.slotLogic() ? ControlChips.grade(stack) : 0;
        int memory = hoveredSlot.index == menu.slotMemory() ? ControlChips.grade(stack) : 0;
        List<Component> effects = gradeEffects(logic, memory);
        if (!effects.isEmpty()) {
            tooltip.add(Component.translatable("foundrymachines.grade.here").withStyle(ChatFormatting.GRAY));
            for (Component effect : effects) {
                // A leading space indents under "here"; green like the item's own stats list.
                tooltip.add(Component.literal(" ").append(effect)
                        .withStyle(ChatFormatting.GREEN));
            }
        }
        return tooltip;
    }

    /** Text colour per grade: aqua for the first step, gold for the second. */
    static ChatFormatting gradeColour(int grade) {
        return grade >= 2 ? ChatFormatting.GOLD : ChatFormatting.AQUA;
    }

    /** The grade colours as ARGB, for outlines. */
    static int gradeRgb(int grade) {
        return grade >= 2 ? 0xFFFFC83C : 0xFF55D7E8;
    }

    private static Component gradeName(int grade) {
        return Component.translatable("foundrymachines.grade." + Math.min(grade, 2));
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        int l = leftPos, t = topPos;
        int a = accent();
        Skin.panel(g, l, t, imageWidth, imageHeight, a, MachineMenu.INVENTORY_Y);

        // Recessed wells for every active slot.
        for (Slot s : menu.slots) {
            if (s.isActive()) {
                Skin.well(g, l + s.x - 1, t + s.y - 1, 18, 18);
            }
        }
        // The chip slots say what they're for: a faint example chip shows in each while it is
        // empty. Skipped in the side panel, which draws over the slot positions.
        if (!menu.settingsOpen) {
            // Outline each graded chip's slot in the grade colour.
            for (int slot : new int[]{menu.slotLogic(), menu.slotMemory()}) {
                int grade = gradeOf(slot);
                if (grade > 0) {
                    Slot s = menu.getSlot(slot);
                    g.renderOutline(l + s.x - 1, t + s.y - 1, 18, 18, gradeRgb(grade));
                }
            }

            ghost(g, menu.slotLogic(), logicGhost());
            ghost(g, menu.slotMemory(), memoryGhost());
        }

        int cap = menu.capacity();
        int fill = cap <= 0 ? 0 : (int) Math.min(BAR_HEIGHT, (long) menu.energy() * BAR_HEIGHT / cap);
        Skin.energy(g, l + BAR_X, t + BAR_Y, BAR_WIDTH, BAR_HEIGHT, fill);

        drawMachine(g, l, t, mx, my);
        boolean gearHover = inside(mx - l, my - t, GEAR_X, GEAR_Y, GEAR_SIZE, GEAR_SIZE);
        gear(g, l + GEAR_X, t + GEAR_Y, gearHover, a);
        if (menu.settingsOpen) {
            settings(g, mx - l, my - t);
        }
    }

    // Example chips for the empty chip slots, looked up once on first use.
    private ItemStack logicGhost;
    private ItemStack memoryGhost;

    private ItemStack logicGhost() {
        if (logicGhost == null) {
            logicGhost = example("chip_10um");
        }
        return logicGhost;
    }

    private ItemStack memoryGhost() {
        if (memoryGhost == null) {
            memoryGhost = example("memory_chip_10um");
        }
        return memoryGhost;
    }

    private static ItemStack example(String path) {
        return BuiltInRegistries.ITEM.getOptional(
                        ResourceLocation.fromNamespaceAndPath("chipfoundry", path))
                .map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    /** Faint example item in an empty config slot. Drawn raw, without the slot's sprite. */
    private void ghost(GuiGraphics g, int slot, ItemStack item) {
        Slot s = menu.slots.get(slot);
        if (s.hasItem() || item.isEmpty()) {
            return;
        }
        int x = leftPos + s.x, y = topPos + s.y;
        g.renderFakeItem(item, x, y);
        // Wash the item out towards the well so it reads as a hint, not an item.
        g.pose().pushPose();
        g.pose().translate(0, 0, 200);
        g.fill(x, y, x + 16, y + 16, Skin.VEIL);
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        g.drawString(font, title, titleLabelX, titleLabelY, Skin.TEXT, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, Skin.MUTED, false);

        if (menu.settingsOpen) {
            return;
        }
        int line = 0;
        List<Component> lines = new ArrayList<>(infoLines());
        // Both chips plug into this machine: name the better one. The effects themselves are
        // on each slot's tooltip, next to the chip they describe.
        int logic = gradeOf(menu.slotLogic());
        int memory = gradeOf(menu.slotMemory());
        if (logic > 0 || memory > 0) {
            if (lines.size() < maxInfoLines()) {
                int grade = Math.max(logic, memory);
                lines.add(Component.translatable("foundrymachines.machine.grade", gradeName(grade))
                        .withStyle(gradeColour(grade)));
            }
        }
        for (Component c : lines) {
            int ty = infoY() + line * 10;
            int room = infoRoom();
            int w = font.width(c);
            if (w <= room) {
                g.drawString(font, c, infoX(), ty, Skin.TEXT, false);
            } else {
                // Too long for the spot: shrink it evenly instead of running off the panel.
                float s = (float) room / w;
                g.pose().pushPose();
                // Keep the shrunk line vertically centred on its row.
                g.pose().translate(infoX(), ty + (1 - s) * 4, 0);
                g.pose().scale(s, s, 1f);
                g.drawString(font, c, 0, 0, Skin.TEXT, false);
                g.pose().popPose();
            }
            line++;
        }
    }

    private static final int GEAR_X = 148, GEAR_Y = 3, GEAR_SIZE = 11;
    private static final int COVER_X = 4, COVER_Y = 18, COVER_WIDTH = 168, COVER_HEIGHT = 66;
    private static final int NET_X = 8, NET_Y = 22, CELL_WIDTH = 26, CELL_HEIGHT = 18;
    private static final int SWITCH_X = 120, SWITCH_WIDTH = 50, SWITCH_HEIGHT = 15;
    private static final int EJECT_Y = 22, PULL_Y = 41;

    private static final String[] GEAR = {
            "....#....",
            ".##.#.##.",
            ".#######.",
            "..##.##..",
            "###...###",
            "..##.##..",
            ".#######.",
            ".##.#.##.",
            "....#...."
    };

    private void gear(GuiGraphics g, int x, int y, boolean hover, int accent) {
        Skin.well(g, x, y, GEAR_SIZE, GEAR_SIZE);
        int colour = menu.settingsOpen ? accent : hover ? 0xFFD7DEE6 : 0xFF8B96A3;
        for (int row = 0; row < GEAR.length; row++) {
            for (int col = 0; col < GEAR[row].length(); col++) {
                if (GEAR[row].charAt(col) == '#') {
                    g.fill(x + 1 + col, y + 1 + row, x + 2 + col, y + 2 + row, colour);
                }
            }
        }
    }

    private static int cellX(Side side) {
        int column = switch (side) {
            case LEFT -> 0;
            case FRONT, UP, DOWN -> 1;
            case RIGHT -> 2;
            case BACK -> 3;
        };
        return NET_X + column * (CELL_WIDTH + 1);
    }

    private static int cellY(Side side) {
        int row = switch (side) {
            case UP -> 0;
            case DOWN -> 2;
            default -> 1;   // the front, flanks and back share the middle row
        };
        return NET_Y + row * (CELL_HEIGHT + 1);
    }

    public static int modeColour(SideMode mode) {
        return switch (mode) {
            case OFF -> 0xFF59606B;
            case INPUT -> 0xFF4F8CFF;
            case OUTPUT -> 0xFFFF9A3D;
            case BOTH -> 0xFF56D97A;
        };
    }

    private void settings(GuiGraphics g, int mx, int my) {
        int l = leftPos, t = topPos;
        // The unrolled net covers the slot area.
        g.fill(l + COVER_X, t + COVER_Y, l + COVER_X + COVER_WIDTH,
                t + COVER_Y + COVER_HEIGHT, 0xFF2C323C);
        Skin.well(g, l + COVER_X, t + COVER_Y, COVER_WIDTH, COVER_HEIGHT);

        for (Side side : Side.values()) {
            SideMode mode = menu.sideMode(side);
            int x = l + cellX(side), y = t + cellY(side);
            boolean hover = inside(mx, my, cellX(side), cellY(side), CELL_WIDTH, CELL_HEIGHT);
            g.fill(x - 1, y - 1, x + CELL_WIDTH + 1, y + CELL_HEIGHT + 1, hover ? 0xFFE8EEF4 : 0xFF0B0E12);
            g.fill(x, y, x + CELL_WIDTH, y + CELL_HEIGHT, modeColour(mode));
            // Faint shadow along the bottom edge of the cell.
            g.fill(x, y + CELL_HEIGHT - 1, x + CELL_WIDTH, y + CELL_HEIGHT, 0x40000000);
            // Two lines: which side, then its mode. Scaled down to fit the cell.
            small(g, Component.translatable("foundrymachines.machine.side." + side.key()),
                    x + CELL_WIDTH / 2, y + 3, 0xFF10141A);
            small(g, Component.translatable("foundrymachines.machine.mode.short." + mode.key()),
                    x + CELL_WIDTH / 2, y + 10, 0xFF10141A);
        }

        if (menu.outputs() > 0) {
            toggle(g, SWITCH_X, EJECT_Y, "foundrymachines.machine.eject",
                    menu.ejects(), mx, my);
        }
        if (menu.inputs() > 0) {
            toggle(g, SWITCH_X, PULL_Y, "foundrymachines.machine.pull",
                    menu.pulls(), mx, my);
        }
    }

    /** Centred text that shrinks to fit its cell rather than overflowing it. */
    private void small(GuiGraphics g, Component text, int cx, int top, int colour) {
        g.pose().pushPose();
        g.pose().translate(cx, top, 0);
        float scale = Math.min(0.75f, (float) (CELL_WIDTH - 2) / Math.max(1, font.width(text)));
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, text, -font.width(text) / 2, 0, colour, false);
        g.pose().popPose();
    }

    /** A small labelled switch. The knob lights up green when it's on. */
    private void toggle(GuiGraphics g, int x, int y, String label, boolean on, int mx, int my) {
        int left = leftPos + x, top = topPos + y;
        boolean hover = inside(mx, my, x, y, SWITCH_WIDTH, SWITCH_HEIGHT);
        g.fill(left, top, left + SWITCH_WIDTH, top + SWITCH_HEIGHT, hover ? 0xFFE8EEF4 : 0xFF0B0E12);
        g.fill(left + 1, top + 1, left + SWITCH_WIDTH - 1, top + SWITCH_HEIGHT - 1, 0xFF1D2229);

        // The knob.
        int off = left + 4;
        g.fill(off, top + 4, off + 7, top + 11, 0xFF0B0E12);
        g.fill(off + 1, top + 5, off + 6, top + 10, on ? 0xFF56D97A : 0xFF59606B);

        Component name = Component.translatable(label);
        float scale = Math.min(1f, (float) (SWITCH_WIDTH - 16) / Math.max(1, font.width(name)));
        g.pose().pushPose();
        g.pose().translate(left + 14, top + 4 + (1 - scale) * 4, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, name, 0, 0, on ? Skin.TEXT : Skin.MUTED, false);
        g.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 || button == 1) {
            int x = (int) mx - leftPos, y = (int) my - topPos;
            if (button == 0 && inside(x, y, GEAR_X, GEAR_Y, GEAR_SIZE, GEAR_SIZE)) {
                menu.settingsOpen = !menu.settingsOpen;
                click();
                return true;
            }
            if (menu.settingsOpen && menu.machine() != null) {
                for (Side side : Side.values()) {
                    if (inside(x, y, cellX(side), cellY(side), CELL_WIDTH, CELL_HEIGHT)) {
                        // Left click sends 0-5, right click 10-15, by side.
                        press((button == 0 ? MachineMenu.BUTTON_SIDE_NEXT : MachineMenu.BUTTON_SIDE_PREVIOUS) + side.ordinal());
                        return true;
                    }
                }
                if (button == 0 && menu.outputs() > 0
                        && inside(x, y, SWITCH_X, EJECT_Y, SWITCH_WIDTH, SWITCH_HEIGHT)) {
                    press(MachineMenu.BUTTON_EJECT);
                    return true;
                }
                if (button == 0 && menu.inputs() > 0
                        && inside(x, y, SWITCH_X, PULL_Y, SWITCH_WIDTH, SWITCH_HEIGHT)) {
                    press(MachineMenu.BUTTON_PULL);
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    protected void press(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
        click();
    }

    private void click() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    /** Tooltip for the gear, the side cells and the switches; empty when the cursor is not on one. */
    private List<Component> settingsHint(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        if (inside(mx, my, GEAR_X, GEAR_Y, GEAR_SIZE, GEAR_SIZE)) {
            lines.add(Component.translatable(menu.settingsOpen ? "foundrymachines.machine.sides.close"
                    : "foundrymachines.machine.sides.open"));
            return lines;
        }
        if (!menu.settingsOpen) {
            return lines;
        }
        for (Side side : Side.values()) {
            if (inside(mx, my, cellX(side), cellY(side), CELL_WIDTH, CELL_HEIGHT)) {
                SideMode mode = menu.sideMode(side);
                // Which side, then what it does.
                lines.add(Component.translatable("foundrymachines.machine.sides.tip",
                        Component.translatable("foundrymachines.machine.side.long." + side.key()),
                        Component.translatable("foundrymachines.machine.mode." + mode.key())));
                lines.add(Component.translatable(modeTextKey(mode)).withStyle(ChatFormatting.GRAY));
                // What sits next to this side, if anything.
                Component neighbour = menu.machine() == null ? null : menu.machine().neighbourAt(side);
                if (neighbour != null) {
                    lines.add(Component.translatable("foundrymachines.machine.sides.neighbour", neighbour)
                            .withStyle(ChatFormatting.DARK_AQUA));
                }
                lines.add(Component.translatable("foundrymachines.machine.sides.help")
                        .withStyle(ChatFormatting.DARK_GRAY));
                return lines;
            }
        }
        if (menu.outputs() > 0 && inside(mx, my, SWITCH_X, EJECT_Y, SWITCH_WIDTH, SWITCH_HEIGHT)) {
            lines.add(Component.translatable("foundrymachines.machine.eject").append(": ")
                    .append(Component.translatable(menu.ejects() ? "foundrymachines.machine.on" : "foundrymachines.machine.off")));
            lines.add(Component.translatable("foundrymachines.machine.eject.text").withStyle(ChatFormatting.GRAY));
        } else if (menu.inputs() > 0 && inside(mx, my, SWITCH_X, PULL_Y, SWITCH_WIDTH, SWITCH_HEIGHT)) {
            lines.add(Component.translatable("foundrymachines.machine.pull").append(": ")
                    .append(Component.translatable(menu.pulls() ? "foundrymachines.machine.on" : "foundrymachines.machine.off")));
            lines.add(Component.translatable("foundrymachines.machine.pull.text").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    /** Tooltip for an idle hover: the energy bar, an empty machine slot or the mechanism.
     *  Empty when there is nothing to say. */
    private List<Component> hint(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        if (inside(mx, my, BAR_X, BAR_Y, BAR_WIDTH, BAR_HEIGHT)) {
            lines.add(Component.translatable("foundrymachines.machine.energy",
                    String.format("%,d", menu.energy()), String.format("%,d", menu.capacity())));
        } else if (hoveredSlot != null && !hoveredSlot.hasItem()
                && hoveredSlot.container != null && menu.slots.indexOf(hoveredSlot) < menu.machineSlots()) {
            int i = menu.slots.indexOf(hoveredSlot);
            String key = i == menu.slotLogic() ? "logic" : i == menu.slotMemory() ? "memory"
                    : i < menu.inputs() ? inputSlotKey() : "output";
            lines.add(Component.translatable("foundrymachines.machine.slot." + key).withStyle(ChatFormatting.GRAY));
        } else {
            lines.addAll(machineHint(mx, my));
            // Over the info spot, list what the installed chips do in this machine.
            int logic = gradeOf(menu.slotLogic());
            int memory = gradeOf(menu.slotMemory());
            if (lines.isEmpty() && (logic > 0 || memory > 0) && inside(mx, my, COVER_X + 84, COVER_Y + 32, 84, 40)) {
                lines.add(Component.translatable("foundrymachines.grade.here").withStyle(ChatFormatting.GRAY));
                for (Component e : gradeEffects(logic, memory)) {
                    lines.add(Component.literal(" ").append(e).withStyle(ChatFormatting.GREEN));
                }
            }
        }
        return lines;
    }

    protected static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    protected static ChatFormatting statusColour(MachineStatus status) {
        return switch (status) {
            case RUNNING -> ChatFormatting.GREEN;
            case EMPTY -> ChatFormatting.GRAY;
            default -> ChatFormatting.GOLD;
        };
    }
}
