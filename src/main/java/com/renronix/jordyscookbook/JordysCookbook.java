/*
 * Mod entry point, wiring the cookbook into the game. The constructor attaches the deferred
 * registries and mod-bus listeners, subscribes game-bus handlers, registers every network payload
 * with its handler, and registers the client and synced server configs. The payload handlers pass
 * each message to a network class on the server, or to a client-side store or screen opener. The
 * game-bus handlers do several jobs: clear the cached item sources when a server starts or
 * datapacks are resynced to everyone, run recipe unlocks on login, and let a lectern holding the
 * cookbook open the book or give it back. One more handler returns camping sleeping bags to the
 * player on waking.
 */
package com.renronix.jordyscookbook;

import com.mojang.logging.LogUtils;
import com.renronix.jordyscookbook.client.gui.CookbookScreenOpener;
import com.renronix.jordyscookbook.client.recipe.ItemSourceHints;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.compat.accessories.CookbookAccessoriesCompat;
import com.renronix.jordyscookbook.compat.curios.CookbookCurioCompat;
import com.renronix.jordyscookbook.item.CookbookItem;
import com.renronix.jordyscookbook.network.CookingGroups;
import com.renronix.jordyscookbook.network.EquipCookbookToCurioPayload;
import com.renronix.jordyscookbook.network.ItemSources;
import com.renronix.jordyscookbook.network.ItemSourcesPayloads;
import com.renronix.jordyscookbook.network.NearbyStorage;
import com.renronix.jordyscookbook.network.NearbyStorageReplyPayload;
import com.renronix.jordyscookbook.network.NearbyStorageRequestPayload;
import com.renronix.jordyscookbook.network.OpenCookbookPayload;
import com.renronix.jordyscookbook.network.RecipeUnlocks;
import com.renronix.jordyscookbook.network.StationFiller;
import com.renronix.jordyscookbook.network.StorageFetch;
import com.renronix.jordyscookbook.network.TeamCooking;
import com.renronix.jordyscookbook.network.UnequipCookbookFromCurioPayload;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * The loader builds this class once, passing the mod event bus and the mod container to the
 * constructor.
 */
@Mod(JordysCookbook.MODID)
public class JordysCookbook {
    public static final String MODID = "jordyscookbook";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Registered lazily. COOKBOOK.get() is only valid once registration has run, which is why the
     * tab below reads it inside suppliers.
     */
    public static final DeferredItem<Item> COOKBOOK = ITEMS.registerItem("cookbook", CookbookItem::new, () -> new Item.Properties().stacksTo(1));

