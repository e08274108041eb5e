package com.obnerel.foundrymachines.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Base for machines that turn one input item into an output through a single-input recipe. A cycle pulls up
 * to {@code chambers} input items, cooks them as a batch, and pushes the outputs to the machine's three
 * output slots.
 *
 * Speed and cost come from the control at the moment a batch starts; progress past the end of a batch
 * carries over and shortens the next one.
 *
 * @param <R> the recipe type this machine runs
 */
public abstract class CycleMachineBlockEntity<R extends Recipe<SingleRecipeInput>> extends MachineBlockEntity {

    public static final int INPUTS  = 1;
    public static final int OUTPUTS = 3;

    /** Fixed slot indices, shared with {@link CycleMenu}. */
    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_LOGIC  = 1;
    public static final int SLOT_MEMORY = 2;
    public static final int SLOT_OUTPUT = 3;

    // --- process state ---------------------------------------------------------------------------
    // Times and progress are integers in tenths of a tick.
    private int runs;            // how many inputs are cooking right now; 0 = idle
    private int work;            // tenths of the recipe's cooking time done
    private int cookTenths;      // tenths the batch needs, fixed at start
    private int speedTenths;     // tenths advanced per tick — 10 = nominal
    private long cost;           // FE the whole batch costs
    private long spent;          // of which already paid (payments follow progress)
    private int carry;           // progress past the end of the last batch, in tenths
    private ItemStack result = ItemStack.EMPTY;      // awaiting output space
    private float cycleXp;       // this batch's worth if it completes, banked on completion
    private float xp;            // experience owed for finished batches the player has not yet taken
    private ItemStack bonus = ItemStack.EMPTY;       // bonus output awaiting output space

    private final RecipeType<R> recipeType;
    @Nullable private RecipeManager recipeManager;
    private RecipeManager.CachedCheck<SingleRecipeInput, R> check;
    private ItemStack cachedInput = ItemStack.EMPTY;
    @Nullable private RecipeHolder<R> cachedRecipe;

