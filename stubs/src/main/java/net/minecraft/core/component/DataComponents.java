// Stand-in for the host's class, not the real API.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data",
            data -> data.copyTag(), tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name",
            name -> StringTag.valueOf(name.getString()), tag -> Component.literal(((StringTag) tag).value()));
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage",
            IntTag::new, tag -> ((IntTag) tag).value());
    /**
     * Only three types, each with a plain tag encoder, unlike the real codec-based set.
     */
    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_DATA, CUSTOM_NAME, DAMAGE);
}
