// Stand-in for Minecraft's GuiGraphics: records what is drawn (text, rectangles, outlines, items, tooltips) for tests to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Text as drawn: local position, colour, and where it lands after the pose (absolute position and scale). */
    public record Text(String text, @Nullable Component component, int x, int y, int colour, boolean shadow,
                       double absX, double absY, double scale) {}
    public record Fill(int x1, int y1, int x2, int y2, int colour, double absX1, double absY1, double absX2, double absY2) {}
    public record Outline(int x, int y, int width, int height, int colour) {}
    public record Item(ItemStack stack, int x, int y, double absX, double absY, boolean fake) {}
    public record Tooltip(List<Component> lines, int x, int y) {
        public List<String> strings() {
            return lines.stream().map(Component::getString).toList();
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Outline> outlines = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Tooltip> tooltips = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        PoseStack.Pose p = pose.last();
        fills.add(new Fill(x1, y1, x2, y2, colour, p.x(x1), p.y(y1), p.x(x2), p.y(y2)));
    }

    public void renderOutline(int x, int y, int width, int height, int colour) {
        outlines.add(new Outline(x, y, width, height, colour));
        fill(x, y, x + width, y + 1, colour);
        fill(x, y + height - 1, x + width, y + height, colour);
        fill(x, y + 1, x + 1, y + height - 1, colour);
        fill(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        return text(font, text, null, x, y, colour, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return drawString(font, text, x, y, colour, true);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return text(font, text.getString(), text, x, y, colour, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return drawString(font, text, x, y, colour, true);
    }

    public void drawCenteredString(Font font, Component text, int centreX, int y, int colour) {
        drawString(font, text, centreX - font.width(text) / 2, y, colour);
    }

    private int text(Font font, String text, @Nullable Component component, int x, int y, int colour, boolean shadow) {
        PoseStack.Pose p = pose.last();
        texts.add(new Text(text, component, x, y, colour, shadow, p.x(x), p.y(y), p.sx()));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        item(stack, x, y, false);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y, true);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            pose.pushPose();
            pose.translate(0, 0, 200);
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
            pose.popPose();
        }
    }

    private void item(ItemStack stack, int x, int y, boolean fake) {
        if (stack.isEmpty()) return;
        PoseStack.Pose p = pose.last();
        items.add(new Item(stack, x, y, p.x(x), p.y(y), fake));
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        if (!lines.isEmpty()) tooltips.add(new Tooltip(List.copyOf(lines), x, y));
    }

    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        renderComponentTooltip(font, lines, x, y);
    }

    public void renderTooltip(Font font, Component line, int x, int y) {
        renderComponentTooltip(font, List.of(line), x, y);
    }

    // -- what was drawn --
    public List<Text> texts() { return texts; }
    public List<Fill> fills() { return fills; }
    public List<Outline> outlines() { return outlines; }
    public List<Item> items() { return items; }
    public List<Tooltip> tooltips() { return tooltips; }

    /** Every drawn string in drawing order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    /** Every tooltip line in drawing order. */
    public List<String> tooltipLines() {
        return tooltips.stream().flatMap(t -> t.strings().stream()).toList();
    }

    public void clear() {
        texts.clear();
        fills.clear();
        outlines.clear();
        items.clear();
        tooltips.clear();
    }
}
