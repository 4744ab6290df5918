// Stand-in for the host's class, not the real API.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts tags of mixed types in one list, whereas the real list rejects an element of another
 * type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte elementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    public String getString(int index) {
        return get(index) instanceof StringTag tag ? tag.value() : "";
    }

    public CompoundTag getCompound(int index) {
        return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
