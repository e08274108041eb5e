package com.obnerel.foundrymachines.machine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModDataMaps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the two control chips that govern a machine: the <b>Control Logic</b> chip (how fast it runs)
 * and the <b>Actuator Memory</b> chip (how much power it buffers). Both are identified by a
 * {@link ModDataMaps#CONTROL_CHIP} data-map entry giving the family and a level of 1..5.
 * <br>
 * <b>Grade.</b> A chip can also carry an integer grade component whose id is configured in
 * {@link Config#GRADE_COMPONENT}; if that component type isn't registered the grade is always 0.
 */
public final class ControlChips {

    private ControlChips() {}

    public enum Family implements StringRepresentable {
        LOGIC("logic"),
        MEMORY("memory");

        public static final Codec<Family> CODEC = StringRepresentable.fromEnum(Family::values);

        private final String key;

        Family(String key) {
            this.key = key;
        }

        @Override
        public String getSerializedName() {
            return key;
        }
    }

    /**
     * A chip's identity: which {@code family} it controls and its {@code level}, 1..5.
     */
    public record Info(Family family, int level) {
        public static final Codec<Info> CODEC = RecordCodecBuilder.create(i -> i.group(
                Family.CODEC.fieldOf("family").forGetter(Info::family),
                Codec.intRange(1, 5).fieldOf("level").forGetter(Info::level)
        ).apply(i, Info::new));
    }

    // ---------- data-map accessors ---------------------------------------------------------------

    /** This stack's chip identity, read straight from the data map, or {@code null} if not a chip. */
    @Nullable
    public static Info info(ItemStack stack) {
        return stack.isEmpty() ? null : stack.getItemHolder().getData(ModDataMaps.CONTROL_CHIP);
    }

    public static boolean isLogic(ItemStack stack) {
        Info i = info(stack);
        return i != null && i.family() == Family.LOGIC;
    }

    public static boolean isMemory(ItemStack stack) {
        Info i = info(stack);
        return i != null && i.family() == Family.MEMORY;
    }

    // ---------- grade ----------------------------------------------------------------------------

    /**
     * The chip's {@code grade}, read from the component configured in {@link Config#GRADE_COMPONENT}.
     * 0 for an empty stack, an unresolved component type, or a missing or non-integer value; negative
     * values clamp to 0.
     */
    public static int grade(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        DataComponentType<?> type = gradeType();
        if (type == null) return 0;
        Object value = stack.get(type);
        return value instanceof Integer i ? Math.max(0, i) : 0;
    }

    private static String cachedId = "";
    @Nullable
    private static DataComponentType<?> cachedType;

    /** Resolves the configured grade component type, re-looking it up only when the configured id changes. */
    @Nullable
    private static DataComponentType<?> gradeType() {
        String id = Config.GRADE_COMPONENT.get();
        if (!id.equals(cachedId)) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            cachedType = location == null ? null
                    : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(location).orElse(null);
            cachedId = id;
        }
        return cachedType;
    }
}
