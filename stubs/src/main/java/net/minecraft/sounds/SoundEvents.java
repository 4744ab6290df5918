// Stand-in for the host's class, not the real API.
package net.minecraft.sounds;

/**
 * Not registered, unlike Minecraft's registered sound events.
 */
public final class SoundEvents {
    public static final SoundEvent CHAIN_PLACE = SoundEvent.of("block.chain.place");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = SoundEvent.of("entity.zombie.attack_iron_door");
    public static final SoundEvent WOOD_PLACE = SoundEvent.of("block.wood.place");
    public static final SoundEvent STONE_PLACE = SoundEvent.of("block.stone.place");
    public static final SoundEvent METAL_PLACE = SoundEvent.of("block.metal.place");
}
