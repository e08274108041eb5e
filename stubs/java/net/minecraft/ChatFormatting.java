// Stand-in for Minecraft's ChatFormatting: the text colours this code styles with.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, GRAY, DARK_GRAY, GREEN, AQUA, RED, GOLD
}
