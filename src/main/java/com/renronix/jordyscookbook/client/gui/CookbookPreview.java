/*
 * Builds a script of timed client actions once, then plays it back, photographing the cookbook's
 * screens and filing pass or fail findings along the way. The client tick handler owns all
 * sequencing: it requests the world, waits for the recipe cache, calls plan() to fill STEPS, and
 * then runs one Step each time the countdown set from that step's delay reaches zero. The frame
 * handler consumes pendingShot. Changes to the world go through onServer, which queues them on the
 * single-player server thread, so their effects are only seen by later steps. One-element arrays
 * and static fields carry values between steps, and the stations pass appends more steps while the
 * queue is already running.
 */
package com.renronix.jordyscookbook.client.gui;

import com.mojang.logging.LogUtils;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.recipe.CookbookBookmarks;
import com.renronix.jordyscookbook.client.recipe.CookbookEntry;
import com.renronix.jordyscookbook.client.recipe.CookbookRecent;
import com.renronix.jordyscookbook.client.recipe.CookbookRecipeCache;
import com.renronix.jordyscookbook.client.recipe.ItemSourceHints;
import com.renronix.jordyscookbook.client.recipe.NearbyItems;
import com.renronix.jordyscookbook.client.recipe.RecipeTracker;
import com.renronix.jordyscookbook.client.recipe.StationFill;
import com.renronix.jordyscookbook.client.recipe.StationHints;
import com.renronix.jordyscookbook.client.recipe.TeamClient;
import com.renronix.jordyscookbook.compat.curios.CookbookCurioCompat;
import com.renronix.jordyscookbook.network.CookingGroups;
import com.renronix.jordyscookbook.network.RecipeUnlocks;
import com.renronix.jordyscookbook.network.StationFiller;
import com.renronix.jordyscookbook.platform.ClientEvents;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.loading.FMLEnvironment;

import org.joml.Vector2f;
import org.slf4j.Logger;

/**
 * Renders the layout shots for review without anyone typing recipe names.
 *
 * Off by default and in production; run the client with -Djordyscookbook.preview=true. It builds
 * a flat world, waits for the recipes to get indexed, then walks a script of clicks and
 * screenshots. It quits the game when it's done.
 *
 * Each step waits a few ticks, then does one thing. Screenshots are taken from the frame
 * callback.
 */
public final class CookbookPreview {

	/**
	 * Both conditions must hold, so a production launch never runs the preview even with the
	 * property set. Boolean.getBoolean reads only a JVM system property, so an environment
	 * variable of that name has no effect.
	 */
	public static final boolean ENABLED = !FMLEnvironment.isProduction()
			&& Boolean.getBoolean("jordyscookbook.preview");

	private static final Logger LOGGER = LogUtils.getLogger();

	private CookbookPreview() {
	}

	/**
	 * The tick and frame handlers are hooked only when ENABLED; with the preview off nothing else
	 * in this class runs and STEPS stays empty.
	 */
	public static void register() {
		if (!ENABLED) {
			return;
		}
		ClientEvents.clientTick(CookbookPreview::onClientTick);
		ClientEvents.frame(CookbookPreview::onRenderFrame);
	}

	/**
	 * One queued action. The delay is the number of ticks counted down after the previous action
	 * before this one runs. For the first step the 60-tick wait set after planning takes its
	 * place, so the first step's own delay is never used.
	 */
	private record Step(int delay, Consumer<Minecraft> action) {
	}

	/**
	 * The whole script, appended to by plan() and later by planStationShots while it is already
	 * being consumed. Entries are never removed, and step indexes into it.
	 */
	private static final List<Step> STEPS = new ArrayList<>();

	/**
	 * Set once the flat world has been requested, so createWorld runs a single time even though
	 * the menu screen stays up for several more ticks while the world loads.
	 */
	private static boolean worldRequested;
	/**
	 * Guards plan() so the script is built exactly once, on the first tick after the recipe cache
	 * has entries.
	 */
	private static boolean planned;
	/**
	 * Index of the step last run. It starts at -1 so the first pre-increment in onClientTick lands
	 * on 0, and it keeps moving past the end once the script is done.
	 */
	private static int step = -1;
	/**
	 * Ticks still to skip before the next step. It is set to 60 after planning and to the
	 * following step's delay just before each step runs.
	 */
	private static int wait;
	/**
	 * Counts every client tick from registration on, world loading included; reaching TIME_LIMIT
	 * ends the run.
	 */
	private static int ticks;
	// Fifteen minutes of ticks
	private static final int TIME_LIMIT = 20 * 60 * 15;
	/**
	 * Name for the screenshot the next rendered frame must take. While it is non-null onClientTick
	 * runs no steps, so every shot is grabbed before the script moves on.
	 */
	private static String pendingShot;
	/**
	 * The stacks handed to the player in the gathered step, kept so a later step can take back the
	 * same items and counts. It is written on the client thread and read inside a server task.
	 */
	private static List<net.minecraft.world.item.ItemStack> pendingGathered = List.of();

	/**
	 * Every scene, shot and photo helper goes through here, so the order of the helper calls is
	 * the order of the script.
	 */
	private static void step(int delay, Consumer<Minecraft> action) {
		STEPS.add(new Step(delay, action));
	}

	/**
	 * Queues a screenshot that is also a layout audit. Chat and toasts are cleared so they don't
	 * cover the frame, and the audit starts recording. onRenderFrame ends the audit under the same
	 * name when it takes the shot.
	 */
	private static void shot(String what) {
		step(6, mc -> {
			Mc.chat().clearMessages(false);
			Mc.clearToasts();
			CookbookLayoutAudit.begin();
			pendingShot = what;
		});
	}

	/**
	 * Queues a step that puts a CookbookScreen up and lets arrange set its state, then a shot of
	 * the result 6 ticks later.
	 */
	private static void scene(String what, Consumer<CookbookScreen> arrange) {
		step(4, mc -> {
			// Reuse the open one if there is one
			net.minecraft.client.gui.screens.Screen screen = Mc.screen(mc);
			// An already open CookbookScreen is kept, so consecutive scenes share one instance and
			// its state; any other screen, or none, gets a new book.
			CookbookScreen book = screen instanceof CookbookScreen open ? open : new CookbookScreen();
			// setScreen is skipped when the book is already current, so arranging it doesn't
			// reopen it.
			if (Mc.screen(mc) != book) {
				Mc.setScreen(book);
			}
			arrange.accept(book);
		});
		shot(what);
	}

