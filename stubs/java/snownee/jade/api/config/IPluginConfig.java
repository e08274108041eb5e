// Stand-in for Jade's IPluginConfig: the on/off switches of providers (all on here unless turned off).
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
