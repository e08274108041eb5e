/*
 * Solar generator. Each server tick, `process` first pushes stored energy out on its own sleep
 * cycle. It then re-walks the panel field through `SolarField.scan` when a rescan is due or the
 * panel limit has changed. Next, `look` advances a sky check spread over several ticks, and
 * finally it turns the lit panels, the yield per panel and the brightness into FE, carrying the
 * fraction. `fieldChanged`, called by `SolarField.changed`, schedules the re-walks. `busy` keeps
 * ticking alive while any of this is pending, and `status` reads the cached results.
 */
package com.obnerel.foundrymachines.machine;

import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The solar inverter - a generator: it produces energy from the sunlit solar
 * panels counted around it, up to a panel limit that depends on the installed
 * Control Logic (stages 1-5) and its stack count.
 *
 * <p>The sky check over the panels runs every {@code SOLAR_CHECK_INTERVAL}
 * ticks, spread over several ticks, rather than every tick. Between checks the
 * last result drives production and the status line.
 */
public class SolarInverterBlockEntity extends EnergyPortBlockEntity {

    public static final int SLOT_LOGIC = 0;
    public static final int SLOT_MEMORY = 1;

    /**
     * Used both as the delay before a requested re-walk and as the push sleep after a tick that
     * sent nothing.
     */
    private static final int DEBOUNCE = 10;
    /** How long a scan over a not fully loaded field waits before retrying. */
    private static final int UNLOADED_RETRY = 100;

    /** Rescan the field around the inverter? */
    private boolean rescan = true;
    /**
     * Game time at which a pending re-walk may run.
     */
    private long rescanAt;

    /** Walked panel positions (not the air space above - computed per panel). */
    private long[] panels = new long[0];
    /** All connected panels, even those this inverter does not own. */
    private int fieldTotal;
    /** The panel limit the field was counted with; a change re-walks at once. */
    private int countedLimit = -1;
    /** When the next sky check is due. */
    private long nextCheck;
    /** Spread light check in progress; -1 = none running. */
    private int passIndex = -1;
    /**
     * Running tally and brightness captured at the start of a pass; they become litPanels and
     * sunPermille only when the pass completes.
     */
    private int passLit;
    private int passSun;

    /** Result of the last complete check (staleness is tolerated). */
    private int litPanels;
    private int sunPermille;
    private boolean checked;

    /** Leftover in thousandths, so weak sun does not zero out the yield. */
    private long carry;
    /** The last game time something was produced (status freshness). */
    private long producedAt = Long.MIN_VALUE / 2;
    /** Production did not fit into the buffer on the last tick. */
    private boolean full;

