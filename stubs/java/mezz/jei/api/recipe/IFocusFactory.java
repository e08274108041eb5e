// Stand-in for JEI's IFocusFactory: makes focus groups for showing recipes (none are made here).
package mezz.jei.api.recipe;

public interface IFocusFactory {
}
