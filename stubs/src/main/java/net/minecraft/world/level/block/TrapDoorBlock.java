// Stand-in for the host's class, not the real API.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(SoundType soundType) {
        super(soundType);
    }
}
