/*
 * Runs a scripted network play-through from the client tick, for either the "dev" or the "sam"
 * role. register builds that role's list of steps and hooks onClientTick, which walks the list one
 * step at a time. Each step's start action runs once, then its done check is polled every tick
 * until it passes or its timeout runs out. result records PASS or FAIL and moves on. After the
 * last step or the overall time limit, finish writes the report and counts down to stopping the
 * game.
 */
package com.renronix.jordyscookbook.client;

import com.mojang.logging.LogUtils;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.network.CookingGroups;
import com.renronix.jordyscookbook.network.EquipCookbookToCurioPayload;
import com.renronix.jordyscookbook.network.ItemSourcesPayloads;
import com.renronix.jordyscookbook.network.OpenCookbookPayload;
import com.renronix.jordyscookbook.network.StationFiller;
import com.renronix.jordyscookbook.network.StorageFetch;
import com.renronix.jordyscookbook.network.TeamCooking;
import com.renronix.jordyscookbook.network.UnequipCookbookFromCurioPayload;
import com.renronix.jordyscookbook.platform.ClientEvents;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.ClientRecipes;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/** A two-client network play-through, enabled only by {@code -Djordyscookbook.nettest=dev|sam}: each role runs its steps in order with a per-step timeout, then writes {@code nettest-report.txt} into the game dir and quits. */
public final class NetTestClient {

    /**
     * Empty when the property is unset, and register then hooks nothing.
     */
    private static final String ROLE = System.getProperty("jordyscookbook.nettest", "");
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Identifier BREAD = Identifier.withDefaultNamespace("bread");

    /**
     * timeout is in ticks and is compared with stepTicks, so 400 means about 20 seconds at 20
     * ticks per second.
     */
    private record Step(String name, Runnable start, BooleanSupplier done, int timeout) {}

    private static final List<Step> STEPS = new ArrayList<>();
    private static final List<String> RESULTS = new ArrayList<>();

    /**
     * Index into STEPS of the current step; reaching STEPS.size() means the plan is finished.
     */
    private static int step;
    /**
     * -1 means the current step's start has not run yet; after that it counts the failed done
     * polls.
     */
    private static int stepTicks = -1;
    /**
     * Counts only ticks with a player and level present, so a step waits a short while after
     * joining before it starts.
     */
    private static int joinedTicks;
    private static int allTicks;
    /**
     * 20 * 60 * 8 = 9600 ticks, which is 8 minutes at 20 ticks per second, counted from the first
     * tick even before joining.
     */
    private static final int TIME_LIMIT = 20 * 60 * 8;
    private static int failures;
    /**
     * -1 while running; finish sets a countdown that onClientTick decrements until it stops the
     * game.
     */
    private static int quitIn = -1;

    /**
     * Set by the first dev step; chest(), table() and lectern() depend on it, so they may only be
     * used after that step.
     */
    private static BlockPos origin;

    private NetTestClient() {}

    public static void register() {
        if (ROLE.equals("dev")) planDev();
        else if (ROLE.equals("sam")) planSam();
        else return;
        // A role other than dev or sam returns before this line, so no tick handler is added.
        ClientEvents.clientTick(NetTestClient::onClientTick);
    }

    private static void step(String name, Runnable start, BooleanSupplier done) {
        // Default timeout of 20 * 20 = 400 ticks.
        STEPS.add(new Step(name, start, done, 20 * 20));
    }

    private static void waitFor(String name, int timeout, BooleanSupplier done) {
        // The start does nothing; only the condition is polled.
        STEPS.add(new Step(name, () -> {}, done, timeout));
    }