	/**
	 * Runs once, on the client thread, only after onClientTick has seen a non-empty entry list, so
	 * the entries.get(0) fallback always has an element. Choices such as which entries to show,
	 * and the checks that need no world changes, happen here at planning time. Everything passed
	 * to step runs later, in order.
	 */
	private static void plan() {
		List<CookbookEntry> entries = CookbookRecipeCache.getEntries();
		// one is the first entry with exactly one recipe, falling back to the first entry. The
		// other picks fall back to one when nothing qualifies.
		CookbookEntry one = entries.stream().filter(entry -> entry.recipes().size() == 1).findFirst()
				.orElse(entries.get(0));
		// many is the entry whose recipes reduce to the most methods after dedupeMethods. Its
		// orElse only matters for an empty stream, which planning never has.
		CookbookEntry many = entries.stream()
				.max(Comparator.comparingInt(entry -> CookbookScreen.dedupeMethods(entry.recipes()).size()))
				.orElse(one);
		// longest measures the hover name's pixel width in the client font, not its character
		// count, so it picks the name that takes the most room on screen.
		CookbookEntry longest = entries.stream()
				.max(Comparator.comparingInt(entry -> Minecraft.getInstance().font
						.width(entry.displayStack().getHoverName()))).orElse(one);
		// two is the first entry whose recipes reduce to exactly two methods.
		CookbookEntry two = entries.stream()
				.filter(entry -> CookbookScreen.dedupeMethods(entry.recipes()).size() == 2).findFirst()
				.orElse(one);
		// Problems the screen reports about station names go into the audit before any step has
		// run.
		CookbookLayoutAudit.addFindings("mod names", CookbookScreen.knownStationProblems());
		// The four chosen names are logged so the report can be matched to the detail pages shot.
		LOGGER.info("jordyscookbook preview: {} entries; detail pages {}, {}, {}, {}",
				entries.size(), one.displayStack().getHoverName().getString(),
				two.displayStack().getHoverName().getString(),
				many.displayStack().getHoverName().getString(), longest.displayStack().getHoverName().getString());
		// Every catalogue scene at GUI scale 3, then at 2
		for (int guiScale : new int[]{3, 2}) {
		// A prefix such as "3x_" keeps the two scales' files apart. guiScale is a fresh variable
		// on each loop pass, so each lambda captures its own value.
		String shot = guiScale + "x_";
		// The scale changes in a step of its own, ahead of every scene at that scale.
		step(4, mc -> {
			mc.options.guiScale().set(guiScale);
			Mc.resizeGui();
		});

		// The numbers in the names only order the files; the same scenes are queued again for the
		// second scale.
		scene(shot + "01_title", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, null));
		scene(shot + "02_grid", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 1, null));
		scene(shot + "03_favorites", screen -> screen.previewState(CookbookScreen.RibbonMode.BOOKMARKS, 0, "", 0, null));
		scene(shot + "05_mods", screen -> screen.previewState(CookbookScreen.RibbonMode.MOD_PRESET, 0, "", 0, null));
		scene(shot + "06_tools", screen -> screen.previewState(CookbookScreen.RibbonMode.TOOL_PRESET, 2, "", 0, null));
		scene(shot + "07_search", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "pie", 0, null));
		scene(shot + "08_no_results", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "zzzzqq", 0, null));

		scene(shot + "09_detail_one", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, one));
		scene(shot + "10_detail_two", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, two));
		scene(shot + "11_detail_most", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, many));
		scene(shot + "12_detail_longest", screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, longest));
		// Only when Meadow's alpine salt is installed
		net.minecraft.resources.Identifier saltId = net.minecraft.resources.Identifier.fromNamespaceAndPath("meadow", "alpine_salt");
		// The missing-art scene is queued only when the item is registered and the recipe cache
		// has an entry for it. Otherwise nothing is added and the numbering of later files is
		// unaffected.
		net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(saltId)
				.flatMap(CookbookRecipeCache::entryForItem).ifPresent(salt ->
				scene(shot + "12a_detail_missing_jei_art",
						screen -> screen.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 1, salt)));
		scene(shot + "13_ready", screen -> screen.previewState(CookbookScreen.RibbonMode.READY, 0, "", 0, null));
		scene(shot + "13a_ready_grid", screen -> screen.previewState(CookbookScreen.RibbonMode.READY, 0, "", 1, null));
		}

		// Now the same book as a side panel on a real station's screen
		LOGGER.info("jordyscookbook preview: tracking scenes follow");
		// The first entry with a smoking recipe, or one when no entry has one. It is shown in the
		// smoker panel scene and tracked again later.
		CookbookEntry smoked = entries.stream()
				.filter(entry -> entry.recipes().stream()
						.anyMatch(h -> h.value().getType() == net.minecraft.world.item.crafting.RecipeType.SMOKING))
				.findFirst().orElse(one);
		// Back to scale 3, since the loop ended at 2. The book is closed and a smoker is opened on
		// the server, because the panel scenes below need that station screen up when their step
		// runs.
		step(4, mc -> {
			mc.options.guiScale().set(3);
			Mc.resizeGui();
			Mc.setScreen(null);
			onServer(mc, CookbookPreview::openSmoker);
		});
		// A null entry leaves the panel on its list rather than on a recipe.
		panelScene("3x_13_panel_list", null);
		panelScene("3x_14_panel_detail", smoked);

		// Every entry's first recipe planned: plain potions shown in a row are problems, and every
		// chain of more than one step goes to tracker-plans.txt
		Player you = Minecraft.getInstance().player;
		// This part runs now, during planning, not as a step. Each entry's first recipe is planned
		// for the current player, and two kinds of results are gathered.
		StringBuilder chains = new StringBuilder();
		List<String> problems = new ArrayList<>();
		for (CookbookEntry entry : entries) {
			// steps is the tracker's chain for this dish. More than one step means some ingredient
			// has to be made first.
			var steps = RecipeTracker.stepsFor(you, entry.displayStack(), entry.recipes().get(0));
			// Only the first plain-potion row of each entry is reported, as "Dish shows Potion".
			steps.stream().flatMap(s -> s.rows().stream()).map(RecipeTracker.Row::shown)
					.filter(Srv::plainPotion).findFirst().ifPresent(shown ->
							problems.add(entry.displayStack().getHoverName().getString()
									+ " shows " + shown.getHoverName().getString()));
			// Each chain becomes one line, such as "Cake: Sugar [for Cake] -> Cake". The bracket
			// appears only on prep steps and names the result that step feeds.
			if (steps.size() > 1) {
				chains.append(entry.displayStack().getHoverName().getString()).append(": ")
						.append(steps.stream().map(s -> s.result().getHoverName().getString()
								+ (s.prep() ? " [for " + s.feeds().getHoverName().getString() + "]" : ""))
								.collect(Collectors.joining(" -> "))).append('\n');
			}
		}

		// Every recipe of every entry, flattened, so the station-hint counts are per recipe rather
		// than per entry.
		List<net.minecraft.world.item.crafting.RecipeHolder<?>> all =
				entries.stream().flatMap(entry -> entry.recipes().stream()).toList();
		long heat = all.stream().filter(StationHints::needsHeat).count();
		long serving = all.stream().filter(r -> !StationHints.container(r).isEmpty()).count();
		long timing = all.stream().filter(r -> StationHints.cookTicks(r) > 0).count();
		// Three separate counts over the same list, logged with the total. One recipe can count in
		// more than one of them.
		LOGGER.info("jordyscookbook preview: station hints - {} need heat, {} served in something, {} timed, of {}",
				heat, serving, timing, all.size());
		// With Farmer's Delight loaded some recipe has to need heat and some has to be served in something
		List<String> hintProblems = new ArrayList<>();
		// The check applies only with that mod loaded. Then both counts must be above zero, and
		// either one at zero gives a single finding that shows both numbers.
		if (net.neoforged.fml.ModList.get().isLoaded("farmersdelight")) {
			if (heat == 0 || serving == 0) {
				hintProblems.add("no recipe needs heat (" + heat + ") or is served in something ("
						+ serving + ")");
			}
		}
		CookbookLayoutAudit.addFindings("station hints", hintProblems);
		ItemSourceHints.describe(Items.BEEF);
		ItemSourceHints.describe(Items.WHEAT);
		// The plain-potion problems are filed here and the chain file is written at once. An
		// IOException leaves plan(), and with it the tick handler, as an UncheckedIOException.
		try {
			CookbookLayoutAudit.addFindings("tracker rows", problems);
			java.nio.file.Files.writeString(Minecraft.getInstance().gameDirectory.toPath()
					.resolve("tracker-plans.txt"), chains);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}

		// Track an entry with more than one step
		CookbookEntry chained = entries.stream()
				.filter(entry -> RecipeTracker.stepsFor(you, entry.displayStack(),
						entry.recipes().get(0)).size() > 1)
				.findFirst().orElse(two);
		// chained is the first entry whose first recipe plans to more than one step, or two when
		// none does. Closing the screen before tracking makes the card scene below build a new
		// book.
		step(4, mc -> {
			Mc.setScreen(null);
			RecipeTracker.track(chained.displayStack(), chained.recipes().get(0));
		});
		// Three book scenes with the tracked entry: its detail card, the bookmarks mode, and the
		// tracked tab opened through openTracked.
		scene("3x_15_tracked_card", s -> s.previewState(CookbookScreen.RibbonMode.ALL, 0, "", 0, chained));
		scene("3x_15a_tracked_tab", s -> s.previewState(CookbookScreen.RibbonMode.BOOKMARKS, 0, "", 1, null));
		scene("3x_15b_tracked_tab_opened", CookbookScreen::openTracked);
		// Back to the world view with the tracker compact for the HUD shots.
		step(4, mc -> {
			Mc.setScreen(null);
			TrackerHudLayer.setView(TrackerHudLayer.View.COMPACT);
		});
		// This photo is taken before the book is held, so only the inventory can supply the
		// tracker.
		photo("3x_16_tracker_inventory_only");
		// With the book in the off hand and the camera behind the player, the note is shot plain
		// and then peeked. Peek is then turned off and the camera put back.
		holdBookInOffHand(true);
		step(4, mc -> mc.options.setCameraType(CameraType.THIRD_PERSON_BACK));
		shot("3x_16_tracker_note");
		step(4, mc -> TrackerHudLayer.setPreviewPeek(true));
		shot("3x_16_tracker_peek");
		step(4, mc -> {
			TrackerHudLayer.setPreviewPeek(false);
			mc.options.setCameraType(CameraType.FIRST_PERSON);
		});
		// In single-player the client and the server each have their own player, so the hand is
		// set on both, each with its own new ItemStack.
		step(4, mc -> {
			mc.player.setItemInHand(InteractionHand.OFF_HAND,
					new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get()));
			onServer(mc, player -> player.setItemInHand(InteractionHand.OFF_HAND,
					new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get())));
		});
		// look also sets the previous pitch, so the photo isn't taken mid-interpolation.
		step(4, mc -> look(mc, 25f));
		photo("3x_16a_held_offhand");
		// From the off hand to the main hand, on the book's hotbar slot
		step(4, mc -> onServer(mc, player -> {
			mc.execute(() -> mc.player.setItemInHand(InteractionHand.OFF_HAND, net.minecraft.world.item.ItemStack.EMPTY));
			player.setItemInHand(InteractionHand.OFF_HAND, net.minecraft.world.item.ItemStack.EMPTY);
			Srv.setSelectedSlot(player.getInventory(), player.getInventory().findSlotMatchingItem(new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get())));
		}));
		// The client's selected slot is set to the cookbook's slot the same way, in a step of its
		// own.
		step(4, mc -> Srv.setSelectedSlot(mc.player.getInventory(), mc.player.getInventory().findSlotMatchingItem(new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get()))));
		photo("3x_16a_held_mainhand");
		step(4, mc -> {
			// Slot 8, the last hotbar slot, moves the selection off the book on both sides.
			Srv.setSelectedSlot(mc.player.getInventory(), 8);
			onServer(mc, player -> Srv.setSelectedSlot(player.getInventory(), 8));
		});
		// Only with that mod loaded: the book is auto-equipped, photographed alone and then beside
		// a torch in the off hand. The torch is then removed and the book unequipped.
		if (net.neoforged.fml.ModList.get().isLoaded("curios")) {
			step(4, mc -> onServer(mc, CookbookCurioCompat::tryAutoEquip));
			photo("3x_16a_worn_curio");
			step(4, mc -> {
				mc.player.setItemInHand(InteractionHand.OFF_HAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.TORCH));
				onServer(mc, p -> p.setItemInHand(InteractionHand.OFF_HAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.TORCH)));
			});
			photo("3x_16a_worn_with_torch");
			step(4, mc -> {
				mc.player.setItemInHand(InteractionHand.OFF_HAND, net.minecraft.world.item.ItemStack.EMPTY);
				onServer(mc, p -> p.setItemInHand(InteractionHand.OFF_HAND, net.minecraft.world.item.ItemStack.EMPTY));
			});
			step(4, mc -> onServer(mc, CookbookCurioCompat::tryAutoUnequip));
		}
		// A chest holding what the current step is missing, opened
		step(4, mc -> RecipeTracker.plan().ifPresent(plan -> {
			List<ItemStack> missing = plan.current().rows().stream()
					.filter(row -> !row.complete())
					.map(row -> row.shown().copyWithCount(row.need())).toList();
			onServer(mc, player -> openChest(player, missing));
		}));
		// A step that only adds ticks; its delay gives the chest screen time to appear before the
		// photo.
		step(10, mc -> {});
		photo("3x_16d_chest_carried");
		holdBookInOffHand(true);
		photo("3x_16f_chest_held_book");
		// Clicking the held page's next-step arrow through the open chest screen has to turn the page
		step(4, mc -> {
			List<String> held = new ArrayList<>();
			java.util.Optional<Vector2f> turn = HeldCookbookRenderer.nextStepArrow();
			if (turn.isEmpty()) {
				held.add("no next-step arrow on the held page with the chest open");
			} else {
				Vector2f gui = HeldBookWindow.toGui(turn.get().x, turn.get().y);
				Vector2f back = HeldBookWindow.pageAt(gui.x, gui.y);
				if (back == null || back.distance(turn.get()) > 0.5f) {
					held.add("mouse mapping off: arrow at %s -> screen %s -> page %s"
							.formatted(turn.get(), gui, back));
				}
				// before is read ahead of the event, so only a turn of exactly one page passes; no
				// change, or a jump of two, is a finding.
				int before = HeldCookbookRenderer.viewOffset();
				net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
						new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(
								Mc.screen(mc), Mc.click(gui.x, gui.y, 0), false));
				if (HeldCookbookRenderer.viewOffset() != before + 1) {
					held.add("clicking the next-step arrow at " + gui + " didn't turn the page");
				}
			}
			CookbookLayoutAudit.addFindings("held book", held);
		});
		photo("3x_16i_chest_browsed");
		// Make it two: the dish's checklist has to grow
		int[] single = new int[1];
		// Records the dish's total needs for one batch, then clicks the more button through the
		// same mouse-event path. Without a more button no click happens, and the check below
		// reports it.
		step(3, mc -> {
			single[0] = RecipeTracker.plan().map(CookbookPreview::dishNeeds).orElse(0);
			HeldCookbookRenderer.moreButton().ifPresent(more -> {
				Vector2f gui = HeldBookWindow.toGui(more.x, more.y);
				net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
						new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(
								Mc.screen(mc), Mc.click(gui.x, gui.y, 0), false));
			});
		});
		photo("3x_16j_chest_batch");
		step(4, mc -> {
			List<String> errs = new ArrayList<>();
			// After the click, the batch must be exactly 2 and the dish's total must have grown
			// past the single-batch total, which itself must be above zero. For example, 3 -> 6
			// passes, while 3 -> 3 and 0 -> 0 fail. The batch is set back to 1 so later checks see
			// one batch.
			if (RecipeTracker.batch() != 2) {
				errs.add("clicking + beside the dish's name didn't make it two (batch "
						+ RecipeTracker.batch() + ")");
			}
			int doubled = RecipeTracker.plan().map(CookbookPreview::dishNeeds).orElse(0);
			if (single[0] <= 0 || doubled <= single[0]) {
				errs.add("the dish's checklist didn't grow for two (" + single[0] + " -> " + doubled + ")");
			}
			CookbookLayoutAudit.addFindings("batch", errs);
			RecipeTracker.setBatch(1);
		});
		// The open chest is shot in third person at scale 3, then at 2, and the scale is put back
		// to 3.
		step(4, mc -> mc.options.setCameraType(CameraType.THIRD_PERSON_BACK));
		shot("3x_16d_chest");
		step(4, mc -> {
			mc.options.guiScale().set(2);
			Mc.resizeGui();
		});
		shot("2x_16d_chest");
		step(4, mc -> {
			mc.options.guiScale().set(3);
			Mc.resizeGui();
		});
		// The survival inventory screen
		step(4, mc -> mc.player.closeContainer());
		step(10, mc -> onServer(mc, player -> player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL)));
		step(4, mc -> Mc.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(mc.player)));
		shot("3x_16e_inventory");
		step(4, mc -> {
			// Back to creative and first person. The 50-tick step below turns the player to yaw
			// 135 and pitch 20, which faces north-west, towards the chest.
			Mc.setScreen(null);
			onServer(mc, player -> player.setGameMode(net.minecraft.world.level.GameType.CREATIVE));
			mc.options.setCameraType(CameraType.FIRST_PERSON);
		});
		step(50, mc -> {
			mc.player.setYRot(135f);
			mc.player.setXRot(20f);
		});
		photo("3x_16g_held_stored");
		// The book cursor, kept open as if its key were held
		step(4, mc -> {
			// The flag is set before setScreen, so it is already true whenever the new screen
			// first reads it.
			BookCursorScreen.previewHeld = true;
			Mc.setScreen(new BookCursorScreen());
		});
		step(4, mc -> {
			// The cursor screen must still be up a step later, and the arrow click must turn the
			// page by exactly one, as it did with the chest open. Unlike the chest test, the
			// page-to-screen round trip isn't checked here.
			List<String> found = new ArrayList<>();
			if (!(Mc.screen(mc) instanceof BookCursorScreen)) {
				found.add("the cursor screen didn't stay open with the key held");
			}
			java.util.Optional<Vector2f> turn = HeldCookbookRenderer.nextStepArrow();
			if (turn.isEmpty()) {
				found.add("no next-step arrow on the held page with the cursor out");
			} else {
				Vector2f gui = HeldBookWindow.toGui(turn.get().x, turn.get().y);
				int before = HeldCookbookRenderer.viewOffset();
				net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
						new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(
								Mc.screen(mc), Mc.click(gui.x, gui.y, 0), false));
				if (HeldCookbookRenderer.viewOffset() != before + 1) {
					found.add("clicking the next-step arrow with the cursor out didn't turn the page");
				}
			}
			CookbookLayoutAudit.addFindings("book cursor", found);
		});
		photo("3x_16g1_held_cursor");
		// Letting go of the key has to close the cursor screen
		step(4, mc -> BookCursorScreen.previewHeld = false);
		step(2, mc -> CookbookLayoutAudit.addFindings("book cursor closes",
				Mc.screen(mc) instanceof BookCursorScreen ? List.of("the cursor screen stayed open after letting go") : List.of()));
		// A block stacked on the chest
		step(4, mc -> onServer(mc, player -> Srv.level(player).setBlockAndUpdate(
				player.blockPosition().north(2).west(2).above(), net.minecraft.world.level.block.Blocks.OAK_PLANKS.defaultBlockState())));
		photo("3x_16g2_held_stored_stacked");
		step(4, mc -> onServer(mc, player -> Srv.level(player).removeBlock(
				player.blockPosition().north(2).west(2).above(), false)));
		// The chest walled in with stone, then with each installed carpet on top or all round;
		// the bubble over it has to show every time
		net.minecraft.world.level.block.state.BlockState[] floor = new net.minecraft.world.level.block.state.BlockState[1];
		// The block under the chest is read on the server thread, so the cleanup below can put the
		// ground back; the array lets later lambdas read it.
		step(1, mc -> onServer(mc, player -> floor[0] = Srv.level(player)
				.getBlockState(player.blockPosition().north(2).west(2).below())));
		// The empty string stands for stone on every side with no carpet. The vanilla moss carpet
		// is always tried, and the modded carpets only when their block is registered.
		List<String> blocks = new ArrayList<>(java.util.Arrays.asList("", "minecraft:moss_carpet"));
		for (String id : List.of("meadow:linen_carpet", "brewery:patterned_carpet_block",
				"alpinewhispers:homespun_carpet", "bloomingnature:fen_moss_carpet")) {
			if (block(id) != null) {
				blocks.add(id);
			}
		}
		// Each carpet gets two passes, on top only and then all round, while the plain stone case
		// gets one. With only moss available that is three passes.
		for (String carpet : blocks)
		for (boolean allRound : carpet.isEmpty() ? new boolean[]{false} : new boolean[]{false, true}) {
		step(4, mc -> onServer(mc, player -> {
			// For each of the six sides of the chest: carpet on top, carpet on the four horizontal
			// sides when allRound, and stone everywhere else, including the block under the chest.
			BlockPos dock = player.blockPosition().north(2).west(2);
			for (Direction side : Direction.values()) {
				boolean carpeted = !carpet.isEmpty() && (side == Direction.UP || (allRound && side != Direction.DOWN));
				BlockPos pos = dock.relative(side);
				net.minecraft.world.level.block.state.BlockState state =
						carpeted ? block(carpet).defaultBlockState()
						: net.minecraft.world.level.block.Blocks.STONE.defaultBlockState();
				// A carpet on a horizontal side gets stone below it first, so it has a block to
				// rest on.
				if (carpeted && side != Direction.UP) {
					Srv.level(player).setBlockAndUpdate(pos.below(),
							net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
				}
				Srv.level(player).setBlockAndUpdate(pos, state);
			}
		}));
		// Each pass files its findings under its own label. The highlight gets 30 ticks to update
		// before spotCount is read.
		String label = carpet.isEmpty() ? "bubble walled in" : "bubble walled in, " + carpet + (allRound ? " all round" : " on top");
		step(30, mc -> CookbookLayoutAudit.addFindings(label,
				StorageHighlight.spotCount() > 0 ? List.of() : List.of("no bubble over the chest")));
		// Only two passes are photographed: plain stone, and moss on top.
		if (carpet.isEmpty() || (carpet.equals("minecraft:moss_carpet") && !allRound)) {
			photo(carpet.isEmpty() ? "3x_16g3_held_stored_walled" : "3x_16g4_held_stored_walled_carpet");
		}
		}
		// Undoes the walls around the chest, which itself stays for the checks that follow. The
		// block under the chest and the ground under each horizontal side get the saved floor
		// back, and the remaining sides become air.
		step(4, mc -> onServer(mc, player -> {
			BlockPos dock = player.blockPosition().north(2).west(2);
			for (Direction side : Direction.values()) {
				Srv.level(player).setBlockAndUpdate(dock.relative(side),
						side == Direction.DOWN ? floor[0] : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
				if (side.getAxis().isHorizontal()) {
					Srv.level(player).setBlockAndUpdate(dock.relative(side).below(), floor[0]);
				}
			}
		}));
		// The chest beside the player has to be both counted and located, and beef and wheat need
		// their sources described
		step(2, mc -> {
			List<String> found = new ArrayList<>();
			RecipeTracker.plan().ifPresent(plan -> {
				boolean counted = plan.current().rows().stream().anyMatch(row -> row.nearby() > 0);
				boolean shown = plan.current().rows().stream().anyMatch(
						row -> !NearbyItems.holding(row.ingredient()).isEmpty());
				if (!counted || !shown) {
					found.add("chest beside the player: stored " + counted + ", located " + shown);
				}
			});
			java.util.List<String> beef = ItemSourceHints.describe(net.minecraft.world.item.Items.BEEF)
					.stream().map(net.minecraft.network.chat.Component::getString).toList();
			java.util.List<String> wheat = ItemSourceHints.describe(net.minecraft.world.item.Items.WHEAT)
					.stream().map(net.minecraft.network.chat.Component::getString).toList();
			if (beef.stream().noneMatch(line -> line.startsWith("Dropped by"))) {
				found.add("beef: " + beef);
			}
			if (wheat.stream().noneMatch(line -> line.startsWith("Grows from"))) {
				found.add("wheat: " + wheat);
			}
			LOGGER.info("jordyscookbook preview: beef {}, wheat {}", beef, wheat);
			CookbookLayoutAudit.addFindings("storage and sources", found);
		});
		// The current step's result put in the chest: the step is no longer needed
		step(4, mc -> RecipeTracker.currentResult().ifPresent(result -> onServer(mc, player -> {
			var chest = Srv.level(player).getBlockEntity(player.blockPosition().north(2).west(2));
			if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
				c.setItem(26, result.copy());
			}
		})));
		step(50, mc -> RecipeTracker.plan().ifPresent(plan -> CookbookLayoutAudit.addFindings("step skipped",
				plan.stepNumber() == 1 && plan.stepCount() == plan.steps().size() ? List.of()
						: List.of("a step not needed after all shows as step " + plan.stepNumber()
								+ " of " + plan.stepCount()))));
		photo("3x_16h_held_step_skipped");
		// Crouch-clicking the chest takes what the step still needs: nothing may leave it while the
		// inventory is full, and something has to once there is room
		int[] inChest = new int[1];
		// Uses the chest's top face through the client's game mode while sneaking. Shift is set
		// both ways before the use and cleared both ways after, so only this click counts as a
		// crouch click.
		Consumer<Minecraft> crouchClick = mc -> {
			BlockPos chest = mc.player.blockPosition().north(2).west(2);
			Mc.holdShift(mc.player, true);
			mc.player.setShiftKeyDown(true);
			mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
					new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(chest),
							Direction.UP, chest, false));
			Mc.holdShift(mc.player, false);
			mc.player.setShiftKeyDown(false);
		};
		// Sums the item counts over every slot of the chest on the server. The crouch checks
		// compare this total before and after a click.
		ToIntFunction<ServerPlayer> chestCount = player -> {
			int count = 0;
			var chest = Srv.level(player).getBlockEntity(player.blockPosition().north(2).west(2));
			if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
				for (int i = 0; i < c.getContainerSize(); i++) {
					count += c.getItem(i).getCount();
				}
			}
			return count;
		};
		// A plain use opens the chest before items are moved into it.
		step(4, mc -> {
			closeAnyScreen(mc);
			BlockPos chestPos = mc.player.blockPosition().north(2).west(2);
			mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
					new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(chestPos),
							Direction.UP, chestPos, false));
		});
		// Everything the step uses goes from the inventory into the chest, or a sample of it when
		// none was carried
		step(6, mc -> RecipeTracker.plan().ifPresent(plan -> onServer(mc, player -> {
			var chest = Srv.level(player).getBlockEntity(player.blockPosition().north(2).west(2));
			if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
				int slot = 9;
				for (RecipeTracker.Row row : plan.current().rows()) {
					int before = slot;
					for (int i = 0; i < Srv.items(player.getInventory()).size(); i++) {
						if (row.ingredient().test(Srv.items(player.getInventory()).get(i))) {
							c.setItem(slot++, Srv.items(player.getInventory()).get(i).copy());
							Srv.items(player.getInventory()).set(i, ItemStack.EMPTY);
						}
					}
					List<ItemStack> options = Recipes.options(row.ingredient());
					if (slot == before && !row.complete() && !options.isEmpty()) {
						c.setItem(slot++, options.get(0).copy());
					}
				}
			}
		})));
		// The chest is closed, and a further 60 ticks pass before the check.
		step(10, CookbookPreview::closeAnyScreen);
		step(60, mc -> {});
		// Setup check: some incomplete row must count items nearby, or the crouch test has nothing
		// to take. Then, on the server, the chest total is saved and every empty inventory slot
		// gets 64 dirt, leaving the player no free slot.
		step(4, mc -> {
			boolean pointed = RecipeTracker.plan()
					.map(plan -> plan.current().rows().stream().anyMatch(row -> !row.complete() && row.nearby() > 0))
					.orElse(false);
			if (!pointed) {
				CookbookLayoutAudit.addFindings("crouch to take (setup)",
						List.of("nothing in the chest for the step to take"));
			}
			// Fill every empty slot so nothing can be taken
			onServer(mc, player -> {
				inChest[0] = chestCount.applyAsInt(player);
				for (int i = 0; i < Srv.items(player.getInventory()).size(); i++) {
					if (Srv.items(player.getInventory()).get(i).isEmpty()) {
						Srv.items(player.getInventory()).set(i, new ItemStack(Items.DIRT, 64));
					}
				}
			});
		});
		// A crouch click with a full inventory. The step after must find the chest total
		// unchanged, reporting how many items left otherwise, and then removes the dirt.
		step(4, crouchClick::accept);
		step(6, mc -> onServer(mc, player -> {
			List<String> broke = new ArrayList<>();
			if (chestCount.applyAsInt(player) != inChest[0]) {
				broke.add("inventory full, but " + (inChest[0] - chestCount.applyAsInt(player))
						+ " items left the chest");
			}
			Srv.clearMatching(player, item -> item.is(Items.DIRT), -1);
			CookbookLayoutAudit.addFindings("crouch to take (full)", broke);
		}));
		// A second crouch click, now with room. The chest total must drop below the saved one.
		step(4, crouchClick::accept);
		step(6, mc -> onServer(mc, player -> {
			int left = chestCount.applyAsInt(player);
			CookbookLayoutAudit.addFindings("crouch to take",
					left < inChest[0] ? List.of()
							: List.of("nothing taken from the chest (" + left + " items still in it)"));
		}));
		step(10, mc -> {});
		photo("3x_16i_held_taken_from_chest");
		// The chest is emptied and removed so nothing nearby is counted from here on. The book is
		// then taken off and put back in the off hand, and the camera moves behind the player.
		step(4, mc -> onServer(mc, player -> {
			BlockPos dock = player.blockPosition().north(2).west(2);
			var chest = Srv.level(player).getBlockEntity(dock);
			if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
				c.clearContent();
			}
			Srv.level(player).removeBlock(dock, false);
		}));
		step(50, mc -> {});
		holdBookInOffHand(false);
		holdBookInOffHand(true);
		step(4, mc -> mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK));
		// Everything the current step needs, given to the player
		step(4, mc -> RecipeTracker.plan().ifPresent(plan -> {
			List<net.minecraft.world.item.ItemStack> gathered = plan.current().rows().stream()
					.map(row -> row.shown().copyWithCount(row.need())).toList();
			onServer(mc, player -> gathered.forEach(stack -> player.getInventory().add(stack.copy())));
			pendingGathered = gathered;
		}));
		// Each state is shot twice: the note in the world, then the full tracker page through
		// trackerPage.
		shot("3x_16b_tracker_note_ready");
		trackerPage("3x_16b_tracker_ready");
		// And taken away again, as if used
		step(4, mc -> onServer(mc, player -> pendingGathered.forEach(stack ->
				Srv.clearMatching(player, item -> item.is(stack.getItem()), stack.getCount()))));
		// Taken after the handed-out items were removed from the server inventory, by item and
		// count.
		shot("3x_16c_tracker_note_cooking");
		trackerPage("3x_16c_tracker_cooking");
		// The dish itself arrives: done
		step(4, mc -> onServer(mc, player -> player.getInventory().add(
				chained.displayStack().copyWithCount(1))));
		// One of the finished dish is added on the server before this shot. Two ticks later, the
		// recently cooked list must contain its item.
		shot("3x_17_tracker_note_done");
		step(2, mc -> CookbookLayoutAudit.addFindings("recently cooked",
				CookbookRecent.items().contains(chained.displayStack().getItem()) ? List.of()
						: List.of(chained.displayStack().getHoverName().getString() + " not listed after it was made")));
		trackerPage("3x_17_tracker_done");
		step(4, mc -> mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON));
		holdBookInOffHand(false);
		// The smoker's panel has to open on the tracked smoking recipe
		step(4, mc -> RecipeTracker.track(smoked.displayStack(),
				smoked.recipes().stream().filter(r -> r.value().getType() == net.minecraft.world.item.crafting.RecipeType.SMOKING).findFirst().orElseThrow()));
		// The smoker is opened again after tracking switched to smoked's smoking recipe. No panel
		// action comes before the shot, so the panel's page comes from the tracked recipe alone.
		step(10, mc -> onServer(mc, CookbookPreview::openSmoker));
		shot("3x_18_panel_opens_on_tracked");
		// Tracking stops, so the bread checks start with nothing tracked.
		step(4, mc -> RecipeTracker.stop());

		// The fill button on a crafting table, with bread
		CookbookEntry breadEntry = CookbookRecipeCache.entryForItem(net.minecraft.world.item.Items.BREAD).orElse(one);
		// A crafting table at spot 399, which stationPos puts 57 blocks east and 57 north of the
		// station origin. The player gets 6 wheat, enough for two fills of bread's 3.
		step(4, mc -> {
			closeAnyScreen(mc);
			onServer(mc, player -> {
				player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT, 6));
				placeStation(player, net.minecraft.world.level.block.Blocks.CRAFTING_TABLE, 399);
			});
		});
		step(6, mc -> onServer(mc, player -> useStation(player, 399)));
		panelScene("3x_19_panel_fill_button", breadEntry);
		step(4, mc -> {
			net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
			// Fills with the first bread recipe whose state is CAN_FILL. With none, a finding says
			// so; with no container screen, nothing is checked.
			if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> menu) {
				breadEntry.recipes().stream().filter(h -> StationFill.state(h, menu.getMenu())
						== StationFill.State.CAN_FILL).findFirst().ifPresentOrElse(
						h -> StationFill.fill(h, menu.getMenu(), false),
						() -> CookbookLayoutAudit.addFindings("fill button ready", List.of("no bread recipe can be filled")));
			}
		});
		// Looks for wheat in the first ten menu slots, which on a crafting screen are the result
		// slot and the grid.
		step(10, mc -> {
			net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
			boolean full = s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> crafting
					// The result slot and the nine grid slots
					&& crafting.getMenu().slots.stream().limit(10).anyMatch(slot -> slot.getItem().is(net.minecraft.world.item.Items.WHEAT));
			CookbookLayoutAudit.addFindings("fill button",
					full ? List.of() : List.of("bread's wheat wasn't put in the crafting grid"));
		});
		// pendingShot is set directly, so this shot skips both the audit and the chat and toast
		// clearing.
		step(2, mc -> pendingShot = "3x_19a_panel_filled");
		// A second fill has to put in the other three wheat
		step(4, mc -> {
			net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
			// The second fill. With 3 wheat in the grid and 3 still carried, some bread recipe
			// must still report CAN_FILL.
			if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> menu) {
				breadEntry.recipes().stream().filter(h -> StationFill.state(h, menu.getMenu())
						== StationFill.State.CAN_FILL).findFirst().ifPresentOrElse(
						h -> StationFill.fill(h, menu.getMenu(), false),
						() -> CookbookLayoutAudit.addFindings("fill one more", List.of("the button went away with wheat left")));
			}
		});
		// Sums the wheat across the first ten slots; two fills of 3 must give exactly 6.
		step(10, mc -> {
			net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
			int filled = s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> menu
					? menu.getMenu().slots.stream().limit(10)
							.filter(slot -> slot.getItem().is(net.minecraft.world.item.Items.WHEAT))
							.mapToInt(slot -> slot.getItem().getCount()).sum()
					: 0;
			CookbookLayoutAudit.addFindings("fill one more",
					filled == 6 ? List.of() : List.of("wheat in the grid after a second click: " + filled + ", not 6"));
		});
		step(4, mc -> closeAnyScreen(mc));

		// Unlocking food recipes, as on join: bread's have to be in the recipe book afterwards
		step(4, mc -> onServer(mc, player -> {
			int unlocked = RecipeUnlocks.unlock(player);
			List<String> locked = breadEntry.recipes().stream()
					.filter(h -> !h.value().isSpecial() && !player.getRecipeBook().contains(h.id()))
					.map(h -> Recipes.id(h).toString()).toList();
			LOGGER.info("jordyscookbook preview: unlocked {} food recipes", unlocked);
			CookbookLayoutAudit.addFindings("unlock on join", locked.isEmpty() ? List.of() :
					List.of("still locked: " + locked));
		}));
		step(20, mc -> {});

		// A chest holding several of a step's missing ingredients, with its bubble
		CookbookEntry several = entries.stream().filter(entry ->
				RecipeTracker.stepsFor(you, entry.displayStack(), entry.recipes().get(0)).get(0)
						.rows().stream().filter(row -> !row.complete()).count() >= 3)
				.findFirst().orElse(chained);
		// several is the first entry whose first planned step has at least three incomplete rows,
		// or chained otherwise. It is tracked with the book in the off hand.
		step(4, mc -> RecipeTracker.track(several.displayStack(), several.recipes().get(0)));
		holdBookInOffHand(true);
		// A chest directly north of the player gets one stack for each missing row, from slot 0.
		// The next step turns the player to yaw 180 and pitch 25, facing north towards it, for the
		// photo.
		step(10, mc -> RecipeTracker.plan().ifPresent(plan -> {
			List<net.minecraft.world.item.ItemStack> missing = plan.current().rows().stream()
					.filter(row -> !row.complete())
					.map(row -> row.shown().copyWithCount(row.need())).toList();
			onServer(mc, player -> {
				net.minecraft.core.BlockPos spot = player.blockPosition().north(2);
				Srv.level(player).setBlockAndUpdate(spot, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
				var chest = Srv.level(player).getBlockEntity(spot);
				if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
					for (int i = 0; i < missing.size(); i++) {
						c.setItem(i, missing.get(i).copy());
					}
				}
			});
		}));
		step(60, mc -> { mc.player.setYRot(180f); mc.player.setXRot(25f); });
		photo("3x_20_bubble_several");
		// The chest is emptied, then removed, and tracking stops.
		step(4, mc -> onServer(mc, player -> {
			net.minecraft.core.BlockPos spot = player.blockPosition().north(2);
			var chest = Srv.level(player).getBlockEntity(spot);
			if (chest instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
				c.clearContent();
			}
			Srv.level(player).removeBlock(spot, false);
			RecipeTracker.stop();
		}));

		// A recipe served in a container: the Oat Pancake, when installed
		entries.stream().filter(entry -> entry.displayStack().getHoverName().getString().equals("Oat Pancake"))
				.findFirst().flatMap(entry -> entry.recipes().stream()
						.filter(r -> !StationHints.container(r).isEmpty()).findFirst().map(r -> Map.entry(entry, r)))
				.ifPresent(soup -> {
			// The entry is found by its displayed English name and must have a recipe with a
			// serving container; the pair travels as a Map.entry. Tracking it and adding a bowl
			// sets up the served-in photo.
			step(4, mc -> {
				RecipeTracker.track(soup.getKey().displayStack(), soup.getValue());
				onServer(mc, player -> player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BOWL)));
			});
			step(10, mc -> look(mc, 25f));
			photo("3x_21_held_served_in");
			step(4, mc -> RecipeTracker.stop());

			// Filling Farm & Charm's roaster: every needed slot filled, the bowl in its own slot
			net.minecraft.world.level.block.Block roaster = net.minecraft.core.registries.BuiltInRegistries.BLOCK
					.getOptional(net.minecraft.resources.Identifier.fromNamespaceAndPath("farm_and_charm", "roaster")).orElse(null);
			// Only when that mod's roaster is registered. Each ingredient from
			// StationFiller.needs, with the bowl passed in, is given twice over as the tracker's
			// easiest choice. The roaster goes to spot 398, which is 54 blocks east and 57 north,
			// and its own fill runs on the open screen.
			if (roaster != null) {
				step(4, mc -> {
					closeAnyScreen(mc);
					onServer(mc, player -> {
						for (var ingredient : StationFiller.needs(soup.getValue(), net.minecraft.world.item.Items.BOWL)) {
							player.getInventory().add(RecipeTracker.easiest(ingredient).copyWithCount(2));
						}
						placeStation(player, roaster, 398);
					});
				});
				step(6, mc -> onServer(mc, player -> useStation(player, 398)));
				panelScene("3x_22_roaster_fill_button", soup.getKey());
				step(4, mc -> {
					net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
					if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> menu) {
						StationFill.fill(soup.getValue(), menu.getMenu(), false);
					}
				});
				step(10, mc -> {
					List<String> errs = new ArrayList<>();
					net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
					if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> menu) {
						// filled counts the non-empty station slots and must reach the number of
						// needed ingredients. The bowl must sit in a slot that refuses paper,
						// which marks it as a slot kept for the container.
						List<net.minecraft.world.inventory.Slot> input = StationFiller.stationSlots(menu.getMenu());
						long filled = input.stream().filter(slot -> !slot.getItem().isEmpty()).count();
						// A bowl in a slot that takes nothing else
						boolean bowl = input.stream().anyMatch(slot -> slot.getItem().is(net.minecraft.world.item.Items.BOWL)
								&& !slot.mayPlace(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PAPER)));
						if (filled < StationFiller.needs(soup.getValue(), net.minecraft.world.item.Items.BOWL).size() || !bowl) {
							errs.add("roaster: " + filled + " slots filled, bowl in its own slot " + bowl);
						}
					} else {
						errs.add("no roaster screen");
					}
					CookbookLayoutAudit.addFindings("own fill", errs);
				});
				step(2, mc -> pendingShot = "3x_22a_roaster_filled");
				step(4, mc -> closeAnyScreen(mc));
			}
		});

		// Farm & Charm's stove has a recipe book of its own: opening it has to hide our tab, and
		// opening our panel has to close it
		net.minecraft.world.level.block.Block stove = net.minecraft.core.registries.BuiltInRegistries.BLOCK
				.getOptional(net.minecraft.resources.Identifier.fromNamespaceAndPath("farm_and_charm", "stove")).orElse(null);
		// Only when that mod's stove is registered; it is placed at spot 397.
		if (stove != null) {
			int[] moved = new int[1];
			step(4, mc -> {
				closeAnyScreen(mc);
				onServer(mc, player -> placeStation(player, stove, 397));
			});
			step(6, mc -> onServer(mc, player -> useStation(player, 397)));
			// Our panel is closed, and the stove's own recipe book is opened through its button
			// unless it is already visible.
			step(6, mc -> {
				net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					JordysCookbookClient.sidePanel(c).ifPresent(p -> p.setOpen(false));
					var button = com.renronix.jordyscookbook.client.gui.CookbookSidePanel.findRecipeBookButton(c);
					if (button != null && !com.renronix.jordyscookbook.client.gui.CookbookSidePanel.isRecipeBookVisible(c)) {
						button.onPress(new net.minecraft.client.input.MouseButtonInfo(0, 0));
					}
				}
			});
			// Only the first failing check among three is reported: the button exists, the stove's
			// book is visible, and leftPos is no longer the centred value (c.width - Mc.width(c))
			// / 2. Separately, our tab must be hidden in every case.
			step(6, mc -> {
				List<String> errs = new ArrayList<>();
				net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					moved[0] = Mc.left(c);
					if (com.renronix.jordyscookbook.client.gui.CookbookSidePanel.findRecipeBookButton(c) == null) {
						errs.add("stove: its recipe-book button not found");
					} else if (!com.renronix.jordyscookbook.client.gui.CookbookSidePanel.isRecipeBookVisible(c)) {
						errs.add("stove: its own recipe book not seen as open");
					} else if (moved[0] == (c.width - Mc.width(c)) / 2) {
						errs.add("stove: screen not moved aside for its book (leftPos " + moved[0] + ")");
					}
					JordysCookbookClient.sidePanel(c).ifPresent(p -> {
						if (p.tabBounds() != null) {
							errs.add("stove: our tab still showing over its book");
						}
					});
				} else {
					errs.add("no stove screen");
				}
				CookbookLayoutAudit.addFindings("mod recipe book", errs);
				pendingShot = "3x_23_stove_own_book";
			});
			// Our panel is toggled here. The step after expects the stove's book hidden and our
			// panel open.
			step(6, mc -> {
				Screen s = Mc.screen(mc);
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					JordysCookbookClient.sidePanel(c).ifPresent(CookbookSidePanel::toggle);
				}
			});
			step(6, mc -> {
				List<String> errs = new ArrayList<>();
				Screen s = Mc.screen(mc);
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					if (com.renronix.jordyscookbook.client.gui.CookbookSidePanel.isRecipeBookVisible(c)) {
						errs.add("stove: its book still open with the panel open");
					}
					if (!JordysCookbookClient.isSidePanelOpen(c)) {
						errs.add("stove: panel didn't open");
					}
				}
				CookbookLayoutAudit.addFindings("mod recipe book swap", errs);
				pendingShot = "3x_23a_stove_panel";
			});
			// The panel is set closed first, then the screen.
			step(4, mc -> {
				Screen s = Mc.screen(mc);
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					JordysCookbookClient.sidePanel(c).ifPresent(p -> p.setOpen(false));
				}
				closeAnyScreen(mc);
			});
		}

		// Wheat put away in a chest isn't cooking; wheat used up with no screen open is
		breadEntry.recipes().stream().filter(h -> Recipes.id(h).equals(
				net.minecraft.resources.Identifier.withDefaultNamespace("bread"))).findFirst().ifPresent(bread -> {
			// Removes all carried wheat on the server. It is a Runnable so the three steps below
			// can share it.
			Runnable empty = () -> onServer(Minecraft.getInstance(),
					player -> Srv.clearMatching(player, item -> item.is(net.minecraft.world.item.Items.WHEAT), -1));
			// Setup: clear the wheat, give 3 back, place a chest at spot 396 (48 east, 57 north)
			// and track the vanilla bread recipe.
			step(4, mc -> {
				closeAnyScreen(mc);
				empty.run();
				onServer(mc, player -> {
					player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT, 3));
					placeStation(player, net.minecraft.world.level.block.Blocks.CHEST, 396);
				});
				RecipeTracker.track(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BREAD), bread);
			});
			// The chest screen opens here, and the next step removes the wheat while it is still
			// open.
			step(6, mc -> onServer(mc, player -> useStation(player, 396)));
			step(6, mc -> empty.run());
			// Wheat removed while the chest was open must not count as cooking. With no plan,
			// orElse(true) makes that a finding too. Then 3 wheat are given back with the screen
			// closed.
			step(6, mc -> {
				boolean cooking = RecipeTracker.plan().map(p -> p.current().cooking()).orElse(true);
				CookbookLayoutAudit.addFindings("put away", cooking ? List.of("wheat put in a chest shows as cooking") : List.of());
				closeAnyScreen(mc);
				onServer(mc, player -> player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT, 3)));
			});
			step(6, mc -> empty.run());
			// Wheat removed with no screen open must count as cooking; here orElse(false) makes a
			// missing plan a finding.
			step(6, mc -> {
				boolean cooking = RecipeTracker.plan().map(p -> p.current().cooking()).orElse(false);
				CookbookLayoutAudit.addFindings("put away", cooking ? List.of() : List.of("wheat used with no screen open isn't cooking"));
				RecipeTracker.stop();
			});
		});

		// Cooking together: a fake teammate on the same scoreboard team cooking bread, carrying
		// the wheat, joined by command
		breadEntry.recipes().stream().filter(h -> Recipes.id(h).equals(
				net.minecraft.resources.Identifier.withDefaultNamespace("bread"))).findFirst().ifPresent(bread -> {
			// A one-element array, so the cleanup step can reach the fake player made inside the
			// server task.
			net.neoforged.neoforge.common.util.FakePlayer[] teammate = new net.neoforged.neoforge.common.util.FakePlayer[1];
			// On the server, a fake player with a name-derived UUID is placed two blocks east
			// carrying 3 wheat and registered in STAND_INS. It joins a scoreboard team with the
			// real player and is handed a bread status directly, and then the join command runs as
			// the real player.
			step(4, mc -> {
				closeAnyScreen(mc);
				RecipeTracker.stop();
				onServer(mc, player -> {
					Srv.clearMatching(player, item -> item.is(net.minecraft.world.item.Items.WHEAT), -1);
					teammate[0] = net.neoforged.neoforge.common.util.FakePlayerFactory.get(Srv.level(player),
							new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes("sam".getBytes()), "Sam"));
					teammate[0].setPos(player.getX() + 2, player.getY(), player.getZ());
					teammate[0].getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT, 3));
					com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.add(teammate[0]);
					var team = Srv.level(player).getScoreboard().addPlayerTeam("jcb_cooks");
					Srv.level(player).getScoreboard().addPlayerToTeam(player.getScoreboardName(), team);
					Srv.level(player).getScoreboard().addPlayerToTeam("Sam", team);
					// Handed in directly rather than sent from the fake player's client
					com.renronix.jordyscookbook.network.TeamCooking.handleStatus(teammate[0],
							new com.renronix.jordyscookbook.network.TeamCooking.Status(
									java.util.Optional.of(Recipes.id(bread)),
									java.util.Optional.of(net.minecraft.world.item.Items.BREAD),
									java.util.Optional.of(Recipes.id(bread)), false));
					Srv.server(player).getCommands().performPrefixedCommand(
							player.createCommandSourceStack(), "jordyscookbook join Sam");
				});
			});
			// 60 ticks for the status and the join to reach the client.
			step(60, mc -> {});
			// Bread must be tracked. Some row must count at least 3 nearby, the teammate's 3
			// wheat, the team line must name the teammate, and the status key must be the has_rest
			// one.
			step(4, mc -> {
				List<String> errs = new ArrayList<>();
				if (!RecipeTracker.isTracked(bread)) {
					errs.add("[Join] didn't track the teammate's bread");
				}
				RecipeTracker.plan().ifPresentOrElse(plan -> {
					RecipeTracker.Step current = plan.current();
					boolean credited = current.rows().stream().anyMatch(row -> row.nearby() >= 3);
					if (!credited) {
						errs.add("Sam's wheat not counted: " + current.rows().stream()
								.map(r -> r.have() + "+" + r.nearby()).toList());
					}
					if (!TrackerHudLayer.teamLine(current).contains("Sam")) {
						errs.add("no \"Sam is on this step\"");
					}
					if (!TrackerHudLayer.statusKey(current).equals("gui.jordyscookbook.team.has_rest")) {
						errs.add("footer says " + TrackerHudLayer.statusKey(current));
					}
				}, () -> errs.add("nothing tracked"));
				CookbookLayoutAudit.addFindings("cooking together", errs);
			});
			step(10, mc -> look(mc, 25f));
			photo("3x_24_held_team");
			// Cleanup: stop tracking, drop the teammate from STAND_INS, run its logout handling,
			// and remove the team if it still exists.
			step(4, mc -> {
				RecipeTracker.stop();
				onServer(mc, player -> {
					com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.remove(teammate[0]);
					com.renronix.jordyscookbook.network.TeamCooking.onLogout(teammate[0]);
					var stale = Srv.level(player).getScoreboard().getPlayerTeam("jcb_cooks");
					if (stale != null) {
						Srv.level(player).getScoreboard().removePlayerTeam(stale);
					}
				});
			});
		});

		// A cooking group: the fake teammate invites the player, the invite shows on the Team tab,
		// and accepting it joins the group
		breadEntry.recipes().stream().filter(h -> Recipes.id(h).equals(
				net.minecraft.resources.Identifier.withDefaultNamespace("bread"))).findFirst().ifPresent(bread -> {
			// A new fake player under the same name-derived id. samId is kept to find it on the
			// client's team page.
			net.neoforged.neoforge.common.util.FakePlayer[] teammate = new net.neoforged.neoforge.common.util.FakePlayer[1];
			java.util.UUID samId = java.util.UUID.nameUUIDFromBytes("sam".getBytes());
			// After a bread status, the fake player invites the real player by UUID through
			// CookingGroups.handle.
			step(4, mc -> {
				closeAnyScreen(mc);
				RecipeTracker.stop();
				onServer(mc, player -> {
					teammate[0] = net.neoforged.neoforge.common.util.FakePlayerFactory.get(Srv.level(player),
							new com.mojang.authlib.GameProfile(samId, "Sam"));
					teammate[0].setPos(player.getX() + 2, player.getY(), player.getZ());
					com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.add(teammate[0]);
					com.renronix.jordyscookbook.network.TeamCooking.handleStatus(teammate[0],
							new com.renronix.jordyscookbook.network.TeamCooking.Status(
									java.util.Optional.of(Recipes.id(bread)),
									java.util.Optional.of(net.minecraft.world.item.Items.BREAD),
									java.util.Optional.of(Recipes.id(bread)), false));
					CookingGroups.handle(teammate[0], new CookingGroups.Request(
							CookingGroups.Action.INVITE, java.util.Optional.of(player.getUUID())));
				});
			});
			step(10, mc -> {});
			scene("3x_25_team_invite", s -> s.previewState(CookbookScreen.RibbonMode.TEAM, 0, "", 0, null));
			// The invite must be listed on the Team page by id. The client then accepts it, and 30
			// ticks pass before the joined scene.
			step(4, mc -> {
				List<String> errs = new ArrayList<>();
				boolean shown = TeamClient.page().invites().stream().anyMatch(i -> i.id().equals(samId));
				if (!shown) {
					errs.add("Sam's invite isn't on the Team tab");
				}
				CookbookLayoutAudit.addFindings("team invite", errs);
				TeamClient.request(CookingGroups.Action.ACCEPT, java.util.Optional.of(samId));
			});
			step(30, mc -> {});
			scene("3x_25a_team_joined", s -> s.previewState(CookbookScreen.RibbonMode.TEAM, 0, "", 0, null));
			// The group must list the teammate with bread as its dish. Cleanup has the fake player
			// leave the group and log out.
			step(4, mc -> {
				List<String> errs = new ArrayList<>();
				boolean joined = TeamClient.page().members().stream().anyMatch(m -> m.id().equals(samId)
						&& m.dish().filter(net.minecraft.world.item.Items.BREAD::equals).isPresent());
				if (!joined) {
					errs.add("Sam isn't in the group cooking bread: " + TeamClient.page().members());
				}
				CookbookLayoutAudit.addFindings("team joined", errs);
				closeAnyScreen(mc);
				onServer(mc, player -> {
					CookingGroups.handle(teammate[0], new CookingGroups.Request(CookingGroups.Action.LEAVE, java.util.Optional.empty()));
					com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.remove(teammate[0]);
					com.renronix.jordyscookbook.network.TeamCooking.onLogout(teammate[0]);
				});
			});
		});

		// A chain: a teammate doing step 1 moves the book on to the next one, and choosing step 3
		// moves it there
		entries.stream().filter(entry -> entry.displayStack().getHoverName().getString().equals("Oat Pancake")).findFirst()
				.flatMap(entry -> entry.recipes().stream()
						.filter(r -> !StationHints.container(r).isEmpty()).findFirst().map(r -> Map.entry(entry, r)))
				.ifPresent(pancake -> {
			// back keeps the position from before the 60-block teleport, so the cleanup can return
			// there.
			net.neoforged.neoforge.common.util.FakePlayer[] teammate = new net.neoforged.neoforge.common.util.FakePlayer[1];
			net.minecraft.world.phys.Vec3[] back = new net.minecraft.world.phys.Vec3[1];
			// The player is moved 60 blocks east, and every inventory slot is emptied on the
			// server.
			step(4, mc -> {
				closeAnyScreen(mc);
				// Away from everything placed so far, with an empty inventory
				onServer(mc, player -> {
					back[0] = player.position();
					player.teleportTo(player.getX() + 60, player.getY(), player.getZ());
					for (int i = 0; i < Srv.items(player.getInventory()).size(); i++) {
						Srv.items(player.getInventory()).set(i, net.minecraft.world.item.ItemStack.EMPTY);
					}
				});
			});
			// The pancake's served-in recipe is tracked first, since the status below needs the
			// plan's first step.
			step(4, mc -> RecipeTracker.track(pancake.getKey().displayStack(), pancake.getValue()));
			// The teammate's status names the pancake recipe, its dish and the recipe of the
			// plan's first step, with the last flag true. plan.steps() is read from the client's
			// plan before the task is queued.
			step(10, mc -> RecipeTracker.plan().ifPresent(plan -> onServer(mc, player -> {
				teammate[0] = net.neoforged.neoforge.common.util.FakePlayerFactory.get(Srv.level(player),
						new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes("sam".getBytes()), "Sam"));
				teammate[0].setPos(player.getX() + 2, player.getY(), player.getZ());
				com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.add(teammate[0]);
				var team = Srv.level(player).getScoreboard().addPlayerTeam("jcb_cooks");
				Srv.level(player).getScoreboard().addPlayerToTeam(player.getScoreboardName(), team);
				Srv.level(player).getScoreboard().addPlayerToTeam("Sam", team);
				// The teammate is on the plan's first step
				com.renronix.jordyscookbook.network.TeamCooking.handleStatus(teammate[0],
						new com.renronix.jordyscookbook.network.TeamCooking.Status(
								java.util.Optional.of(Recipes.id(pancake.getValue())),
								java.util.Optional.of(pancake.getKey().displayStack().getItem()),
								java.util.Optional.of(Recipes.id(plan.steps().get(0).recipe())), true));
			})));
			step(60, mc -> {});
			// With fewer than three steps, every step and row is listed as have+nearby/need and
			// the other checks are skipped. Otherwise the book must be on index 1, shown as step
			// 2, and step 1's team line must contain "doing"; then step index 2 is pinned.
			step(4, mc -> {
				List<String> errs = new ArrayList<>();
				RecipeTracker.plan().ifPresent(plan -> {
					if (plan.steps().size() < 3) {
						errs.add("pancake has only " + plan.steps().size() + " steps: "
								+ plan.steps().stream().map(st -> st.result().getHoverName().getString()
										+ " " + st.rows().stream().map(r -> r.shown().getHoverName().getString()
												+ " " + r.have() + "+" + r.nearby() + "/" + r.need()).toList())
										.toList());
						return;
					}
					if (plan.active() != 1) {
						errs.add("Sam chose step 1, but the book is on step " + (plan.active() + 1));
					}
					if (!TrackerHudLayer.teamLine(plan.steps().get(0)).contains("doing")) {
						errs.add("step 1 says \"" + TrackerHudLayer.teamLine(plan.steps().get(0)) + "\"");
					}
					RecipeTracker.pin(plan.steps().get(2));
				});
				CookbookLayoutAudit.addFindings("teammate chose a step", errs);
			});
			// After pinning step index 2, active must be 2; -1 stands for no plan.
			step(6, mc -> {
				int active = RecipeTracker.plan().map(RecipeTracker.Plan::active).orElse(-1);
				CookbookLayoutAudit.addFindings("do this step",
						active == 2 ? List.of() : List.of("chose step 3, but the book is on step " + (active + 1)));
			});
			step(10, mc -> look(mc, 25f));
			photo("3x_26_held_chosen_step");
			// Returns the player to back[0], and removes the teammate and the team as before.
			step(4, mc -> {
				RecipeTracker.stop();
				onServer(mc, player -> {
					player.teleportTo(back[0].x, back[0].y, back[0].z);
					com.renronix.jordyscookbook.network.TeamCooking.STAND_INS.remove(teammate[0]);
					com.renronix.jordyscookbook.network.TeamCooking.onLogout(teammate[0]);
					var stale = Srv.level(player).getScoreboard().getPlayerTeam("jcb_cooks");
					if (stale != null) {
						Srv.level(player).getScoreboard().removePlayerTeam(stale);
					}
				});
			});
		});

		// Without the stations property the script ends here: the layout report is written and the
		// client stops.
		if (!Boolean.getBoolean("jordyscookbook.preview.stations")) {
			// The stations pass only runs with -Djordyscookbook.preview.stations=true
			step(10, mc -> {
				CookbookLayoutAudit.writeReport(mc.gameDirectory.toPath().resolve("layout-report.txt"));
				mc.stop();
			});
			return;
		}

		// Vanilla's stations and every modded block whose block entity is a menu provider, placed
		// and opened one at a time
		List<net.minecraft.world.level.block.Block> candidates =
				net.minecraft.core.registries.BuiltInRegistries.BLOCK.stream().filter(block -> {
					net.minecraft.resources.Identifier id =
							net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block);
					return MINECRAFT_STATIONS.contains(id.toString())
							|| (!id.getNamespace().equals("minecraft") && hasMenu(block));
				}).toList();
		// The candidates are the ids in MINECRAFT_STATIONS plus every non-vanilla block whose
		// block entity is a MenuProvider. Each gets its own spot index from 0, so the rows of 20
		// in stationPos keep them apart.
		LOGGER.info("jordyscookbook preview: trying {} blocks as stations", candidates.size());
		for (int i = 0; i < candidates.size(); i++) {
			net.minecraft.world.level.block.Block block = candidates.get(i);
			// A final copy of i for the lambdas.
			final int spot = i;
			String id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block).toString();
			// For each block: close whatever is open, place it, use it, and 10 ticks later record
			// what opened.
			step(3, CookbookPreview::closeAnyScreen);
			step(3, mc -> onServer(mc, player -> placeStation(player, block, spot)));
			step(6, mc -> onServer(mc, player -> useStation(player, spot)));
			// Blocks that opened no screen aren't recorded
			step(10, mc -> {
				net.minecraft.client.gui.screens.Screen s = Mc.screen(mc);
				// For a container screen, the menu type's registry key is stored, or "?" when the
				// lookup throws UnsupportedOperationException. Whether the side panel attached is
				// stored as panel.
				if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c) {
					String menu;
					try { menu = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.MENU.getKey(c.getMenu().getType())); }
					catch (UnsupportedOperationException e) { menu = "?"; }
					PROBES.add(new Probe(id, block, spot, c.getTitle().getString(), menu,
							JordysCookbookClient.sidePanel(c).isPresent()));
				} else if (Mc.screen(mc) != null) {
					PROBES.add(new Probe(id, block, spot, Mc.screen(mc).getTitle().getString(), "(not a container screen)", false));
				}
			});
		}

		// planStationShots runs as a step rather than now, because PROBES only fills as the probe
		// steps run. It is queued last, so onClientTick sets the wait to 0 before running it, and
		// its first appended step runs on the next tick.
		step(3, CookbookPreview::closeAnyScreen);
		step(2, mc -> planStationShots(entries));
	}

	/**
	 * Photographs every probed station the book docks at, and every suspect one, then writes the
	 * reports and quits.
	 */
	private static void planStationShots(List<CookbookEntry> entries) {
		// Stations with the panel get a closed and an open photo, and suspect ones without it get
		// one. Each is placed again at its own spot, where placeStation keeps the block already
		// there.
		for (Probe station : PROBES) {
			if (!station.panel() && !isSuspect(station, entries)) {
				continue;
			}
			// The file name uses the block id with ':' replaced, so "mymod:oven" becomes
			// "3x_20_mymod_oven".
			String name = "3x_20_" + station.id().replace(':', '_');
			step(3, CookbookPreview::closeAnyScreen);
			step(3, mc -> onServer(mc, player -> placeStation(player, station.block(), station.spot())));
			step(6, mc -> onServer(mc, player -> useStation(player, station.spot())));
			photo(name);
			if (station.panel()) {
				step(4, mc -> JordysCookbookClient.sidePanel(Mc.screen(mc)).ifPresent(CookbookSidePanel::toggle));
				photo(name + "_open");
				// Toggles again only if the panel is open, so the station is left with it closed.
				step(4, mc -> JordysCookbookClient.sidePanel(Mc.screen(mc))
						.filter(CookbookSidePanel::isOpen).ifPresent(CookbookSidePanel::toggle));
			}
		}
		step(3, CookbookPreview::closeAnyScreen);
		// The station findings, the layout report and the station report are written in that
		// order, then the client stops.
		step(10, mc -> {
			CookbookLayoutAudit.addFindings("stations", stationProblems(entries));
			CookbookLayoutAudit.writeReport(mc.gameDirectory.toPath().resolve("layout-report.txt"));
			writeStationReport(mc.gameDirectory.toPath().resolve("stations-report.txt"), entries);
			mc.stop();
		});
	}

	/**
	 * Suspect stations the book didn't dock at.
	 */
	private static List<String> stationProblems(List<CookbookEntry> entries) {
		// One finding for each suspect station without the panel, quoting its title and menu key.
		List<String> problems = new ArrayList<>();
		for (Probe station : PROBES) {
			if (!station.panel() && isSuspect(station, entries)) {
				problems.add(station.id() + " opens \"" + station.title() + "\" (" + station.menu()
						+ ") but the book doesn't dock there - a station it doesn't recognize, or add it to NOT_STATIONS");
			}
		}
		return problems;
	}

	/** A container menu from a mod that also adds recipe types the book lists. */
	private static boolean isSuspect(Probe station, List<CookbookEntry> entries) {
		// menuMod is the menu key's namespace, such as "mymod" from "mymod:oven". A station is
		// suspect when its menu is a container menu, not a vanilla generic one and not in
		// NOT_STATIONS, and some listed recipe's type comes from that same namespace.
		String menuMod = station.menu().contains(":") ? station.menu().substring(0, station.menu().indexOf(':')) : "";
		return !station.menu().startsWith("(") && !station.menu().startsWith("minecraft:generic_")
				&& !NOT_STATIONS.contains(station.menu()) && entries.stream().anyMatch(entry ->
				entry.recipes().stream().anyMatch(h -> CookbookScreen.recipeTypeNamespace(h).equals(menuMod)));
	}

	/**
	 * Menus that aren't stations the book has to dock at.
	 */
	private static final Set<String> NOT_STATIONS = Set.of(
			"minecraft:blast_furnace",
			"minecraft:stonecutter",
			"beachparty:mini_fridge_gui_handler",
			"herbalbrews:cauldron_gui_handler"
	);

	/** Whether the block's block entity is a menu provider. */
	private static boolean hasMenu(net.minecraft.world.level.block.Block block) {
		// A block entity is created at BlockPos.ZERO with the default state only to test its type.
		// Any RuntimeException from that counts as no menu, and blocks without block entities have
		// none.
		if (block instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
			try {
				return entityBlock.newBlockEntity(net.minecraft.core.BlockPos.ZERO, block.defaultBlockState())
						instanceof net.minecraft.world.MenuProvider;
			} catch (RuntimeException e) {
				return false;
			}
		}
		return false;
	}

	private static void closeAnyScreen(Minecraft mc) {
		// A container menu is closed through the player; with only the player's own inventory
		// menu, any plain screen is cleared instead.
		if (mc.player.containerMenu != mc.player.inventoryMenu) {
			mc.player.closeContainer();
		} else if (Mc.screen(mc) != null) {
			Mc.setScreen(null);
		}
	}

	/**
	 * Probes with a parenthesised menu, the non-container screens, are left out. Each line pads
	 * yes/NO to four columns and the block id to forty-five.
	 */
	private static void writeStationReport(Path path, List<CookbookEntry> entries) {
		List<String> lines = new ArrayList<>();
		lines.add("Screens opened by blocks (panel = the book docks there):");
		for (Probe station : PROBES) {
			if (station.menu().startsWith("(")) {
				continue;
			}
			lines.add("  %-4s %-45s title=\"%s\" menu=%s".formatted(station.panel() ? "yes" : "NO",
					station.id(), station.title(), station.menu()));
		}
		// How many recipes are listed under each station name, with the recipe type's mod
		Map<String, Integer> stations = new java.util.TreeMap<>();
		// Counts every recipe under "label  [namespace]"; the TreeMap sorts the lines by that
		// text.
		entries.forEach(entry -> entry.recipes()
				.forEach(h -> stations.merge(CookbookScreen.recipeTypeLabel(h).getString() + "  ["
						+ CookbookScreen.recipeTypeNamespace(h) + "]", 1, Integer::sum)));
		lines.add("");
		lines.add("Station names recipes are listed under [recipe type's mod]: recipes");
		stations.forEach((name, count) -> lines.add("  " + name + ": " + count));
		// A failed write is only logged, so the run still ends normally.
		try {
			java.nio.file.Files.write(path, lines);
		} catch (java.io.IOException e) {
			LOGGER.warn("jordyscookbook preview: couldn't write the station report", e);
		}
	}

	/** Puts the cookbook in the off hand, or empties that hand, on both client and server. */
	private static void holdBookInOffHand(boolean on) {
		// The stack is copied for each side, so the client and the server never hold the same
		// instance.
		step(4, mc -> {
			net.minecraft.world.item.ItemStack stack = on
					? new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get())
					: net.minecraft.world.item.ItemStack.EMPTY;
			mc.player.setItemInHand(InteractionHand.OFF_HAND, stack.copy());
			onServer(mc, player -> player.setItemInHand(InteractionHand.OFF_HAND, stack.copy()));
		});
	}

	/**
	 * The full view is used only for this shot, then it goes back to compact.
	 */
	private static void trackerPage(String name) {
		step(4, mc -> TrackerHudLayer.setView(TrackerHudLayer.View.FULL));
		shot(name);
		step(4, mc -> TrackerHudLayer.setView(TrackerHudLayer.View.COMPACT));
	}

	/** A screenshot without a layout audit. */
	private static void photo(String name) {
		// Waits 10 ticks, longer than shot's 6, and starts no audit.
		step(10, mc -> {
			Mc.chat().clearMessages(false);
			Mc.clearToasts();
			pendingShot = name;
		});
	}

	/**
	 * Sets the camera's pitch, and the previous tick's too so the frame doesn't interpolate
	 * towards it.
	 */
	private static void look(Minecraft mc, float pitch) {
		mc.player.setXRot(pitch);
		mc.player.xRotO = pitch;
	}

	private static void panelScene(String name, CookbookEntry entry) {
		// After 20 ticks for the station screen, the first CookbookSidePanel among the screen's
		// children is opened on entry. A missing screen or panel is only logged, and the shot
		// below still happens.
		step(20, mc -> {
			if (Mc.screen(mc) == null) {
				LOGGER.warn("jordyscookbook preview: no station screen open for {}", name);
				return;
			}
			Mc.screen(mc).children().stream().filter(CookbookSidePanel.class::isInstance)
					.map(CookbookSidePanel.class::cast).findFirst().ifPresentOrElse(
							panel -> panel.openOn(entry),
							() -> LOGGER.warn("jordyscookbook preview: no side panel on {} (titled '{}')",
									Mc.screen(mc), Mc.screen(mc).getTitle().getString()));
		});
		// A shot without an audit, like photo but 6 ticks after the panel opens.
		step(6, mc -> {
			Mc.chat().clearMessages(false);
			Mc.clearToasts();
			pendingShot = name;
		});
	}

	/** A block tried as a station, and what opening it showed. */
	private record Probe(String id, net.minecraft.world.level.block.Block block, int spot, String title,
						 String menu, boolean panel) {
	}

	/**
	 * Filled by the probe steps and read by planStationShots and the reports. Each Probe keeps its
	 * block and spot so it can be placed again.
	 */
	private static final List<Probe> PROBES = new ArrayList<>();

	/**
	 * id must have the form "namespace:path". An unregistered id gives null, which the carpet list
	 * checks before using it.
	 */
	private static net.minecraft.world.level.block.Block block(String id) {
		String[] parts = id.split(":");
		return net.minecraft.core.registries.BuiltInRegistries.BLOCK
				.getOptional(net.minecraft.resources.Identifier.fromNamespaceAndPath(parts[0], parts[1]))
				.orElse(null);
	}

	/**
	 * The task is queued on the server's own thread and runs after this returns, not during it. It
	 * acts on the first player in the list, the only one in this single-player world, and anything
	 * it sets can only be read by later steps.
	 */
	private static void onServer(Minecraft mc, Consumer<ServerPlayer> task) {
		net.minecraft.server.MinecraftServer server = mc.getSingleplayerServer();
		server.execute(() -> task.accept(server.getPlayerList().getPlayers().get(0)));
	}

	/**
	 * Fixed on the first stationPos call and never moved, so a spot number always maps to the same
	 * block even after the player teleports.
	 */
	private static net.minecraft.core.BlockPos stationOrigin;

	/**
	 * Where a station goes: rows of 20, three blocks apart, starting eight blocks north of where
	 * the player stood the first time.
	 */
	private static net.minecraft.core.BlockPos stationPos(ServerPlayer player, int spot) {
		// Example: for spot 23, the column is 23 % 20 = 3, which is 9 blocks east, and the row is
		// 23 / 20 = 1, which is 3 blocks north of the origin.
		if (stationOrigin == null) {
			stationOrigin = player.blockPosition().north(8);
		}
		return stationOrigin.offset((spot % 20) * 3, 0, -(spot / 20) * 3);
	}

	private static void placeStation(ServerPlayer player, net.minecraft.world.level.block.Block block, int spot) {
		ServerLevel world = Srv.level(player);
		net.minecraft.core.BlockPos pos = stationPos(player, spot);
		try {
			// In front of the spot, facing it
			player.teleportTo(world, pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.8, java.util.Set.of(), 180f, 38f, true);
			// The block is only set when a different one is there, so placing a station again
			// keeps its existing block entity.
			if (!world.getBlockState(pos).is(block)) {
				world.setBlockAndUpdate(pos, block.defaultBlockState());
			}
		} catch (RuntimeException e) {
			LOGGER.warn("jordyscookbook preview: placing {} failed: {}",
					net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block), e.toString());
		}
	}

	/**
	 * Uses the block at the spot with an empty hand as the server player, hitting the centre of
	 * its top face. The block is read first only for the log line.
	 */
	private static void useStation(ServerPlayer player, int spot) {
		ServerLevel world = Srv.level(player);
		net.minecraft.core.BlockPos pos = stationPos(player, spot);
		net.minecraft.world.level.block.Block block = world.getBlockState(pos).getBlock();
		try {
			player.gameMode.useItemOn(player, world, net.minecraft.world.item.ItemStack.EMPTY,
					InteractionHand.MAIN_HAND, new net.minecraft.world.phys.BlockHitResult(
							net.minecraft.world.phys.Vec3.atCenterOf(pos), net.minecraft.core.Direction.UP, pos, false));
		} catch (RuntimeException e) {
			LOGGER.warn("jordyscookbook preview: using {} failed: {}",
					net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block), e.toString());
		}
	}

	/**
	 * The smoker is placed two blocks north of the player and used directly through its block
	 * state, hit from the south, without going through the game mode.
	 */
	private static void openSmoker(ServerPlayer player) {
		ServerLevel world = Srv.level(player);
		net.minecraft.core.BlockPos pos = player.blockPosition().north(2);
		world.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.SMOKER.defaultBlockState());
		world.getBlockState(pos).useWithoutItem(world, player,
				new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(pos),
						net.minecraft.core.Direction.SOUTH, pos, false));
	}

	/**
	 * Contents are cleared first so nothing is left from an earlier chest at this spot. Then
	 * cobblestone goes in slot 0 and bread in 4, the wanted stacks at 10, 12, 14 and so on, and
	 * oak logs in 22.
	 */
	private static void openChest(ServerPlayer player, List<net.minecraft.world.item.ItemStack> contents) {
		ServerLevel world = Srv.level(player);
		net.minecraft.core.BlockPos pos = player.blockPosition().north(2).west(2);
		world.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
		if (world.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
			chest.clearContent();
			// Unrelated items around the wanted ones
			chest.setItem(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.COBBLESTONE, 32));
			chest.setItem(4, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BREAD, 5));
			for (int i = 0; i < contents.size(); i++) {
				chest.setItem(10 + 2 * i, contents.get(i).copy());
			}
			chest.setItem(22, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.OAK_LOG, 12));
		}
		world.getBlockState(pos).useWithoutItem(world, player,
				new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(pos),
						net.minecraft.core.Direction.SOUTH, pos, false));
	}

	/**
	 * Each tick takes at most one branch: the time limit, the world request, waiting for a player,
	 * server and no pending shot, planning, counting down, or running one step.
	 */
	private static void onClientTick() {
		Minecraft mc = Minecraft.getInstance();
		// Set on every tick, so the client keeps running without window focus.
		mc.options.pauseOnLostFocus = false;
		// 20 ticks a second for fifteen minutes is 18000 ticks. A timeout still writes the report,
		// with a finding that names the step index and the current screen.
		if (++ticks == TIME_LIMIT) {
			LOGGER.error("jordyscookbook preview: still not done after 15 minutes (stuck on {}) - stopping",
					Mc.screen(mc));
			CookbookLayoutAudit.addFindings("preview",
					List.of("timed out at step " + step + " of " + STEPS.size() + ", on screen " + Mc.screen(mc)));
			CookbookLayoutAudit.writeReport(mc.gameDirectory.toPath().resolve("layout-report.txt"));
			mc.stop();
			return;
		}
		if (!worldRequested) {
			// Once loading is over and a screen is up, with no world yet
			if (mc.gui.overlay() != null || Mc.screen(mc) == null || mc.level != null) {
				return;
			}
			worldRequested = true;
			// No tutorial toasts in the shots
			mc.options.tutorialStep = TutorialSteps.NONE;
			Mc.clearToasts();
			createWorld(mc);
			return;
		}
		// Nothing runs before the player and the server exist, and a pending shot holds the script
		// until the frame callback has taken it.
		if (mc.player == null || mc.getSingleplayerServer() == null || pendingShot != null) {
			return;
		}
		if (!planned) {
			// Wait for the recipes to be indexed
			if (CookbookRecipeCache.getEntries().isEmpty()) {
				return;
			}
			planned = true;
			setUpPlayer(mc);
			// 60 ticks for setUpPlayer's server task and the bookmarks to take effect before the
			// first step.
			wait = 60;
			plan();
			return;
		}
		if (wait > 0) {
			wait--;
			return;
		}
		// step moves on with every call, even past the end. Because STEPS.size() is read fresh on
		// each tick, steps appended by a running step are still picked up.
		if (++step >= STEPS.size()) {
			return;
		}
		Step current = STEPS.get(step);
		// Each step's delay is waited before it runs
		wait = step + 1 < STEPS.size() ? STEPS.get(step + 1).delay() : 0;
		current.action().accept(mc);
	}

	private static void onRenderFrame() {
		if (pendingShot == null) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		String name = pendingShot;
		// Cleared before the grab, so one request gives one screenshot and the tick handler can
		// resume on its next tick.
		pendingShot = null;
		// Only shot begins an audit, so photo, panelScene and the directly set names skip end.
		if (CookbookLayoutAudit.recording()) {
			CookbookLayoutAudit.end(name);
		}
		net.minecraft.client.Screenshot.grab(mc.gameDirectory, name + ".png", Mc.mainTarget(), 1,
				message -> LOGGER.info("Screenshot {}", name));
	}

	/** A fresh, peaceful, creative flat world. */
	private static void createWorld(Minecraft mc) {
		// The millisecond time gives each run a new world name.
		String name = "cookbook-preview-" + System.currentTimeMillis();
		LevelSettings settings = new LevelSettings(name, GameType.CREATIVE,
				new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false), true,
				WorldDataConfiguration.DEFAULT);
		// Seed 0, no structures and no bonus chest, with the flat preset's dimensions. The current
		// screen is passed along as the parent.
		mc.createWorldOpenFlows().createFreshLevel(name, settings, new WorldOptions(0, false, false),
				registries -> registries.lookupOrThrow(Registries.WORLD_PRESET)
						.getOrThrow(WorldPresets.FLAT).value().createWorldDimensions(),
				Mc.screen(mc));
	}

	/**
	 * The inventory and the commands run on the server thread later, while the bookmarks are set
	 * on the client right away.
	 */
	private static void setUpPlayer(Minecraft mc) {
		net.minecraft.server.MinecraftServer server = mc.getSingleplayerServer();
		server.execute(() -> {
			ServerPlayer player = server.getPlayerList().getPlayers().get(0);
			Srv.level(player);
			// We need a fixed time for the shots.
			var source = server.createCommandSourceStack().withSuppressedOutput();
			// The command source has its output suppressed, so these commands send no feedback.
			server.getCommands().performPrefixedCommand(source, "gamerule advance_time false");
			server.getCommands().performPrefixedCommand(source, "gamerule advance_weather false");
			server.getCommands().performPrefixedCommand(source, "time set noon");
			// A known starting inventory, so the planned steps and counts are the same on every
			// run.
			player.getInventory().clearContent();
			player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT, 16));
			player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EGG, 4));
			player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SUGAR, 8));
			player.getInventory().add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.APPLE, 3));
			player.getInventory().add(new net.minecraft.world.item.ItemStack(JordysCookbook.COOKBOOK.get()));
		});
		// Bookmark up to seven entries, every third one
		List<CookbookEntry> entries = CookbookRecipeCache.getEntries();
		// The indices are i * 3 mod size. With 10 entries that gives 0, 3, 6, 9, 2, 5 and 8; with
		// 3 entries it is 0 every time, and the isPinned check keeps a repeat from toggling the
		// bookmark back off.
		for (int i = 0; i < Math.min(7, entries.size()); i++) {
			if (!CookbookBookmarks.isPinned(entries.get(i * 3 % entries.size()).displayStack().getItem())) {
				CookbookBookmarks.toggle(entries.get(i * 3 % entries.size()).displayStack().getItem());
			}
		}
	}

	/**
	 * Vanilla ids probed even though the scan otherwise skips the minecraft namespace.
	 */
	private static final List<String> MINECRAFT_STATIONS = List.of(
			"minecraft:crafting_table", "minecraft:furnace",
			"minecraft:smoker", "minecraft:blast_furnace", "minecraft:stonecutter");

	/** How many items the last step of the plan, the dish itself, needs in all. */
	private static int dishNeeds(RecipeTracker.Plan plan) {
		// The last step in the plan is the dish. Its rows' need values are summed, so a batch of
		// two should roughly double the result.
		RecipeTracker.Step dish = plan.steps().get(plan.steps().size() - 1);
		return dish.rows().stream().mapToInt(RecipeTracker.Row::need).sum();
	}
}