    protected CycleMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<R> recipeType) {
        super(type, pos, state, INPUTS, OUTPUTS);
        this.recipeType = recipeType;
    }

    // --- variant hooks ---------------------------------------------------------------------------

    /** Cooking ticks one item needs in this machine. */
    protected abstract int cookingTime(R recipe);

    /** Experience a completed recipe yields; none by default. */
    protected float experience(R recipe) {
        return 0;
    }

    /** Extra output for a batch of the given size; none by default. */
    protected ItemStack bonusFor(R recipe, ServerLevel level, int pieces) {
        return ItemStack.EMPTY;
    }

    // --- MachineBlockEntity contract -------------------------------------------------------------

    @Override
    protected boolean busy() {
        return runs > 0;
    }

    @Override
    protected int progressPermille() {
        return runs > 0 && cookTenths > 0 ? (int) ((long) Math.min(work, cookTenths) * 1000 / cookTenths) : 0;
    }

    @Override
    protected int duration() {
        // Ticks the whole batch takes at its speed.
        return runs > 0 && speedTenths > 0 ? (int) Math.ceil((double) cookTenths / speedTenths) : 0;
    }

    @Override
    protected int runningPieces() {
        return runs;
    }

    @Override
    protected int extraData() {
        // XP banked for the player, in tenths, capped to fit a short.
        return (int) Math.min(Short.MAX_VALUE, xp * 10f);
    }

    /** Experience the player is owed for finished batches. */
    public float experience() {
        return xp;
    }

    // --- recipe lookup ---------------------------------------------------------------------------

    private @Nullable RecipeHolder<R> recipeFor(ServerLevel level, ItemStack input) {
        RecipeManager manager = level.getRecipeManager();
        if (manager != recipeManager) {
            recipeManager = manager;
            check = RecipeManager.createCheck(recipeType);
            cachedInput = ItemStack.EMPTY;
            cachedRecipe = null;
        }
        if (cachedInput.isEmpty() || !ItemStack.isSameItemSameComponents(cachedInput, input)) {
            cachedRecipe = check.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
            cachedInput = input.copyWithCount(1);
        }
        return cachedRecipe;
    }

    // --- the state machine -----------------------------------------------------------------------

    @Override
    protected boolean process(ServerLevel level, BlockPos pos) {
        if (runs == 0) {
            if (!start(level)) return false;
        }
        return advance();
    }

    private boolean start(ServerLevel level) {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        if (input.isEmpty()) {
            status = MachineStatus.EMPTY;
            carry = 0;                       // nothing to carry progress into
            return false;
        }
        Control control = control();
        if (!control.hasLogic()) {
            status = MachineStatus.NO_CONTROL;
            return false;
        }
        RecipeHolder<R> holder = recipeFor(level, input);
        ItemStack one = holder == null ? ItemStack.EMPTY : holder.value().assemble(new SingleRecipeInput(input), level.registryAccess());
        if (one.isEmpty()) {
            status = MachineStatus.NO_MATERIAL;
            return false;
        }
        if (halted()) {
            status = MachineStatus.HALTED;
            return false;
        }
        // Take the most of the batch the outputs can hold, chambers permitting.
        int pieces = 0;
        for (int want = Math.min(control.chambers(), input.getCount()); want >= 1; want--) {
            if (roomFor(one.copyWithCount(one.getCount() * want))) {
                pieces = want;
                break;
            }
        }
        if (pieces == 0) {
            status = MachineStatus.OUTPUT_FULL;
            return false;
        }
        items.extractItem(SLOT_INPUT, pieces, false);
        runs = pieces;
        cookTenths = Math.max(1, cookingTime(holder.value())) * 10;
        speedTenths = control.speedTenths();
        cost = (long) control.costPerItem(baseEnergy()) * pieces;
        spent = 0;
        work = Math.min(carry, cookTenths - 1);   // leftover progress skips ahead, never past the end
        carry = 0;
        result = one.copyWithCount(one.getCount() * pieces);
        bonus = bonusFor(holder.value(), level, pieces);
        cycleXp = experience(holder.value()) * pieces;
        unsaved();
        return true;
    }

    /** Would the stack fully fit the output slots? */
    private boolean roomFor(ItemStack stack) {
        return ItemHandlerHelper.insertItemStacked(new OutputView(), stack, true).isEmpty();
    }

    /** Advance the cooking work; once done, spill the outputs into the output slots. */
    private boolean advance() {
        if (halted()) {
            status = MachineStatus.HALTED;
            return false;
        }
        boolean worked = false;
        if (work < cookTenths) {
            // Pay for the batch in proportion to the progress made.
            int raw = work + speedTenths;
            int next = Math.min(raw, cookTenths);
            long pay = cost * next / cookTenths - spent;
            if (stored < pay) {
                status = MachineStatus.NO_POWER;
                return false;
            }
            stored -= pay;
            spent += pay;
            work = next;
            // Progress beyond the end carries into the next batch.
            carry = raw - next;
            worked = true;
            unsaved();
        }
        if (work >= cookTenths) {
            result = insertAll(result);
            bonus = insertAll(bonus);
            if (!result.isEmpty() || !bonus.isEmpty()) {
                status = MachineStatus.OUTPUT_FULL;
                return worked;
            }
            xp += cycleXp;                        // banked until the player takes output
            cycleXp = 0;
            runs = 0;
            work = 0;
            spent = 0;
            cost = 0;
            dirty = true;
            unsaved();
        }
        status = MachineStatus.RUNNING;
        return worked;
    }

    private ItemStack insertAll(ItemStack stack) {
        return stack.isEmpty() ? stack : ItemHandlerHelper.insertItemStacked(new OutputView(), stack, false);
    }

    @Override
    public void outputTaken(ServerPlayer player) {
        if (xp <= 0 || !(level instanceof ServerLevel server)) return;
        int whole = (int) xp;
        float fraction = xp - whole;
        if (fraction > 0 && server.random.nextFloat() < fraction) whole++;
        xp = 0;
        unsaved();
        if (whole > 0) ExperienceOrb.award(server, player.position(), whole);
    }

    @Override
    protected boolean acceptsInput(int slot, ItemStack stack) {
        return true;   // recipe validity is checked when a batch starts
    }

    // --- output slots ----------------------------------------------------------------------------

    /** Maps slots 0..2 onto the machine's output slots 3..5. */
    private final class OutputView implements IItemHandler {
        @Override
        public int getSlots() {
            return OUTPUTS;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(SLOT_OUTPUT + slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return items.insertItem(SLOT_OUTPUT + slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return items.extractItem(SLOT_OUTPUT + slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return items.getSlotLimit(SLOT_OUTPUT + slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    }

    // --- persistence -----------------------------------------------------------------------------

    @Override
    protected void saveProcess(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("Runs", runs);
        tag.putInt("Progress", work);
        tag.putInt("CookTime", cookTenths);
        tag.putInt("Speed", speedTenths);
        tag.putLong("Cost", cost);
        tag.putLong("Spent", spent);
        tag.putInt("Carry", carry);
        tag.putFloat("CycleXp", cycleXp);
        tag.putFloat("Xp", xp);
        if (!result.isEmpty()) tag.put("Result", result.save(registries));
        if (!bonus.isEmpty()) tag.put("Bonus", bonus.save(registries));
    }

    @Override
    protected void loadProcess(CompoundTag tag, HolderLookup.Provider registries) {
        runs = Math.max(0, tag.getInt("Runs"));
        work = Math.max(0, tag.getInt("Progress"));
        cookTenths = Math.max(0, tag.getInt("CookTime"));
        speedTenths = Math.max(0, tag.getInt("Speed"));
        cost = Math.max(0, tag.getLong("Cost"));
        spent = Math.max(0, tag.getLong("Spent"));
        carry = Math.max(0, tag.getInt("Carry"));
        cycleXp = Math.max(0, tag.getFloat("CycleXp"));
        xp = Math.max(0, tag.getFloat("Xp"));
        result = tag.contains("Result") ? ItemStack.parseOptional(registries, tag.getCompound("Result")) : ItemStack.EMPTY;
        bonus = tag.contains("Bonus") ? ItemStack.parseOptional(registries, tag.getCompound("Bonus")) : ItemStack.EMPTY;
        if (runs > 0 && (cookTenths <= 0 || speedTenths <= 0)) {
            // A running batch without a valid time or rate can't resume — drop it.
            runs = 0;
            work = 0;
            result = bonus = ItemStack.EMPTY;
        }
        cachedInput = ItemStack.EMPTY;
        cachedRecipe = null;
        recipeManager = null;
    }
}
