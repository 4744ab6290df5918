/*
 * Keeps the client's per-dimension view of which block positions are secured and what wrench
 * configuration each one has, keyed by `BlockPos.asLong()`. The setters and replace methods write
 * into two static maps, and the query methods read them to decide key use, advanced-key toggling
 * and slow breaking. The secured set and the config map are kept independently, so a position can
 * have a config without being secured. Any dimension whose set or map becomes empty is dropped, so
 * a missing entry always means "nothing stored".
 */
package com.landerix;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ClientProtectedBlockCache {
    /**
     * Packed block positions per dimension; a dimension key is present only while its set is
     * non-empty.
     */
    private static final Map<ResourceLocation, LongSet> SECURED_BLOCKS_BY_DIMENSION = new HashMap<>();
    /**
     * Wrench configs per dimension, keyed by packed position; entries equal to
     * `WrenchBlockConfig.EMPTY` are never stored.
     */
    private static final Map<ResourceLocation, Map<Long, WrenchBlockConfig>> CONFIGS_BY_DIMENSION = new HashMap<>();

    private ClientProtectedBlockCache() {
    }

    public static boolean isSecured(ResourceLocation dimension, BlockPos securedPos) {
        LongSet positions = SECURED_BLOCKS_BY_DIMENSION.get(dimension);
        // A dimension with no set yields false instead of throwing.
        return positions != null && positions.contains(securedPos.asLong());
    }

    public static boolean isSecuredCompat(ResourceLocation dimension, BlockPos lowerPos) {
        return isSecured(dimension, lowerPos);
    }

    public static void setSecured(ResourceLocation dimension, BlockPos securedPos, boolean secured) {
        // When unsecuring in a dimension with no set, this creates an empty set that the branch
        // below removes again, so no empty set is left behind.
        LongSet positions = SECURED_BLOCKS_BY_DIMENSION.computeIfAbsent(dimension, ignored -> new LongOpenHashSet());
        if (secured) {
            positions.add(securedPos.asLong());
        } else {
            positions.remove(securedPos.asLong());
            if (positions.isEmpty()) {
                SECURED_BLOCKS_BY_DIMENSION.remove(dimension);
            }
        }
    }

    public static void setSecuredCompat(ResourceLocation dimension, BlockPos lowerPos, boolean secured) {
        setSecured(dimension, lowerPos, secured);
    }

    /**
     * Replaces the whole dimension rather than merging; an empty array clears it, and duplicate
     * positions collapse into one set entry.
     */
    public static void replaceDimension(ResourceLocation dimension, long[] positions) {
        if (positions.length == 0) {
            SECURED_BLOCKS_BY_DIMENSION.remove(dimension);
        } else {
            SECURED_BLOCKS_BY_DIMENSION.put(dimension, new LongOpenHashSet(positions));
        }
    }

    public static void replaceConfigs(ResourceLocation dimension, Map<Long, WrenchBlockConfig> configs) {
        if (configs.isEmpty()) {
            CONFIGS_BY_DIMENSION.remove(dimension);
        } else {
            // The map is copied, so later changes to the caller's map do not reach the cache.
            CONFIGS_BY_DIMENSION.put(dimension, new HashMap<>(configs));
        }
    }

    public static void setConfig(ResourceLocation dimension, BlockPos securedPos, WrenchBlockConfig config) {
        long packed = securedPos.asLong();
        // A null config is treated the same as `EMPTY`, both clearing the position's entry.
        if (config == null || config.equals(WrenchBlockConfig.EMPTY)) {
            Map<Long, WrenchBlockConfig> configs = CONFIGS_BY_DIMENSION.get(dimension);
            if (configs != null) {
                configs.remove(packed);
                if (configs.isEmpty()) {
                    CONFIGS_BY_DIMENSION.remove(dimension);
                }
            }
        } else {
            CONFIGS_BY_DIMENSION.computeIfAbsent(dimension, ignored -> new HashMap<>()).put(packed, config);
        }
    }

    public static boolean isSuccessfulKeyUse(ResourceLocation dimension, BlockPos securedPos, ItemStack heldItem) {
        Map<Long, WrenchBlockConfig> configs = CONFIGS_BY_DIMENSION.get(dimension);
        if (configs == null) {
            return false;
        }
        WrenchBlockConfig config = configs.get(securedPos.asLong());
        // Requires a non-advanced config that opens by item and a matching held item; the secured
        // set is not consulted here.
        return config != null
                && !config.advancedKey()
                && config.itemOpens()
                && config.matchesRequiredItem(heldItem);
    }

    public static boolean isAdvancedKeyToggle(ResourceLocation dimension, BlockPos securedPos, ItemStack heldItem) {
        Map<Long, WrenchBlockConfig> configs = CONFIGS_BY_DIMENSION.get(dimension);
        if (configs == null) {
            return false;
        }
        WrenchBlockConfig config = configs.get(securedPos.asLong());
        // Unlike `isSuccessfulKeyUse`, this does not check `itemOpens()`.
        return config != null && config.advancedKey() && config.matchesRequiredItem(heldItem);
    }

    /**
     * True only for a secured position whose config is unbreakable while neither hand holds the
     * required item.
     */
    public static boolean shouldSlowBreak(ResourceLocation dimension, BlockPos securedPos, Player player) {
        if (!isSecured(dimension, securedPos)) {
            return false;
        }
        Map<Long, WrenchBlockConfig> configs = CONFIGS_BY_DIMENSION.get(dimension);
        if (configs == null) {
            return false;
        }

        WrenchBlockConfig config = configs.get(securedPos.asLong());
        if (config == null || !config.unbreakable()) {
            return false;
        }

        // Either hand is enough to avoid slow breaking, e.g. the required item held only in the
        // off hand returns false.
        return !config.matchesRequiredItem(player.getMainHandItem())
                && !config.matchesRequiredItem(player.getOffhandItem());
    }
}
