/*
 * Brings machine and item-pipe state into Jade tooltips in two steps. On the server,
 * appendServerData copies live values into a CompoundTag, and on the client, appendTooltip reads
 * that tag back and builds translated lines. The Machine provider always writes status, progress
 * and chip keys, and adds rate, solar or quarry keys only when they apply. The client picks which
 * lines to show purely by which keys are present. The Pipe provider sends only per-side item
 * filters, while throughput and side modes come from the client's own block and block state.
 */
package com.obnerel.foundrymachines.jadeintegration;

import com.obnerel.foundrymachines.machine.ControlChips;
import com.obnerel.foundrymachines.machine.MachineBlock;
import com.obnerel.foundrymachines.machine.MachineBlockEntity;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.machine.QuarryBlockEntity;
import com.obnerel.foundrymachines.machine.SolarInverterBlockEntity;
import com.obnerel.foundrymachines.pipe.ItemPipeBlock;
import com.obnerel.foundrymachines.pipe.ItemPipeBlockEntity;
import com.obnerel.foundrymachines.pipe.PipeSide;
import com.obnerel.foundrymachines.pipe.PipeTier;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Adds machine status, control-chip grade and pipe details to Jade tooltips. */
@WailaPlugin
public class FoundryMachinesJadePlugin implements IWailaPlugin {
    /**
     * Process-node labels indexed by chip level minus one: level 1 is the first entry and level 5
     * the last.
     */
    private static final String[] STAGES = {"10 µm", "1 µm", "180 nm", "45 nm", "7 nm"};

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Common-side registration: Jade calls appendServerData on these singletons for matching
        // block entities and sends the filled tag to the client.
        registration.registerBlockDataProvider(Machine.INSTANCE, MachineBlockEntity.class);
        registration.registerBlockDataProvider(Pipe.INSTANCE, ItemPipeBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Client-side registration binds the same singletons to the block classes, so
        // appendTooltip reads the tag their server half produced.
        registration.registerBlockComponent(Machine.INSTANCE, MachineBlock.class);
        registration.registerBlockComponent(Pipe.INSTANCE, ItemPipeBlock.class);
    }

    /**
     * A missing info, or a level outside 1..STAGES.length, yields "?" instead of an out-of-range
     * index; for example, level 3 reads STAGES[2].
     */
    private static String stage(ItemStack chip) {
        ControlChips.Info info = ControlChips.info(chip);
        return info != null && info.level() >= 1 && info.level() <= STAGES.length ? STAGES[info.level() - 1] : "?";
    }

    /**
     * Serves every MachineBlockEntity; the solar and quarry extras are picked out with instanceof
     * checks on the same entity.
     */
    private static final class Machine implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        static final Machine INSTANCE = new Machine();
        private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("foundrymachines", "machine");

