// Stand-in for Minecraft's ClientLevel: the client's view of the world; here it shares the server level's storage.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) {
        super(server, true);
    }
}
