// Stand-in for the host's class, not the real API.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * GLYPH_WIDTH;
    }

    /**
     * Splits every maxWidth/6 characters; Minecraft wraps at word breaks using glyph widths.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String rest = text.getString();
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        while (rest.length() > perLine) {
            String line = rest.substring(0, perLine);
            lines.add(() -> line);
            rest = rest.substring(perLine);
        }
        String last = rest;
        lines.add(() -> last);
        return lines;
    }
}
