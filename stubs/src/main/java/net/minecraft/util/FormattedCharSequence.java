// Stand-in for the host's class, not the real API.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
