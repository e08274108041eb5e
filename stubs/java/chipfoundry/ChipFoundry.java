// Stand-in for the Chip Foundry mod: its logic and memory chip items and its integer grade component (ids only).
package chipfoundry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ChipFoundry {
    public static final String MODID = "chipfoundry";
    /** The five process stages, coarsest first. */
    public static final List<String> STAGES = List.of("10um", "1um", "180nm", "45nm", "7nm");

    public static final DataComponentType<Integer> GRADE = BuiltInRegistries.DATA_COMPONENT_TYPE.register(id("grade"),
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    /** Logic chips, then memory chips, each in stage order. */
    public static final List<Item> CHIPS;
    public static final List<Item> MEMORY_CHIPS;

    static {
        List<Item> chips = new ArrayList<>();
        List<Item> memory = new ArrayList<>();
        for (String stage : STAGES) {
            chips.add(BuiltInRegistries.ITEM.register(id("chip_" + stage), new Item(new Item.Properties())));
        }
        for (String stage : STAGES) {
            memory.add(BuiltInRegistries.ITEM.register(id("memory_chip_" + stage), new Item(new Item.Properties())));
        }
        CHIPS = Collections.unmodifiableList(chips);
        MEMORY_CHIPS = Collections.unmodifiableList(memory);
    }

    private ChipFoundry() {
    }

    /** Makes sure the chips and the grade component are registered. */
    public static void init() {
    }

    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MODID, path); }

    /** The logic chip of a stage, e.g. {@code chip("10um")}. */
    public static Item chip(String stage) { return CHIPS.get(STAGES.indexOf(stage)); }

    /** The memory chip of a stage, e.g. {@code memoryChip("1um")}. */
    public static Item memoryChip(String stage) { return MEMORY_CHIPS.get(STAGES.indexOf(stage)); }
}
