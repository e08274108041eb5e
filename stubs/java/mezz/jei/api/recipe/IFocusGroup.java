// Stand-in for JEI's IFocusGroup: the ingredients a recipe view is focused on (the host never focuses).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
