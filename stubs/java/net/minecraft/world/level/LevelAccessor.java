// Stand-in for Minecraft's LevelAccessor: a block getter that knows its side.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
