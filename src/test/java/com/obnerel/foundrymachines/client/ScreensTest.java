/*
 * Tests for the client screens of the foundry machines, run through the Host harness and the
 * shared Minecraft client instance. Each machine is placed with chips, energy and input, ticked,
 * and opened from the south. Its GUI is then rendered at many mouse positions, and every string
 * and tooltip line seen is gathered and compared. Clicks on the side panel and the quarry buttons
 * are checked against the block entity's state, as are item tooltips, the quarry frame renderer
 * and the mod's config screen. The helpers running and open are also used by the Jade and JEI
 * tests.
 */
package com.obnerel.foundrymachines.client;

import static org.junit.jupiter.api.Assertions.*;

import chipfoundry.ChipFoundry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.obnerel.foundrymachines.Host;
import com.obnerel.foundrymachines.machine.*;
import com.obnerel.foundrymachines.registry.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Bootstrap;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

public class ScreensTest {
    /**
     * Every render and click goes to whatever screen this single client instance holds, so a
     * screen must be opened before it is read or clicked.
     */
    static final Minecraft MC = Minecraft.getInstance();

    /** Places {@code id} with graded chips, FE and 64 {@code input}. */
    public static <T extends MachineBlockEntity> T running(Host h, String id, BlockPos p, String input) {
        // The machine gets two grade-2 logic chips and one grade-1 memory chip. The Jade test
        // expects these to read "1 µm ×2 Prime" and "10 µm ×1 Select".
        ItemStack logic = Host.stack("chipfoundry:chip_1um", 2), memory = Host.stack("chipfoundry:memory_chip_10um", 1);
        logic.set(ChipFoundry.GRADE, 2);
        memory.set(ChipFoundry.GRADE, 1);
        // A null input leaves the input slot empty, for the machines that take no items. Every
        // machine starts with 10000 FE.
        return h.machine("foundrymachines:" + id, p, 10000, input == null ? ItemStack.EMPTY : Host.stack("minecraft:" + input, 64), logic, memory);
    }

    public static AbstractContainerScreen<?> open(Host h, BlockPos p) {
        // An empty-handed use from the south opens the menu. The cast below throws
        // ClassCastException if some other kind of screen opens instead.
        h.use(p, Direction.SOUTH, ItemStack.EMPTY);
        return (AbstractContainerScreen<?>) MC.screen;
    }

    @Test
    void sixScreensShowTheirMachine() {
        Host h = new Host();
        // Time 6000 is noon, which gives the solar case its "Sunlight: 100%".
        h.level.setDayTime(6000);
        // Seen lines are kept in first-seen order and joined with "|". So each expected run of
        // lines must appear consecutively and in this order.
        String[][] cases = {   // id, input, title to info lines, a hint
                {"electric_furnace", "cobblestone", "Electric Furnace|Inventory|Running|Speed: 4.4x, 1 chambers|Power: 72% (1440 FE per item)|Grade: Prime", "Output"},
                {"crusher", "gravel", "Crusher|Inventory|Running|Speed: 4.4x, 1 chambers|Power: 72% (2160 FE per item)|Grade: Prime", "Progress: 66% (1 running)"},
                {"fuel_generator", "coal", "Fuel Generator|Inventory|Running|Output: 176 / 176 FE/t|Efficiency: 120%|Grade: Prime", "Burning: 97%"},
                {"battery_bank", null, "Battery Bank|Inventory|Charging|Flow: +36 FE/t|Port rate: 1,100 FE/t|Grade: Prime", "Charge: 0.1%"},
                {"solar_inverter", null, "Solar Inverter|Inventory|Running|Panels: 1 / 16|Output: 6 / 96 FE/t|Grade: Prime", "Sunlight: 100%"},
                {"quarry", null, "Quarry|Inventory|Running|Layer y 63, field 2x2 chunks, 0 mined", "Show frame"}};
        for (int i = 0; i < 6; i++) {
            // Machines stand five blocks apart, from x = -12 to x = 13, so none of them touches
            // another.
            BlockPos p = new BlockPos(i * 5 - 12, 64, -4);
            running(h, cases[i][0], p, cases[i][1]);
            // Only the solar inverter (case 4) gets a panel beside it, which yields "Panels: 1 /
            // 16".
            if (i == 4) h.level.setBlock(p.east(), ModBlocks.SOLAR_PANEL.get().defaultBlockState(), 3);
            h.tick(30);
            var s = open(h, p);
            assertTrue(MC.render(0, 0).outlines().stream().anyMatch(o -> o.colour() == 0xFFFFC83C));
            var seen = new LinkedHashSet<String>();
            // A 2-pixel grid over the 176 x 88 area hovers every control, so tooltips show up
            // along with the static text. The LinkedHashSet drops repeats and keeps first-seen
            // order.
            for (int x = 0; x < 176; x += 2) for (int y = 0; y < 88; y += 2) {
                var g = MC.render(s.getGuiLeft() + x, s.getGuiTop() + y);
                seen.addAll(g.strings());
                seen.addAll(g.tooltipLines());
            }
            String all = String.join("|", seen);
            assertTrue(all.contains(cases[i][2]) && all.contains(cases[i][3]) && all.contains("Energy: "), all);
            // No untranslated key may leak through, meaning no run of three or more lowercase
            // words joined by dots.
            assertFalse(all.matches("(?s).*[a-z_]+\\.[a-z_]+\\.[a-z_.]+.*"), all);
        }
    }

