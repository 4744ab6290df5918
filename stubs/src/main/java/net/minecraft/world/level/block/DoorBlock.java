// Stand-in for the host's class, not the real API.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");

    public DoorBlock(SoundType soundType) {
        super(soundType);
        // Sets only half, unlike Minecraft's fuller door state.
        defaultState = defaultState.setValue(HALF, DoubleBlockHalf.LOWER);
    }
}
