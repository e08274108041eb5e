// Stand-in for the Chip Foundry mod: its logic and memory chip items and its integer grade component (ids only).
package chipfoundry;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ChipFoundry {
    public static final DataComponentType<Integer> GRADE = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            ResourceLocation.fromNamespaceAndPath("chipfoundry", "grade"), DataComponentType.<Integer>builder().persistent(Codec.INT).build());

    static {
        for (String kind : new String[] {"chip_", "memory_chip_"}) {
            for (String stage : new String[] {"10um", "1um", "180nm", "45nm", "7nm"}) {
                BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("chipfoundry", kind + stage), new Item(new Item.Properties()));
            }
        }
    }

    private ChipFoundry() {
    }

    /** Makes sure the chips and the grade component are registered. */
    public static void init() {
    }
}
