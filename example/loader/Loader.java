package loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.compat.jei.CookbookJeiPlugin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import mezz.jei.library.JeiRuntime;
import mezz.jei.library.VanillaCategories;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The loader's part, as NeoForge does it for a mod: builds the mod bus, constructs the @Mod
 * classes, fires the registration and setup events, loads the configs, starts a world, logs a
 * player in, syncs the recipes and ticks both sides. Once per JVM: the mod keeps static state.
 */
public final class Loader {
    /** The mod's @Mod classes, which NeoForge finds by scanning for the annotation. */
    private static final List<Class<?>> MOD_CLASSES = List.of(JordysCookbook.class, JordysCookbookClient.class);
    /** Where the world's blocks are: a lectern, a chest, a crafting table and a smoker around the spawn. */
    public static final BlockPos LECTERN = new BlockPos(2, 64, 0), CHEST = new BlockPos(-2, 64, 0),
            CRAFTING_TABLE = new BlockPos(0, 64, 2), SMOKER = new BlockPos(0, 64, -2);

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer mod = new ModContainer(JordysCookbook.MODID, "Jordy's Cookbook");
    public final Minecraft mc;
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    /** JEI's runtime, when jei counts as loaded and the client joined. */
    public JeiRuntime jei;

    /**
     * Loads the mod with its game directory (configs and the mod's saved files go there) and
     * these optional mods (curios, accessories, jei) counted as loaded.
     */
    public Loader(Path gameDir, Set<String> optionalMods) {
        FMLPaths.gameDir = gameDir.toAbsolutePath();
        Bootstrap.bootStrap();
        ModList.get().add(mod);
        for (String id : optionalMods) ModList.get().add(new ModContainer(id, id));
        mc = new Minecraft(gameDir.toFile(), "Dev");
        for (Class<?> modClass : MOD_CLASSES) {
            construct(modClass);
            // An @EventBusSubscriber class's static @SubscribeEvent methods listen on the mod bus.
            if (modClass.isAnnotationPresent(EventBusSubscriber.class)) modBus.register(modClass);
        }

        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.CREATIVE_MODE_TAB));
        bindTags();
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new RegisterGuiLayersEvent(mc.guiLayers));
        // The game's own tabs, then the ones mods registered.
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>(List.of(CreativeModeTabs.COMBAT, CreativeModeTabs.FOOD_AND_DRINKS));
        BuiltInRegistries.CREATIVE_MODE_TAB.listElementIds().forEach(tabs::add);
        for (ResourceKey<CreativeModeTab> tab : tabs) modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        for (ModConfig config : mod.getConfigs()) config.getSpec().load();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    /** A session begins: the mod loads, the world starts and the client's player, Dev, joins. */
    public static Loader session(Path gameDir, String... optionalMods) {
        Loader game = new Loader(gameDir, Set.of(optionalMods)).startWorld();
        game.join("Dev");
        game.tick(1);
        return game;
    }

    /** Constructs a @Mod class for this side with the arguments its constructor asks for. */
    private void construct(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (!List.of(mod.dist()).contains(Dist.CLIENT)) return;
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
            List<Object> args = new ArrayList<>();
            for (Class<?> type : constructor.getParameterTypes()) {
                args.add(type == IEventBus.class ? modBus : type == ModContainer.class ? this.mod : Dist.CLIENT);
            }
            constructor.newInstance(args.toArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass, e);
        }
    }

    /** Binds the item tags that the data packs in the classpath's folders define (data/<namespace>/tags/item/...). */
    private static void bindTags() {
        try {
            for (URL url : Collections.list(Loader.class.getClassLoader().getResources("data"))) {
                if (!url.getProtocol().equals("file")) continue;
                Path data = Path.of(url.toURI());
                List<Path> files;
                try (Stream<Path> walk = Files.walk(data)) {
                    files = walk.filter(file -> file.toString().endsWith(".json")).toList();
                }
                for (Path file : files) {
                    Path rel = data.relativize(file);
                    if (rel.getNameCount() < 4 || !rel.subpath(1, 3).equals(Path.of("tags", "item"))) continue;
                    String tag = rel.subpath(3, rel.getNameCount()).toString().replace(File.separatorChar, '/');
                    List<Item> items = new ArrayList<>();
                    try (Reader in = Files.newBufferedReader(file)) {
                        for (JsonElement id : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values"))
                            BuiltInRegistries.ITEM.getOptional(Identifier.parse(id.getAsString())).ifPresent(items::add);
                    }
                    BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(
                            rel.getName(0).toString(), tag.substring(0, tag.length() - ".json".length()))), items);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the data packs", e);
        }
    }

    /** Starts a world with a few vanilla recipes, blocks and loot tables. */
    public Loader startWorld() {
        server = new MinecraftServer(new RecipeManager(List.of(
                recipe("bread", new ShapedRecipe(new ItemStackTemplate(Items.BREAD),
                        Map.of('#', Ingredient.of(Items.WHEAT)), "###")),
                recipe("chest", new ShapedRecipe(new ItemStackTemplate(Items.CHEST),
                        Map.of('#', Ingredient.of(Items.OAK_PLANKS)), "###", "# #", "###")),
                recipe("cooked_beef_from_smoking", new SmokingRecipe(Ingredient.of(Items.BEEF),
                        new ItemStackTemplate(Items.COOKED_BEEF), 0.35f, 100)),
                // A dish made from another dish: the stew takes a baked potato.
                recipe("baked_potato_from_smoking", new SmokingRecipe(Ingredient.of(Items.POTATO),
                        new ItemStackTemplate(Items.BAKED_POTATO), 0.35f, 100)),
                recipe("rabbit_stew_from_brown_mushroom", new ShapedRecipe(new ItemStackTemplate(Items.RABBIT_STEW),
                        Map.of('R', Ingredient.of(Items.COOKED_RABBIT), 'C', Ingredient.of(Items.CARROT),
                                'P', Ingredient.of(Items.BAKED_POTATO), 'M', Ingredient.of(Items.BROWN_MUSHROOM),
                                'B', Ingredient.of(Items.BOWL)), " R ", "CPM", " B ")))));
        level = server.overworld();
        server.reloadableRegistries().addLootTable(Identifier.withDefaultNamespace("blocks/wheat"), lootTable(
                "{\"type\":\"minecraft:block\",\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:wheat\"},"
                        + "{\"type\":\"minecraft:item\",\"name\":\"minecraft:wheat_seeds\"}]}]}"));
        server.reloadableRegistries().addLootTable(Identifier.withDefaultNamespace("chests/village/village_plains_house"), lootTable(
                "{\"type\":\"minecraft:chest\",\"pools\":[{\"rolls\":3,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:bread\"},"
                        + "{\"type\":\"minecraft:item\",\"name\":\"minecraft:apple\"}]}]}"));
        level.setBlockAndUpdate(LECTERN, Blocks.LECTERN.defaultBlockState());
        level.setBlockAndUpdate(CHEST, Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(CRAFTING_TABLE, Blocks.CRAFTING_TABLE.defaultBlockState());
        level.setBlockAndUpdate(SMOKER, Blocks.SMOKER.defaultBlockState());
        server.getCommands();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return this;
    }

    private static RecipeHolder<?> recipe(String name, net.minecraft.world.item.crafting.Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name)), recipe);
    }

    private static LootTable lootTable(String json) {
        return new LootTable(JsonParser.parseString(json));
    }

    /** A player joins the server; the first one joined is the client's. */
    public ServerPlayer join(String name) {
        ServerPlayer joined = new ServerPlayer(server, level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        joined.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(joined);
        if (player == null) {
            player = joined;
            mc.login(server, joined);
        }
        // The recipes go to the joining player, and the client receives them.
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), joined));
        if (joined == player) {
            Set<?> types = sync.getRecipeTypesToSync();
            NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(RecipeMap.create(server.getRecipeManager().getRecipes()
                    .stream().filter(holder -> types.contains(holder.value().getType())).toList())));
            // JEI starts its runtime once the client has the recipes, and calls the mod's plugin.
            if (ModList.get().isLoaded("jei")) {
                jei = new JeiRuntime();
                VanillaCategories.register(jei);
                jei.start(List.of(new CookbookJeiPlugin()));
            }
        }
        return joined;
    }

    /** Ticks the server, then the client, and draws a frame, n times. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
            mc.renderFrame();
        }
    }
}
