/*
 * Checks the mod's data loading. It checks that a broken data pack recipe is reported by id while
 * the built-in recipes still load, that every status and the crusher name have a translation, that
 * the quarry recipe follows its config switch, and that the crushing codec's checks and the
 * control chip data map work. Each test builds a new Host first, and the tests that change files
 * or config put them back in finally blocks and reload.
 */
package com.obnerel.foundrymachines;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.obnerel.foundrymachines.machine.ControlChips;
import com.obnerel.foundrymachines.machine.ControlChips.Family;
import com.obnerel.foundrymachines.machine.MachineStatus;
import com.obnerel.foundrymachines.recipe.CrushingRecipe;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.locale.Language;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.Bootstrap;
import org.junit.jupiter.api.Test;

class DataTest {
    /**
     * Looks up foundrymachines:<recipe> in the current recipe manager, so the answer changes after
     * each reload.
     */
    static boolean has(String recipe) { return RecipeManager.INSTANCE.byKey(FoundryMachines.id(recipe)).isPresent(); }

    @Test
    void aBrokenDataPackRecipeIsNamedAndTheRestLoad() throws Exception {
        new Host();
        // The pack is written beside the compiled test classes, under data/testpack/recipe; the
        // assertion below expects the id testpack:broken for the file written there.
        Path dir = Path.of(DataTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("data/testpack/recipe");
        Files.createDirectories(dir);
        // The ingredient is valid, but the result object has neither an id nor a tag, so only this
        // recipe fails to decode.
        Files.writeString(dir.resolve("broken.json"), "{\"type\":\"foundrymachines:crushing\",\"ingredient\":{\"item\":\"minecraft:stone\"},\"result\":{}}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            // stderr is redirected into a buffer with autoflush on, so the report of the failed
            // recipe can be searched afterwards.
            System.setErr(new PrintStream(log, true));
            Bootstrap.reload();
        } finally {
            // Deletes the file first, then the recipe folder, then testpack, because Files.delete
            // refuses a folder that is not empty. The second reload leaves later tests without the
            // pack.
            System.setErr(err);
            Files.delete(dir.resolve("broken.json"));
            Files.delete(dir);
            Files.delete(dir.getParent());
            Bootstrap.reload();
        }
        // The log is the failure message, so a failed check shows what the reload actually wrote.
        assertTrue(log.toString().contains("testpack:broken"), log.toString());
        assertTrue(has("cobblestone_to_gravel") && has("gravel_to_sand") && has("raw_iron_to_iron_dust") && has("quarry"));
        assertEquals("Crusher", Language.getInstance().getOrDefault("block.foundrymachines.crusher"));
        // translationKey is built from the enum name, so each new status needs its own lang entry
        // or this fails, naming that status.
        for (MachineStatus status : MachineStatus.values()) assertTrue(Language.getInstance().has(status.translationKey()), status.name());
    }

    @Test
    void theQuarryRecipeFollowsTheConfig() {
        new Host();
        // The current value is saved so the finally block can put it back; otherwise later tests
        // would run with the quarry recipe switched off.
        boolean was = Config.QUARRY_ENABLED.get();
        try {
            Config.QUARRY_ENABLED.set(false);
            Bootstrap.reload();
            assertFalse(has("quarry"));
            Config.QUARRY_ENABLED.set(true);
            Bootstrap.reload();
            assertTrue(has("quarry"));
        } finally {
            Config.QUARRY_ENABLED.set(was);
            Bootstrap.reload();
        }
    }

    /**
     * Builds recipe JSON with a fixed gravel ingredient, the given result and time, and decodes it
     * with the serializer's codec. Failures come back as an error DataResult rather than an
     * exception.
     */
    static DataResult<CrushingRecipe> crushing(String result, int time) {
        return new CrushingRecipe.Serializer().codec().decode(JsonParser.parseString(
                "{\"ingredient\":{\"item\":\"minecraft:gravel\"},\"result\":" + result + ",\"time\":" + time + "}").getAsJsonObject());
    }

    @Test
    void crushingRecipesAreCheckedAndChipsRead() {
        new Host();
        // A result with only a count decodes to the codec's own error message.
        assertEquals("A result needs an id or a tag", crushing("{\"count\":2}", 200).error().orElseThrow().message());
        assertTrue(crushing("{\"tag\":\"c:dusts/iron\"}", 1).isSuccess());
        assertEquals(1_000_000, crushing("{\"id\":\"minecraft:sand\"}", 1_000_000).getOrThrow().time());
        // The range is inclusive at both ends: 1 and 1_000_000 decode above, while 0 and 1_000_001
        // give the range message.
        for (int time : new int[] {0, 1_000_001})
            assertEquals("Value " + time + " is outside the range [1, 1000000]", crushing("{\"id\":\"minecraft:sand\"}", time).error().orElseThrow().message());
        // The chip's data map entry gives family LOGIC at level 4. Stone has no entry, so info
        // returns null.
        assertEquals(new ControlChips.Info(Family.LOGIC, 4), ControlChips.info(Host.stack("chipfoundry:chip_45nm", 1)));
        assertNull(ControlChips.info(Host.stack("minecraft:stone", 1)));
    }
}
