// Stand-in for Minecraft's Style: colour and bold/italic of a piece of text.
package net.minecraft.network.chat;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public record Style(@Nullable TextColor getColor, boolean isBold, boolean isItalic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(@Nullable ChatFormatting f) { return new Style(f == null ? null : TextColor.fromLegacyFormat(f), isBold, isItalic); }

    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb), isBold, isItalic); }

    /** Colours set the colour, BOLD and ITALIC set their flag, RESET clears all; other formats are ignored. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(getColor, true, isItalic);
            case ITALIC -> new Style(getColor, isBold, true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }
}
