// Stand-in for Jade's IPluginConfig: the on/off switches of providers (all on here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
