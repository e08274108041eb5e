/*
 * Tests of Control, the record built from a machine's logic and memory chip stacks. It holds speed
 * in tenths, power in permille, the chamber count and the buffer, after a first boolean that is
 * true only when logic chips are present. Control.of is checked against chip kind, count, slot,
 * and grade, and against config values for the grade component and the speed cap. A second test
 * shows that config changes reach a placed machine only after a COMMON reload, which bumps
 * Config.revision.
 */
package com.obnerel.foundrymachines.machine;

import static com.obnerel.foundrymachines.Host.stack;
import static org.junit.jupiter.api.Assertions.*;

import chipfoundry.ChipFoundry;
import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Bootstrap;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class ControlTest {
    /**
     * Returns a chip stack with its grade set through the ChipFoundry GRADE component.
     */
    static ItemStack graded(String id, int count, int grade) {
        ItemStack s = stack(id, count);
        s.set(ChipFoundry.GRADE, grade);
        return s;
    }

    @Test
    void chipsGiveSpeedPowerChambersAndBuffer() {
        Bootstrap.start();
        ItemStack none = ItemStack.EMPTY;
        // With no chips: not enabled, speed 0, 1000 permille power, one chamber and the 20,000
        // base buffer.
        assertEquals(new Control(false, 0, 1000, 1, 20_000), Control.of(none, none));
        assertEquals(new Control(true, 40, 1000, 1, 20_000), Control.of(stack("chipfoundry:chip_10um", 4), none));
        // Four 10 µm logic chips give 40 tenths, which is 4.0x. Nine give the same result, so more
        // than four add nothing here.
        assertEquals(Control.of(stack("chipfoundry:chip_10um", 4), none), Control.of(stack("chipfoundry:chip_10um", 9), none));
        assertEquals(new Control(false, 0, 1000, 2, 400_000), Control.of(none, stack("chipfoundry:memory_chip_1um", 4)));
        // Four 1 µm memory chips give two chambers and 400,000 FE, while three give one chamber
        // and 305,000 FE.
        assertEquals(new Control(false, 0, 1000, 1, 305_000), Control.of(none, stack("chipfoundry:memory_chip_1um", 3)));
        // Chips in the wrong slot count for nothing.
        assertEquals(Control.of(none, none), Control.of(stack("chipfoundry:memory_chip_1um", 4), stack("chipfoundry:chip_1um", 4)));
        // Grade: 10 % less power a class, best class (2) 10 % faster, memory 10 % more buffer a class.
        Control g1 = Control.of(graded("chipfoundry:chip_10um", 1, 1), graded("chipfoundry:memory_chip_1um", 4, 1));
        // From the rule above: a grade-1 logic chip costs 1000 - 100 = 900 permille, and grade-1
        // memory raises 400,000 by 10 % to 440,000.
        assertEquals(new Control(true, 10, 900, 2, 440_000), g1);
        Control g2 = Control.of(graded("chipfoundry:chip_10um", 1, 2), none);
        // Grade 2 costs 1000 - 2 × 100 = 800 permille, and the speed rises from 10 to 11 tenths.
        assertEquals(new Control(true, 11, 800, 1, 20_000), g2);
        // 2000 FE × 800 / 1000 = 1600 FE per item.
        assertEquals(1600, g2.costPerItem(2000));
        assertEquals(600, Control.of(stack("chipfoundry:chip_7nm", 4), none).powerPermille());
        try {
            Config.GRADE_COMPONENT.set("chipfoundry:no_such_component");
            // With a grade component that does not exist, the grade is ignored, and the chip acts
            // like an ungraded one: 10 tenths at 1000 permille.
            assertEquals(new Control(true, 10, 1000, 1, 20_000), Control.of(graded("chipfoundry:chip_10um", 1, 2), none));
            Config.MAX_SPEED_FACTOR.set(10);
            // A speed factor cap of 10 holds four 7 nm chips at 100 tenths.
            assertEquals(100, Control.of(stack("chipfoundry:chip_7nm", 4), none).speedTenths());
        } finally {
            // Restored in finally so the other tests see the default grade component and cap.
            Config.GRADE_COMPONENT.set("chipfoundry:grade");
            Config.MAX_SPEED_FACTOR.set(100);
        }
    }

    @Test
    void configReloadRebuildsControl() {
        Host h = new Host();
        BlockPos pos = new BlockPos(0, 64, 0);
        MachineBlockEntity m = h.place("foundrymachines:crusher", pos);
        h.plug(pos, "chipfoundry:chip_10um", 4);
        assertEquals(40, m.control().speedTenths());
        // Config.revision is read before the changes so the reload steps can be compared against
        // it.
        int revision = Config.revision();
        try {
            Config.SPEED_PER_LOGIC_CHIP[0].set(3);
            Config.BASE_BUFFER.set(50_000);
            // Changing config values alone leaves the placed machine's Control unchanged.
            assertEquals(40, m.control().speedTenths());
            Bootstrap.reloadConfig(ModConfig.Type.CLIENT);
            // A CLIENT reload leaves the revision as it was. A COMMON reload bumps it by one and
            // rebuilds the machine's Control.
            assertEquals(revision, Config.revision());
            Bootstrap.reloadConfig(ModConfig.Type.COMMON);
            assertEquals(revision + 1, Config.revision());
            // At 3 per chip, four chips give 4 × 3 × 10 = 120 tenths. At the default of 1 they
            // give 40.
            assertEquals(120, m.menuData().get(MachineBlockEntity.DATA_SPEED));
            assertEquals(50_000, h.energy(pos, null).getMaxEnergyStored());
        } finally {
            Config.SPEED_PER_LOGIC_CHIP[0].set(1);
            Config.BASE_BUFFER.set(20_000);
            // The defaults are restored and reloaded, so no rebuilt Control keeps the test values.
            Bootstrap.reloadConfig(ModConfig.Type.COMMON);
        }
    }
}
