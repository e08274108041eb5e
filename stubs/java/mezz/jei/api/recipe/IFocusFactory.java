// Stand-in for JEI's IFocusFactory: makes focus groups for showing recipes.
package mezz.jei.api.recipe;

public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();

    IFocusFactory DEFAULT = () -> IFocusGroup.EMPTY;
}
