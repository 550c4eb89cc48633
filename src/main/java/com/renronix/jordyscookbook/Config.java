/*
 * Builds two NeoForge config specs: the player's own client preferences in Client, and the
 * server's settings in Server, which the mod registers as a synced config. Each nested class
 * defines its values in a static initializer, inside push/pop sections, and then builds SPEC from
 * them, so each handle is created once when its class first loads. The handles can only be read
 * once the loader has loaded the matching config file. get() covers that window by falling back to
 * the declared default, on() does the same for booleans, and isId checks each entry of the
 * heat-station list.
 */
package com.renronix.jordyscookbook;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's configuration. Some settings are client-only (how the book behaves on this screen) and some
 * belong to the server (storage nearby, cooking together, recipes, loot sources).
 */
public final class Config {

    /**
     * Holder for the two nested specs and static helpers; it is never instantiated.
     */
    private Config() {}

    /** How the book behaves on this player's screen. */
    public static final class Client {
        /**
         * Each push, define and pop call on this builder adds to the section layout of the client
         * file, and SPEC at the end holds only what was defined before build().
         */
        private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

        /**
         * The static final handles must each be assigned exactly once in the static block below,
         * or the class won't compile.
         */
        public static final ModConfigSpec.BooleanValue HELD_BOOK;
        public static final ModConfigSpec.BooleanValue HELD_BOOK_INTERACTIVE;
        public static final ModConfigSpec.BooleanValue STATION_PANEL;
        public static final ModConfigSpec.BooleanValue PREP_STEPS;
        public static final ModConfigSpec.IntValue MAX_PREP_STEPS;
        public static final ModConfigSpec.IntValue MAX_PREP_DEPTH;
        public static final ModConfigSpec.BooleanValue STATION_HINTS;
        public static final ModConfigSpec.BooleanValue FOOD_STATS;
        public static final ModConfigSpec.BooleanValue INGREDIENT_SOURCES;
        public static final ModConfigSpec.BooleanValue WHAT_CAN_I_MAKE;
        public static final ModConfigSpec.BooleanValue RECENTLY_COOKED;
        public static final ModConfigSpec.IntValue RECENT_COUNT;
        public static final ModConfigSpec.BooleanValue NEARBY_STORAGE;
        public static final ModConfigSpec.BooleanValue HIGHLIGHT_STORAGE;
        public static final ModConfigSpec.ConfigValue<List<? extends String>> STATIONS_NEEDING_HEAT;

        public static final ModConfigSpec SPEC;