    private static void planDev() {
        step("set up a chest with 3 wheat, a crafting table and a lectern", () -> {
            // Everything is placed relative to the player's position: the chest at +2 x, the table
            // at -2 x and the lectern at +2 z.
            origin = Minecraft.getInstance().player.blockPosition();
            command("gamemode survival");
            // Clearing the inventory makes the later carried() counts start from zero.
            command("clear");
            command("setblock " + at(chest()) + " minecraft:chest");
            command("item replace block " + at(chest()) + " container.0 with minecraft:wheat 3");
            command("setblock " + at(table()) + " minecraft:crafting_table");
            command("setblock " + at(lectern()) + " minecraft:lectern");
        }, () -> block(chest()).is(Blocks.CHEST) && block(table()).is(Blocks.CRAFTING_TABLE) && block(lectern()).is(Blocks.LECTERN));

        // Passes only once the count is exactly 3 and the chest's position is listed as holding
        // wheat.
        step("nearby storage: the server counts the wheat in the chest", () -> NearbyItems.want(Items.WHEAT), () ->
            NearbyItems.count(Items.WHEAT) == 3 && NearbyItems.holding(Items.WHEAT).contains(chest()));

        step("crouch-take: the wheat comes out of the chest", () -> ClientNet.toServer(
                new StorageFetch.Payload(chest(), Direction.UP, List.of(new StorageFetch.Need(Ingredient.of(Items.WHEAT), 3)))),
            () -> carried(Items.WHEAT) == 3);

        // Uses a one-element array so the start lambda can store a baseline that the done lambda
        // reads.
        int[] replies = new int[1];
        step("item sources: the server answers from the loot tables", () -> {
            // Payload counts in Net.RECEIVED only grow, so the step passes only on a reply that
            // arrives after this request.
            replies[0] = got(ItemSourcesPayloads.Reply.TYPE);
            ClientNet.toServer(new ItemSourcesPayloads.Request(List.of(Items.WHEAT_SEEDS)));
        }, () -> got(ItemSourcesPayloads.Reply.TYPE) > replies[0]);

        step("open the crafting table", () -> use(table()), () -> Minecraft.getInstance().player.containerMenu instanceof CraftingMenu);

        step("panel fill: bread's wheat put in the crafting grid", () -> ClientNet.toServer(
                new StationFiller.Payload(BREAD, Minecraft.getInstance().player.containerMenu.containerId, Optional.empty(), 1)),
            () -> {
                AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
                int placed = 0;
                // In a crafting menu slot 0 is the result, and slots 1 to 9 are the grid; the size
                // check guards against a menu with fewer slots.
                for (int slot = 1; slot <= 9 && slot < menu.slots.size(); slot++) {
                    ItemStack item = menu.slots.get(slot).getItem();
                    placed += item.is(Items.WHEAT) ? item.getCount() : 0;
                }
                return placed == 3;
            });

        // Closing the crafting screen returns the grid's wheat, so the inventory total should be
        // back to 3.
        step("close the crafting table (the wheat comes back)", () -> Minecraft.getInstance().player.closeContainer(),
            () -> carried(Items.WHEAT) == 3);

        step("get a cookbook", () -> command("give @s jordyscookbook:cookbook"),
            () -> carried(book()) == 1);

        // hold only searches the hotbar; if the book is not there, the selection is unchanged and
        // the click uses whatever is held.
        step("put the cookbook on the lectern", () -> { hold(book()); use(lectern()); },
            () -> block(lectern()).getValue(LecternBlock.HAS_BOOK));

        int[] before = new int[1];
        // Selects an empty hotbar slot so the click uses an empty hand, and records the
        // open-payload baseline first.
        step("lectern: right-clicking it opens the cookbook", () -> { before[0] = got(OpenCookbookPayload.TYPE); hold(Items.AIR); use(lectern()); },
            () -> got(OpenCookbookPayload.TYPE) > before[0] && Mc.screen(Minecraft.getInstance()) instanceof CookbookScreen);

        step("close the cookbook", () -> Mc.setScreen(null),
            () -> Mc.screen(Minecraft.getInstance()) == null);

        // The first book stays on the lectern, so a second one is needed, and the count returns to
        // exactly 1.
        step("get another cookbook", () -> command("give @s jordyscookbook:cookbook"),
            () -> carried(book()) == 1);

        step("Curios: the cookbook moves into a curio slot", () -> ClientNet.toServer(new EquipCookbookToCurioPayload()),
            () -> carried(book()) == 0);

        step("Curios: and back out", () -> ClientNet.toServer(new UnequipCookbookFromCurioPayload()),
            () -> carried(book()) == 1);

        // Allows 2400 ticks, which is 2 minutes, for the second client to appear in this level.
        waitFor("Sam joins", 20 * 120, () -> other("Sam") != null);
        waitFor("Sam's invite arrives", 20 * 60, () -> got(CookingGroups.Invited.TYPE) > 0);
        // Passes when the group page lists Sam among its members.
        step("accept: one cooking group, both in it", () -> TeamClient.request(CookingGroups.Action.ACCEPT, Optional.of(other("Sam").getUUID())),
            () -> inGroupWith("Sam"));

        // ask to cook with Sam every 2 seconds until the join arrives and bread is tracked here
        step("Cook too: Sam's bread tracked here as well", () -> {},
            () -> {
                if (stepTicks % 40 == 0) TeamClient.request(CookingGroups.Action.COOK_WITH, Optional.of(other("Sam").getUUID()));
                // Both conditions must hold: a join payload has arrived and the tracked recipe is
                // bread.
                return got(TeamCooking.Join.TYPE) > 0 && RecipeTracker.trackedRecipeId().filter(BREAD::equals).isPresent();
            });
        waitFor("cooking together: Sam shows on the same dish", 20 * 20, TeamClient::cookingWithOthers);
    }

