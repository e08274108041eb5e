// Stand-in for Minecraft's FriendlyByteBuf: no real network here, so values queue up in write order and read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ArrayDeque<Object> values = new ArrayDeque<>();

    private FriendlyByteBuf write(Object value) {
        values.addLast(value);
        return this;
    }

    private <T> T read(Class<T> type) {
        Object v = values.pollFirst();
        if (!type.isInstance(v)) throw new IllegalStateException("Expected " + type.getSimpleName() + " but found " + v);
        return type.cast(v);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return write(pos.immutable()); }
    public BlockPos readBlockPos() { return read(BlockPos.class); }
    public FriendlyByteBuf writeVarInt(int v) { return write(v); }
    public int readVarInt() { return read(Integer.class); }
    public FriendlyByteBuf writeFloat(float v) { return write(v); }
    public float readFloat() { return read(Float.class); }
    public FriendlyByteBuf writeBoolean(boolean v) { return write(v); }
    public boolean readBoolean() { return read(Boolean.class); }
    public FriendlyByteBuf writeUtf(String v) { return write(v); }
    public String readUtf() { return read(String.class); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation v) { return write(v); }
    public ResourceLocation readResourceLocation() { return read(ResourceLocation.class); }
}