        @Override
        public ResourceLocation getUid() {
            return UID;
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // Returning without writing "Status" is what makes appendTooltip skip the whole
            // tooltip for non-machine entities.
            if (!(accessor.getBlockEntity() instanceof MachineBlockEntity machine)) {
                return;
            }

            // Reads the same ContainerData slots the machine menu syncs, so tooltip numbers match
            // the machine screen.
            ContainerData values = machine.menuData();
            data.putInt("Progress", values.get(MachineBlockEntity.DATA_PROGRESS));
            data.putInt("Runs", values.get(MachineBlockEntity.DATA_RUNS));
            data.putInt("Status", values.get(MachineBlockEntity.DATA_STATUS));
            // "Rate" and "Flow" exist only for rate-limited machines, and the client treats the
            // presence of "Rate" as the switch to the flow line.
            if (machine.rateLimited()) {
                // Rate and flow are split into high and low 16-bit halves in the menu data
                data.putInt("Rate", values.get(MachineBlockEntity.DATA_RATE_HI) << 16
                        | values.get(MachineBlockEntity.DATA_RATE_LO) & 0xFFFF);
                // The low half is masked with 0xFFFF so a sign-extended negative short cannot
                // overwrite the high half; for example, hi 1 and lo 0x86A0 rebuild 65,536 + 34,464
                // = 100,000.
                data.putInt("Flow", values.get(MachineBlockEntity.DATA_FLOW_HI) << 16
                        | values.get(MachineBlockEntity.DATA_FLOW_LO) & 0xFFFF);
            }

            // The presence of "PanelLimit" later triggers the solar line.
            if (machine instanceof SolarInverterBlockEntity solar) {
                data.putInt("Panels", solar.panelCount());
                data.putInt("PanelLimit", solar.panelLimit());
                data.putInt("Lit", solar.litPanels());
                data.putInt("Sun", solar.sun());
            }
            // QMined is stored as a long; the presence of "QLayer" both adds the quarry line and
            // suppresses the "working" line.
            if (machine instanceof QuarryBlockEntity quarry) {
                data.putInt("QLayer", quarry.layerNow());
                data.putInt("QField", quarry.shownChunks());
                data.putLong("QMined", quarry.minedBlocks());
            }

            // Each slot is checked with its own chip test, so a wrong chip kind in a slot counts
            // as no chip.
            ItemStack logic = machine.items().getStackInSlot(machine.slotLogic());
            ItemStack memory = machine.items().getStackInSlot(machine.slotMemory());
            boolean logicChip = ControlChips.isLogic(logic);
            boolean memoryChip = ControlChips.isMemory(memory);
            // An empty stage string marks "no chip" for chips(), and the count and grade fall back
            // to 0 in the same case.
            data.putString("Logic", logicChip ? stage(logic) : "");
            data.putInt("LogicCount", logicChip ? logic.getCount() : 0);
            data.putInt("LogicGrade", logicChip ? ControlChips.grade(logic) : 0);
            data.putInt("MemoryGrade", memoryChip ? ControlChips.grade(memory) : 0);
            data.putString("Memory", memoryChip ? stage(memory) : "");
            data.putInt("MemoryCount", memoryChip ? memory.getCount() : 0);
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // No "Status" means the server half wrote nothing, so no lines are added.
            if (!data.contains("Status")) {
                return;
            }

            MachineStatus status = MachineStatus.byId(data.getInt("Status"));
            // Chooses the first line: status plus flow for rate-limited machines, a progress line
            // for running non-quarry machines, or just the status name otherwise.
            if (data.contains("Rate")) {
                tooltip.add(Component.translatable(status.translationKey()));
                // "%+,d" forces a sign and uses the default locale's grouping, so a flow of 1500
                // reads "+1,500" and -200 reads "-200".
                tooltip.add(Component.translatable("foundrymachines.jade.flow",
                        String.format("%+,d", data.getInt("Flow")), String.format("%,d", data.getInt("Rate"))));
            } else if (status == MachineStatus.RUNNING && !data.contains("QLayer")) {
                // Integer division drops the last digit: a stored progress of 457 is passed as 45.
                tooltip.add(Component.translatable("foundrymachines.jade.working",
                        data.getInt("Progress") / 10, data.getInt("Runs")));
            } else {
                tooltip.add(Component.translatable(status.translationKey()));
            }

            if (data.contains("QLayer")) {
                // QField fills two placeholders with the same value.
                tooltip.add(Component.translatable("foundrymachines.jade.quarry",
                        data.getInt("QLayer"), data.getInt("QField"), data.getInt("QField"),
                        String.format("%,d", data.getLong("QMined"))));
            }
            if (data.contains("PanelLimit")) {
                // Sun is divided by 10 the same way as progress, truncating: 87 becomes 8.
                tooltip.add(Component.translatable("foundrymachines.jade.solar", data.getInt("Lit"),
                        data.getInt("Panels"), data.getInt("PanelLimit"), data.getInt("Sun") / 10));
            }
            // Always added once status data exists, showing the logic chip first and the memory
            // chip second.
            tooltip.add(Component.translatable("foundrymachines.jade.chips", chips(
                            data.getString("Logic"), data.getInt("LogicCount"), data.getInt("LogicGrade")),
                    chips(data.getString("Memory"), data.getInt("MemoryCount"), data.getInt("MemoryGrade"))));
        }

