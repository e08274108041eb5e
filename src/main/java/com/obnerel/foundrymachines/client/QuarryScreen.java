/*
 * Draws the quarry's machine screen on top of the shared MachineScreen layout and handles its two
 * header buttons. drawMachine covers locked filter slots. Unless the settings view is open, it
 * also draws the dig progress bar and the frame and restart icons. mouseClicked hit-tests the same
 * rectangles and passes QuarryMenu.BUTTON_FRAME or BUTTON_RESTART to press. The info area under
 * the bar shows the status and a layer/mined line read from the menu, and machineHint picks a
 * tooltip by which rectangle holds the cursor.
 */
package com.obnerel.foundrymachines.client;

import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.QuarryBlockEntity;
import com.obnerel.foundrymachines.machine.QuarryMenu;
import com.obnerel.foundrymachines.machine.SideMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The quarry screen: dig progress, filter slots, and the frame and restart buttons. */
public class QuarryScreen extends MachineScreen<QuarryMenu> {
    /**
     * Bar geometry in panel-relative pixels. These numbers feed the drawing, the info area
     * placement and the tooltip hit test, so they must change together.
     */
    private static final int BAR_LEFT = 52;
    private static final int BAR_TOP = 58;
    private static final int BAR_WIDTH = 118;
    private static final int BAR_THICK = 6;

    /**
     * Both buttons share the top row and size. FRAME_X and RESTART_X are 14 apart, which leaves a
     * 3-pixel gap between the 11-pixel buttons.
     */
    private static final int BUTTON_Y = 3;
    private static final int BUTTON_SIZE = 11;
    private static final int FRAME_X = 118;
    private static final int RESTART_X = 132;

    /**
     * Each string is one row of the icon: '#' lights a pixel and any other character leaves it
     * dark. icon() reads at most nine columns per row.
     */
    private static final String[] FRAME_ICON = {
            "#.#.#.#.#",
            ".........",
            "#.......#",
            ".........",
            "#.......#",
            ".........",
            "#.......#",
            ".........",
            "#.#.#.#.#"
    };

    private static final String[] RESTART_ICON = {
            "..#####..",
            ".#.....#.",
            "#.......#",
            "#....###.",
            "#.....#..",
            "#.......#",
            ".#.....#.",
            "..#####..",
            "........."
    };

    public QuarryScreen(QuarryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected int accent() {
        return Skin.QUARRY;
    }

    @Override
    protected String modeTextKey(SideMode mode) {
        return "foundrymachines.machine.mode.text." + mode.key();
    }

    @Override
    protected int infoX() {
        return BAR_LEFT;
    }

    @Override
    protected int infoY() {
        // Starts the text 11 pixels below the bar top, clear of the bar (rows 58 to 63) and the
        // well drawn one pixel around it (rows 57 to 64).
        return BAR_TOP + 11;
    }

    @Override
    protected int infoRoom() {
        return BAR_WIDTH;
    }

    @Override
    protected int maxInfoLines() {
        // infoLines returns exactly two lines in both of its branches, so this limit fits it.
        return 2; // status, then layer/mined
    }

    /**
     * Any of these six statuses makes Skin.progress draw the whole bar in its stuck colour instead
     * of the quarry accent.
     */
    private boolean stuck() {
        MachineStatus status = menu.status();
        return status == MachineStatus.NO_CONTROL
                || status == MachineStatus.HALTED
                || status == MachineStatus.NO_POWER
                || status == MachineStatus.OUTPUT_FULL
                || status == MachineStatus.CHUNK_UNLOADED
                || status == MachineStatus.PROTECTED;
    }

    @Override
    protected void drawMachine(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // locked filter slots are covered; open empty ones get a dash
        for (int i = 0; i < QuarryBlockEntity.FILTER_SLOTS; i++) {
            Slot slot = menu.getSlot(menu.firstFilter() + i);
            // With settings open, every slot is left as is. Otherwise an open filter gets a dash
            // when empty, and a locked one is covered by a well and the VEIL tint.
            if (menu.settingsOpen || menu.filterOpen(i)) {
                if (!menu.settingsOpen && !slot.hasItem()) {
                    graphics.fill(x + slot.x + 5, y + slot.y + 7, x + slot.x + 11, y + slot.y + 9, 0xFF3A424D);
                }
            } else {
                Skin.well(graphics, x + slot.x - 1, y + slot.y - 1, 18, 18);
                graphics.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, Skin.VEIL);
            }
        }

        // The bar and buttons are skipped while settings are open, and mouseClicked ignores the
        // buttons under the same condition.
        if (menu.settingsOpen) return;

        // the dig: layer progress across the quarry
        int done = Math.min(BAR_WIDTH, menu.progress() * BAR_WIDTH / 1000);
        // progress is on a 0 to 1000 scale, scaled to pixels and capped at the bar width. For
        // example, 500 gives 500 * 118 / 1000 = 59, which lights cells 0 to 14 of the bar's 30
        // four-pixel cells.
        Skin.progress(graphics, x + BAR_LEFT, y + BAR_TOP, BAR_WIDTH, BAR_THICK, done, stuck(), Skin.QUARRY);

        // the frame toggle
        icon(graphics, x + FRAME_X, y + BUTTON_Y, FRAME_ICON, inside(mouseX - x, mouseY - y,
                FRAME_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE));
        // the restart button
        icon(graphics, x + RESTART_X, y + BUTTON_Y, RESTART_ICON, inside(mouseX - x, mouseY - y,
                RESTART_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE));
    }

