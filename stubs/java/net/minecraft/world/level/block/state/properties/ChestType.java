// Stand-in for Minecraft's ChestType: whether a chest is single or one half (left/right) of a double chest.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum ChestType implements StringRepresentable {
    SINGLE, LEFT, RIGHT;

    public ChestType getOpposite() { return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE; }

    @Override
    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