        /**
         * Grades above 2 share the grade.2 key and gold style, and grade 1 is aqua. For example,
         * ("45 nm", 3, 1) gives "45 nm ×3" plus an aqua grade.1 label, while grade 0 adds no
         * label.
         */
        private static Component chips(String stage, int count, int grade) {
            if (stage.isEmpty()) {
                return Component.translatable("foundrymachines.jade.none");
            }
            MutableComponent text = Component.literal(stage + " ×" + count);
            if (grade > 0) {
                text.append(" ").append(Component.translatable("foundrymachines.grade." + Math.min(grade, 2))
                        .withStyle(grade >= 2 ? ChatFormatting.GOLD : ChatFormatting.AQUA));
            }
            return text;
        }
    }

    /**
     * Pipe throughput comes from the block's tier on the client, and only the filter items need
     * the server.
     */
    private static final class Pipe implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        static final Pipe INSTANCE = new Pipe();
        private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("foundrymachines", "pipe");

        @Override
        public ResourceLocation getUid() {
            return UID;
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            if (!(accessor.getBlockEntity() instanceof ItemPipeBlockEntity pipe)) {
                return;
            }
            // A key is written only for sides with a filter, named by the direction's serialized
            // name (for example "north") and holding the item's registry id string.
            CompoundTag filters = new CompoundTag();
            for (Direction direction : Direction.values()) {
                if (pipe.filter(direction) != null) {
                    filters.putString(direction.getSerializedName(),
                            BuiltInRegistries.ITEM.getKey(pipe.filter(direction)).toString());
                }
            }
            // Written even when empty, so the client always receives a "Filters" compound for
            // pipes.
            data.put("Filters", filters);
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // The rate line depends only on the block's tier, not on any server data.
            if (!(accessor.getBlock() instanceof ItemPipeBlock block)) {
                return;
            }

            PipeTier tier = block.tier();
            // The interval is divided by 20 ticks per second and printed with one decimal in
            // Locale.ROOT, so an interval of 10 shows "0.5" with a dot in every locale.
            tooltip.add(Component.translatable("foundrymachines.pipe.jade.rate",
                    tier.items(), String.format(Locale.ROOT, "%.1f", tier.interval() / 20.0)));

            // getCompound returns an empty tag when the key is absent, so the side loop still runs
            // and simply finds no filters.
            CompoundTag filters = accessor.getServerData().getCompound("Filters");
            for (Direction direction : Direction.values()) {
                PipeSide side = accessor.getBlockState().getValue(ItemPipeBlock.property(direction));
                // Only sides whose mode is an inventory connection get a line.
                if (!side.inventory()) {
                    continue;
                }

                MutableComponent line = Component.translatable("foundrymachines.pipe.jade.side",
                        ItemPipeBlock.sideName(direction),
                        Component.translatable("foundrymachines.pipe.mode." + side.getSerializedName()));
                ResourceLocation id = ResourceLocation.tryParse(filters.getString(direction.getSerializedName()));
                // The filter suffix needs an INPUT side, a stored key for that side, and an id
                // that parses.
                if (side == PipeSide.INPUT && id != null && filters.contains(direction.getSerializedName())) {
                    line.append(Component.translatable("foundrymachines.pipe.jade.filter", BuiltInRegistries.ITEM.get(id).getDescription()));
                }
                // Colour follows the mode: green for output, aqua for input, red for any other
                // inventory mode.
                tooltip.add(line.withStyle(side == PipeSide.OUTPUT ? ChatFormatting.GREEN : side == PipeSide.INPUT ? ChatFormatting.AQUA : ChatFormatting.RED));
            }
        }
    }
}
