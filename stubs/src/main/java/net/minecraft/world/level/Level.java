// Stand-in for the host's class, not the real API.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.slf4j.Logger;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    private static final Logger LOGGER = LogUtils.getLogger();

    public final boolean isClientSide;
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states;
    /**
     * Fixed seed, so every stub level yields the same sequence; Minecraft's level random is not
     * fixed-seeded.
     */
    private final RandomSource random = RandomSource.create(0L);
    protected long gameTime;

    public Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this(isClientSide, dimension, new HashMap<>());
    }

    private Level(boolean isClientSide, ResourceKey<Level> dimension, Map<BlockPos, BlockState> states) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.states = states;
    }

    public Level clientView() {
        return new Level(true, dimension, states);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored and true is always returned, even for an unchanged state; Minecraft
     * returns false when nothing changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        states.put(pos.immutable(), state);
        return true;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(pos, sound, source, volume, pitch));
        LOGGER.info("Sound {} at {} ({}, volume {}, pitch {})", sound.location(), pos, source, volume, pitch);
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