    private static void planSam() {
        waitFor("Dev joins", 20 * 120, () -> other("Dev") != null);
        waitFor("invite Dev; Dev accepts: one cooking group", 20 * 180, () -> {
            // stepTicks starts at 0, so the invite goes out on the first poll and then every 200
            // ticks. Every other 40th tick sends a refresh instead, for example at 40, 80, 120 and
            // 160, then an invite at 200.
            if (stepTicks % 200 == 0) TeamClient.request(CookingGroups.Action.INVITE, Optional.of(other("Dev").getUUID()));
            else if (stepTicks % 40 == 0) TeamClient.request(CookingGroups.Action.REFRESH, Optional.empty());
            return inGroupWith("Dev");
        });
        // orElseThrow throws if the bread recipe is unknown on the client; onClientTick records
        // that as a FAIL for this step.
        step("track bread", () -> RecipeTracker.track(new ItemStack(Items.BREAD), ClientRecipes.byId(BREAD).orElseThrow()),
            RecipeTracker::isTracking);
        waitFor("cooking together: Dev shows on the same dish", 20 * 60, TeamClient::cookingWithOthers);
    }

    private static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        // Keeps an unfocused test window from pausing, so both clients keep ticking.
        mc.options.pauseOnLostFocus = false;

        if (quitIn >= 0) {
            // After finish sets 160, the game stops on the 161st tick, when the post-decrement
            // sees 0. Every tick up to then returns here, so nothing below runs again.
            if (quitIn-- == 0) mc.stop();
            return;
        }
        // disconnected before joining: the server refused the join
        if (mc.player == null && Mc.screen(mc) instanceof DisconnectedScreen) {
            result(false, "join the server (refused - see the server log)");
            finish(mc);
            return;
        }
        // Exact equality is enough because finish starts the quit countdown, and the branch above
        // then returns on every later tick.
        if (++allTicks == TIME_LIMIT) {
            result(false, "everything done within 8 minutes (stuck " + (mc.player == null ? "before joining" : "on step " + step) + ", on screen " + Mc.screen(mc) + ")");
            finish(mc);
            return;
        }
        // ++joinedTicks < 60 skips the first 59 ticks with a player, giving the world time to load
        // before any step starts.
        if (mc.player == null || mc.level == null || ++joinedTicks < 60) return;