        static {
            // push opens the "book" section, so keys defined until the matching pop are stored
            // nested under it, e.g. book.heldBook.
            BUILDER.comment("The book in your hand and at stations").push("book");
            HELD_BOOK = BUILDER
                    .comment("While a recipe is tracked, show the cookbook held open in your off hand with the"
                            + " steps on it.", "Off: the small note in the corner of the screen is used instead.")
                    .define("heldBook", true);
            HELD_BOOK_INTERACTIVE = BUILDER
                    .comment("With a chest or station open, the held book can be clicked and scrolled (look ahead"
                            + " at later steps,", "how many to make).")
                    .define("heldBookInteractive", true);
            STATION_PANEL = BUILDER
                    .comment("Dock a cookbook panel beside stations the book has recipes for (crafting table,"
                            + " cooking pot...).")
                    .define("stationPanel", true);
            // Every push is closed before the next section is opened; otherwise the following keys
            // would nest inside "book".
            BUILDER.pop();

            BUILDER.comment("Following a tracked recipe").push("tracker");
            PREP_STEPS = BUILDER
                    .comment("Add \"make it first\" steps for missing ingredients the book knows how to make",
                            "(tomato soup before the bolognese, the bolognese before the lasagne).")
                    .define("prepSteps", true);
            // Default 16, with values accepted only between 1 and 32 inclusive; MAX_PREP_DEPTH
            // below allows 1 to 8.
            MAX_PREP_STEPS = BUILDER.comment("At most this many \"make it first\" steps.")
                    .defineInRange("maxPrepSteps", 16, 1, 32);
            MAX_PREP_DEPTH = BUILDER
                    .comment("How deep \"make it first\" goes: an ingredient of an ingredient of an ingredient...")
                    .defineInRange("maxPrepDepth", 5, 1, 8);
            // A separate key from Server.NEARBY_STORAGE: this one is tracker.nearbyStorage in the
            // client file, the other is storage.enabled in the server file.
            NEARBY_STORAGE = BUILDER
                    .comment("Count what's in the chests and stations around you: \"in storage nearby\" rows, and"
                            + " no step for", "something already stored. Needs the mod on the server too (always"
                            + " there in single player).")
                    .define("nearbyStorage", true);
            HIGHLIGHT_STORAGE = BUILDER
                    .comment("While the book is at hand, show what the current step needs floating over the"
                            + " chests that hold it.")
                    .define("highlightStorage", true);
            BUILDER.pop();

            BUILDER.comment("Information shown in the book").push("hints");
            STATION_HINTS = BUILDER
                    .comment("Say what a station needs: a heat source under it, a bowl or bottle to serve in,"
                            + " how long it cooks.")
                    .define("stationHints", true);
            // An empty list is accepted, new entries are offered as "modid:block", and each
            // element must pass isId to be valid.
            STATIONS_NEEDING_HEAT = BUILDER
                    .comment("Stations (block ids) that only cook with a heat source under them (a stove, a"
                            + " campfire...).", "Ids of mods that aren't installed are ignored.")
                    .defineListAllowEmpty("stationsNeedingHeat",
                            List.of("farmersdelight:cooking_pot", "farmersdelight:skillet",
                                    "farm_and_charm:cooking_pot", "farm_and_charm:cooking_pan",
                                    "farm_and_charm:roaster", "candlelight:cooking_pot",
                                    "candlelight:cooking_pan", "bakery:small_cooking_pot",
                                    "herbalbrews:tea_kettle", "herbalbrews:copper_tea_kettle",
                                    "camping:grill"),
                            () -> "modid:block", Config::isId);
            FOOD_STATS = BUILDER.comment("Show a dish's hunger, saturation and effects on its page.")
                    .define("foodStats", true);
            INGREDIENT_SOURCES = BUILDER
                    .comment("In the cookbook, an ingredient's tooltip says where it comes from: the plant it grows"
                            + " on, the", "animal that drops it, the station it's made at. Read from the server's"
                            + " loot tables.")
                    .define("ingredientSources", true);
            BUILDER.pop();

            BUILDER.comment("The cookbook's tabs").push("lists");
            WHAT_CAN_I_MAKE = BUILDER
                    .comment("A \"What can I make?\" tab: dishes you can make now, with storage nearby, or are"
                            + " one ingredient short of.")
                    .define("whatCanIMake", true);
            RECENTLY_COOKED = BUILDER
                    .comment("List what you cooked lately on the favorites tab, after your favorites.")
                    .define("recentlyCooked", true);
            // Default 10, range 1 to 50.
            RECENT_COUNT = BUILDER.comment("How many recently cooked dishes are remembered.")
                    .defineInRange("recentCount", 10, 1, 50);
            BUILDER.pop();

            // Runs after every define and pop above, so the finished spec contains all client keys
            // in their sections.
            SPEC = BUILDER.build();
        }

        private Client() {}
    }

    /** The server's settings: nearby storage, cooking together, recipes and loot sources. */
    public static final class Server {
        /**
         * A separate builder, so the server sections and keys are independent of the client ones,
         * even where names repeat.
         */
        private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

        public static final ModConfigSpec.BooleanValue NEARBY_STORAGE;
        public static final ModConfigSpec.IntValue RADIUS;
        public static final ModConfigSpec.IntValue MAX_CONTAINERS;
        public static final ModConfigSpec.BooleanValue CROUCH_TO_TAKE;
        public static final ModConfigSpec.BooleanValue TEAM_COOKING;
        public static final ModConfigSpec.IntValue TEAM_RANGE;
        public static final ModConfigSpec.BooleanValue UNLOCK_RECIPES;
        public static final ModConfigSpec.BooleanValue INGREDIENT_SOURCES;

