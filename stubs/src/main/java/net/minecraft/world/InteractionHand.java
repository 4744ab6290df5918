// Stand-in for the host's class, not the real API.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
