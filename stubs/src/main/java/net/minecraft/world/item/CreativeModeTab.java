// Stand-in for the host's class, not the real API.
package net.minecraft.world.item;

public final class CreativeModeTab {
}
