// Stand-in for JEI's IGuiClickableArea: a screen area that shows recipes when clicked.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

public interface IGuiClickableArea {
    Rect2i getArea();

    default boolean isTooltipEnabled() {
        return true;
    }

    default List<Component> getTooltipStrings() {
        return List.of();
    }

    void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui);
}