    @Test
    void sidePanelClicksChangeTheClickedSide() {
        Host h = new Host();
        BlockPos p = new BlockPos(0, 64, 0);
        MachineBlockEntity m = h.place("foundrymachines:crusher", p);
        h.level.setBlock(p.west(), Blocks.CHEST.defaultBlockState(), 3);
        var s = open(h, p);
        int l = s.getGuiLeft(), t = s.getGuiTop();
        // This point toggles the side panel open. The same click at the end of the test closes it
        // again.
        MC.click(l + 150, t + 5, 0);
        // Column and row of each Side's cell in the unrolled net.
        int[][] cell = {{1, 1}, {3, 1}, {0, 1}, {2, 1}, {1, 0}, {1, 2}};
        // Seen from the player (south), the machine's left is west: the chest.
        assertTrue(MC.render(l + 20, t + 50).tooltipLines().contains("Next to: Chest"));
        for (Side side : Side.values()) {
            // Cells are 27 px wide and 19 px tall, from (21, 31). For example, cell {0, 1} maps to
            // (l + 21, t + 50), the same point hovered above for the chest tooltip.
            int x = l + 21 + cell[side.ordinal()][0] * 27, y = t + 31 + cell[side.ordinal()][1] * 19;
            MC.click(x, y, 0);
            // A left click sets the clicked side to OFF, and two right clicks then step it on to
            // OUTPUT.
            assertEquals(SideMode.OFF, m.sideMode(side));
            MC.click(x, y, 1);
            MC.click(x, y, 1);
            assertEquals(SideMode.OUTPUT, m.sideMode(side));
            // DOWN is the last Side, so it has no next side. For every other side, the next side
            // has not been clicked yet and must still show BOTH. This proves that each click
            // changed only its own side.
            if (side != Side.DOWN) assertEquals(SideMode.BOTH, m.sideMode(Side.values()[side.ordinal() + 1]));
        }
        MC.click(l + 130, t + 27, 0);
        MC.click(l + 130, t + 46, 0);
        // The two panel buttons each switch on one setting: ejecting and pulling.
        assertTrue(m.ejects() && m.pulls());
        MC.click(l + 150, t + 5, 0);
        MC.click(l + 21, t + 50, 0);   // panel closed
        // With the panel closed, the cell point no longer reaches the panel, so LEFT keeps the
        // OUTPUT it was given in the loop.
        assertEquals(SideMode.OUTPUT, m.sideMode(Side.LEFT));

        BlockPos qp = new BlockPos(20, 64, 20);
        QuarryBlockEntity q = running(h, "quarry", qp, null);
        h.tick(40);
        s = open(h, qp);
        // After 40 ticks the running quarry has made progress, so the reset below can be seen.
        assertTrue(q.menuData().get(MachineBlockEntity.DATA_PROGRESS) > 0);
        MC.click(s.getGuiLeft() + 134, s.getGuiTop() + 5, 0);
        // The button at (134, 5) resets the quarry's progress to zero. The one at (120, 5) makes
        // it show its frame.
        assertEquals(0, q.menuData().get(MachineBlockEntity.DATA_PROGRESS));
        MC.click(s.getGuiLeft() + 120, s.getGuiTop() + 5, 0);
        assertNotNull(q.frameToDraw(h.level.getGameTime()));
    }

    @Test
    void tooltipsFrameRendererAndConfigScreen() {
        Host h = new Host();
        assertEquals(List.of("Crusher", "Crushes blocks and ores with FE.", "Some recipes roll a bonus product."), tip("foundrymachines:crusher"));
        assertEquals(List.of("Cobblestone"), tip("minecraft:cobblestone"));

        BlockPos qp = new BlockPos(8, 64, 8);
        QuarryBlockEntity q = h.place("foundrymachines:quarry", qp);
        q.showFrame();
        int[] area = q.area(qp);
        var boxes = frame(q);
        assertEquals(2, boxes.size());
        // The first box covers the field one block high at y 64. area holds min x, min z, max x
        // and max z, in that order.
        assertEquals(new AABB(area[0], 64, area[1], area[2], 65, area[3]), boxes.get(0).box());
        h.tick(600);
        // After 600 ticks the shown frame has expired, and the renderer draws nothing.
        assertTrue(frame(q).isEmpty());

        var container = Bootstrap.container("foundrymachines");
        // The config screen is built from the mod container's registered factory, with no parent
        // screen.
        MC.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        assertTrue(MC.render(0, 0).strings().contains("control.baseBuffer = 20000"));
    }

    static List<String> tip(String id) {
        return Screen.getTooltipFromItem(MC, Host.stack(id, 1)).stream().map(Component::getString).toList();
    }

    /**
     * Renders the quarry at partial tick 0, with the pose moved to its block position, and returns
     * the line boxes the buffer collected.
     */
    static List<MultiBufferSource.LineBox> frame(QuarryBlockEntity q) {
        var buffers = new MultiBufferSource.BufferSource();
        var pose = new PoseStack();
        pose.translate(q.getBlockPos().getX(), q.getBlockPos().getY(), q.getBlockPos().getZ());
        BlockEntityRenderers.create(ModBlockEntities.QUARRY.get()).render(q, 0, pose, buffers, 0, 0);
        return buffers.lineBoxes();
    }
}
