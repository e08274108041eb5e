// Stand-in for Minecraft's Language: the loaded translation table that Component and I18n resolve keys through.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) { this.entries = Map.copyOf(entries); }

    public static Language getInstance() { return instance; }

    /** Makes {@code entries} the current translation table. */
    public static void load(Map<String, String> entries) { instance = new Language(new HashMap<>(entries)); }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    public boolean has(String key) { return entries.containsKey(key); }
}