        public static final ModConfigSpec SPEC;

        static {
            BUILDER.comment("The storage around a player the book may look into").push("storage");
            // The plain key "enabled" is also used under lootSources; the two don't clash because
            // they sit in different sections.
            NEARBY_STORAGE = BUILDER
                    .comment("Answer the book's \"what's in the chests around me?\". Off: no player gets storage"
                            + " counts or highlights.")
                    .define("enabled", true);
            // Default 8 blocks, range 1 to 16.
            RADIUS = BUILDER.comment("How far around the player storage counts, in blocks.")
                    .defineInRange("radius", 8, 1, 16);
            // Default 128, range 1 to 512.
            MAX_CONTAINERS = BUILDER
                    .comment("At most this many containers looked into per answer (a storage room can have"
                            + " hundreds).")
                    .defineInRange("maxContainers", 128, 1, 512);
            CROUCH_TO_TAKE = BUILDER
                    .comment("Crouch and right-click a chest with the book at hand to take what the tracked"
                            + " step still needs from it", "(all of it, or nothing if it won't fit).")
                    .define("crouchToTake", true);
            BUILDER.pop();

            BUILDER.comment("Cooking together (a vanilla /team, or an FTB Teams party)").push("teams");
            TEAM_COOKING = BUILDER
                    .comment("Teammates tracking the same dish see what each other carry and who's on which"
                            + " step; starting a dish", "tells the team in chat, with a [Join].")
                    .define("cookTogether", true);
            // Default 48 blocks, range 4 to 256.
            TEAM_RANGE = BUILDER
                    .comment("How close a teammate has to be for what they carry to count, in blocks.")
                    .defineInRange("teamRange", 48, 4, 256);
            BUILDER.pop();

            BUILDER.comment("Recipes").push("recipes");
            // Defaults to false, unlike the other server booleans, which default to true.
            UNLOCK_RECIPES = BUILDER
                    .comment("Unlock every food recipe (every recipe the cookbook lists, from any mod) in each"
                            + " player's vanilla", "recipe book when they join. Lets the docked panel's fill button"
                            + " place them without JEI, and fills the",
                            "vanilla recipe book. With JEI installed the fill button works without this.")
                    .define("unlockOnJoin", false);
            BUILDER.pop();

            BUILDER.comment("Where ingredients come from").push("lootSources");
            INGREDIENT_SOURCES = BUILDER
                    .comment("Tell the book which plants, animals and loot drop an item (read from the loot"
                            + " tables).")
                    .define("enabled", true);
            BUILDER.pop();

            // Built after all four sections are popped.
            SPEC = BUILDER.build();
        }

        private Server() {}
    }

    /**
     * Accepts only Strings that Identifier.tryParse can parse. tryParse returns null on bad input
     * instead of throwing, so "farmersdelight:skillet" passes, while a string with a space or
     * uppercase letters fails. A non-String element fails the instanceof check.
     */
    private static boolean isId(Object value) {
        return value instanceof String text && Identifier.tryParse(text) != null;
    }

    /**
     * A config value, or its default while the config isn't loaded yet.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // Reading a value before its config is loaded throws IllegalStateException, which happens
        // for example early in startup or before the synced server config arrives.
        try {
            return value.get();
        } catch (IllegalStateException e) {
            // Falls back to the default declared in the builder, e.g. true for heldBook or 16 for
            // maxPrepSteps. Other exceptions are not caught here.
            return value.getDefault();
        }
    }

    /**
     * A BooleanValue is a ConfigValue<Boolean>, so this calls get() and unboxes the result, with
     * the same fallback to the default.
     */
    public static boolean on(ModConfigSpec.BooleanValue value) {
        return get(value);
    }
}
