// Stand-in for the host's class, not the real API.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