    /** A small 9x9 pixel icon on a little etched button. */
    private void icon(GuiGraphics graphics, int x, int y, String[] shape, boolean lit) {
        // The shape sits one pixel inside the 11-pixel well, so a 9x9 icon fills it exactly. lit,
        // taken from the hover test, switches to the brighter ink.
        Skin.well(graphics, x, y, BUTTON_SIZE, BUTTON_SIZE);
        int ink = lit ? 0xFFD7DEE6 : 0xFF8B96A3;
        for (int row = 0; row < shape.length; row++) {
            for (int column = 0; column < shape[row].length() && column < 9; column++) {
                if (shape[row].charAt(column) == '#') {
                    graphics.fill(x + 1 + column, y + 1 + row, x + 2 + column, y + 2 + row, ink);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks count, and only with settings closed and a machine present. Anything
        // else falls through to the shared handler.
        if (button == 0 && !menu.settingsOpen && menu.machine() != null) {
            // Converts to panel-relative coordinates so the same constants used in drawMachine can
            // be tested.
            int mx = (int) mouseX - leftPos;
            int my = (int) mouseY - topPos;
            if (inside(mx, my, FRAME_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE)) {
                press(QuarryMenu.BUTTON_FRAME);
                // Returning true consumes the click, so the shared handler does not act on it as
                // well.
                return true;
            }
            if (inside(mx, my, RESTART_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE)) {
                press(QuarryMenu.BUTTON_RESTART);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected List<Component> infoLines() {
        List<Component> lines = new ArrayList<>();
        MachineStatus status = menu.status();
        lines.add(Component.translatable(status.translationKey()).withStyle(statusColour(status)));
        // Without control speed, the layer line is replaced by a grey no-control notice.
        if (menu.speedTenths() > 0) {
            // mined is formatted with the default locale's digit grouping, so 12345 shows as
            // 12,345 in an English locale.
            lines.add(Component.translatable("foundrymachines.machine.quarry.info",
                    menu.layer(), menu.field(), menu.field(), String.format("%,d", menu.mined())));
        } else {
            lines.add(Component.translatable("foundrymachines.machine.no_control").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    protected List<Component> machineHint(int x, int y) {
        List<Component> lines = new ArrayList<>();
        if (inside(x, y, FRAME_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            lines.add(Component.translatable("foundrymachines.machine.quarry.frame"));
            lines.add(Component.translatable("foundrymachines.machine.quarry.frame.text")
                    .withStyle(ChatFormatting.GRAY));
        } else if (inside(x, y, RESTART_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            lines.add(Component.translatable("foundrymachines.machine.quarry.restart"));
            lines.add(Component.translatable("foundrymachines.machine.quarry.restart.text")
                    .withStyle(ChatFormatting.GRAY));
        } else if (inside(x, y, BAR_LEFT, BAR_TOP - 1, BAR_WIDTH, BAR_THICK + 2)) {
            // The hit area reaches one pixel above and below the bar to match its well. progress /
            // 10 truncates, so 537 shows as 53.
            lines.add(Component.translatable("foundrymachines.machine.quarry.progress",
                    menu.progress() / 10, menu.layer(), menu.bottom()));
        } else {
            for (int i = 0; i < QuarryBlockEntity.FILTER_SLOTS; i++) {
                Slot slot = menu.getSlot(menu.firstFilter() + i);
                if (inside(x, y, slot.x, slot.y, 16, 16)) {
                    lines.add(Component.translatable("foundrymachines.machine.quarry.filter"));
                    lines.add(Component.translatable("foundrymachines.machine.quarry.filter.text")
                            .withStyle(ChatFormatting.GRAY));
                    // A locked filter adds a gold third line beneath the usual two.
                    if (!menu.filterOpen(i)) {
                        lines.add(Component.translatable("foundrymachines.machine.quarry.filter.locked")
                                .withStyle(ChatFormatting.GOLD));
                    }
                }
            }
        }
        return lines;
    }
}
