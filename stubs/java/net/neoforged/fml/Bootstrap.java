// Stand-in for the NeoForge/FML loader and game start: finds and constructs the mods, wires their buses, loads data, joins a world.
package net.neoforged.fml;

import static net.minecraft.core.registries.Registries.*;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.DataResult;
import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Stream;
import mezz.jei.api.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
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
import net.neoforged.neoforge.registries.*;
import net.neoforged.neoforge.registries.datamaps.*;
import org.slf4j.*;
import snownee.jade.api.*;

public final class Bootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Dist DIST = Dist.CLIENT; // one JVM plays client and server
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(SOUND_EVENT, DATA_COMPONENT_TYPE,
            NeoForgeRegistries.Keys.CONDITION_CODECS, BLOCK, ITEM, BLOCK_ENTITY_TYPE, MENU, RECIPE_TYPE, RECIPE_SERIALIZER, CREATIVE_MODE_TAB);
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Set<Class<?>> FOUND = new TreeSet<>(Comparator.comparing(Class::getName));
    private static final Set<Path> ROOTS = new LinkedHashSet<>();
    private static IModPlugin[] jeiPlugins;
    private static List<RecipeHolder<?>> recipes = List.of();
    private static Throwable failure;

    public record World(ServerLevel level, ClientLevel clientLevel, ServerPlayer player, IEventBus modBus) {}

    /** Loads the mods once per JVM; a fresh world (chunks within 4 of the origin loaded) with a joined player each call. */
    public static synchronized World start() {
        if (failure != null) throw new IllegalStateException("mod loading failed earlier in this JVM", failure);
        if (jeiPlugins == null) {
            try { load(); } catch (Throwable e) { failure = e; throw rethrow(e); }
        }
        ServerLevel level = new ServerLevel();
        for (int cx = -4; cx <= 4; cx++) for (int cz = -4; cz <= 4; cz++) level.loadChunk(cx, cz);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        ClientLevel clientLevel = Minecraft.getInstance().join(level, player);
        JeiHost.run(jeiPlugins);
        return new World(level, clientLevel, player, MODS.values().iterator().next().getEventBus());
    }

    /** As /reload does. */
    public static synchronized void reload() {
        if (jeiPlugins == null) throw new IllegalStateException("reload() before start()");
        loadData();
        JeiHost.run(jeiPlugins);
    }

    /** As when a config file of this type changes. */
    public static synchronized void reloadConfig(ModConfig.Type type) {
        for (ModContainer mod : MODS.values()) Optional.ofNullable(mod.getConfigs().get(type)).ifPresent(config -> {
            config.getSpec().correct();
            mod.getEventBus().post(new ModConfigEvent.Reloading(config));
        });
    }

    public static ModContainer container(String modId) { return MODS.get(modId); }

    public static Map<String, ModContainer> containers() { return Collections.unmodifiableMap(MODS); }

    public static List<RecipeHolder<?>> recipes() { return recipes; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load() throws Exception {
        Blocks.bootstrap();
        Items.bootstrap();
        // Roots: every class-path directory and jar with mods.toml, data/ or assets/, as the loader (tests', exec:java's) sees them.
        ClassLoader loader = Objects.requireNonNullElse(Thread.currentThread().getContextClassLoader(), Bootstrap.class.getClassLoader());
        for (String name : List.of("", MODS_TOML, "data", "assets"))
            for (URL url : Collections.list(loader.getResources(name))) {
                URI uri = url.toURI();
                boolean jar = uri.getScheme().equals("jar");
                if (jar) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                if (!jar && !uri.getScheme().equals("file")) continue;
                Path path = Path.of(uri);
                for (int i = name.isEmpty() ? 0 : name.split("/").length; i > 0; i--) path = path.getParent();
                ROOTS.add(jar ? path : path.toAbsolutePath().normalize());
            }
        for (Path root : ROOTS) // the classes whose files name one of the host's annotations
            for (Path file : walk(root, ".class")) {
                String bytes = read(file, StandardCharsets.ISO_8859_1);
                if (Stream.of(Mod.class, EventBusSubscriber.class, JeiPlugin.class, WailaPlugin.class).anyMatch(a -> bytes.contains("L" + a.getName().replace('.', '/') + ";")))
                    FOUND.add(Class.forName(root.relativize(file).toString().replaceAll("\\.class$", "").replace(File.separatorChar, '.'), false, loader));
            }
        Pattern modId = Pattern.compile("^mods]][^\\[]*?\\bmodId\\s*=\\s*\"([^\"]+)\"");
        for (Path root : ROOTS)
            if (Files.isRegularFile(root.resolve(MODS_TOML)))
                for (String table : read(root.resolve(MODS_TOML), StandardCharsets.UTF_8).split("\\[\\[")) { // one mod per [[mods]] table
                    Matcher m = modId.matcher(table);
                    if (m.find()) MODS.putIfAbsent(m.group(1), new ModContainer(m.group(1), BusBuilder.builder().markerType(IModBusEvent.class).build()));
                }
        List<Class<?>> entries = new ArrayList<>(found(Mod.class)); // common entry classes before dist-only ones
        entries.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
        for (Class<?> entry : entries) {
            Mod mod = entry.getAnnotation(Mod.class);
            if (Arrays.asList(mod.dist()).contains(DIST)) construct(entry, mod(mod.value(), entry));
        }
        for (Class<?> subscriber : found(EventBusSubscriber.class)) { // each static @SubscribeEvent method on its event type's bus
            EventBusSubscriber ann = subscriber.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(ann.value()).contains(DIST)) continue;
            IEventBus modBus = (ann.modid().isEmpty() ? MODS.values().iterator().next() : mod(ann.modid(), subscriber)).getEventBus();
            for (Method method : subscriber.getDeclaredMethods()) {
                SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                Class<?> type = method.getParameterTypes()[0];
                method.setAccessible(true);
                Consumer<Event> call = event -> {
                    try { method.invoke(null, event); } catch (ReflectiveOperationException e) { throw rethrow(e); }
                };
                (IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS).addListener(sub.priority(), sub.receiveCanceled(), (Class) type, (Consumer) call);
            }
        }
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) postAll(() -> new RegisterEvent(key, BuiltInRegistries.byKey(key)));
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

    private static ModContainer mod(String modId, Class<?> user) {
        return Objects.requireNonNull(MODS.get(modId), () -> user.getName() + " names mod " + modId + ", which no " + MODS_TOML + " declares");
    }

    private static Object construct(Class<?> type, ModContainer mod) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(t -> t == IEventBus.class ? mod.getEventBus()
                    : t == ModContainer.class ? mod : t == Dist.class ? DIST : null).toArray());
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked") // rethrows what a reflectively called mod method threw
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) (t instanceof InvocationTargetException e ? e.getCause() : t);
    }

    private static List<Path> walk(Path dir, String suffix) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private static String read(Path file, Charset charset) {
        try { return new String(Files.readAllBytes(file), charset); } catch (Exception e) { throw rethrow(e); }
    }

    private static JsonObject json(Path file) { return JsonParser.parseString(read(file, StandardCharsets.UTF_8)).getAsJsonObject(); }

    /** Every <top>/<ns>/<dir>/**.json of every root, as id (ns:path without .json) to its files in class-path order. */
    private static Map<ResourceLocation, List<Path>> resources(String top, String dir) {
        Map<ResourceLocation, List<Path>> out = new LinkedHashMap<>();
        for (Path root : ROOTS)
            for (Path file : walk(root.resolve(top), ".json")) {
                String rel = root.resolve(top).relativize(file).toString().replace(File.separatorChar, '/');
                int ns = rel.indexOf('/');
                if (!rel.startsWith(dir + "/", ns + 1)) continue;
                ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, ns) + ":" + rel.substring(ns + dir.length() + 2, rel.length() - 5));
                if (id != null) out.computeIfAbsent(id, k -> new ArrayList<>()).add(file);
            }
        return out;
    }

    /** Tags, data maps, recipes and lang (assets/<ns>/lang/en_us.json, first root wins per key). */
    private static void loadData() {
        TagKey.clearAll();
        loadTags("item", BuiltInRegistries.ITEM, ITEM);
        loadTags("block", BuiltInRegistries.BLOCK, BLOCK);
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) loadDataMap(type);
        List<RecipeHolder<?>> loaded = new ArrayList<>(); // recipes through their serializer's codec; first root wins per id
        resources("data", "recipe").forEach((id, files) -> {
            try {
                JsonObject json = json(files.get(0));
                if (!ICondition.conditionsMatched(json, ICondition.IContext.EMPTY)) return;
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                DataResult<? extends Recipe<?>> recipe = Objects.requireNonNull(serializer, () -> "unknown type " + json.get("type")).codec().decode(json);
                loaded.add(new RecipeHolder<>(id, recipe.getOrThrow()));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load recipe {} from {}: {}", id, files.get(0).toUri(), e.getMessage());
            }
        });
        RecipeManager.INSTANCE.replaceRecipes(recipes = List.copyOf(loaded));
        LOGGER.info("Loaded {} recipes", recipes.size());
        Map<String, String> lang = new HashMap<>();
        resources("assets", "lang").forEach((id, files) -> files.forEach(f -> {
            if (id.getPath().equals("en_us")) json(f).entrySet().forEach(e -> lang.putIfAbsent(e.getKey(), e.getValue().getAsString()));
        }));
        Language.load(lang);
    }

    /** Tags of one registry: values are ids, "#tag" references or {"id", "required"}; "replace" drops what came before. */
    private static <T> void loadTags(String kind, Registry<T> registry, ResourceKey<? extends Registry<T>> key) {
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        resources("data", "tags/" + kind).forEach((id, files) -> files.forEach(file -> {
            JsonObject json = json(file);
            if (json.has("replace") && json.get("replace").getAsBoolean()) raw.remove(id);
            json.getAsJsonArray("values").forEach(raw.computeIfAbsent(id, k -> new ArrayList<>())::add);
        }));
        for (ResourceLocation id : raw.keySet()) {
            try {
                TagKey.bind(TagKey.create(key, id), members(id, raw, registry, new HashSet<>()));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load {} tag {}: {}", kind, id, e.getMessage());
            }
        }
    }

    private static <T> Set<T> members(ResourceLocation id, Map<ResourceLocation, List<JsonElement>> raw, Registry<T> registry, Set<ResourceLocation> seen) {
        if (!raw.containsKey(id) || !seen.add(id)) throw new IllegalArgumentException("missing or cyclic #" + id);
        Set<T> out = new LinkedHashSet<>();
        for (JsonElement value : raw.get(id)) {
            JsonObject obj = value.isJsonObject() ? value.getAsJsonObject() : null;
            String ref = obj != null ? obj.get("id").getAsString() : value.getAsString();
            try {
                ResourceLocation target = ResourceLocation.parse(ref.replaceFirst("^#", ""));
                if (ref.startsWith("#")) out.addAll(members(target, raw, registry, new HashSet<>(seen)));
                else out.add(registry.getOptional(target).orElseThrow(() -> new IllegalArgumentException("missing " + ref)));
            } catch (RuntimeException e) {
                if (obj == null || !obj.has("required") || obj.get("required").getAsBoolean()) throw e;
            }
        }
        return out;
    }

    /** data/<ns>/data_maps/<vanilla registry>/<path>.json: {"values": {id: value}}; first root wins per entry. */
    private static <R, T> void loadDataMap(DataMapType<R, T> type) {
        Map<ResourceLocation, T> values = new LinkedHashMap<>();
        for (Path file : resources("data", "data_maps/" + type.registryKey().location().getPath()).getOrDefault(type.id(), List.of()))
            for (Map.Entry<String, JsonElement> e : json(file).getAsJsonObject("values").entrySet()) {
                DataResult<T> value = type.codec().parse(e.getValue());
                if (value.isError()) LOGGER.error("Couldn't read {} entry {}: {}", type.id(), e.getKey(), value.error().get().message());
                else values.putIfAbsent(ResourceLocation.parse(e.getKey()), value.getOrThrow());
            }
        type.set(values);
    }

    /** The start command: prints what the mod registered and the data loaded. */
    public static void main(String[] args) {
        start();
        System.out.println("Mods: " + MODS.keySet());
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            Registry<?> registry = BuiltInRegistries.byKey(key);
            System.out.println(key.location().getPath() + " (" + registry.keySet().size() + "):");
            registry.keySet().forEach(id -> System.out.println("  " + id));
        }
        System.out.println("recipes (" + recipes.size() + "):");
        recipes.forEach(r -> System.out.println("  " + r.id() + "  [" + BuiltInRegistries.RECIPE_TYPE.getKey(r.value().getType()) + "]"));
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) {
            System.out.println("data map " + type.id() + " (" + type.values().size() + "):");
            type.values().forEach((id, value) -> System.out.println("  " + id + " = " + value));
        }
    }
}
