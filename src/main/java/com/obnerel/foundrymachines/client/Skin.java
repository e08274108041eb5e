package com.obnerel.foundrymachines.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The shared look of every powered machine screen: one palette, one frame, one set of
 * gauges.
 */
public final class Skin {
    // -- palette --
    /** Main text colour. */
    public static final int TEXT = 0xD7DEE6;
    /** Secondary text: hints. */
    public static final int MUTED = 0x8B96A3;

    public static final int GOOD = 0x56D97A;
    public static final int BAD = 0xFF6B5E;
    public static final int WARN = 0xF2B544;

    public static final int VEIL = 0xC0161A20;

    /** Each machine's accent colour. */
    public static final int FURNACE = 0xFFFF8A3D;
    public static final int CRUSHER = 0xFFF2C230;
    public static final int GENERATOR = 0xFF5FD068;
    public static final int BATTERY = 0xFF4FA8FF;
    public static final int SOLAR = 0xFFFFD84A;
    public static final int QUARRY = 0xFFC48A4C;

    private static final int EDGE = 0xFF0B0E12;
    private static final int RIM_LIGHT = 0xFF56616F;
    private static final int RIM_DARK = 0xFF1A1E25;
    private static final int BODY = 0xFF2C323C;
    private static final int HEAD = 0xFF1D2229;
    private static final int WELL = 0xFF161A20;
    private static final int WELL_EDGE = 0xFF0D1014;
    private static final int WELL_LIP = 0xFF4A5461;

    private Skin() {
    }

    /**
     * The machine body: a beveled panel, a header strip with an accent rule under it, a
     * small lamp in the top right, and a box for the player inventory.
     */
    public static void panel(GuiGraphics gfx, int x, int y, int w, int h, int accent, int inventoryTop) {
        gfx.fill(x, y, x + w, y + h, EDGE);
        gfx.fill(x + 1, y + 1, x + w - 1, y + h - 1, RIM_LIGHT);
        gfx.fill(x + 2, y + 2, x + w - 1, y + h - 1, RIM_DARK);
        gfx.fill(x + 2, y + 2, x + w - 2, y + h - 2, BODY);

        // header strip with the machine's colour under the title
        gfx.fill(x + 2, y + 2, x + w - 2, y + 15, HEAD);
        gfx.fill(x + 2, y + 15, x + w - 2, y + 16, accent);
        gfx.fill(x + 2, y + 16, x + w - 2, y + 17, RIM_DARK);

        // the status lamp
        int lampX = x + w - 12;
        gfx.fill(lampX, y + 6, lampX + 6, y + 10, EDGE);
        gfx.fill(lampX + 1, y + 7, lampX + 5, y + 9, accent);

        // the player inventory, closed off in its own box
        int boxTop = y + inventoryTop - 13;
        gfx.fill(x + 2, boxTop, x + w - 2, boxTop + 1, RIM_DARK);
        gfx.fill(x + 2, boxTop + 1, x + w - 2, boxTop + 2, RIM_LIGHT);
        gfx.fill(x + 2, boxTop + 2, x + w - 2, y + h - 2, HEAD);
    }

    /** A sunken well: light lip at the bottom right, dark edge at the top left. */
    public static void well(GuiGraphics gfx, int x, int y, int w, int h) {
        gfx.fill(x, y, x + w, y + h, WELL_LIP);
        gfx.fill(x, y, x + w - 1, y + h - 1, WELL_EDGE);
        gfx.fill(x + 1, y + 1, x + w - 1, y + h - 1, WELL);
    }

    /**
     * A vertical segmented gauge filled from the bottom; lit rows get a lighter left edge.
     *
     * @param filled how many rows from the bottom show colour
     */
    public static void energy(GuiGraphics gfx, int x, int y, int w, int h, int filled) {
        well(gfx, x - 1, y - 1, w + 2, h + 2);
        for (int row = 0; row < h; row++) {
            if (row % 3 == 2) continue; // gaps make it read as cells, not a bar
            boolean lit = row < filled;
            int colour = lit ? blend(0xFFD9412B, 0xFFFFD166, (float) row / h) : 0xFF2A2023;
            int at = y + h - 1 - row;
            gfx.fill(x, at, x + w, at + 1, colour);
            if (lit) {
                // bevel: each lit cell catches the light on its left edge
                gfx.fill(x, at, x + 1, at + 1, blend(colour, 0xFFFFFFFF, 0.35F));
            }
        }
    }

    /**
     * A horizontal progress bar in three-pixel cells on a four-pixel pitch. When
     * {@code stuck}, the whole bar is drawn in a dull red.
     */
    public static void progress(GuiGraphics gfx, int x, int y, int w, int h, int filled, boolean stuck, int accent) {
        well(gfx, x - 1, y - 1, w + 2, h + 2);
        for (int cell = 0; cell * 4 < w; cell++) {
            int cx = x + cell * 4;
            int cw = Math.min(3, x + w - cx);
            boolean lit = filled > cell * 4;
            int colour = stuck ? 0xFF7A5A1E : (lit ? accent : 0xFF262C35);
            gfx.fill(cx, y + 1, cx + cw, y + h - 1, colour);
            if (lit && !stuck) {
                gfx.fill(cx, y + 1, cx + cw, y + 2, blend(colour, 0xFFFFFFFF, 0.4F));
            }
        }
    }

    public static int blend(int from, int to, float amount) {
        int result = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * amount) << shift);
        }
        return result;
    }
}
