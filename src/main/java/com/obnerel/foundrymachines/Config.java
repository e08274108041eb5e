/*
 * Builds two NeoForge config specs, a common one for machine tuning and a client one for sound, by
 * calling the shared builders in static initializers that run in textual order. Nested push/pop
 * sections give paths such as control.stage3.chambers, and each per-stage key appears once for
 * each of the STAGES stages. Every public value handle is a blank final assigned exactly once
 * during class initialization, so the class must be fully initialized before any handle is read. A
 * change counter rises on config events for the common spec only, so callers can poll it and
 * recompute derived numbers after a reload.
 */
package com.obnerel.foundrymachines;

import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common and client config of the mod: the soft level of the staged chips.
 */
public final class Config {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private Config() {}

    /** The number of chip stages. */
    public static final int STAGES = 5;

    /**
     * Declared above the first static block because static initializers run top to bottom, and the
     * block needs a non-null builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- Control ------------------------------------------------------------------------

    public static final ModConfigSpec.IntValue MAX_SPEED_FACTOR;
    /**
     * Handle for control.baseBuffer, the buffer used when no memory chips are present.
     */
    public static final ModConfigSpec.IntValue BASE_BUFFER;
    /**
     * Each per-stage array is created at its declaration, before the static block fills slot stage
     * with the handle for section "stage" + (stage + 1). Index 0 is therefore stage1.
     */
    public static final ModConfigSpec.IntValue[] SPEED_PER_LOGIC_CHIP = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] POWER_PERCENT = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] CHAMBERS = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] BUFFER = new ModConfigSpec.IntValue[STAGES];

    /**
     * A plain string define with no validator, so any text is accepted as the component id.
     */
    public static final ModConfigSpec.ConfigValue<String> GRADE_COMPONENT;
    public static final ModConfigSpec.IntValue GRADE_POWER_SAVING;
    public static final ModConfigSpec.IntValue GRADE_BEST_CLASS;
    public static final ModConfigSpec.IntValue GRADE_BEST_SPEED_BONUS;
    public static final ModConfigSpec.IntValue GRADE_GENERATOR_EFFICIENCY;
    public static final ModConfigSpec.IntValue GRADE_MEMORY_BUFFER;
    public static final ModConfigSpec.IntValue GRADE_SOLAR_YIELD;

    // --- Machine specials ---------------------------------------------------------------

    public static final ModConfigSpec.IntValue FURNACE_ENERGY_PER_ITEM;
    public static final ModConfigSpec.IntValue CRUSHER_ENERGY_PER_ITEM;
    public static final ModConfigSpec.IntValue CRUSHER_TIME_PERCENT;
    public static final ModConfigSpec.IntValue CRUSHER_BONUS_PERCENT;
    /** Which mod supplies the result when a recipe names a tag: the first in this list that has
        an item in the tag wins; mods not listed come after, ordered by item id. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CRUSHER_PREFERRED_MODS;

    // --- Fuel generator -----------------------------------------------------------------

    public static final ModConfigSpec.IntValue FUEL_OUTPUT_PER_SPEED;
    public static final ModConfigSpec.IntValue FUEL_FE_PER_BURN_TICK;
    public static final ModConfigSpec.IntValue[] FUEL_EFFICIENCY = new ModConfigSpec.IntValue[STAGES];

    // --- Battery bank -------------------------------------------------------------------

    public static final ModConfigSpec.IntValue BATTERY_BASE_CAPACITY;
    public static final ModConfigSpec.IntValue BATTERY_ITEM_RATE;
    public static final ModConfigSpec.IntValue[] BATTERY_CAPACITY = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] BATTERY_THROUGHPUT = new ModConfigSpec.IntValue[STAGES];

    // --- Solar field --------------------------------------------------------------------

    public static final ModConfigSpec.IntValue SOLAR_CHECK_INTERVAL;
    public static final ModConfigSpec.IntValue SOLAR_PANELS_PER_TICK;
    public static final ModConfigSpec.IntValue SOLAR_SCAN_LIMIT;
    public static final ModConfigSpec.IntValue SOLAR_RAIN_PERCENT;
    public static final ModConfigSpec.IntValue SOLAR_THUNDER_PERCENT;
    public static final ModConfigSpec.IntValue[] SOLAR_PANELS = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] SOLAR_FE_PER_PANEL = new ModConfigSpec.IntValue[STAGES];

    // --- Quarry -------------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue QUARRY_ENABLED;
    public static final ModConfigSpec.IntValue QUARRY_ENERGY_PER_BLOCK;
    public static final ModConfigSpec.DoubleValue QUARRY_BLOCKS_PER_MINUTE;
    public static final ModConfigSpec.IntValue QUARRY_MAX_PER_TICK;
    public static final ModConfigSpec.IntValue QUARRY_SCAN_PER_TICK;
    public static final ModConfigSpec.IntValue QUARRY_DENIALS;
    public static final ModConfigSpec.IntValue QUARRY_MAX_CHUNKS;
    public static final ModConfigSpec.IntValue QUARRY_BASE_CHUNKS;
    public static final ModConfigSpec.IntValue QUARRY_MAX_DEPTH;
    public static final ModConfigSpec.ConfigValue<String> QUARRY_PLAYER_NAME;
    public static final ModConfigSpec.IntValue[] QUARRY_CHUNKS = new ModConfigSpec.IntValue[STAGES];
    public static final ModConfigSpec.IntValue[] QUARRY_FILTERS = new ModConfigSpec.IntValue[STAGES];

    // --- Item pipe ----------------------------------------------------------------------

    public static final ModConfigSpec.IntValue PIPE_BASIC_ITEMS;
    public static final ModConfigSpec.IntValue PIPE_BASIC_INTERVAL;
    public static final ModConfigSpec.IntValue PIPE_FAST_ITEMS;
    public static final ModConfigSpec.IntValue PIPE_FAST_INTERVAL;
    public static final ModConfigSpec.IntValue PIPE_MAX_NETWORK;

    /**
     * Used only to build human-readable comment text; index i labels stage i + 1.
     */
    private static final String[] STAGE_NAMES = {"10 um","1 um","180 nm","45 nm","7 nm"};

    // Defaults per stage: four chips of the finest stage give 4 * 16 = 64x the base speed while
    // the energy per piece drops with the stage.
    private static final int[] DEFAULT_SPEED = {1,2,4,8,16};
    /**
     * Percent of the machine's base energy per piece. With the furnace's 2000 FE default, stage 5
     * at 60 would be 1200 FE, going by the meaning the config text gives.
     */
    private static final int[] DEFAULT_POWER = {100,90,80,70,60};
    /**
     * Chambers for a full set of four memory chips; the defined range allows 1 to 16.
     */
    private static final int[] DEFAULT_CHAMBERS = {1,2,2,3,4};
    /**
     * Defaults stay within the 1 to 16 range of quarry chunks, and the stage 5 value of 10 equals
     * the default maxChunksPerSide.
     */
    private static final int[] DEFAULT_QUARRY_CHUNKS = {3, 4, 6, 8, 10};
    /**
     * Stage 5's default of 6 is the top of the 0 to 6 range that filterSlots allows.
     */
    private static final int[] DEFAULT_QUARRY_FILTERS = {1, 2, 3, 4, 6};
    /**
     * By the config text's meaning, stage 5 serves 256 panels at 10 FE each, which is 2560 FE per
     * tick at clear noon. At the default rainPercent of 40 that becomes 1024 FE per tick.
     */
    private static final int[] DEFAULT_SOLAR_PANELS = {16, 32, 64, 128, 256};
    private static final int[] DEFAULT_SOLAR_FE = {4, 5, 6, 8, 10};

    /**
     * Efficiency percent of fuel energy. Coal at 1600 burn ticks times 120 FE is 192,000 FE at
     * 100, or 268,800 FE with stage 5's 140.
     */
    private static final int[] DEFAULT_EFFICIENCY = {100, 110, 120, 130, 140};
    /**
     * The largest default, 512,000,000, is still below Integer.MAX_VALUE, the upper bound of
     * capacityFE.
     */
    private static final int[] DEFAULT_BATTERY_CAPACITY = {2_000_000, 8_000_000, 32_000_000, 128_000_000, 512_000_000};
    private static final int[] DEFAULT_BATTERY_THROUGHPUT = {500, 2_000, 8_000, 32_000, 128_000};
    /**
     * These become control.stageN.bufferFE. Each one is above the 1000 minimum and above the
     * default baseBuffer of 20,000.
     */
    private static final int[] DEFAULT_BUFFER = {100_000, 400_000, 1_600_000, 6_400_000, 25_000_000};

    static {
        // Opens the control section. It stays open through the stage loop and the grade section,
        // and is closed only by the second pop after grade.
        BUILDER.comment("The control compartment: logic chips set the speed, memory chips the chambers and the energy buffer.").push("control");
        // The default of 100 is above the 64 that four default stage 5 chips reach, so out of the
        // box it does not limit the top speed.
        MAX_SPEED_FACTOR = BUILDER
            .comment("Highest speed a machine reaches, as a multiple of the base speed (the vanilla furnace is 1).",
                     "Four logic chips of the finest stage give 64. A pack can lower this to cap the top.")
            .defineInRange("maxSpeedFactor", 100, 1, 1000);
        // The range runs from 1000 up to Integer.MAX_VALUE, so the stored value always fits an
        // int.
        BASE_BUFFER = BUILDER
            .comment("Energy buffer of a machine without memory chips, in FE. Memory chips raise it in proportion",
                     "up to the bufferFE of their stage.")
            .defineInRange("baseBuffer", 20_000, 1000, Integer.MAX_VALUE);
        // Creates control.stage1 to control.stage5, each holding four keys that share the same
        // names across stages.
        for (var stage = 0; stage < STAGES; stage++) {
            // Each push here is matched by the pop at the end of the loop body. Without that pop,
            // the next stage would nest inside the previous one.
            BUILDER.comment("Stage " + (stage + 1) + ": chips of " + STAGE_NAMES[stage] + ".").push("stage" + (stage + 1));
            SPEED_PER_LOGIC_CHIP[stage] = BUILDER.comment("Speed one logic chip of this stage adds (up to four chips in the logic slot).")
                .defineInRange("speedPerLogicChip", DEFAULT_SPEED[stage], 1, 1000);
            POWER_PERCENT[stage] = BUILDER.comment("Energy per piece of work, in percent of the base use of the machine, with logic chips of this stage.")
                .defineInRange("powerPercent", DEFAULT_POWER[stage], 1, 1000);
            CHAMBERS[stage] = BUILDER.comment("Chambers (pieces worked in the same cycle) with a full set of four memory chips of this stage.",
                                              "With fewer memory chips a machine has one chamber.")
                .defineInRange("chambers", DEFAULT_CHAMBERS[stage], 1, 16);
            BUFFER[stage] = BUILDER.comment("Energy buffer with a full set of four memory chips of this stage, in FE.")
                .defineInRange("bufferFE", DEFAULT_BUFFER[stage], 1000, Integer.MAX_VALUE);
            // Closes only the stage section, leaving control open for the next iteration.
            BUILDER.pop();
        }

        // Pushed while control is still open, so these keys live under control.grade.
        BUILDER.comment("Chip Foundry sorts chips into grades (binning). Chips without a grade count as standard.").push("grade");
        // The component id is the one part a pack has to match to the chip foundry.
        GRADE_COMPONENT = BUILDER
            .comment("Id of the integer data component that carries the grade of a chip (1 = select, 2 = prime).",
                     "If no such component exists, every chip is standard.")
            .define("componentId", "chipfoundry:grade");
        GRADE_POWER_SAVING = BUILDER
            .comment("Percent less energy per grade class of the logic chip.")
            .defineInRange("powerSavingPercentPerClass", 10, 0, 100);
        // The default of 2 matches the prime grade named in the component comment, and 0 disables
        // the speed bonus.
        GRADE_BEST_CLASS = BUILDER
            .comment("The best grade class; a logic chip of this class is also faster. 0 switches the bonus off.")
            .defineInRange("bestClass", 2, 0, 100);
        GRADE_BEST_SPEED_BONUS = BUILDER
            .comment("Percent extra speed of a logic chip of the best grade class.")
            .defineInRange("bestClassSpeedBonusPercent", 10, 0, 1000);
        GRADE_GENERATOR_EFFICIENCY = BUILDER
            .comment("Fuel generator: percentage points of efficiency per grade class of the logic chip (on top of the stage).")
            .defineInRange("generatorEfficiencyPointsPerClass", 5, 0, 100);
        GRADE_MEMORY_BUFFER = BUILDER
            .comment("Percent more energy buffer (control buffer, battery capacity) per grade class of the memory chip.")
            .defineInRange("memoryBufferPercentPerClass", 10, 0, 1000);
        GRADE_SOLAR_YIELD = BUILDER
            .comment("Solar inverter: percent more yield per panel per grade class of the logic chip.")
            .defineInRange("solarYieldPercentPerClass", 10, 0, 1000);
        // This pop closes grade and the next closes control. Both are needed so that furnace
        // becomes a top-level section.
        BUILDER.pop();
        BUILDER.pop();

        // A top-level section with a single key, baseEnergyPerItem.
        BUILDER.push("furnace");
        FURNACE_ENERGY_PER_ITEM = BUILDER.comment("Energy the electric furnace uses per piece at 100 percent, in FE.")
            .defineInRange("baseEnergyPerItem", 2000, 1, 10_000_000);
        BUILDER.pop();

        // The crusher uses the same key name, baseEnergyPerItem, as the furnace, and the two are
        // kept apart only by their section paths.
        BUILDER.push("crusher");
        CRUSHER_ENERGY_PER_ITEM = BUILDER.comment("Energy the crusher uses per piece at 100 percent, in FE.")
            .defineInRange("baseEnergyPerItem", 3000, 1, 10_000_000);
        // By the config text's meaning, the default 200-tick recipes take 400 ticks at 200 and 100
        // ticks at 50.
        CRUSHER_TIME_PERCENT = BUILDER
            .comment("Length of every crushing recipe in percent of the time written in the recipe (100 = as written, 200 ticks",
                     "for the recipes of the mod). Higher is slower.")
            .defineInRange("timePercent", 100, 1, 10_000);
        CRUSHER_BONUS_PERCENT = BUILDER
            .comment("Scales the chance of the side products (flint, quartz, ...). 100 = as in the recipe, 0 = no side products.")
            .defineInRange("bonusChancePercent", 100, 0, 1000);
        // The empty list is allowed. The supplier gives the value of a newly added entry, and the
        // predicate admits only String elements.
        CRUSHER_PREFERRED_MODS = BUILDER
            .comment("Which mod supplies the result when a recipe names a tag (raw metals, dusts): the first mod in this list that",
                     "has an item in the tag. Mods not listed come after, ordered by item id. Mekanism comes before others so that",
                     "its dusts are used where both mods have one.")
            .defineListAllowEmpty("preferredMods",
                List.of("minecraft", "mekanism", "thermal", "immersiveengineering", "create"),
                () -> "minecraft", o -> o instanceof String);
        BUILDER.pop();

        // The section comment points to control.bufferFE because the generator defines no buffer
        // keys of its own.
        BUILDER.comment("The fuel generator burns items and hands the energy to its neighbours. The logic chips set the output,",
                        "the memory chips the size of its energy buffer (see control.bufferFE).").push("fuelGenerator");
        // Four 10 um chips give speed 4, or 160 FE per tick at the default of 40. Four 7 nm chips
        // give speed 64, or 2560 FE per tick.
        FUEL_OUTPUT_PER_SPEED = BUILDER
            .comment("Output in FE per tick for every point of speed of the logic chips (speed = chips x speedPerLogicChip).",
                     "Four 10 um chips are speed 4, four 7 nm chips speed 64.")
            .defineInRange("outputPerSpeed", 40, 1, 1_000_000);
        FUEL_FE_PER_BURN_TICK = BUILDER
            .comment("Energy in FE for every tick of burn time of a fuel item at 100 percent (coal burns 1600 ticks).",
                     "Items that leave something behind (buckets) are not accepted as fuel.")
            .defineInRange("fePerBurnTick", 120, 1, 1_000_000);
        // These stage sections are pushed without a comment and hold only efficiencyPercent.
        for (var stage = 0; stage < STAGES; stage++) {
            BUILDER.push("stage" + (stage + 1));
            FUEL_EFFICIENCY[stage] = BUILDER.comment("Percent of the energy of the fuel that comes out with logic chips of " + STAGE_NAMES[stage] + ".")
                .defineInRange("efficiencyPercent", DEFAULT_EFFICIENCY[stage], 1, 10_000);
            BUILDER.pop();
        }
        BUILDER.pop();

        // Opens the battery section. Its stage loop mirrors control, with capacity and throughput
        // keys.
        BUILDER.comment("The battery bank stores energy. Memory chips set its capacity, logic chips how much energy per tick",
                        "can go in and out. Without a logic chip nothing moves.").push("battery");
        // Same 1000 to Integer.MAX_VALUE range as baseBuffer.
        BATTERY_BASE_CAPACITY = BUILDER
            .comment("Capacity without memory chips, in FE.")
            .defineInRange("baseCapacity", 100_000, 1000, Integer.MAX_VALUE);
        // Zero is inside the range and, by the config text, switches the item's energy off.
        BATTERY_ITEM_RATE = BUILDER
            .comment("FE per tick that goes in or out of a battery bank as an item (other mods' chargers). The item holds as much as",
                     "the battery without memory chips (baseCapacity); 0 switches the energy of the item off.")
            .defineInRange("itemRateFE", 1000, 0, 100_000_000);
        // Creates battery.stage1 to battery.stage5, filled from the two battery default arrays.
        for (var stage = 0; stage < STAGES; stage++) {
            BUILDER.comment("Stage " + (stage + 1) + ": chips of " + STAGE_NAMES[stage] + ".").push("stage" + (stage + 1));
            BATTERY_CAPACITY[stage] = BUILDER.comment("Capacity with a full set of four memory chips of this stage, in FE (fewer chips give a share).")
                .defineInRange("capacityFE", DEFAULT_BATTERY_CAPACITY[stage], 1000, Integer.MAX_VALUE);
            BATTERY_THROUGHPUT[stage] = BUILDER.comment("FE per tick that can go in plus out with a full set of four logic chips of this stage (fewer chips give a share).")
                .defineInRange("throughputFE", DEFAULT_BATTERY_THROUGHPUT[stage], 1, 100_000_000);
            BUILDER.pop();
        }
        BUILDER.pop();

        BUILDER.comment("The solar field: solar panels are plain blocks, the inverter next to them counts them (when a neighbour",
                        "changes, not every tick), checks sky and time of day, and hands the energy on. Logic chips set how many panels one",
                        "inverter serves and what each makes, memory chips the size of the buffer that carries the field through the night.").push("solar");
        // The default of 100 ticks is five seconds at Minecraft's 20 ticks per second. The range
        // runs from 1 second up to 10 minutes.
        SOLAR_CHECK_INTERVAL = BUILDER
            .comment("Ticks between two looks at the sky (time of day, weather, which panels see the sky).")
            .defineInRange("checkIntervalTicks", 100, 20, 12000);
        // At the default of 32 panels per tick, a field of 256 panels needs 8 ticks for one full
        // look.
        SOLAR_PANELS_PER_TICK = BUILDER
            .comment("Panels the inverter checks for sky light in one tick; a look at the whole field is spread over several ticks.")
            .defineInRange("panelsPerTick", 32, 1, 4096);
        // The maximum of 65536 is above the 4096 a single stage can serve, so fields larger than
        // any inverter's share can still be counted.
        SOLAR_SCAN_LIMIT = BUILDER
            .comment("Most panels counted in one connected field. Bigger fields are cut off here (one scan costs about this many",
                     "block lookups, and it happens only when a panel or inverter next to the field is placed or removed).")
            .defineInRange("scanLimit", 4096, 16, 65536);
        SOLAR_RAIN_PERCENT = BUILDER
            .comment("Yield in percent while it rains at the inverter.")
            .defineInRange("rainPercent", 40, 0, 100);
        SOLAR_THUNDER_PERCENT = BUILDER
            .comment("Yield in percent during a thunderstorm at the inverter.")
            .defineInRange("thunderPercent", 20, 0, 100);
        // Creates solar.stage1 to solar.stage5 with the keys panels and fePerPanel.
        for (var stage = 0; stage < STAGES; stage++) {
            BUILDER.comment("Stage " + (stage + 1) + ": chips of " + STAGE_NAMES[stage] + ".").push("stage" + (stage + 1));
            SOLAR_PANELS[stage] = BUILDER.comment("Panels one inverter serves with a full set of four logic chips of this stage (fewer chips give a share).")
                .defineInRange("panels", DEFAULT_SOLAR_PANELS[stage], 1, 4096);
            SOLAR_FE_PER_PANEL[stage] = BUILDER.comment("FE per tick one panel makes at noon in clear weather with logic chips of this stage.")
                .defineInRange("fePerPanel", DEFAULT_SOLAR_FE[stage], 1, 100_000);
            BUILDER.pop();
        }
        BUILDER.pop();

        BUILDER.comment("The quarry mines a field of chunks layer by layer, from just below itself downwards, and puts the",
                        "loot straight into its output (no item entities). The logic chips set the speed, the memory chips the size of the",
                        "field and the number of filter slots (only with a full set of four). It never loads a chunk.").push("quarry");
        // A boolean define. By its config text, it affects only the recipe, not quarries already
        // placed.
        QUARRY_ENABLED = BUILDER
            .comment("false = no crafting recipe for the quarry (blocks already placed keep working). Needs a restart or /reload.")
            .define("enabled", true);
        QUARRY_ENERGY_PER_BLOCK = BUILDER
            .comment("Energy per mined block at 100 percent, in FE (the logic chips change the percentage). Only blocks that are",
                     "really mined cost energy.")
            .defineInRange("baseEnergyPerBlock", 4000, 1, 10_000_000);
        // This is a double value, unlike most keys. At speed 64 the default gives 480 blocks per
        // minute, which is 0.4 per tick, well under maxBlocksPerTick.
        QUARRY_BLOCKS_PER_MINUTE = BUILDER
            .comment("Blocks per minute for each 1.0 of speed (speed 4 = four logic chips of stage 1 = 30 blocks per minute).")
            .defineInRange("blocksPerMinutePerSpeed", 7.5, 0.01, 10_000.0);
        QUARRY_MAX_PER_TICK = BUILDER
            .comment("Hard limit: most blocks the quarry mines (or has refused by a protection mod) in one tick, whatever the speed.")
            .defineInRange("maxBlocksPerTick", 8, 1, 256);
        QUARRY_SCAN_PER_TICK = BUILDER
            .comment("Hard limit: most positions the quarry looks at in one tick (air and skipped blocks count too).")
            .defineInRange("scanPerTick", 384, 16, 100_000);
        // Zero lies inside the range and, by the config text, means refusals never cause a skip.
        QUARRY_DENIALS = BUILDER
            .comment("After this many refusals in a row (a protection mod cancels the break event) the rest of that chunk",
                     "is skipped in the current layer. 0 = never skip, try every block.")
            .defineInRange("skipChunkAfterDenials", 16, 0, 256);
        QUARRY_MAX_CHUNKS = BUILDER
            .comment("Upper limit for the side of the field in chunks, whatever the chips allow (1 = only its own chunk, 10 = 10x10).",
                     "An even side puts the quarry's chunk in a corner: the field grows to the back and to the right of the quarry.")
            .defineInRange("maxChunksPerSide", 10, 1, 16);
        // The range matches the 1 to 16 of the per-stage chunks key, so the base can equal or
        // exceed a stage's value.
        QUARRY_BASE_CHUNKS = BUILDER
            .comment("Side of the field in chunks without memory chips. With one to three chips of a stage the side lies in",
                     "between (linear, rounded, never below this value), with a full set of four it is the stage's 'chunks'.")
            .defineInRange("baseChunks", 2, 1, 16);
        // Zero is the default and means no depth limit, per the config text.
        QUARRY_MAX_DEPTH = BUILDER
            .comment("Most layers a quarry mines below itself. 0 = down to the bottom of the dimension.")
            .defineInRange("maxDepth", 0, 0, 4096);
        // A plain string define with no validator.
        QUARRY_PLAYER_NAME = BUILDER
            .comment("Name of the fake player that breaks the blocks (protection mods see this player, with the owner's UUID).")
            .define("fakePlayerName", "[Foundry Quarry]");
        // Creates quarry.stage1 to quarry.stage5, each holding chunks and filterSlots.
        for (var stage = 0; stage < STAGES; stage++) {
            BUILDER.comment("Stage " + (stage + 1) + ": chips of " + STAGE_NAMES[stage] + ".").push("stage" + (stage + 1));
            QUARRY_CHUNKS[stage] = BUILDER.comment("Side of the field in chunks with a full set of four memory chips of this stage (fewer chips: between baseChunks and this).",
                                                   "Limited by maxChunksPerSide.")
                .defineInRange("chunks", DEFAULT_QUARRY_CHUNKS[stage], 1, 16);
            QUARRY_FILTERS[stage] = BUILDER.comment("Filter slots (items the quarry throws away) with a full set of memory chips of this stage; fewer chips give a share.")
                .defineInRange("filterSlots", DEFAULT_QUARRY_FILTERS[stage], 0, 6);
            BUILDER.pop();
        }
        BUILDER.pop();

        // Opens the pipe section, which contains two subsections plus one key shared by the whole
        // network.
        BUILDER.comment("Item pipes. A side set to 'pull' takes items out of the inventory next to it at a fixed pace and hands them",
                        "to the inventories of the network set to 'output', one after the other (round robin). Nothing is buffered in",
                        "the pipe: only what fits into the target is taken out. The pulling pipe sets the pace.").push("pipe");
        // basic and fast define the same two key names, so each needs its own push and pop. At
        // defaults, basic moves 8 items per 20 ticks (0.4 per tick) and fast moves 32 per 10 ticks
        // (3.2 per tick), eight times as much.
        BUILDER.push("basic");
        PIPE_BASIC_ITEMS = BUILDER.comment("Items per operation and pulling side.").defineInRange("items", 8, 1, 64);
        PIPE_BASIC_INTERVAL = BUILDER.comment("Ticks between two operations.").defineInRange("intervalTicks", 20, 1, 1200);
        BUILDER.pop();
        BUILDER.push("fast");
        PIPE_FAST_ITEMS = BUILDER.comment("Items per operation and pulling side.").defineInRange("items", 32, 1, 64);
        PIPE_FAST_INTERVAL = BUILDER.comment("Ticks between two operations.").defineInRange("intervalTicks", 10, 1, 1200);
        BUILDER.pop();
        // Lives directly under pipe, outside both subsections, so it applies to every network.
        PIPE_MAX_NETWORK = BUILDER
            .comment("Most pipes one network search visits. Pipes beyond are not reached.")
            .defineInRange("maxNetworkPipes", 4096, 16, 65536);
        // Closes pipe, the last open section, so the builder is back at the root before build.
        BUILDER.pop();

        // Must run after every define call above, because keys defined after build would not be
        // part of SPEC. Writing SPEC here is legal even though it is declared later, because it is
        // an assignment, not a read.
        SPEC = BUILDER.build();
    }

    /**
     * onChange compares incoming configs against this instance by identity.
     */
    public static final ModConfigSpec SPEC;

    // --- Client side (sound levels) -----------------------------------------------------

    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned in the second static block, which runs after the common block because it comes
     * later in the file.
     */
    public static final ModConfigSpec.DoubleValue MACHINE_VOLUME;

    static {
        // The client spec has a single sound section with one key.
        CLIENT_BUILDER.push("sound");
        MACHINE_VOLUME = CLIENT_BUILDER
            .comment("Volume of the working machines (furnace, crusher, generator), 0 (silent) to 1. They play in the",
                     "'blocks' sound category, so that slider counts too. 0 turns the hum off.")
            .defineInRange("machineVolume", 0.5, 0.0, 1.0);
        CLIENT_BUILDER.pop();
    }

    /**
     * Initialized after the client static block in textual order, so the build already includes
     * machineVolume.
     */
    public static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();

    /** Bumped on every config event of the common spec. */
    private static volatile int revision;

    /**
     * Callers can keep the last value they saw and recompute derived numbers when the current
     * value differs.
     */
    public static int revision() { return revision; }

    /**
     * Receives config events. Only events whose spec is the common one count.
     */
    public static void onChange(ModConfigEvent event) {
        // Identity comparison, so events for CLIENT_SPEC leave the counter unchanged.
        if (event.getConfig().getSpec() == SPEC) {
            // Written on the event thread and read through the volatile field, so readers on other
            // threads see the new value.
            revision++;
        }
    }
}
