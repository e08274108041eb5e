package com.obnerel.foundrymachines.registry;

import com.obnerel.foundrymachines.FoundryMachines;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Machine sound events, registered as variable-range events, and their looping mixes
 * ({@link Loop}).
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "foundrymachines");

    public static final SoundEvent FURNACE = reg("machine.furnace");
    public static final SoundEvent CRUSHER = reg("machine.crusher");
    public static final SoundEvent GENERATOR = reg("machine.generator");

    /** A looped machine sound plus its mix and audible range in blocks. */
    public record Loop(SoundEvent sound, float pitch, float gain, double range) {}

    /** Furnace: lower gain, short range. */
    public static final Loop FURNACE_LOOP = new Loop(FURNACE, 1.0f, 0.8f, 12.0D);
    /** Crusher: louder, longer range. */
    public static final Loop CRUSHER_LOOP = new Loop(CRUSHER, 1.0f, 0.9f, 16.0D);
    /** Generator: lower gain, longer range. */
    public static final Loop GENERATOR_LOOP = new Loop(GENERATOR, 1.0f, 0.8f, 16.0D);

    private ModSounds() {}

    private static SoundEvent reg(String name) {
        SoundEvent event = SoundEvent.createVariableRangeEvent(FoundryMachines.id(name));
        SOUNDS.register(name, () -> event);
        return event;
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
