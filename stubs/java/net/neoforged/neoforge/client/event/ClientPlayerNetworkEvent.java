// Stand-in for NeoForge's ClientPlayerNetworkEvent: game-bus events about the client player's connection.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
