// Stand-in for JEI's IRecipeSlotsView: every slot of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
