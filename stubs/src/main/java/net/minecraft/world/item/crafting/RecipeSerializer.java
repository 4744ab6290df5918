// Stand-in for the host's class, not the real API.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T extends CustomRecipe> {
    T fromJson(JsonObject json);
}
