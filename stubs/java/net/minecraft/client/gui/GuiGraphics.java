// Stand-in for Minecraft's GuiGraphics: records what is drawn (text, rectangles, outlines, items, tooltips) for tests to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Text, a filled rectangle and an item where they land after the pose. */
    public record Text(String text, double x, double y, int colour) {}
    public record Fill(double x1, double y1, double x2, double y2, int colour) {}
    public record Outline(int x, int y, int width, int height, int colour) {}
    public record Item(ItemStack stack, double x, double y) {}

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Outline> outlines = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Component> tooltipLines = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        PoseStack.Pose p = pose.last();
        fills.add(new Fill(p.x(x1), p.y(y1), p.x(x2), p.y(y2), colour));
    }

    /**
     * The rectangle is stored as given, without the pose translation, unlike Minecraft, whose
     * outline is four fills and so moves with the pose.
     */
    public void renderOutline(int x, int y, int width, int height, int colour) {
        outlines.add(new Outline(x, y, width, height, colour));
    }

    public void drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        PoseStack.Pose p = pose.last();
        texts.add(new Text(text, p.x(x), p.y(y), colour));
    }

    public void drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        drawString(font, text.getString(), x, y, colour, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        PoseStack.Pose p = pose.last();
        if (!stack.isEmpty()) items.add(new Item(stack, p.x(x), p.y(y)));
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /**
     * Only the lines are kept; font and position are ignored, unlike Minecraft, which lays the
     * tooltip out on screen near (x, y).
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        tooltipLines.addAll(lines);
    }

    // -- what was drawn --
    public List<Text> texts() { return texts; }
    public List<Fill> fills() { return fills; }
    public List<Outline> outlines() { return outlines; }
    public List<Item> items() { return items; }

    /** Every drawn string in drawing order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    /** Every tooltip line in drawing order. */
    public List<String> tooltipLines() {
        return tooltipLines.stream().map(Component::getString).toList();
    }
}
