// Stand-in for the NeoForge/FML loader and game start: finds and constructs the mods, wires their buses, loads data, joins a world.
package net.neoforged.fml;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.DataResult;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiHost;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeHost;
import snownee.jade.api.WailaPlugin;

public final class Bootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    /** One JVM plays client and server: the host loads what the client loads. */
    private static final Dist DIST = Dist.CLIENT;
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.SOUND_EVENT,
            Registries.DATA_COMPONENT_TYPE, NeoForgeRegistries.Keys.CONDITION_CODECS, Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER,
            Registries.CREATIVE_MODE_TAB);
    /** The annotations the class scan looks for (their descriptors pre-filter the class files before a class is loaded). */
    private static final List<Class<?>> SCANNED = List.of(Mod.class, EventBusSubscriber.class, JeiPlugin.class, WailaPlugin.class);

    public record World(ServerLevel level, ClientLevel clientLevel, ServerPlayer player, IEventBus modBus) {}

    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Map<Class<?>, List<Class<?>>> FOUND = new HashMap<>();
    private static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();
    private static List<Path> roots = List.of();
    private static List<RecipeHolder<?>> recipes = List.of();
    private static boolean loaded, joined;
    private static Throwable failure;

    private Bootstrap() {}

    /** Loads the mods once per JVM, then hands back a fresh world (chunks within 4 of the origin loaded) with a joined player. */
    public static synchronized World start() {
        if (failure != null) throw new IllegalStateException("mod loading failed earlier in this JVM", failure);
        if (!loaded) {
            try {
                load();
            } catch (RuntimeException | Error e) {
                failure = e;
                throw e;
            }
            loaded = true;
        }
        ServerLevel level = new ServerLevel();
        for (int cx = -4; cx <= 4; cx++) for (int cz = -4; cz <= 4; cz++) level.loadChunk(cx, cz);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        ClientLevel clientLevel = Minecraft.getInstance().join(level, player);
        joined = true;
        JeiHost.run(JEI_PLUGINS.toArray(IModPlugin[]::new));
        return new World(level, clientLevel, player, MODS.values().iterator().next().getEventBus());
    }

    /** Loads the data again, as /reload does (recipes, tags, data maps, lang), and refreshes JEI. */
    public static synchronized void reload() {
        if (!loaded) throw new IllegalStateException("reload() before start()");
        loadData();
        if (joined) JeiHost.run(JEI_PLUGINS.toArray(IModPlugin[]::new));
    }

    /** Corrects the configs of this type and posts ModConfigEvent.Reloading for each, as when a config file changes. */
    public static synchronized void reloadConfig(ModConfig.Type type) {
        for (ModContainer mod : MODS.values()) {
            ModConfig config = mod.getConfigs().get(type);
            if (config == null) continue;
            config.getSpec().correct();
            mod.getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    public static ModContainer container(String modId) { return MODS.get(modId); }

    public static Map<String, ModContainer> containers() { return Collections.unmodifiableMap(MODS); }

    /** The recipes the last data load accepted, in load order. */
    public static List<RecipeHolder<?>> recipes() { return recipes; }

    // ---- loading the mods -------------------------------------------------------------------------------------------

    private static void load() {
        Blocks.bootstrap();
        Items.bootstrap();
        roots = findRoots();
        scanClasses();
        for (String modId : readModIds()) MODS.put(modId, new ModContainer(modId, modBus()));
        if (MODS.isEmpty()) throw new IllegalStateException("no " + MODS_TOML + " on the class path");

        List<Class<?>> entries = new ArrayList<>(found(Mod.class));
        entries.sort(Comparator.<Class<?>>comparingInt(c -> -c.getAnnotation(Mod.class).dist().length).thenComparing(Class::getName));
        for (Class<?> entry : entries) {
            Mod mod = entry.getAnnotation(Mod.class);
            if (Arrays.asList(mod.dist()).contains(DIST)) construct(entry, mod(mod.value(), entry));
        }
        for (Class<?> subscriber : found(EventBusSubscriber.class)) {
            EventBusSubscriber ann = subscriber.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(ann.value()).contains(DIST)) continue;
            ModContainer mod = ann.modid().isEmpty() ? MODS.values().iterator().next() : mod(ann.modid(), subscriber);
            registerSubscriber(subscriber, mod.getEventBus());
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
        for (Class<?> plugin : found(JeiPlugin.class)) JEI_PLUGINS.add((IModPlugin) instantiate(plugin));
        JadeHost.run(found(WailaPlugin.class).stream().map(c -> (IWailaPlugin) instantiate(c)).toArray(IWailaPlugin[]::new));
    }

    private static IEventBus modBus() {
        return BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    private static void postAll(Supplier<? extends Event> event) {
        for (ModContainer mod : MODS.values()) mod.getEventBus().post(event.get());
    }

    private static ModContainer mod(String modId, Class<?> user) {
        ModContainer mod = MODS.get(modId);
        if (mod == null) throw new IllegalStateException(user.getName() + " names mod '" + modId + "', which no " + MODS_TOML + " declares");
        return mod;
    }

    /** Calls the entry class's constructor, handing it what its parameters ask for (mod bus, container, dist). */
    private static void construct(Class<?> entry, ModContainer mod) {
        Constructor<?>[] constructors = entry.getConstructors();
        if (constructors.length != 1) throw new IllegalStateException(entry.getName() + " needs exactly one public constructor");
        Class<?>[] types = constructors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = mod.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = mod;
            else if (types[i] == Dist.class) args[i] = DIST;
            else throw new IllegalStateException(entry.getName() + ": cannot supply a " + types[i].getName());
        }
        try {
            constructors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct " + entry.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + entry.getName(), e);
        }
    }

    /** Adds each static @SubscribeEvent method to the bus its event type belongs to (IModBusEvent: the mod bus). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscriber(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent ann = method.getAnnotation(SubscribeEvent.class);
            if (ann == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException(method + " must be static and take one event");
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(params[0]) ? modBus : NeoForge.EVENT_BUS;
            Consumer<Event> call = event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(ann.priority(), ann.receiveCanceled(), (Class) params[0], (Consumer) call);
        }
    }

    private static Object instantiate(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create " + type.getName(), e);
        }
    }

    // ---- the class path ---------------------------------------------------------------------------------------------

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Bootstrap.class.getClassLoader();
    }

    /** Every directory on the class path, and every root holding mods.toml, data/ or assets/ (jars opened as file systems). */
    private static List<Path> findRoots() {
        Set<Path> found = new LinkedHashSet<>();
        try {
            for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
                if (!entry.isEmpty() && Files.isDirectory(Path.of(entry))) found.add(Path.of(entry).toAbsolutePath().normalize());
            for (String name : List.of("", MODS_TOML, "data", "assets")) {
                int depth = name.isEmpty() ? 0 : name.split("/").length;
                for (URL url : Collections.list(loader().getResources(name))) {
                    Path path = toPath(url.toURI());
                    for (int i = 0; i < depth && path != null; i++) path = path.getParent();
                    if (path != null) found.add(path.getFileSystem() == FileSystems.getDefault() ? path.toAbsolutePath().normalize() : path);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the class path", e);
        }
        return List.copyOf(found);
    }

    private static final Map<URI, FileSystem> JARS = new HashMap<>();

    private static Path toPath(URI uri) throws IOException {
        if (uri.getScheme().equals("file")) return Path.of(uri);
        if (!uri.getScheme().equals("jar")) return null;
        String spec = uri.toString();
        int bang = spec.indexOf("!/");
        URI jar = URI.create(spec.substring(0, bang) + "!/");
        FileSystem fs = JARS.get(jar);
        if (fs == null) {
            try {
                fs = FileSystems.newFileSystem(jar, Map.of());
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(jar);
            }
            JARS.put(jar, fs);
        }
        return fs.getPath(spec.substring(bang + 1));
    }

    private static List<Class<?>> found(Class<?> annotation) { return FOUND.getOrDefault(annotation, List.of()); }

    /** Finds the classes carrying the host's annotations: reads each class file, loads only those naming one of them. */
    @SuppressWarnings("unchecked")
    private static void scanClasses() {
        Map<Class<?>, byte[]> descriptors = new LinkedHashMap<>();
        for (Class<?> a : SCANNED) descriptors.put(a, ("L" + a.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8));
        Set<String> seen = new HashSet<>();
        for (Path root : roots) {
            for (Path file : walk(root, ".class")) {
                String rel = root.relativize(file).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                if (name.endsWith("module-info") || name.endsWith("package-info") || !seen.add(name)) continue;
                byte[] bytes;
                try { bytes = Files.readAllBytes(file); } catch (IOException e) { continue; }
                for (Map.Entry<Class<?>, byte[]> d : descriptors.entrySet()) {
                    if (!contains(bytes, d.getValue())) continue;
                    try {
                        Class<?> type = Class.forName(name, false, loader());
                        if (type.isAnnotationPresent((Class<? extends java.lang.annotation.Annotation>) d.getKey()))
                            FOUND.computeIfAbsent(d.getKey(), k -> new ArrayList<>()).add(type);
                    } catch (ClassNotFoundException | LinkageError e) {
                        LOGGER.warn("Cannot load {} while scanning: {}", name, e.toString());
                    }
                }
            }
        }
        for (List<Class<?>> list : FOUND.values()) list.sort(Comparator.comparing(Class::getName));
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0, end = haystack.length - needle.length; i <= end; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    /** The modId of each [[mods]] table in every mods.toml on the class path (dependency tables are not mods). */
    private static List<String> readModIds() {
        Pattern modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
        Set<String> ids = new LinkedHashSet<>();
        for (Path root : roots) {
            Path toml = root.resolve(MODS_TOML);
            if (!Files.isRegularFile(toml)) continue;
            try {
                boolean inMods = false;
                for (String line : Files.readAllLines(toml)) {
                    if (line.trim().startsWith("[")) inMods = line.trim().equals("[[mods]]");
                    Matcher m = modId.matcher(line);
                    if (inMods && m.find()) ids.add(m.group(1));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + toml.toUri(), e);
            }
        }
        return List.copyOf(ids);
    }

    /** Files under the root ending in suffix, sorted by path. */
    private static List<Path> walk(Path dir, String suffix) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> p.toString().endsWith(suffix) && Files.isRegularFile(p)).sorted().toList();
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + dir.toUri(), e);
        }
    }

    /** Every data/<ns>/<dir>/**.json (or assets/...), as id (ns:path without .json) to files, class-path order. */
    private static Map<ResourceLocation, List<Path>> resources(String top, String dir) {
        Map<ResourceLocation, List<Path>> out = new LinkedHashMap<>();
        for (Path root : roots) {
            for (Path nsDir : list(root.resolve(top))) {
                Path base = nsDir.resolve(dir);
                for (Path file : walk(base, ".json")) {
                    String path = base.relativize(file).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.tryParse(name(nsDir) + ":" + path.substring(0, path.length() - 5));
                    if (id == null) LOGGER.error("Bad resource name {}", file.toUri());
                    else out.computeIfAbsent(id, k -> new ArrayList<>()).add(file);
                }
            }
        }
        return out;
    }

    private static String name(Path p) { return p.getFileName().toString().replace("/", ""); }

    private static List<Path> list(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement json(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (com.google.gson.JsonParseException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    // ---- data -------------------------------------------------------------------------------------------------------

    private static void loadData() {
        TagKey.clearAll();
        loadTags("item", BuiltInRegistries.ITEM, Registries.ITEM);
        loadTags("block", BuiltInRegistries.BLOCK, Registries.BLOCK);
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) loadDataMap(type);
        loadRecipes();
        loadLang();
    }

    /** Recipes through their serializer's codec (first on the class path wins per id), honouring neoforge:conditions. */
    private static void loadRecipes() {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        int skipped = 0;
        for (Map.Entry<ResourceLocation, List<Path>> e : resources("data", "recipe").entrySet()) {
            ResourceLocation id = e.getKey();
            Path file = e.getValue().get(0);
            try {
                JsonObject json = json(file).getAsJsonObject();
                if (!ICondition.conditionsMatched(json, ICondition.IContext.EMPTY)) {
                    skipped++;
                    continue;
                }
                ResourceLocation type = json.has("type") ? ResourceLocation.tryParse(json.get("type").getAsString()) : null;
                RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) throw new IllegalArgumentException("unknown recipe type " + json.get("type"));
                DataResult<? extends Recipe<?>> result = serializer.codec().decode(json);
                if (result.isError()) throw new IllegalArgumentException(result.error().get().message());
                loaded.add(new RecipeHolder<>(id, result.getOrThrow()));
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Couldn't load recipe {} from {}: {}", id, file.toUri(), ex.getMessage());
            }
        }
        recipes = List.copyOf(loaded);
        RecipeManager.INSTANCE.replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes ({} left out by their conditions)", recipes.size(), skipped);
    }

    /** Tags of one registry: values are ids, "#tag" references or {"id", "required"}; "replace" drops what came before. */
    private static <T> void loadTags(String kind, Registry<T> registry, ResourceKey<? extends Registry<T>> key) {
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Path>> e : resources("data", "tags/" + kind).entrySet()) {
            List<JsonElement> values = new ArrayList<>();
            for (Path file : e.getValue()) {
                try {
                    JsonObject json = json(file).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    json.getAsJsonArray("values").forEach(values::add);
                } catch (IOException | RuntimeException ex) {
                    LOGGER.error("Couldn't read tag {} from {}: {}", e.getKey(), file.toUri(), ex.getMessage());
                }
            }
            raw.put(e.getKey(), values);
        }
        Map<ResourceLocation, List<T>> resolved = new HashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            List<String> missing = new ArrayList<>();
            List<T> members = resolveTag(id, raw, registry, resolved, new HashSet<>(), missing);
            if (missing.isEmpty()) TagKey.bind(TagKey.create(key, id), members);
            else LOGGER.error("Couldn't load {} tag {}: missing {}", kind, id, missing);
        }
    }

    private static <T> List<T> resolveTag(ResourceLocation id, Map<ResourceLocation, List<JsonElement>> raw, Registry<T> registry,
            Map<ResourceLocation, List<T>> done, Set<ResourceLocation> visiting, List<String> missing) {
        if (done.containsKey(id)) return done.get(id);
        if (!visiting.add(id)) { missing.add("#" + id + " (cycle)"); return List.of(); }
        Set<T> members = new LinkedHashSet<>();
        for (JsonElement value : raw.get(id)) {
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required") || value.getAsJsonObject().get("required").getAsBoolean();
            String ref = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            boolean tag = ref.startsWith("#");
            ResourceLocation target = ResourceLocation.tryParse(tag ? ref.substring(1) : ref);
            if (tag && target != null && raw.containsKey(target)) members.addAll(resolveTag(target, raw, registry, done, visiting, missing));
            else if (!tag && target != null && registry.containsKey(target)) members.add(registry.get(target));
            else if (required) missing.add(ref);
        }
        visiting.remove(id);
        List<T> list = List.copyOf(members);
        done.put(id, list);
        return list;
    }

    /** data/<ns>/data_maps/<registry>/<path>.json: {"values": {id or #tag: value}}; first on the class path wins per entry. */
    private static <R, T> void loadDataMap(DataMapType<R, T> type) {
        ResourceLocation reg = type.registryKey().location();
        String dir = "data_maps/" + (reg.getNamespace().equals("minecraft") ? "" : reg.getNamespace() + "/") + reg.getPath();
        Map<ResourceLocation, T> values = new LinkedHashMap<>();
        for (Path file : resources("data", dir).getOrDefault(type.id(), List.of())) {
            try {
                for (Map.Entry<String, JsonElement> entry : json(file).getAsJsonObject().getAsJsonObject("values").entrySet()) {
                    DataResult<T> value = type.codec().parse(entry.getValue());
                    if (value.isError()) {
                        LOGGER.error("Couldn't read {} entry {} in {}: {}", type.id(), entry.getKey(), file.toUri(), value.error().get().message());
                        continue;
                    }
                    for (ResourceLocation target : dataMapTargets(entry.getKey(), type)) values.putIfAbsent(target, value.getOrThrow());
                }
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Couldn't read data map {} from {}: {}", type.id(), file.toUri(), ex.getMessage());
            }
        }
        type.set(values);
    }

    @SuppressWarnings("unchecked")
    private static <R> List<ResourceLocation> dataMapTargets(String key, DataMapType<R, ?> type) {
        if (!key.startsWith("#")) return List.of(ResourceLocation.parse(key));
        Registry<R> registry = (Registry<R>) BuiltInRegistries.byKey(type.registryKey());
        return TagKey.values(TagKey.create(type.registryKey(), ResourceLocation.parse(key.substring(1)))).stream().map(registry::getKey).toList();
    }

    /** assets/<ns>/lang/en_us.json of every root, merged (first on the class path wins per key). */
    private static void loadLang() {
        Map<String, String> lang = new HashMap<>();
        for (Map.Entry<ResourceLocation, List<Path>> e : resources("assets", "lang").entrySet()) {
            if (!e.getKey().getPath().equals("en_us")) continue;
            for (Path file : e.getValue()) {
                try {
                    for (Map.Entry<String, JsonElement> entry : json(file).getAsJsonObject().entrySet())
                        lang.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                } catch (IOException | RuntimeException ex) {
                    LOGGER.error("Couldn't read {}: {}", file.toUri(), ex.getMessage());
                }
            }
        }
        Language.load(lang);
    }

    // ---- start command ----------------------------------------------------------------------------------------------

    /** Loads the mod in the stand-in host and prints what it registered. */
    public static void main(String[] args) {
        start();
        System.out.println("Mods: " + MODS.keySet());
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) print(BuiltInRegistries.byKey(key));
        System.out.println("recipes (" + recipes.size() + "):");
        for (RecipeHolder<?> recipe : recipes)
            System.out.println("  " + recipe.id() + "  [" + BuiltInRegistries.RECIPE_TYPE.getKey(recipe.value().getType()) + "]");
        for (DataMapType<?, ?> type : RegisterDataMapTypesEvent.all()) {
            System.out.println("data map " + type.id() + " (" + type.values().size() + "):");
            type.values().forEach((id, value) -> System.out.println("  " + id + " = " + value));
        }
    }

    private static void print(Registry<?> registry) {
        System.out.println(registry.key().location().getPath() + " (" + registry.keySet().size() + "):");
        for (ResourceLocation id : registry.keySet()) System.out.println("  " + id);
    }
}