    public SolarInverterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOLAR_INVERTER.get(), pos, state,
                0, 0);
    }

    // ========================================================== product

    /** Logic stage 1-5, which picks the panel limit from the config; 0 without a logic chip. */
    private int stage() {
        // Stage 0 when the logic slot does not hold a logic chip.
        return ControlChips.isLogic(items.getStackInSlot(slotLogic()))
                ? ControlChips.info(items.getStackInSlot(slotLogic())).level() : 0;
    }

    /** Panel limit: config by stage, scaled by the logic stack count (one chip
     *  gives a quarter of the limit, four the full limit). */
    public int panelLimit() {
        int stage = stage();
        if (stage <= 0) return 0;
        int chips = Math.min(items.getStackInSlot(slotLogic()).getCount(), Control.FULL_SET);
        // Example: a stage value of 64 with two chips gives 64 * 2 / 4 = 32; any positive stage
        // gives at least 1.
        return Math.max(1, Config.SOLAR_PANELS[stage - 1].get() * chips / Control.FULL_SET);
    }

    /** Yield per panel per tick in FE: config by stage, raised linearly by the
     *  logic's grade. */
    public int yieldPerPanel() {
        int stage = stage();
        if (stage <= 0) return 0;
        int grade = ControlChips.grade(items.getStackInSlot(slotLogic()));
        // Example: 10 FE per panel, grade 2 and a grade bonus of 25 give 10 * 150 / 100 = 15.
        return (int) Math.max(1, Math.round(Config.SOLAR_FE_PER_PANEL[stage - 1].get()
                * (100 + grade * Config.GRADE_SOLAR_YIELD.get()) / 100.0));
    }

    /** The cap for this tile: up to this many panels, each giving the yield. */
    public int maxYield() {
        // Multiplied in long and capped, so the result fits an int.
        return (int) Math.min(536870911L, (long) panelLimit() * yieldPerPanel());
    }

    /** The panels of this tile that are actually counted (never more than the limit). */
    public int panelCount() {
        // Guards against a limit lowered since the last walk.
        return Math.min(panels.length, panelLimit());
    }

    /** The panels of this tile that saw the open sky at the last check. */
    public int litPanels() {
        return litPanels;
    }

    /** Brightness factor in thousandths (with rain and thunderstorm included). */
    public int sun() {
        return sunPermille;
    }

    /**
     * Sky brightness from the day cycle in thousandths: a sine arc from
     * sunrise (0) to midday (1000) to sunset (0), and zero at night. Pure
     * function - testable without a world.
     */
    public static int sunByTime(long dayTime) {
        long time = Math.floorMod(dayTime, 24000L);
        // Time since sunrise at 23000; the lit part lasts 14000 ticks.
        long sinceRise = time >= 23000L ? time - 23000L : time + 1000L;
        if (sinceRise >= 14000L) return 0;
        return (int) Math.round(Math.sin(Math.PI * sinceRise / 14000.0) * 1000.0);
    }

    /** The current brightness in thousandths, 0 where sky light does not reach. */
    private int sunNow(Level level, BlockPos pos) {
        // Dimensions without sky light produce nothing.
        if (!level.dimensionType().hasSkyLight()) return 0;
        return weather(sunByTime(level.getDayTime()),
                level.isRainingAt(pos.above()), level.isThundering());
    }

    /**
     * Apply the weather to the raw brightness: rain at the inverter scales it
     * by the configured rain or thunder percentage. Pure function - testable
     * without a world.
     */
    public static int weather(int sun, boolean rainingHere, boolean thundering) {
        if (sun <= 0 || !rainingHere) return Math.max(0, sun);
        // Example: sun 800 with a rain percentage of 50 gives 400.
        return sun * (thundering ? Config.SOLAR_THUNDER_PERCENT.get()
                : Config.SOLAR_RAIN_PERCENT.get()) / 100;
    }

    /**
     * A panel adjacent to this tile changed: re-walk the field shortly
     * (debounced, so a run of changes causes one walk).
     */
    public void fieldChanged() {
        // Only arms when no re-walk is pending, so later changes never push the first change's due
        // time back.
        if (!rescan && level != null) {
            rescan = true;
            rescanAt = level.getGameTime() + DEBOUNCE;
        }
        dirty = true;
    }

    /**
     * Walk the field and take the panels assigned to this inverter. A walk
     * that met unloaded blocks is retried later.
     */
    private void count(ServerLevel level, BlockPos pos) {
        // Recorded so `process` can spot a later change of limit.
        countedLimit = panelLimit();
        SolarField.Result scan = SolarField.scan(level, pos, countedLimit,
                Config.SOLAR_SCAN_LIMIT.get());
        panels = scan.mine();
        fieldTotal = scan.fieldTotal();
        long gameTime = level.getGameTime();
        // An incomplete walk keeps the rescan flag set and tries again after UNLOADED_RETRY ticks.
        if (scan.incomplete()) {
            rescan = true;
            rescanAt = gameTime + UNLOADED_RETRY;
        } else {
            rescan = false;
        }
        // A new geometry invalidates any sky pass running over the old panels.
        passIndex = -1;
        // The sky check restarts at once over the new panels.
        nextCheck = gameTime;
    }

    /** How many panels the fields around this inverter hold in total. */
    public int fieldSize() {
        return fieldTotal;
    }

    // ======================================================= port / energy

    @Override
    protected boolean takesEnergy() {
        return false;
    }

    @Override
    protected int capacityFE() {
        return control().capacity();
    }

    @Override
    protected int portRate() {
        return maxYield();
    }

    private int space() {
        // Never negative, even when stored exceeds the current capacity.
        return Math.max(0, capacityFE() - stored);
    }

    /** Logic installed and not halted. */
    private boolean active() {
        return control().hasLogic() && !halted();
    }

    // ------------------------------------------------------------ behaviour

    @Override
    protected boolean busy() {
        if (level == null) return false;
        long gameTime = level.getGameTime();
        // Keep ticking while a rescan, a sky pass or a check is due, or while
        // lit panels produce.
        if (active() && (rescan || passIndex >= 0 || gameTime >= nextCheck
                || (litPanels > 0 && sunPermille > 0))) return true;
        // Otherwise the tile keeps ticking only to deliver stored energy to an output side.
        return stored > 0 && gameTime >= sleepUntil && anyOutputSide() && portRate() > 0;
    }

    @Override
    protected boolean process(ServerLevel level, BlockPos pos) {
        long gameTime = level.getGameTime();
        boolean changed = false;

        // Deliver what has piled up, on its own wake cycle.
        if (stored > 0 && portRate() > 0 && anyOutputSide() && gameTime >= sleepUntil) {
            int sent = push(level);
            // A successful send keeps pushing every tick; a failed one sleeps DEBOUNCE ticks.
            sleepUntil = sent > 0 ? 0 : gameTime + DEBOUNCE;
        }

        if (active()) {
            // The limit decides which panels are counted. It also moves
            // without the block field changing - the inverter's own logic
            // changes the budget - so re-walk once per limit change.
            if (countedLimit != panelLimit()) {
                rescan = true;
                rescanAt = gameTime;
                SolarField.changed(level, pos); // the neighbours re-split too
            }
            if (rescan && gameTime >= rescanAt) {
                count(level, pos);
            }

            look(level, pos, gameTime);

            // Yield in thousandths of FE; the remainder carries over.
            long energy = (long) litPanels * yieldPerPanel() * sunPermille;
            full = false;
            if (energy > 0) {
                carry += energy;
                int fe = (int) Math.min(carry / 1000L, 536870911L);
                carry %= 1000L;
                int accepted = Math.min(fe, space());
                // What does not fit is lost.
                full = fe > accepted;
                if (accepted > 0) {
                    stored += accepted;
                    countIn(accepted);
                    changed = true;
                    producedAt = gameTime;
                    unsaved();
                }
            } else {
                // A tick with no output drops any partial thousandths.
                carry = 0;
            }
        } else {
            // Without logic, or while halted, the lit count, any running pass and the carry are
            // cleared, but the last brightness is kept.
            litPanels = 0;
            passIndex = -1;
            carry = 0;
        }
        refreshSignal();
        return changed;
    }

    /**
     * One budgeted slice of the sky check, spread across ticks. The
     * brightness is captured when a pass starts.
     */
    private void look(ServerLevel level, BlockPos pos, long gameTime) {
        if (passIndex < 0) {
            // Start the next pass once the check interval has passed.
            if (gameTime < nextCheck) return;
            int sun = sunNow(level, pos);
            // Night or no panels: the result is certain, no walk needed.
            if (sun <= 0 || panels.length == 0) {
                sunPermille = sun;
                litPanels = 0;
                checked = true;
                nextCheck = gameTime + interval(pos);
                return;
            }
            passIndex = 0;
            passLit = 0;
            passSun = sun;
        }

        int shown = Math.min(panels.length, panelLimit());
        // Each tick checks at least one panel, and never goes past the counted panels.
        int end = Math.min(shown, passIndex + Math.max(1, Config.SOLAR_PANELS_PER_TICK.get()));
        BlockPos.MutableBlockPos air = new BlockPos.MutableBlockPos();
        while (passIndex < end) {
            // A panel is lit when the block above it sees the sky.
            air.set(panels[passIndex]).move(0, 1, 0);
            // A panel whose above-block is unloaded counts as unlit.
            if (level.isLoaded(air) && level.canSeeSky(air)) passLit++;
            passIndex++;
        }

        // Results change only here, so `status` and production never see a half-done pass.
        if (passIndex >= shown) {
            litPanels = passLit;
            sunPermille = passSun;
            checked = true;
            passIndex = -1;
            nextCheck = gameTime + interval(pos);
        }
    }

    /** Check interval with a position spread, so they stay desynchronized. */
    private int interval(BlockPos pos) {
        int base = Config.SOLAR_CHECK_INTERVAL.get();
        // Example: with a base of 200, the interval is 200 to 219 ticks, depending on the
        // position's hash.
        return base + Math.floorMod(pos.hashCode(), Math.max(1, base / 10));
    }

    @Override
    public MachineStatus status() {
        if (!control().hasLogic()) return MachineStatus.NO_CONTROL;
        if (halted()) return MachineStatus.HALTED;
        if (panelCount() <= 0) return MachineStatus.NO_PANELS;
        // Freshness by game time: recent production keeps RUNNING displayed
        // across tick boundaries, instead of flickering.
        long now = level == null ? 0 : level.getGameTime();
        // Production within the last two ticks counts as running.
        if (now - producedAt <= 2) return MachineStatus.RUNNING;
        if (!checked) return MachineStatus.NIGHT; // no sky-light check has run yet
        if (sunPermille <= 0) return MachineStatus.NIGHT;
        if (litPanels <= 0) return MachineStatus.NO_SKY;
        // In the daytime and lit: STANDBY once the buffer is full.
        return !full && space() > 0 ? MachineStatus.RUNNING : MachineStatus.STANDBY;
    }

    // ----------------------------------------------------------------- sync

    @Override
    protected int progressPermille() {
        return sunPermille;
    }

    @Override
    protected int duration() {
        return panelLimit();
    }

    @Override
    protected int runningPieces() {
        return litPanels;
    }

    @Override
    protected int extraData() {
        // Clamped to the 16-bit signed range before syncing.
        return Math.min(Short.MAX_VALUE, panelCount());
    }

    @Override
    protected int flowData() {
        return flowIn();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new SolarInverterMenu(containerId, inventory, this);
    }
}
