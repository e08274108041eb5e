// Stand-in for NeoForge's NeoForge class: holds the game event bus (a real net.neoforged.bus bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus: every event that is not a mod-bus event (IModBusEvent types are refused). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type))
                    throw new IllegalArgumentException(type.getName() + " is a mod-bus event, not a game-bus event");
            })
            .build();
}
