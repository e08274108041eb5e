// Stand-in for the Jade mod itself: runs IWailaPlugins (common, then client registration) and builds a block's tooltip as Jade does (server data on the server level, then the client's lines).
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.config.IPluginConfig;

public final class JadeHost {
    private static JadeHost current;

    private record DataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> target) {}
    private record ComponentProvider(IBlockComponentProvider provider, Class<? extends Block> target) {}

    private final List<DataProvider> dataProviders = new ArrayList<>();
    private final List<ComponentProvider> componentProviders = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {};

    /** Registers these plug-ins as Jade does and makes the result {@link #current()}. */
    public static void run(IWailaPlugin... plugins) {
        JadeHost host = new JadeHost();
        for (IWailaPlugin plugin : plugins) {
            plugin.register((provider, target) -> host.dataProviders.add(new DataProvider(provider, target)));
        }
        for (IWailaPlugin plugin : plugins) {
            plugin.registerClient((provider, target) -> host.componentProviders.add(new ComponentProvider(provider, target)));
        }
        current = host;
    }

    public static JadeHost current() {
        return current;
    }

    /** The Jade tooltip of the block at {@code pos}: server data from {@code level}, lines added on the client level. */
    public Tooltip tooltip(Level level, BlockPos pos, Player player) {
        CompoundTag data = new CompoundTag();
        BlockEntity be = level.getBlockEntity(pos);
        Accessor server = new Accessor(level.getBlockState(pos), be, data);
        for (DataProvider p : dataProviders) {
            if (p.target().isInstance(be)) p.provider().appendServerData(data, server);
        }
        Level client = Minecraft.getInstance().level;
        BlockState state = client.getBlockState(pos);
        Accessor accessor = new Accessor(state, client.getBlockEntity(pos), data);
        Tooltip tooltip = new Tooltip();
        for (ComponentProvider p : componentProviders) {
            if (p.target().isInstance(state.getBlock())) p.provider().appendTooltip(tooltip, accessor, config);
        }
        return tooltip;
    }

    /** A recorded tooltip. */
    public static final class Tooltip implements ITooltip {
        private final List<Component> lines = new ArrayList<>();

        @Override public void add(Component line) { lines.add(line); }

        public List<String> strings() {
            return lines.stream().map(Component::getString).toList();
        }
    }

    private record Accessor(BlockState getBlockState, @Nullable BlockEntity getBlockEntity, CompoundTag getServerData)
            implements BlockAccessor {}
}
