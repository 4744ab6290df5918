/*
 * Registers the key-duplication crafting recipe serializer under the landerix namespace through a
 * deferred register. The registration takes effect only after register attaches it to the mod
 * event bus.
 */
package com.landerix;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "landerix");

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KeyDuplicationRecipe>> KEY_DUPLICATION =
            SERIALIZERS.register("key_duplication", () -> new SimpleCraftingRecipeSerializer<>(KeyDuplicationRecipe::new));

    private ModRecipeSerializers() {
    }

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
