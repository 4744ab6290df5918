// Stand-in for the host's class, not the real API.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GOLD
}
