// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /**
     * Every codec here is an empty object that reads and writes nothing, unlike Minecraft's, which
     * encode values into the buffer.
     */
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {};
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {};

    public static <B, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) { return new StreamCodec<>() {}; }

    public static <V> StreamCodec<RegistryFriendlyByteBuf, V> fromCodecWithRegistries(Codec<V> codec) { return new StreamCodec<>() {}; }
}
