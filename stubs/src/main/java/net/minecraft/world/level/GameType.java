// Stand-in for the host's class, not the real API.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
