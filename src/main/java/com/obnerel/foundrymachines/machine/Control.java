package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;

import net.minecraft.world.item.ItemStack;

/**
 * Resolved control settings for a machine given its Control Logic chip and Actuator Memory chip.
 * Empty or non-matching chip slots fall back to the unchipped baseline (no logic, normal power,
 * one chamber, base buffer) rather than being an error. A stack of N chips counts as N/{@link #FULL_SET}
 * of a full set, capped at a full set.
 *
 * @param hasLogic    whether a matching Control Logic chip is present
 * @param speedTenths speed multiplier ×10 ({@code 10} = normal; {@code 0} without a logic chip)
 * @param powerPermille power multiplier in per-mille ({@code 1000} = normal); scales per-item energy
 * @param chambers    batch chambers active (1 unless a full Memory set unlocks its level's count)
 * @param capacity    resolved FE buffer capacity
 */
public record Control(boolean hasLogic, int speedTenths, int powerPermille, int chambers, int capacity) {

    /** A full chip stack; larger stacks count as this many. */
    public static final int FULL_SET = 4;

    public static Control of(ItemStack logic, ItemStack memory) {
        ControlChips.Info logicInfo = ControlChips.isLogic(logic) ? ControlChips.info(logic) : null;
        ControlChips.Info memInfo = ControlChips.isMemory(memory) ? ControlChips.info(memory) : null;

        boolean hasLogic = logicInfo != null;
        // Speed is the level's configured per-chip speed times the chip count (up to FULL_SET) and the
        // grade's speed factor, clamped to [0.1, MAX_SPEED_FACTOR].
        int speedTenths = 0, powerPermille = 1000; // defaults apply when unchipped
        if (hasLogic) {
            int i = logicInfo.level() - 1;
            int stack = Math.min(logic.getCount(), FULL_SET);
            int grade = ControlChips.grade(logic);
            double factor = (double) stack * Config.SPEED_PER_LOGIC_CHIP[i].get() * speedFactor(grade);
            speedTenths = (int) Math.max(1, Math.min((long) Config.MAX_SPEED_FACTOR.get() * 10, Math.round(factor * 10)));
            // The grade trims power: a percentage off the level's configured per-item cost.
            int saving = powerSaving(grade);
            powerPermille = Math.max(1, 10 * Config.POWER_PERCENT[i].get() * (100 - saving) / 100);
        }

        // Buffer = interpolate BASE_BUFFER → the chip level's full buffer by how many of the FULL_SET
        // chips are present, then scale by the grade's buffer factor. Without a Memory chip it stays
        // BASE_BUFFER. A full set also unlocks the level's chambers.
        long buffer = Config.BASE_BUFFER.get();
        int chambers = 1; 
        if (memInfo != null) {
            int i = memInfo.level() - 1;
            int stack = Math.min(memory.getCount(), FULL_SET);
            long max = Config.BUFFER[i].get();
            buffer = (Config.BASE_BUFFER.get() + Math.max(0, max - Config.BASE_BUFFER.get()) * stack / FULL_SET)
                    * Control.bufferFactorPercent(ControlChips.grade(memory)) / 100L;
            if (stack >= FULL_SET) chambers = Config.CHAMBERS[i].get();
        }

        return new Control(hasLogic, speedTenths, powerPermille, chambers, (int) Math.min(Integer.MAX_VALUE, buffer));
    }

    /** A chip graded at {@link Config#GRADE_BEST_CLASS} or above runs {@link Config#GRADE_BEST_SPEED_BONUS}
     *  percent faster; a best class of 0 or less disables the bonus. */
    public static double speedFactor(int grade) {
        int best = Config.GRADE_BEST_CLASS.get();
        return best > 0 && grade >= best ? 1.0 + Config.GRADE_BEST_SPEED_BONUS.get() / 100.0 : 1.0;
    }

    /** The percent trimmed off per-item FE cost: {@link Config#GRADE_POWER_SAVING} points per grade,
     *  clamped to 100. */
    public static int powerSaving(int grade) {
        return Math.min(100, Math.max(0, grade) * Config.GRADE_POWER_SAVING.get());
    }

    /** The percent an Actuator Memory chip's buffer is scaled to: 100 plus
     *  {@link Config#GRADE_MEMORY_BUFFER} points per grade. */
    public static int bufferFactorPercent(int grade) {
        return 100 + Math.max(0, grade) * Config.GRADE_MEMORY_BUFFER.get();
    }

    /** Per-item energy a run of {@code baseCost} actually draws — {@code baseCost × powerPermille / 1000},
     *  rounded and clamped to at least 1. */
    public int costPerItem(int baseCost) {
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, Math.round(baseCost * powerPermille / 1000.0)));
    }
}
