// Stand-in for the host's class, not the real API.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final SoundType soundType;
    protected BlockState defaultState = new BlockState(this, Map.of());

    public Block(SoundType soundType) {
        this.soundType = soundType;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public SoundType getSoundType() {
        return soundType;
    }
}
