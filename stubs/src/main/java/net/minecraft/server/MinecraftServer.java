// Stand-in for the host's class, not the real API.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;

/**
 * Only the overworld gets data storage, so the nether's getDataStorage returns null; in Minecraft
 * every level has its own.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<ResourceLocation, CustomRecipe> recipes = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final DimensionDataStorage dataStorage;

    public MinecraftServer(Path worldFolder) {
        dataStorage = new DimensionDataStorage(worldFolder.resolve("data"), registries);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, dataStorage));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, null));
        loadRecipes();
    }

    private void loadRecipes() {
        try {
            // Recipes come only from data folders reached through file URLs, so resources inside
            // jars are skipped; Minecraft loads recipes through its data pack reload.
            for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (!root.getProtocol().equals("file")) {
                    continue;
                }
                Path data = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json") && f.getParent().endsWith("recipe")).toList()) {
                        String name = file.getFileName().toString();
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                data.relativize(file).getName(0).toString(), name.substring(0, name.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                            if (serializer == null) {
                                LOGGER.error("Unknown recipe type in {}", id);
                            } else {
                                recipes.put(id, serializer.fromJson(json));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public Map<ResourceLocation, CustomRecipe> getRecipes() {
        return recipes;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld(), new Vec3(0, 0, 0), null, 4, false);
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        player.setPos(0.5, 64, 0.5);
        players.add(player);
        return player;
    }

    public void tick() {
        levels.values().forEach(ServerLevel::tick);
        players.forEach(ServerPlayer::tick);
    }

    /**
     * Minecraft's server has no craft method; here the first matching recipe in load order wins.
     */
    public ItemStack craft(ServerPlayer player, NonNullList<ItemStack> grid, int width, int height) {
        CraftingInput input = CraftingInput.of(width, height, grid);
        for (CustomRecipe recipe : recipes.values()) {
            if (recipe.matches(input, player.level())) {
                ItemStack result = recipe.assemble(input, registries);
                result.getItem().onCraftedBy(result, player.level(), player);
                NonNullList<ItemStack> remaining = recipe.getRemainingItems(input);
                for (int i = 0; i < grid.size(); i++) {
                    grid.get(i).shrink(1);
                    ItemStack left = remaining.get(i);
                    if (left.isEmpty()) {
                        continue;
                    }
                    if (grid.get(i).isEmpty()) {
                        grid.set(i, left);
                    } else if (ItemStack.isSameItemSameComponents(grid.get(i), left)) {
                        grid.get(i).grow(left.getCount());
                    }
                }
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Saves only the overworld's data storage; Minecraft's saveAll also writes levels and players.
     */
    public void saveAll() {
        dataStorage.save();
    }
}
