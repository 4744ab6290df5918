// Stand-in for the host's class, not the real API.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, AMBIENT
}
