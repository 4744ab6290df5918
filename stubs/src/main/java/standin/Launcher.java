// Stand-in for the host's mod loader and integrated server start, not the real API.
package standin;

import java.io.IOException;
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

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE_TABS = new LinkedHashMap<>();
    private static ModContainer mod;
    private static MinecraftServer server;

    private Launcher() {
    }

    public static synchronized ModContainer loadMod() {
        if (mod != null) {
            return mod;
        }
        // FML finds mods through their neoforge.mods.toml metadata; this scans class-file folders
        // on the classpath for the first @Mod class, so jar roots are skipped and any second mod
        // is ignored.
        List<Class<?>> classes = modClasses();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class on the classpath"));
        String modId = modClass.getAnnotation(Mod.class).value();
        // The host's bootstrap: vanilla items and blocks exist before any mod loads.
        List.of(Items.AIR, Blocks.AIR);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        try {
            // FML accepts several constructor shapes, such as none or one taking Dist; this needs
            // exactly (IEventBus, ModContainer).
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
        String modPackage = modClass.getPackageName();
        for (Class<?> subscriber : classes) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (annotation != null && subscriber.getPackageName().startsWith(modPackage)
                    && (annotation.modid().isEmpty() || annotation.modid().equals(modId))) {
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
        // NeoForge fires RegisterEvent once per registry; only these three are posted here, so
        // entries for any other registry are never added.
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.MENU));
        modBus.post(new RegisterEvent(BuiltInRegistries.RECIPE_SERIALIZER));
        modBus.post(new RegisterPayloadHandlersEvent());
        // NeoForge builds contents for every creative tab; only these two are built here.
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.INGREDIENTS)) {
            CREATIVE_TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        modBus.post(new RegisterMenuScreensEvent());
        Language.load(modId);
        mod = container;
        return mod;
    }

    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL root : Collections.list(Launcher.class.getClassLoader().getResources(""))) {
                if (!root.getProtocol().equals("file")) {
                    continue;
                }
                Path base = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        if (!name.startsWith("net.") && !name.startsWith("com.mojang.") && !name.startsWith("standin.")) {
                            classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /**
     * Starts a fresh integrated server on the world folder, with the SERVER config at its defaults
     * and the local client's player logged in.
     */
    public static MinecraftServer startServer(Path worldFolder) {
        ModContainer container = loadMod();
        stopServer();
        server = new MinecraftServer(worldFolder);
        ModConfigSpec config = container.getConfig(ModConfig.Type.SERVER);
        if (config != null) {
            // NeoForge reads the SERVER config from the world's serverconfig folder; this loads
            // its defaults on each start.
            config.loadDefaults();
        }
        ServerPlayer player = server.addPlayer("Dev");
        Minecraft.connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Minecraft.getInstance().tick();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.saveAll();
            ModConfigSpec config = mod.getConfig(ModConfig.Type.SERVER);
            if (config != null) {
                config.unload();
            }
            server = null;
        }
    }

    public static void main(String[] args) {
        Path worldFolder = Path.of(args.length > 0 ? args[0] : "target/world");
        MinecraftServer started = startServer(worldFolder);
        String modId = mod.getModId();
        System.out.println("Mod: " + modId);
        System.out.println("Items: " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList());
        CREATIVE_TABS.forEach((tab, entries) -> System.out.println("Creative tab " + tab.location() + ": " + entries));
        System.out.println("Payloads: " + PayloadRegistrar.REGISTERED.keySet());
        System.out.println("Menu types: " + BuiltInRegistries.MENU.keySet());
        System.out.println("Recipe serializers: " + BuiltInRegistries.RECIPE_SERIALIZER.keySet());
        System.out.println("Recipes: " + started.getRecipes().keySet());
        started.tick();
        stopServer();
        System.out.println("Saved and stopped the world in " + worldFolder.toAbsolutePath());
    }
}
