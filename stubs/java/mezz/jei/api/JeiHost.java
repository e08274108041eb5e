// Stand-in for the JEI mod itself: runs IModPlugins in JEI's order (categories, recipes, catalysts, gui handlers, runtime) and records what they register and what they show.
package mezz.jei.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiHost {
    private static JeiHost current;

    private final List<IModPlugin> plugins;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new HashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<List<RecipeType<?>>> shown = new ArrayList<>();
    /**
     * Only records the requested types, while JEI opens its recipes screen for them.
     */
    private final IRecipesGui recipesGui = types -> shown.add(List.copyOf(types));

    private record Handler(Class<?> screenClass, IGuiContainerHandler<?> handler) {}

    private static final IGuiHelper GUI_HELPER = new IGuiHelper() {
        @Override
        public IDrawable createDrawableItemLike(ItemLike item) {
            return (g, x, y) -> g.renderFakeItem(new ItemStack(item), x, y);
        }

        @Override
        public IDrawable getSlotDrawable() {
            return (g, x, y) -> {
                g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B);
                g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF373737);
            };
        }
    };

    private JeiHost(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    /** Starts JEI with these plug-ins (the previous run's runtime goes away) and makes it {@link #current()}. */
    public static void run(IModPlugin... plugins) {
        if (current != null) current.plugins.forEach(IModPlugin::onRuntimeUnavailable);
        current = new JeiHost(List.of(plugins));
        current.start();
    }

    public static JeiHost current() {
        return current;
    }

    private void start() {
        IRecipeCategoryRegistration categoryRegistration = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
            }

            @Override public IJeiHelpers getJeiHelpers() { return () -> GUI_HELPER; }
        };
        IRecipeRegistration recipeRegistration = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
            }
        };
        IGuiHandlerRegistration guiRegistration = new IGuiHandlerRegistration() {
            @Override
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                                  IGuiContainerHandler<T> handler) {
                handlers.add(new Handler(guiClass, handler));
            }
        };
        IJeiRuntime runtime = new IJeiRuntime() {};
        // Each hook is called without a catch, so one failing plugin aborts the whole start, while
        // JEI catches and logs a plugin's error and carries on with the rest.
        plugins.forEach(p -> p.registerCategories(categoryRegistration));
        plugins.forEach(p -> p.registerRecipes(recipeRegistration));
        plugins.forEach(p -> p.registerRecipeCatalysts((catalyst, types) -> {
            for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
        }));
        plugins.forEach(p -> p.registerGuiHandlers(guiRegistration));
        plugins.forEach(p -> p.onRuntimeAvailable(runtime));
    }

    // -- what was registered --
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    /** Every request to the recipes GUI, in order. */
    public List<List<RecipeType<?>>> shown() {
        return shown;
    }

    // -- recipe layouts --
    /** One laid-out recipe slot: role, position, ingredients (the first is shown) and tooltip callbacks. */
    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x, y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> callbacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) { stacks.addAll(added); return this; }
        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { stacks.add(stack); return this; }
        @Override public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback c) { callbacks.add(c); return this; }
        public RecipeIngredientRole getRole() { return role; }
        public List<ItemStack> getItemStacks() { return stacks; }

        /** The hover text: the shown item's name, then what the callbacks add. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            if (!stacks.isEmpty()) lines.add(stacks.get(0).getHoverName());
            callbacks.forEach(c -> c.onRichTooltip(this, lines::add));
            return lines;
        }
    }

    /** A recipe as a category laid it out. */
    public record Layout(List<Slot> slots) implements IRecipeSlotsView {}

    public <T> Layout layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        category(type).setRecipe((role, x, y) -> {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }, recipe, new IFocusGroup() {});
        return new Layout(slots);
    }

    /** Lays the recipe out and draws it as JEI would: the category's drawing, then each slot's shown item. */
    public <T> GuiGraphics draw(RecipeType<T> type, T recipe, double mouseX, double mouseY) {
        Layout layout = layout(type, recipe);
        GuiGraphics graphics = new GuiGraphics();
        category(type).draw(recipe, layout, graphics, mouseX, mouseY);
        for (Slot slot : layout.slots()) {
            // Draws only a slot's first stack, whereas JEI cycles through a slot's ingredients
            // over time.
            if (!slot.stacks.isEmpty()) graphics.renderItem(slot.stacks.get(0), slot.x, slot.y);
        }
        return graphics;
    }

    // -- screens --
    /** The clickable areas the handlers give for this screen at a mouse position (areas are relative to the window). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<IGuiClickableArea> clickableAreas(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        List<IGuiClickableArea> areas = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.screenClass().isInstance(screen)) {
                areas.addAll(((IGuiContainerHandler) h.handler())
                        .getGuiClickableAreas(screen, mouseX - screen.getGuiLeft(), mouseY - screen.getGuiTop()));
            }
        }
        return areas;
    }

    /** A click on the screen: the clickable area under the mouse, if any, is clicked. */
    public boolean click(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        int x = (int) Math.floor(mouseX - screen.getGuiLeft()), y = (int) Math.floor(mouseY - screen.getGuiTop());
        for (IGuiClickableArea area : clickableAreas(screen, mouseX, mouseY)) {
            if (area.getArea().contains(x, y)) {
                area.onClick(new IFocusFactory() {}, recipesGui);
                return true;
            }
        }
        return false;
    }
}
