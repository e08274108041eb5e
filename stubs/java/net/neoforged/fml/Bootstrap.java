// Stand-in for the NeoForge/FML loader and game start: finds and constructs the mods, wires their buses, loads data, joins a world.
package net.neoforged.fml;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Stream;
import mezz.jei.api.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.locale.Language;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.*;
import org.slf4j.*;
import snownee.jade.api.*;

/** One JVM plays client and server, so the classes of every dist load. */
public final class Bootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<Path> ROOTS = new ArrayList<>();
    private static final List<Class<?>> FOUND = new ArrayList<>();
    private static IModPlugin[] jeiPlugins;
    private static List<RecipeHolder<?>> recipes;

    public record World(ServerLevel level, ServerPlayer player) {}

    /** Loads the mods once per JVM; each call a fresh world (chunks within 4 of the origin loaded) with a joined player. */
    public static synchronized World start() {
        if (jeiPlugins == null) load();
        ServerLevel level = new ServerLevel();
        for (int cx = -4; cx <= 4; cx++) for (int cz = -4; cz <= 4; cz++) level.loadChunk(cx, cz);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        Minecraft.getInstance().join(level, player);
        JeiHost.run(jeiPlugins);
        return new World(level, player);
    }

    /** As /reload does. */
    public static synchronized void reload() {
        loadData();
        JeiHost.run(jeiPlugins);
    }

    /** As when a config file of this type changes. */
    public static synchronized void reloadConfig(ModConfig.Type type) {
        for (ModContainer mod : MODS.values())
            if (mod.getConfigs().get(type) != null) mod.getEventBus().post(new ModConfigEvent.Reloading(mod.getConfigs().get(type)));
    }

    public static ModContainer container(String modId) { return MODS.get(modId); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load() {
        Blocks.bootstrap();
        Items.bootstrap();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Mods are found by searching each class file's bytes for an annotation descriptor; FML
        // instead reads each mod's neoforge.mods.toml and scans the annotations.
        for (URL url : call(() -> Collections.list(loader.getResources("")))) { // the class-path directories, and in them the classes naming a host annotation
            if (!url.getProtocol().equals("file")) continue;
            Path root = call(() -> Path.of(url.toURI()));
            ROOTS.add(root);
            for (Path file : walk(root, ".class")) {
                String bytes = call(() -> Files.readString(file, StandardCharsets.ISO_8859_1));
                if (Stream.of(Mod.class, EventBusSubscriber.class, JeiPlugin.class, WailaPlugin.class).anyMatch(a -> bytes.contains("L" + a.getName().replace('.', '/') + ";")))
                    FOUND.add(call(() -> Class.forName(root.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.'), false, loader)));
            }
        }
        List<Class<?>> entries = new ArrayList<>(found(Mod.class)); // common entry classes before dist-only ones
        // Entries are only ordered by dist, never skipped: FML constructs just the @Mod classes
        // whose dist includes the running side.
        entries.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
        for (Class<?> entry : entries)
            construct(entry, MODS.computeIfAbsent(entry.getAnnotation(Mod.class).value(), id -> new ModContainer(id, BusBuilder.builder().build())));
        for (Class<?> subscriber : found(EventBusSubscriber.class)) // each static @SubscribeEvent method on its event type's bus
            for (Method method : subscriber.getDeclaredMethods()) {
                SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                Class<?> type = method.getParameterTypes()[0];
                method.setAccessible(true);
                // The subscriber's dist list is ignored here, whereas FML registers a subscriber
                // only on the sides it names.
                IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? MODS.get(subscriber.getAnnotation(EventBusSubscriber.class).modid()).getEventBus() : NeoForge.EVENT_BUS;
                bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) type, (Consumer<Event>) event -> call(() -> method.invoke(null, event)));
            }
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.REGISTRY.keySet())) postAll(() -> new RegisterEvent(BuiltInRegistries.REGISTRY.get(id)));
        postAll(RegisterCapabilitiesEvent::new);
        postAll(RegisterDataMapTypesEvent::new);
        for (ModContainer mod : MODS.values())
            for (ModConfig config : mod.getConfigs().values()) mod.getEventBus().post(new ModConfigEvent.Loading(config));
        loadData();
        postAll(FMLClientSetupEvent::new);
        postAll(RegisterMenuScreensEvent::new);
        postAll(EntityRenderersEvent.RegisterRenderers::new);
        JadeHost.run(found(WailaPlugin.class).stream().map(c -> (IWailaPlugin) construct(c, null)).toArray(IWailaPlugin[]::new));
        jeiPlugins = found(JeiPlugin.class).stream().map(c -> (IModPlugin) construct(c, null)).toArray(IModPlugin[]::new);
    }

    private static List<Class<?>> found(Class<? extends Annotation> annotation) { return FOUND.stream().filter(c -> c.isAnnotationPresent(annotation)).toList(); }

    private static void postAll(Supplier<? extends Event> event) {
        for (ModContainer mod : MODS.values()) mod.getEventBus().post(event.get());
    }

    /** Calls the class's constructor with the mod's bus and container where it asks for them. */
    private static Object construct(Class<?> type, ModContainer mod) {
        // Takes the first declared constructor and gives the container to any parameter that is
        // not IEventBus; FML picks a constructor whose parameters it knows and can also pass a
        // Dist.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return call(() -> constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(t -> t == IEventBus.class ? mod.getEventBus() : mod).toArray()));
    }

    /** Runs {@code action}, rethrowing what it (or the mod method it called reflectively) threw, checked or not. */
    private static <T> T call(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw Bootstrap.<RuntimeException>sneaky(e instanceof InvocationTargetException i ? i.getCause() : e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable t) throws E { throw (E) t; }

    private static List<Path> walk(Path dir, String suffix) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = call(() -> Files.walk(dir))) {
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    private static JsonObject json(Path file) { return JsonParser.parseString(call(() -> Files.readString(file))).getAsJsonObject(); }

    /** Every <top>/<ns>/<dir>/<path>.json of the roots, as ns:path to its files in class-path order. */
    private static Map<ResourceLocation, List<Path>> resources(String top, String dir) {
        Map<ResourceLocation, List<Path>> out = new LinkedHashMap<>();
        Pattern name = Pattern.compile("([^/]+)/" + dir + "/(.+)\\.json");
        for (Path root : ROOTS)
            for (Path file : walk(root.resolve(top), ".json")) {
                Matcher m = name.matcher(root.resolve(top).relativize(file).toString().replace(File.separatorChar, '/'));
                if (m.matches()) out.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), k -> new ArrayList<>()).add(file);
            }
        return out;
    }

    /** Tags, data maps, recipes (through their serializer's codec, honouring neoforge:conditions) and en_us lang; the first root wins. */
    private static void loadData() {
        TagKey.clearAll();
        loadTags(BuiltInRegistries.ITEM);
        loadTags(BuiltInRegistries.BLOCK);
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) loadDataMap(type);
        recipes = new ArrayList<>();
        resources("data", "recipe").forEach((id, files) -> {
            try {
                JsonObject json = json(files.get(0));
                if (ICondition.conditionsMatched(json, ICondition.IContext.EMPTY))
                    recipes.add(new RecipeHolder<>(id, BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString())).codec().decode(json).getOrThrow()));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load recipe {}: {}", id, e.getMessage());
            }
        });
        RecipeManager.INSTANCE.replaceRecipes(recipes);
        Map<String, String> lang = new HashMap<>();
        resources("assets", "lang").forEach((id, files) -> {
            // Only en_us is read; the game also loads the selected language over it.
            if (id.getPath().equals("en_us")) for (Path file : files) json(file).entrySet().forEach(e -> lang.putIfAbsent(e.getKey(), e.getValue().getAsString()));
        });
        Language.load(lang);
    }

    /** Tags of one registry: values are ids or {"id", "required"}; the files of one tag add up. */
    private static <T> void loadTags(Registry<T> registry) {
        resources("data", "tags/" + registry.key().location().getPath()).forEach((id, files) -> {
            try {
                List<T> members = new ArrayList<>();
                for (Path file : files)
                    for (JsonElement value : json(file).getAsJsonArray("values")) {
                        JsonObject entry = value.isJsonObject() ? value.getAsJsonObject() : null;
                        // Entries naming other tags (#ns:path) fail to parse here and the replace
                        // flag is ignored; Minecraft supports both.
                        ResourceLocation ref = ResourceLocation.parse(entry != null ? entry.get("id").getAsString() : value.getAsString());
                        Optional<T> member = registry.getOptional(ref);
                        if (member.isPresent()) members.add(member.get());
                        else if (entry == null || !entry.has("required") || entry.get("required").getAsBoolean()) throw new IllegalArgumentException("missing " + ref);
                    }
                TagKey.bind(TagKey.create(registry.key(), id), members);
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load tag {}: {}", id, e.getMessage());
            }
        });
    }

    /** data/<ns>/data_maps/<registry>/<path>.json: {"values": {id: value}}; the first root wins per entry. */
    private static <R, T> void loadDataMap(DataMapType<R, T> type) {
        type.values().clear();
        // The replace and remove keys of NeoForge data map files are not honoured; every values
        // entry is simply added.
        for (Path file : resources("data", "data_maps/" + type.registryKey().location().getPath()).getOrDefault(type.id(), List.of()))
            for (Map.Entry<String, JsonElement> e : json(file).getAsJsonObject("values").entrySet())
                type.values().putIfAbsent(ResourceLocation.parse(e.getKey()), type.codec().parse(e.getValue()).getOrThrow());
    }

    /** The start command: prints what the mod registered and the data loaded. */
    public static void main(String[] args) {
        start();
        System.out.println("Mods: " + MODS.keySet());
        for (ResourceLocation key : BuiltInRegistries.REGISTRY.keySet()) {
            Set<ResourceLocation> ids = BuiltInRegistries.REGISTRY.get(key).keySet();
            System.out.println(key.getPath() + " (" + ids.size() + "):");
            ids.forEach(id -> System.out.println("  " + id));
        }
        System.out.println("recipes (" + recipes.size() + "):");
        recipes.forEach(r -> System.out.println("  " + r.id() + "  [" + BuiltInRegistries.RECIPE_TYPE.getKey(r.value().getType()) + "]"));
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) {
            System.out.println("data map " + type.id() + " (" + type.values().size() + "):");
            type.values().forEach((id, value) -> System.out.println("  " + id + " = " + value));
        }
    }
}
