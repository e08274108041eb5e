// Stand-in for Minecraft's ClientLevel: the client's view of the world; in this host it shares the server level's storage.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server, true);
        this.server = server;
    }

    /** The level whose storage this one shows. */
    public Level server() {
        return server;
    }
}
