// Stand-in for Minecraft's Component: text that is literal or translated through Language, with siblings appended.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;

public interface Component {
    /** The text as a player reads it: own text then the siblings'. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(() -> text); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(() -> translate(key, args)); }

    /** Fills %s and %n$s with the arguments (components give their text); %% is a percent sign. */
    private static String translate(String key, Object[] args) {
        Matcher m = Pattern.compile("%(?:(\\d+)\\$)?([s%])").matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text = "%";
            if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i < args.length ? args[i] : "";
                text = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return m.appendTail(out).toString();
    }
}
