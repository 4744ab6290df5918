// Stand-in for the host's class, not the real API.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(SoundType soundType) {
        super(soundType);
    }
}
