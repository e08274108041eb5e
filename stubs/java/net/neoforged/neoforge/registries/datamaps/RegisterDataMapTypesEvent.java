// Stand-in for NeoForge's RegisterDataMapTypesEvent: mods register their data map types; the host loads data for them.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private static final List<DataMapType<?, ?>> ALL = new ArrayList<>();

    public <R, T> void register(DataMapType<R, T> type) { ALL.add(type); }

    /** Every data map type registered so far. */
    public static List<DataMapType<?, ?>> all() { return ALL; }
}
