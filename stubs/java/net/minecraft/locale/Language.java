// Stand-in for Minecraft's Language: the loaded translation table that Component and I18n resolve keys through.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() { return instance; }

    /** Makes {@code entries} the current translation table. */
    public static void load(Map<String, String> entries) { instance = new Language(Map.copyOf(entries)); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }
}
