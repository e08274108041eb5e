// Stand-in for the JEI mod itself: runs IModPlugins in JEI's order (categories, recipes, catalysts, gui handlers, runtime) and records what they register and what they show.
package mezz.jei.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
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
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class JeiHost {
    @Nullable
    private static JeiHost current;

    private final List<IModPlugin> plugins;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<List<RecipeType<?>>> shown = new ArrayList<>();

    private record Handler(Class<?> screenClass, IGuiContainerHandler<?> handler) {}

    private final IGuiHelper guiHelper = new IGuiHelper() {
        @Override
        public IDrawable createDrawableItemStack(ItemStack stack) {
            return new Drawable(16, 16, (g, x, y) -> g.renderFakeItem(stack, x, y));
        }

        @Override
        public IDrawable getSlotDrawable() {
            return new Drawable(18, 18, (g, x, y) -> {
                g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B);
                g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF373737);
            });
        }
    };
    private final IJeiHelpers helpers = new IJeiHelpers() {
        @Override public IGuiHelper getGuiHelper() { return guiHelper; }
        @Override public IFocusFactory getFocusFactory() { return IFocusFactory.DEFAULT; }
    };
    private final IRecipesGui recipesGui = types -> shown.add(List.copyOf(types));
    private final IJeiRuntime runtime = new IJeiRuntime() {
        @Override public IRecipesGui getRecipesGui() { return recipesGui; }
        @Override public IJeiHelpers getJeiHelpers() { return helpers; }
    };

    private JeiHost(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    /** Starts JEI with these plug-ins (stopping a previous run) and makes it {@link #current()}. */
    public static JeiHost run(IModPlugin... plugins) {
        if (current != null) current.stop();
        JeiHost host = new JeiHost(List.of(plugins));
        current = host;
        host.start();
        return host;
    }

    @Nullable
    public static JeiHost current() {
        return current;
    }

    private void start() {
        IRecipeCategoryRegistration categoryRegistration = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                        throw new IllegalStateException("Duplicate recipe category " + category.getRecipeType());
                    }
                }
            }

            @Override public IJeiHelpers getJeiHelpers() { return helpers; }
        };
        IRecipeRegistration recipeRegistration = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
            }

            @Override public IJeiHelpers getJeiHelpers() { return helpers; }
        };
        IRecipeCatalystRegistration catalystRegistration = (catalyst, types) -> {
            for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
        };
        IGuiHandlerRegistration guiRegistration = new IGuiHandlerRegistration() {
            @Override
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                                  IGuiContainerHandler<T> handler) {
                handlers.add(new Handler(guiClass, handler));
            }
        };
        plugins.forEach(p -> p.registerCategories(categoryRegistration));
        plugins.forEach(p -> p.registerRecipes(recipeRegistration));
        plugins.forEach(p -> p.registerRecipeCatalysts(catalystRegistration));
        plugins.forEach(p -> p.registerGuiHandlers(guiRegistration));
        plugins.forEach(p -> p.onRuntimeAvailable(runtime));
    }

    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
        if (current == this) current = null;
    }

    // -- what was registered --
    public List<IModPlugin> plugins() { return plugins; }
    public Map<RecipeType<?>, IRecipeCategory<?>> categories() { return categories; }
    public IJeiRuntime runtime() { return runtime; }
    public IJeiHelpers helpers() { return helpers; }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) (List<?>) recipes.getOrDefault(type, List.of());
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    /** Every request to the recipes GUI, in order. */
    public List<List<RecipeType<?>>> shown() {
        return shown;
    }

    // -- recipe layouts --
    /** One laid-out recipe slot: role, position, ingredients and tooltip callbacks. */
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
        @Override public RecipeIngredientRole getRole() { return role; }
        @Override public List<ItemStack> getItemStacks() { return stacks; }
        public int x() { return x; }
        public int y() { return y; }
        public List<IRecipeSlotRichTooltipCallback> callbacks() { return callbacks; }

        /** The hover text: the shown item's name, then what the callbacks add. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            getDisplayedItemStack().ifPresent(stack -> lines.add(stack.getHoverName()));
            callbacks.forEach(c -> c.onRichTooltip(this, lines::add));
            return lines;
        }
    }

    /** A recipe as a category laid it out. */
    public record Layout(List<Slot> slots) implements IRecipeSlotsView {
        @Override
        public List<IRecipeSlotView> getSlotViews() {
            return List.copyOf(slots);
        }

        public List<Slot> slots(RecipeIngredientRole role) {
            return slots.stream().filter(s -> s.getRole() == role).toList();
        }
    }

    public <T> Layout layout(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = category(type);
        if (category == null) throw new IllegalArgumentException("No category for " + type);
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        };
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        return new Layout(slots);
    }

    /** Lays the recipe out and draws it as JEI would: the category's drawing, then each slot's shown item. */
    public <T> GuiGraphics draw(RecipeType<T> type, T recipe, double mouseX, double mouseY) {
        Layout layout = layout(type, recipe);
        GuiGraphics graphics = new GuiGraphics();
        category(type).draw(recipe, layout, graphics, mouseX, mouseY);
        for (Slot slot : layout.slots()) {
            slot.getDisplayedItemStack().ifPresent(stack -> graphics.renderItem(stack, slot.x(), slot.y()));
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
                Collection<IGuiClickableArea> found = ((IGuiContainerHandler) h.handler())
                        .getGuiClickableAreas(screen, mouseX - screen.getGuiLeft(), mouseY - screen.getGuiTop());
                areas.addAll(found);
            }
        }
        return areas;
    }

    /** A click on the screen: the clickable area under the mouse, if any, is clicked. */
    public boolean click(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        int x = (int) Math.floor(mouseX - screen.getGuiLeft()), y = (int) Math.floor(mouseY - screen.getGuiTop());
        for (IGuiClickableArea area : clickableAreas(screen, mouseX, mouseY)) {
            if (area.getArea().contains(x, y)) {
                area.onClick(IFocusFactory.DEFAULT, recipesGui);
                return true;
            }
        }
        return false;
    }

    private interface Painter {
        void paint(GuiGraphics graphics, int x, int y);
    }

    private record Drawable(int width, int height, Painter painter) implements IDrawable {
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public void draw(GuiGraphics graphics, int x, int y) { painter.paint(graphics, x, y); }
    }
}
