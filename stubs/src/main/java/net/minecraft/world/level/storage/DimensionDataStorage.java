// Stand-in for the host's class, not the real API.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, ignored -> {
            Path file = dataFolder.resolve(id + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try {
                return factory.deserializer().apply(NbtIo.read(file).getCompound("data"), registries);
            } catch (IOException e) {
                // A read failure throws here; Minecraft logs it and falls back to new data.
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                CompoundTag tag = new CompoundTag();
                tag.put("data", data.save(new CompoundTag(), registries));
                try {
                    NbtIo.write(tag, dataFolder.resolve(id + ".dat"));
                } catch (IOException e) {
                    // A write failure aborts the loop here; Minecraft logs it and keeps saving.
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        });
    }
}