        if (step >= STEPS.size()) {
            finish(mc);
            return;
        }
        Step current = STEPS.get(step);
        // On a step's first tick its name is logged and its start runs. A start that throws fails
        // the step and skips the done check.
        if (stepTicks < 0) {
            LOGGER.info("[nettest] {}: {}", ROLE, current.name());
            stepTicks = 0;
            try {
                current.start().run();
            } catch (RuntimeException e) {
                result(false, current.name() + " (" + e + ")");
                return;
            }
        }
        boolean done;
        // A check that throws counts as not done, for example when other() returns null before the
        // other player is visible, so the step keeps waiting.
        try { done = current.done().getAsBoolean(); } catch (RuntimeException e) { done = false; }
        if (done) {
            result(true, current.name());
        } else if (++stepTicks > current.timeout()) {
            result(false, current.name() + " (timed out)");
        }
    }

    /**
     * A failure does not stop the plan; setting step forward and stepTicks to -1 makes the next
     * tick begin the next step.
     */
    private static void result(boolean passed, String name) {
        RESULTS.add((passed ? "PASS " : "FAIL ") + name);
        LOGGER.info("[nettest] {} {}: {}", passed ? "PASS" : "FAIL", ROLE, name);
        failures += passed ? 0 : 1;
        step++;
        stepTicks = -1;
    }

    private static void finish(Minecraft mc) {
        // For example, 2 failures out of 14 results give "FAIL: 12/14 steps", which is placed at
        // the top of the report.
        String summary = (failures == 0 ? "PASS" : "FAIL") + ": " + (RESULTS.size() - failures) + "/" + RESULTS.size() + " steps";
        RESULTS.add(0, summary);
        LOGGER.info("[nettest] report {}: {}", ROLE, summary);
        try {
            Files.write(mc.gameDirectory.toPath().resolve("nettest-report.txt"), RESULTS);
        } catch (IOException e) {
            // A failed write is only logged; the game still stops after the countdown below.
            LOGGER.error("[nettest] couldn't write the report", e);
        }
        quitIn = 160;
    }

    private static BlockPos chest() { return origin.offset(2, 0, 0); }
    private static BlockPos table() { return origin.offset(-2, 0, 0); }
    private static BlockPos lectern() { return origin.offset(0, 0, 2); }

    /**
     * Formats coordinates for a command argument, for example (10, 64, -3) becomes "10 64 -3".
     */
    private static String at(BlockPos pos) { return pos.getX() + " " + pos.getY() + " " + pos.getZ(); }

    private static void command(String command) { Minecraft.getInstance().player.connection.sendCommand(command); }

    private static BlockState block(BlockPos pos) { return Minecraft.getInstance().level.getBlockState(pos); }

    private static Item book() { return JordysCookbook.COOKBOOK.get(); }

    private static int carried(Item target) {
        int total = 0;
        // Totals the given item across every stack that Srv.items returns for the inventory.
        for (ItemStack stack : Srv.items(Minecraft.getInstance().player.getInventory())) total += stack.is(target) ? stack.getCount() : 0;
        return total;
    }

    /** Select the hotbar slot holding the target ({@code AIR} finds an empty slot). */
    private static void hold(Item target) {
        List<ItemStack> items = Srv.items(Minecraft.getInstance().player.getInventory());
        // Only hotbar slots 0 to 8 are checked, and the first match wins.
        for (int slot = 0; slot < 9; slot++) {
            if (target == Items.AIR ? items.get(slot).isEmpty() : items.get(slot).is(target)) {
                Srv.setSelectedSlot(Minecraft.getInstance().player.getInventory(), slot);
                return;
            }
        }
    }

    /** Right-click the block's top face, as a player would. */
    private static void use(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // Aims at the block's centre on its top face, with inside set to false, through the
        // client's game mode, which sends the use to the server.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Matches by scoreboard name among the players in the client's level; returns null if none
     * matches.
     */
    private static AbstractClientPlayer other(String name) {
        for (AbstractClientPlayer player : Minecraft.getInstance().level.players()) {
            if (player.getScoreboardName().equals(name)) return player;
        }
        return null;
    }

    private static boolean inGroupWith(String name) {
        // Reads the group page the client currently holds, so it changes only as group updates
        // reach the client.
        return TeamClient.page().members().stream().anyMatch(member -> member.name().equals(name));
    }

    private static int got(CustomPacketPayload.Type<?> type) {
        // Counts are keyed by the payload type's id string and default to 0 before any payload of
        // that type arrives.
        return Net.RECEIVED.getOrDefault(type.id().toString(), 0);
    }
}
