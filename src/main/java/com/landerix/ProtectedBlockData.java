/*
 * Holds server-wide saved state: which block positions are secured and what config each one has.
 * Positions are packed with BlockPos.asLong and grouped under the dimension id string in two maps,
 * and the state is stored in the overworld's data storage. Neither map ever keeps an empty entry
 * for a dimension. Each change calls setDirty so the game writes the state through save, and load
 * rebuilds both maps from the same two lists.
 */
package com.landerix;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ProtectedBlockData extends SavedData {
    /**
     * File name inside the overworld's data storage; a different value would load a new, empty
     * instance.
     */
    private static final String DATA_ID = "doorsmith_reinforced_doors";
    private final Map<String, LongSet> securedBlocksByDimension = new HashMap<>();
    /**
     * EMPTY is never stored here, so an absent entry means EMPTY.
     */
    private final Map<String, Map<Long, WrenchBlockConfig>> configsByDimension = new HashMap<>();

    public static SavedData.Factory<ProtectedBlockData> factory() {
        // The third argument is the DataFixTypes; null means loaded tags go through no data
        // fixing.
        return new SavedData.Factory<>(ProtectedBlockData::new, ProtectedBlockData::load, null);
    }

    public static ProtectedBlockData get(MinecraftServer server) {
        // Always uses the overworld's storage, so one instance holds every dimension's data,
        // whichever level the caller is in.
        return server.overworld().getDataStorage().computeIfAbsent(factory(), DATA_ID);
    }

    public boolean isSecured(ServerLevel level, BlockPos securedPos) {
        String dim = level.dimension().location().toString();
        LongSet set = this.securedBlocksByDimension.get(dim);
        if (set == null) {
            return false;
        }

        long packed = securedPos.asLong();
        if (!set.contains(packed)) {
            return false;
        }

        // Drop stale entries whose block is no longer a supported openable.
        if (!ProtectedBlockUtils.isSupportedOpenable(level.getBlockState(securedPos).getBlock())) {
            // The cleanup changes and dirties the saved data during a query. The config at that
            // position is dropped too, so a block placed there later starts unsecured with EMPTY
            // config.
            set.remove(packed);
            if (set.isEmpty()) {
                this.securedBlocksByDimension.remove(dim);
            }
            removeConfig(dim, packed);
            setDirty();
            return false;
        }

        return true;
    }

    public boolean isSecuredCompat(ServerLevel level, BlockPos lowerPos) {
        return isSecured(level, lowerPos);
    }

    public void setSecured(ServerLevel level, BlockPos securedPos, boolean secured) {
        String dim = level.dimension().location().toString();
        // The set is created even when unsecuring; the empty check below removes a set that was
        // created just for this call.
        LongSet set = this.securedBlocksByDimension.computeIfAbsent(dim, ignored -> new LongOpenHashSet());

        long packed = securedPos.asLong();
        if (secured) {
            // add returns false for a position that is already secured, so a repeated call does
            // not trigger a save.
            if (set.add(packed)) {
                setDirty();
            }
            return;
        }

        if (set.remove(packed)) {
            setDirty();
        }

        if (set.isEmpty()) {
            this.securedBlocksByDimension.remove(dim);
        }
    }

    /**
     * Unlike setSecured(false), this also drops the position's config. For example, a dimension
     * holding one secured, configured position loses both of its map entries, and setDirty runs
     * once.
     */
    public void clearBlock(ServerLevel level, BlockPos securedPos) {
        String dim = level.dimension().location().toString();
        long packed = securedPos.asLong();

        LongSet set = this.securedBlocksByDimension.get(dim);
        boolean changed = false;
        if (set != null && set.remove(packed)) {
            changed = true;
            if (set.isEmpty()) {
                this.securedBlocksByDimension.remove(dim);
            }
        }

        // removeConfig is always evaluated, so a config is cleared even when the position was not
        // in the set.
        changed |= removeConfig(dim, packed);
        if (changed) {
            setDirty();
        }
    }

    public WrenchBlockConfig getConfig(ServerLevel level, BlockPos securedPos) {
        Map<Long, WrenchBlockConfig> configs = this.configsByDimension.get(level.dimension().location().toString());
        if (configs == null) {
            return WrenchBlockConfig.EMPTY;
        }

        return configs.getOrDefault(securedPos.asLong(), WrenchBlockConfig.EMPTY);
    }

    public void setConfig(ServerLevel level, BlockPos securedPos, WrenchBlockConfig config) {
        String dim = level.dimension().location().toString();
        long packed = securedPos.asLong();
        // null and EMPTY both mean removal, which keeps EMPTY values out of the map. The data is
        // marked dirty only if something was removed.
        if (config == null || config.equals(WrenchBlockConfig.EMPTY)) {
            if (removeConfig(dim, packed)) {
                setDirty();
            }
            return;
        }

        this.configsByDimension.computeIfAbsent(dim, ignored -> new HashMap<>()).put(packed, config);
        // Marked dirty even when an equal config was already stored.
        setDirty();
    }

    public void setSecuredCompat(ServerLevel level, BlockPos lowerPos, boolean secured) {
        setSecured(level, lowerPos, secured);
    }

    public long[] getPositions(ServerLevel level) {
        LongSet set = this.securedBlocksByDimension.get(level.dimension().location().toString());
        return set == null ? new long[0] : set.toLongArray();
    }

    public Map<Long, WrenchBlockConfig> getConfigs(ServerLevel level) {
        Map<Long, WrenchBlockConfig> configs = this.configsByDimension.get(level.dimension().location().toString());
        return configs == null ? Map.of() : Map.copyOf(configs);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Each secured position becomes its own compound holding dim and pos. For example, three
        // positions spread over two dimensions produce a list of three compounds.
        ListTag list = new ListTag();

        for (Map.Entry<String, LongSet> entry : this.securedBlocksByDimension.entrySet()) {
            for (long pos : entry.getValue()) {
                CompoundTag blockTag = new CompoundTag();
                blockTag.putString("dim", entry.getKey());
                blockTag.putLong("pos", pos);
                list.add(blockTag);
            }
        }

        tag.put("doors", list);

        ListTag configs = new ListTag();
        for (Map.Entry<String, Map<Long, WrenchBlockConfig>> dimensionEntry : this.configsByDimension.entrySet()) {
            for (Map.Entry<Long, WrenchBlockConfig> configEntry : dimensionEntry.getValue().entrySet()) {
                CompoundTag configTag = new CompoundTag();
                configTag.putString("dim", dimensionEntry.getKey());
                configTag.putLong("pos", configEntry.getKey());
                configTag.put("config", configEntry.getValue().save(provider));
                configs.add(configTag);
            }
        }

        tag.put("configs", configs);

        return tag;
    }

    private static ProtectedBlockData load(CompoundTag tag, HolderLookup.Provider provider) {
        ProtectedBlockData data = new ProtectedBlockData();
        // getList returns an empty list when the key is missing, so a tag without doors or configs
        // loads with that part empty. Positions are not checked against the world here.
        ListTag list = tag.getList("doors", Tag.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag blockTag = list.getCompound(i);
            String dim = blockTag.getString("dim");
            long pos = blockTag.getLong("pos");
            data.securedBlocksByDimension.computeIfAbsent(dim, ignored -> new LongOpenHashSet()).add(pos);
        }

        ListTag configs = tag.getList("configs", Tag.TAG_COMPOUND);
        for (int i = 0; i < configs.size(); i++) {
            CompoundTag configTag = configs.getCompound(i);
            String dim = configTag.getString("dim");
            long pos = configTag.getLong("pos");
            WrenchBlockConfig config = WrenchBlockConfig.load(configTag.getCompound("config"), provider);
            data.configsByDimension.computeIfAbsent(dim, ignored -> new HashMap<>()).put(pos, config);
        }

        return data;
    }

    /**
     * Returns whether an entry existed, and removes the dimension's map once it is empty.
     */
    private boolean removeConfig(String dim, long packed) {
        Map<Long, WrenchBlockConfig> configs = this.configsByDimension.get(dim);
        if (configs == null) {
            return false;
        }

        boolean removed = configs.remove(packed) != null;
        if (configs.isEmpty()) {
            this.configsByDimension.remove(dim);
        }

        return removed;
    }
}
