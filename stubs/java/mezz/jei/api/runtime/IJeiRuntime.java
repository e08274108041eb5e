// Stand-in for JEI's IJeiRuntime: the running JEI a plug-in gets once it is available.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
}