    /**
     * The icon and displayItems lambdas call COOKBOOK.get() only when the tab is built, after
     * items exist. The tab is placed after the vanilla combat tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MOD_TAB = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.jordyscookbook"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> COOKBOOK.get().getDefaultInstance())
                    .displayItems((parameters, output) -> output.accept(COOKBOOK.get()))
                    .build());

    /**
     * The order of steps here is only about attachment. Deferred registers and mod-bus listeners
     * must be added during construction so their registration and lifecycle events reach them.
     */
    public JordysCookbook(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Subscribes this instance's @SubscribeEvent methods (server start, login, datapack sync,
        // lectern and wake-up) to the game bus.
        NeoForge.EVENT_BUS.register(this);
        // A second RightClickBlock listener beside onLecternRightClick; each makes its own
        // decision about the event.
        NeoForge.EVENT_BUS.addListener(StorageFetch::onRightClickBlock);
        SharedFoods.register();
        SameDishes.register();
        // Runs once after each server tick, with the server passed through.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) ->
                TeamCooking.onServerTick(event.getServer()));
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                TeamCooking.registerCommands(event.getDispatcher()));
        // A player leaving drops out of team cooking.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            // Only the server-side player entity is handled.
            if (event.getEntity() instanceof ServerPlayer sp) {
                TeamCooking.onLogout(sp);
                // Test runs (-Djordyscookbook.nettest.log=true): stop the server once the last player leaves.
                if (Boolean.getBoolean("jordyscookbook.nettest.log")
                        && Srv.server(sp).getPlayerCount() <= 1) {
                    // halt(false) asks the server to stop without waiting for it to finish.
                    Srv.server(sp).halt(false);
                }
            }
        });
        // The creative-tab contents event is a mod-bus event, so it is attached to modEventBus
        // rather than the game bus.
        modEventBus.addListener(this::addCreative);

        // Payload types are registered through Net, which calls registerPayloads with a registrar.
        Net.register(modEventBus, JordysCookbook::registerPayloads);

        // The client spec stays local to each player, while the server spec is registered as
        // SYNCED. Both are read through Config.get, which covers the time before each is loaded.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.Client.SPEC);
        modContainer.registerConfig(ModConfig.Type.SYNCED, Config.Server.SPEC);

        // Sends the recipes of every registered recipe type to clients on each datapack sync, so
        // the client-side book has recipes to list.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) ->
                event.sendRecipes(BuiltInRegistries.RECIPE_TYPE));

        // Curios: the compat class is only touched when Curios is installed.
        if (ModList.get().isLoaded("curios")) {
            // The ModList check keeps CookbookCurioCompat, and the Curios classes it refers to,
            // from being loaded when Curios is absent.
            modEventBus.addListener(CookbookCurioCompat::registerCapability);
        }
    }

    /**
     * toClient entries take a handler that gets the payload; toServer entries take a handler that
     * also gets the sending ServerPlayer.
     */
    private static void registerPayloads(Net.Registrar payloads) {
        // The server tells the client to open the book (lectern right-click).
        payloads.toClient(OpenCookbookPayload.class, OpenCookbookPayload.TYPE, OpenCookbookPayload.STREAM_CODEC,
                payload -> CookbookScreenOpener.open());
        // "Do you have these, near me?" asked of the server, answered back to the client.
        payloads.toServer(NearbyStorageRequestPayload.class, NearbyStorageRequestPayload.TYPE,
                NearbyStorageRequestPayload.STREAM_CODEC,
                (payload, serverPlayer) -> NearbyStorage.answer(serverPlayer, payload.items(), payload.everything()));
        // The reply sent back by NearbyStorage.answer is stored client-side by NearbyItems.set.
        payloads.toClient(NearbyStorageReplyPayload.class, NearbyStorageReplyPayload.TYPE,
                NearbyStorageReplyPayload.STREAM_CODEC,
                payload -> NearbyItems.set(payload));
        // The docked panel's fill buttons.
        payloads.toServer(StationFiller.Payload.class, StationFiller.Payload.TYPE,
                StationFiller.Payload.STREAM_CODEC,
                (payload, serverPlayer) -> StationFiller.handle(serverPlayer, payload));
        // Cooking together: status goes to the server, teammates' states and join offers come back.
        payloads.toServer(TeamCooking.Status.class, TeamCooking.Status.TYPE,
                TeamCooking.Status.STREAM_CODEC,
                (payload, serverPlayer) -> TeamCooking.handleStatus(serverPlayer, payload));
        payloads.toClient(TeamCooking.Team.class, TeamCooking.Team.TYPE,
                TeamCooking.Team.STREAM_CODEC,
                payload -> TeamClient.set(payload));
        payloads.toClient(TeamCooking.Join.class, TeamCooking.Join.TYPE,
                TeamCooking.Join.STREAM_CODEC,
                payload -> TeamClient.join(payload));
        // Cooking groups: requests go to the server, pages and invites come back.
        payloads.toServer(CookingGroups.Request.class, CookingGroups.Request.TYPE,
                CookingGroups.Request.STREAM_CODEC,
                (payload, serverPlayer) -> CookingGroups.handle(serverPlayer, payload));
        payloads.toClient(CookingGroups.Page.class, CookingGroups.Page.TYPE,
                CookingGroups.Page.STREAM_CODEC,
                payload -> TeamClient.setPage(payload));
        payloads.toClient(CookingGroups.Invited.class, CookingGroups.Invited.TYPE,
                CookingGroups.Invited.STREAM_CODEC,
                payload -> TeamClient.invited(payload));
        payloads.toServer(StorageFetch.Payload.class,
                StorageFetch.Payload.TYPE,
                StorageFetch.Payload.STREAM_CODEC,
                (payload, serverPlayer) -> StorageFetch.handle(serverPlayer, payload));
        // "Where does this come from?": ingredients asked for, answered from the loot tables.
        payloads.toServer(ItemSourcesPayloads.Request.class, ItemSourcesPayloads.Request.TYPE,
                ItemSourcesPayloads.Request.STREAM_CODEC,
                (payload, serverPlayer) -> ItemSources.answer(serverPlayer, payload.items()));
        payloads.toClient(ItemSourcesPayloads.Reply.class, ItemSourcesPayloads.Reply.TYPE,
                ItemSourcesPayloads.Reply.STREAM_CODEC,
                payload -> ItemSourceHints.set(payload.sources()));
        // Curios: the client asks, the server equips or unequips the cookbook.
        payloads.toServer(EquipCookbookToCurioPayload.class, EquipCookbookToCurioPayload.TYPE,
                EquipCookbookToCurioPayload.STREAM_CODEC,
                (payload, serverPlayer) -> {
                    // Checked again inside the handler, so a request arriving at a server without
                    // Curios does nothing and never loads the compat class.
                    if (ModList.get().isLoaded("curios")) {
                        CookbookCurioCompat.tryAutoEquip(serverPlayer);
                    }
                });
        payloads.toServer(UnequipCookbookFromCurioPayload.class, UnequipCookbookFromCurioPayload.TYPE,
                UnequipCookbookFromCurioPayload.STREAM_CODEC,
                (payload, serverPlayer) -> {
                    if (ModList.get().isLoaded("curios")) {
                        CookbookCurioCompat.tryAutoUnequip(serverPlayer);
                    }
                });
    }

    /**
     * Runs during common setup, after registration, so the accessory registration can refer to the
     * registered cookbook item.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Accessories: the compat class is only touched when Accessories is installed, once the
        // cookbook item is registered.
        if (ModList.get().isLoaded("accessories")) {
            CookbookAccessoriesCompat.registerAccessory();
        }
    }

    /**
     * Adds the cookbook to the vanilla Food & Drinks tab too, besides the mod's own tab, which
     * lists it through displayItems.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
            event.accept(COOKBOOK);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // A starting server: drop the cached item sources.
        ItemSources.invalidate();
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players; RecipeUnlocks.onJoin runs for every one that joins.
        if (event.getEntity() instanceof ServerPlayer sp) {
            RecipeUnlocks.onJoin(sp);
            // Test runs: op the joining player.
            if (Boolean.getBoolean("jordyscookbook.nettest.log")) {
                var srv = Srv.server(sp);
                // Runs the op command with the server's own command source, so it doesn't depend
                // on the joining player's permissions.
                srv.getCommands().performPrefixedCommand(srv.createCommandSourceStack(),
                        "op " + sp.getScoreboardName());
            }
        }
    }

    /**
     * getPlayer() is null when the sync goes to every player, as after a reload, and set when
     * syncing to a single joining player. Only the first case clears the cache.
     */
    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        // A sync to all players (a /reload): the loot tables may have changed.
        if (event.getPlayer() == null) ItemSources.invalidate();
    }

    /**
     * Fires on both client and server. The checks and the cancel run on both sides, but only the
     * server side acts.
     */
    @SubscribeEvent
    public void onLecternRightClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getEntity().level();
        BlockPos pos = event.getPos();
        // Any of these early returns leaves the event alone, so vanilla handles a lectern without
        // the cookbook, or any other block, as usual.
        if (!level.getBlockState(pos).is(Blocks.LECTERN)) return;
        if (!(level.getBlockEntity(pos) instanceof LecternBlockEntity lectern)) return;
        if (!lectern.getBook().is(COOKBOOK.get())) return;

        // Cancelled before the side check, so the vanilla lectern interaction is skipped on both
        // sides.
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer sp) {
            if (sp.isCrouching()) {
                // Crouching takes the cookbook back off the lectern into the inventory.
                ItemStack book = lectern.getBook().copy();
                lectern.clearContent();
                // Updates the lectern block state to show no book, so it no longer looks like it
                // holds one.
                LecternBlock.resetBookState(sp, level, pos, level.getBlockState(pos), false);
                // add returns false when the book doesn't fit, and the book is then dropped for
                // the player instead.
                if (!sp.getInventory().add(book)) Srv.drop(sp, book);
            } else {
                // The client handler registered in registerPayloads opens the cookbook screen.
                Net.toPlayer(sp, new OpenCookbookPayload());
            }
        }
    }

    @SubscribeEvent
    public void onPlayerWakeUp(PlayerWakeUpEvent event) {
        // Camping mod sleeping bags go back into the inventory on waking up.
        if (!ModList.get().isLoaded("camping")
                || !(event.getEntity() instanceof ServerPlayer sp)) return;
        // Empty when the player wasn't sleeping in a block, and then there is nothing to pick up.
        Optional<BlockPos> bedPos = sp.getSleepingPos();
        if (bedPos.isEmpty()) return;
        Level level = sp.level();
        BlockPos pos = bedPos.get();
        BlockState state = level.getBlockState(pos);
        // getConnectedDirection below reads bed properties, so it only runs for bed blocks.
        if (!(state.getBlock() instanceof BedBlock)) return;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Only camping blocks whose path starts with "sleeping_bag_" qualify; other camping beds
        // and other mods' beds stay in place.
        if (!"camping".equals(id.getNamespace()) || !id.getPath().startsWith("sleeping_bag_")) return;

        // The item is created before the block is removed, while the state still names the bag
        // block.
        ItemStack bag = new ItemStack(state.getBlock().asItem());
        // getConnectedDirection points from this half of the bed to its other half.
        BlockPos neighbor = pos.relative(BedBlock.getConnectedDirection(state));
        // removeBlock sets the blocks to air without dropping items, so the only bag the player
        // gets is the one created above.
        level.removeBlock(pos, false);
        level.removeBlock(neighbor, false); // the other half: no half-bags left lying around
        if (!sp.getInventory().add(bag)) Srv.drop(sp, bag);
    }
}
