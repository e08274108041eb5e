// Stand-in for Minecraft's MutableComponent: a component that can be appended to (styles are not drawn in this host).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final Supplier<String> text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Supplier<String> text) { this.text = text; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text.get());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /**
     * The formats are ignored in this stub, unlike Minecraft, where withStyle applies them to the
     * component's style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    @Override
    public String toString() { return getString(); }
}
