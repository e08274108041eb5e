// Stand-in for Minecraft's ServerLevel: the server's (the only) world.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() { super(null, false); }
}
