// Stand-in for the host's class, not the real API.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
