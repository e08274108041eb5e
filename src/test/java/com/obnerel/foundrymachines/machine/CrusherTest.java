/*
 * Tests of the crusher's recipes. Each crusher is placed with 9,000 FE, four 10 µm logic chips and
 * an input stack. After ticking, the three output slots are counted. The tests check the main
 * product and the bonus, the bonus percentage and time percentage from the config, and, for tag
 * results, how the output item is chosen among mods' dusts. Each test saves the config values it
 * changes and restores them in finally.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.Host.stack;
import static org.junit.jupiter.api.Assertions.*;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.fml.Bootstrap;
import org.junit.jupiter.api.Test;

class CrusherTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh Host.
     */
    final Host h = new Host();

    MachineBlockEntity crusher(int x, String input, int count) {
        return h.machine("foundrymachines:crusher", new BlockPos(x, 1, 0), 9_000, stack(input, count), stack("chipfoundry:chip_10um", 4));
    }

    static int out(MachineBlockEntity m, Item item) {
        int n = 0;
        // Slots 3 to 5 are the output slots. The count adds up matching stacks across all three.
        for (int s = 3; s < 6; s++) if (m.items().getStackInSlot(s).is(item)) n += m.items().getStackInSlot(s).getCount();
        return n;
    }

    @Test
    void crushesGravelIntoSandWithFlintBonusPaidInFe() {
        MachineBlockEntity m = crusher(0, "minecraft:gravel", 3);
        h.tick(150);
        assertEquals(3, out(m, Items.SAND));
        // Flint is a random bonus of at most one per piece crushed.
        assertTrue(out(m, Items.FLINT) <= 3);
        // All 9,000 FE is spent on three gravel, which is 3,000 FE each, the cost JEI shows.
        assertEquals(0, m.energy().getEnergyStored());
    }

    @Test
    void bonusChanceScalesWithTheConfigUpToOneAPiece() {
        int old = Config.CRUSHER_BONUS_PERCENT.get();
        try {
            Config.CRUSHER_BONUS_PERCENT.set(0);
            MachineBlockEntity never = crusher(0, "minecraft:gravel", 3);
            h.tick(150);
            Config.CRUSHER_BONUS_PERCENT.set(1000);
            MachineBlockEntity certain = crusher(2, "minecraft:gravel", 3);
            h.tick(150);
            // A bonus of 0 % never gives flint. At 1000 % the chance is 100 %, so each of the
            // three gravel gives one flint.
            assertEquals(List.of(3, 0, 3, 3), List.of(out(never, Items.SAND), out(never, Items.FLINT), out(certain, Items.SAND), out(certain, Items.FLINT)));
        } finally {
            Config.CRUSHER_BONUS_PERCENT.set(old);
        }
    }

    @Test
    void timePercentStretchesTheRun() {
        int old = Config.CRUSHER_TIME_PERCENT.get();
        try {
            Config.CRUSHER_TIME_PERCENT.set(200);
            MachineBlockEntity m = crusher(0, "minecraft:cobblestone", 1);
            h.tick(99);
            assertEquals(0, out(m, Items.GRAVEL));
            h.tick(1);
            // At a time percentage of 200, one cobblestone is still unfinished at tick 99 and
            // finishes on tick 100.
            assertEquals(1, out(m, Items.GRAVEL));
        } finally {
            Config.CRUSHER_TIME_PERCENT.set(old);
        }
    }

    @Test
    void tagResultIsTheFirstPreferredModsDustElseTheLowestId() {
        MachineBlockEntity none = crusher(0, "minecraft:raw_iron", 1);
        h.tick(1);
        // Raw iron crushes to whatever is in the c:dusts/iron tag. While no item is in it, the
        // crusher has no material.
        assertEquals(MachineStatus.NO_MATERIAL, none.status());
        // Two other mods bring their dusts; test data (c:dusts/iron) names them.
        Item a = dust("moda"), b = dust("modb");
        // The reload lets the test tag data pick up the two newly registered dusts.
        Bootstrap.reload();
        List<? extends String> old = Config.CRUSHER_PREFERRED_MODS.get();
        try {
            // With no preferred mods, the result is the dust with the lowest id, which is moda's.
            MachineBlockEntity byId = crusher(2, "minecraft:raw_iron", 1);
            h.tick(1);
            // minecraft has no iron dust, so the next mod in the list, modb, supplies the result.
            Config.CRUSHER_PREFERRED_MODS.set(List.of("minecraft", "modb", "moda"));
            MachineBlockEntity preferred = crusher(4, "minecraft:raw_iron", 1);
            h.tick(50);
            assertEquals(1, out(byId, a));
            assertEquals(1, out(preferred, b));
        } finally {
            Config.CRUSHER_PREFERRED_MODS.set(old);
            TagKey.bind(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:dusts/iron")), List.of()); // as before the dusts came
        }
    }

    static Item dust(String mod) {
        // An existing registration is reused, so a second run does not register the same id twice.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(mod, "iron_dust");
        return BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> BuiltInRegistries.ITEM.register(id, new Item(new Item.Properties())));
    }
}
