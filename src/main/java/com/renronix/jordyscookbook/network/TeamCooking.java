package com.renronix.jordyscookbook.network;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Team cooking.
 *
 * <p>Each client tells the server which recipe it is cooking and how far it
 * has got. Teammates are told in chat when somebody starts a recipe, and every
 * player cooking is regularly sent the teammates in range cooking the same
 * dish: their name, their step and what they carry.</p>
 */
public final class TeamCooking {

    private TeamCooking() {
    }

    /** How often, in ticks, everybody cooking is told about their team. */
    private static final int INTERVAL = 40;

    /** The most distinct item types sent for one member's inventory. */
    private static final int MAX_ITEMS = 512;

    /** The most teammates sent in one update. */
    private static final int MAX_MEMBERS = 16;

    /** Who is cooking what. Kept in memory only. */
    private static final Map<UUID, Tracking> TRACKING = new HashMap<>();

    /**
     * Who was sent a non-empty team, so that they are sent an empty one once
     * when it ends, and not every update after.
     */
    private static final Set<UUID> SENT = new HashSet<>();

    /** Extra players counted as online when looking for teammates. */
    public static final List<ServerPlayer> STAND_INS = new ArrayList<>();

    /** FTB Teams API methods, looked up by reflection once. */
    private static Method ftbApi, ftbManager, ftbSame;
    /**
     * Set before the lookup runs, so a failed lookup is never retried.
     */
    private static boolean ftbLooked;

    /** What a player is cooking, and where in it they are. */
    private record Tracking(Identifier recipe, Item dish, Optional<Identifier> step, boolean chosen) {
    }

