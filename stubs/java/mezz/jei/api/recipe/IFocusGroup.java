// Stand-in for JEI's IFocusGroup: the ingredients a recipe view is focused on (the host never focuses, so empty).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();

    IFocusGroup EMPTY = () -> true;
}
