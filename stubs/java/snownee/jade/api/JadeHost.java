// Stand-in for the Jade mod itself: runs IWailaPlugins (common, then client registration), records the providers, and builds a block's tooltip as Jade does (server data on the server level, then the client's lines).
package snownee.jade.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.config.IPluginConfig;

public final class JadeHost {
    @Nullable
    private static JadeHost current;

    public record DataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> target) {}
    public record ComponentProvider(IBlockComponentProvider provider, Class<? extends Block> target) {}

    private final List<IWailaPlugin> plugins;
    private final List<DataProvider> dataProviders = new ArrayList<>();
    private final List<ComponentProvider> componentProviders = new ArrayList<>();
    private final Set<ResourceLocation> disabled = new HashSet<>();
    private final IPluginConfig config = key -> !disabled.contains(key);

    private JadeHost(List<IWailaPlugin> plugins) {
        this.plugins = plugins;
    }

    /** Registers these plug-ins as Jade does and makes the result {@link #current()}. */
    public static JadeHost run(IWailaPlugin... plugins) {
        JadeHost host = new JadeHost(List.of(plugins));
        for (IWailaPlugin plugin : host.plugins) {
            plugin.register((provider, target) -> host.dataProviders.add(new DataProvider(provider, target)));
        }
        for (IWailaPlugin plugin : host.plugins) {
            plugin.registerClient((provider, target) -> host.componentProviders.add(new ComponentProvider(provider, target)));
        }
        current = host;
        return host;
    }

    @Nullable
    public static JadeHost current() {
        return current;
    }

    public List<DataProvider> dataProviders() { return dataProviders; }
    public List<ComponentProvider> componentProviders() { return componentProviders; }
    public IPluginConfig config() { return config; }

    /** Turns a provider off or on in the plug-in config. */
    public void setEnabled(ResourceLocation uid, boolean enabled) {
        if (enabled) disabled.remove(uid); else disabled.add(uid);
    }

    /** The data the server providers write for the block at {@code pos}. */
    public CompoundTag serverData(Level level, BlockPos pos, Player player) {
        CompoundTag data = new CompoundTag();
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return data;
        Accessor accessor = new Accessor(level, player, pos, level.getBlockState(pos), be, data);
        for (DataProvider p : dataProviders) {
            if (p.target().isInstance(be) && config.get(p.provider().getUid())) p.provider().appendServerData(data, accessor);
        }
        return data;
    }

    /** The Jade tooltip of the block at {@code pos}: server data from {@code level}, lines added on the client level. */
    public Tooltip tooltip(Level level, BlockPos pos, Player player) {
        CompoundTag data = serverData(level, pos, player);
        Level client = Minecraft.getInstance().level != null ? Minecraft.getInstance().level : level;
        Player viewer = Minecraft.getInstance().player != null ? Minecraft.getInstance().player : player;
        BlockState state = client.getBlockState(pos);
        Accessor accessor = new Accessor(client, viewer, pos, state, client.getBlockEntity(pos), data);
        Tooltip tooltip = new Tooltip();
        for (ComponentProvider p : componentProviders) {
            if (p.target().isInstance(state.getBlock()) && config.get(p.provider().getUid())) {
                p.provider().appendTooltip(tooltip, accessor, config);
            }
        }
        return tooltip;
    }

    /** A recorded tooltip. */
    public static final class Tooltip implements ITooltip {
        private final List<Component> lines = new ArrayList<>();

        @Override public void add(Component line) { lines.add(line); }
        @Override public List<Component> lines() { return lines; }

        public List<String> strings() {
            return lines.stream().map(Component::getString).toList();
        }
    }

    private record Accessor(Level getLevel, Player getPlayer, BlockPos getPosition, BlockState getBlockState,
                            @Nullable BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {}
}