    /** Client → server: here is what I am cooking, and this is how far I have got. */
    public record Status(Optional<Identifier> recipe, Optional<Item> dish, Optional<Identifier> step, boolean chosen)
            implements CustomPacketPayload {
        public static final Type<Status> TYPE = new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "team_status"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Status> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC.apply(ByteBufCodecs::optional), Status::recipe,
                ByteBufCodecs.optional(ByteBufCodecs.registry(Registries.ITEM)), Status::dish,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs::optional), Status::step,
                ByteBufCodecs.BOOL, Status::chosen,
                Status::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** One cook on the team: who, which step, whether they have chosen it yet, and what they carry. */
    public record Member(String name, Optional<Identifier> step, boolean chosen, Map<Item, Integer> carried) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Member> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Member::name,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs::optional), Member::step,
                ByteBufCodecs.BOOL, Member::chosen,
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.registry(Registries.ITEM), ByteBufCodecs.VAR_INT, MAX_ITEMS), Member::carried,
                Member::new);
    }

    /** Server → client: here is who is cooking beside you right now. Empty ends the team. */
    public record Team(List<Member> members) implements CustomPacketPayload {
        public static final Type<Team> TYPE = new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "team_cooking"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Team> STREAM_CODEC = StreamCodec.composite(
                Member.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_MEMBERS)), Team::members, Team::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server → client: cook this recipe along with a teammate. */
    public record Join(Identifier recipe, Item dish) implements CustomPacketPayload {
        public static final Type<Join> TYPE = new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "team_join"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Join> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Join::recipe,
                ByteBufCodecs.registry(Registries.ITEM), Join::dish,
                Join::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Whether team cooking is switched on in the server config. */
    public static boolean enabled() {
        return Config.on(Config.Server.TEAM_COOKING);
    }

    public static void handleStatus(ServerPlayer player, Status status) {
        // A missing recipe or dish means the player stopped cooking. Their client's team is
        // cleared on the next update through SENT.
        if (status.recipe().isEmpty() || status.dish().isEmpty()) {
            TRACKING.remove(player.getUUID());
            return;
        }
        Tracking now = new Tracking(status.recipe().get(), status.dish().get(), status.step(), status.chosen());
        Tracking before = TRACKING.put(player.getUUID(), now);
        // Announce only when the recipe changes, not on every step.
        if (enabled() && (before == null || !before.recipe().equals(now.recipe()))) {
            announce(player, now);
        }
    }

    /**
     * Tells the player's teammates in chat what they started cooking, with a
     * clickable link that runs {@code /jordyscookbook join <player>}.
     */
    private static void announce(ServerPlayer player, Tracking tracking) {
        // The scoreboard name goes straight into the join command, whose player argument takes a
        // single word.
        String name = player.getScoreboardName();
        Component join = Component.translatable("gui.jordyscookbook.team.join")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withClickEvent(Srv.runCommand("/jordyscookbook join " + name))
                        .withHoverEvent(Srv.showText(Component.translatable(
                                "gui.jordyscookbook.team.join_hover", Srv.name(tracking.dish())))));
        Component message = Component.translatable("gui.jordyscookbook.team.started", name, Srv.name(tracking.dish()))
                .withStyle(ChatFormatting.GRAY)
                .append(" ")
                .append(join);
        for (ServerPlayer mate : teammates(player)) {
            // Teammates already cooking this recipe need no invitation.
            Tracking theirs = TRACKING.get(mate.getUUID());
            if (theirs != null && theirs.recipe().equals(tracking.recipe())) continue;
            mate.sendSystemMessage(message);
        }
    }

    public static void onLogout(ServerPlayer player) {
        TRACKING.remove(player.getUUID());
        SENT.remove(player.getUUID());
    }

    /**
     * Every {@link #INTERVAL} ticks, sends each player who is cooking the
     * teammates in range cooking the same dish.
     */
    public static void onServerTick(MinecraftServer server) {
        // Runs only on ticks divisible by 40, which is every two seconds at 20 ticks per second.
        if (server.getTickCount() % INTERVAL != 0) return;
        int range = Config.get(Config.Server.TEAM_RANGE);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Tracking mine = TRACKING.get(player.getUUID());
            List<ServerPlayer> mates = new ArrayList<>();
            if (enabled() && mine != null) {
                for (ServerPlayer mate : teammates(player)) {
                    Tracking theirs = TRACKING.get(mate.getUUID());
                    // Matched by dish, not recipe. Teammates cooking the same item by a different
                    // recipe are still listed.
                    if (theirs == null || theirs.dish() != mine.dish()) continue;
                    // Compared squared, with the range widened to double first, so a large range
                    // cannot overflow int when multiplied.
                    if (mate.level() != player.level() || mate.distanceToSqr(player) > (double) range * range) continue;
                    mates.add(mate);
                }
            }
            if (mates.isEmpty()) {
                // Clear the client's team once, and only if it can receive it.
                if (SENT.remove(player.getUUID()) && Net.has(player, Team.TYPE)) {
                    Net.toPlayer(player, new Team(List.of()));
                }
                continue;
            }
            List<Member> members = new ArrayList<>();
            for (ServerPlayer mate : mates) {
                // Matches the list limit of Team's codec. More members would fail to encode.
                if (members.size() >= MAX_MEMBERS) break;
                Map<Item, Integer> carried = new HashMap<>();
                for (ItemStack stack : Srv.items(mate.getInventory())) {
                    // Beyond 512 distinct items, new kinds are skipped, matching the map limit of
                    // Member's codec. Counts of kinds already listed still add up.
                    if (stack.isEmpty() || (carried.size() >= MAX_ITEMS && !carried.containsKey(stack.getItem()))) continue;
                    carried.merge(stack.getItem(), stack.getCount(), Integer::sum);
                }
                Tracking theirs = TRACKING.get(mate.getUUID());
                // Never null here, because each mate was kept only if TRACKING had an entry for
                // them on this same tick.
                members.add(new Member(mate.getScoreboardName(), theirs.step(), theirs.chosen(), carried));
            }
            if (Net.has(player, Team.TYPE)) {
                Net.toPlayer(player, new Team(members));
                // Marked only when actually sent, so a client that cannot receive Team is never
                // sent the clearing update either.
                SENT.add(player.getUUID());
            }
        }
    }

    /**
     * Registers {@code /jordyscookbook accept}, {@code decline} and
     * {@code join}, each taking a player name.
     *
     * <p>{@code join} fails when that teammate is not cooking anything.</p>
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("jordyscookbook")
                .then(Commands.literal("accept").then(Commands.argument("player", StringArgumentType.word())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            // An unknown inviter name is reported as a gone invite. The decline
                            // command below ignores it silently.
                            CookingGroups.idOf(Srv.server(player), StringArgumentType.getString(context, "player")).ifPresentOrElse(
                                    inviter -> CookingGroups.handle(player, new CookingGroups.Request(CookingGroups.Action.ACCEPT, Optional.of(inviter))),
                                    () -> Srv.actionBar(player, Component.translatable("gui.jordyscookbook.group.invite_gone")));
                            return 1;
                        })))
                .then(Commands.literal("decline").then(Commands.argument("player", StringArgumentType.word())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            CookingGroups.idOf(Srv.server(player), StringArgumentType.getString(context, "player")).ifPresent(inviter -> CookingGroups.handle(
                                    player, new CookingGroups.Request(CookingGroups.Action.DECLINE, Optional.of(inviter))));
                            return 1;
                        })))
                .then(Commands.literal("join").then(Commands.argument("player", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            if (context.getSource().getEntity() instanceof ServerPlayer player) {
                                teammates(player).forEach(mate -> builder.suggest(mate.getScoreboardName()));
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            String name = StringArgumentType.getString(context, "player");
                            // Matched case-insensitively and only among teammates, so a name
                            // outside the team finds nobody.
                            ServerPlayer mate = teammates(player).stream()
                                    .filter(other -> other.getScoreboardName().equalsIgnoreCase(name))
                                    .findFirst().orElse(null);
                            Tracking theirs = mate == null ? null : TRACKING.get(mate.getUUID());
                            // Disabled, not a teammate, and not cooking all give the same failure
                            // message.
                            if (!enabled() || theirs == null) {
                                context.getSource().sendFailure(
                                        Component.translatable("gui.jordyscookbook.team.not_cooking", name));
                                return 0;
                            }
                            if (Net.has(player, Join.TYPE)) Net.toPlayer(player, new Join(theirs.recipe(), theirs.dish()));
                            return 1;
                        }))));
    }

    /** Everybody else online who shares a cooking group, scoreboard team or FTB team with the player. */
    private static List<ServerPlayer> teammates(ServerPlayer player) {
        List<ServerPlayer> mates = new ArrayList<>();
        for (ServerPlayer other : online(Srv.server(player))) {
            if (other != player && sameTeam(player, other)) mates.add(other);
        }
        return mates;
    }

    /** Real players and the stand-ins. */
    static List<ServerPlayer> online(MinecraftServer server) {
        List<ServerPlayer> online = new ArrayList<>(server.getPlayerList().getPlayers());
        online.addAll(STAND_INS);
        return online;
    }

    static Optional<Item> dishOf(UUID player) {
        return Optional.ofNullable(TRACKING.get(player)).map(Tracking::dish);
    }

    /** Sends {@code requester} the recipe {@code mate} is cooking, if any. */
    static void cookWith(ServerPlayer requester, ServerPlayer mate) {
        Tracking theirs = TRACKING.get(mate.getUUID());
        if (theirs != null && Net.has(requester, Join.TYPE)) {
            Net.toPlayer(requester, new Join(theirs.recipe(), theirs.dish()));
        }
    }

    /** Same cooking group, same scoreboard team, or same FTB team. */
    private static boolean sameTeam(ServerPlayer a, ServerPlayer b) {
        if (CookingGroups.get(Srv.server(a)).same(a.getUUID(), b.getUUID())) return true;
        // The null check keeps two players with no team from matching on null equals null.
        if (a.getTeam() != null && a.getTeam() == b.getTeam()) return true;
        return ftbSameTeam(a.getUUID(), b.getUUID());
    }

    /** Whether FTB Teams, if installed, puts both players in one team. */
    private static boolean ftbSameTeam(UUID a, UUID b) {
        if (!ftbLooked) {
            ftbLooked = true;
            if (ModList.get().isLoaded("ftbteams")) {
                try {
                    Class<?> api = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
                    ftbApi = api.getMethod("api");
                    ftbManager = ftbApi.getReturnType().getMethod("getManager");
                    ftbSame = ftbManager.getReturnType().getMethod("arePlayersInSameTeam", UUID.class, UUID.class);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    JordysCookbook.LOGGER.debug("FTB Teams found, but not its API", e);
                    // Any of the three lookups may have failed partway. Only ftbSame is checked
                    // later, so clearing it disables every call.
                    ftbSame = null;
                }
            }
        }
        if (ftbSame == null) return false;
        try {
            // Calls api() statically, then getManager(), then the same-team test. A result that is
            // not a Boolean counts as false.
            return ftbSame.invoke(ftbManager.invoke(ftbApi.invoke(null)), a, b) instanceof Boolean same && same;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A failure at call time counts as not the same team.
            return false;
        }
    }
}
