/*
 * Tracks cooking groups as a saved map from each player to a shared group id, plus an in-memory
 * table of pending invites keyed by invited player, then inviter, holding expiry ticks. Client
 * requests enter through handle, which resolves the target, dispatches the action, and always
 * finishes by sending the requester a fresh Page. Group membership changes only through join and
 * leave, which mark the data dirty so it is saved; accept calls leave before join. refresh
 * assembles each page from both structures: group mates, live inviters, and nearby players who
 * could be asked, each list capped to fit the page codec.
 */
package com.renronix.jordyscookbook.network;

import com.mojang.serialization.Codec;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.common.util.FakePlayer;

/** Which players cook together. Saved with the overworld. Joining takes an invite that the
 *  invited player accepts. */
public final class CookingGroups extends SavedData {

    /** The most players a group may hold. */
    public static final int MAX_MEMBERS = 8;

    private static final String NAME = "jordyscookbook_cooking_groups";
    /** Five minutes; how long an invite stays open. */
    private static final int INVITE_TICKS = 6000;

    // player -> group id. A group is simply everyone holding the same id: leaving is removing
    // one key, and a group that shrinks to one survivor dissolves in the same breath.
    private final Map<UUID, UUID> groupOf = new HashMap<>();
    // invited -> inviter -> expiry (server ticks). Pending only, and never persisted.
    private static final Map<UUID, Map<UUID, Long>> INVITES = new HashMap<>();

    /**
     * Private, so instances come only from the codec when loading and from the saved-data factory
     * when nothing is stored yet.
     */
    private CookingGroups() {}

    /**
     * The saved form is a single "members" field mapping player UUID strings to group UUID
     * strings; decoding copies it into a new instance, and encoding hands back the live map.
     */
    private static final Codec<CookingGroups> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC,
            UUIDUtil.STRING_CODEC).fieldOf("members").codec().xmap(saved -> {
        CookingGroups copy = new CookingGroups();
        copy.groupOf.putAll(saved);
        return copy;
    }, groups -> groups.groupOf);

    /**
     * Binds the save identifier, the factory for an empty instance and the codec, so
     * computeIfAbsent can either load or create the data.
     */
    private static final SavedDataType<CookingGroups> TYPE =
            new SavedDataType<>(Identifier.fromNamespaceAndPath("jordyscookbook", "cooking_groups"),
                    CookingGroups::new, CODEC);

    /**
     * Always reads from the overworld's storage, so every level sees the same instance.
     */
    public static CookingGroups get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * A player with no group is never the same as anyone, themselves included; two players match
     * only when both hold an equal group id.
     */
    public boolean same(UUID a, UUID b) {
        UUID group = groupOf.get(a);
        return group != null && group.equals(groupOf.get(b));
    }

    /**
     * Scans the whole map and includes the player itself; returns an empty list when the player
     * has no group. Order follows HashMap iteration.
     */
    public List<UUID> members(UUID player) {
        UUID group = groupOf.get(player);
        List<UUID> out = new ArrayList<>();
        if (group != null) {
            groupOf.forEach((member, g) -> {
                if (g.equals(group)) {
                    out.add(member);
                }
            });
        }
        return out;
    }

    private void join(UUID player, UUID inviter) {
        // Join the inviter's group, creating one for them if they have none yet.
        UUID group = groupOf.computeIfAbsent(inviter, id -> UUID.randomUUID());
        // Only overwrites the player's entry and does not tidy their old group, so callers run
        // leave first, as accept does.
        groupOf.put(player, group);
        setDirty();
    }

    /**
     * For example, with A and B grouped, A leaving removes A, finds B alone and removes B too;
     * with three members, two remain. A player with no entry changes nothing and does not mark the
     * data dirty.
     */
    private void leave(UUID player) {
        UUID group = groupOf.remove(player);
        if (group != null) {
            // A group of one is no group - drop the straggler too rather than keep a lone entry
            // belonging to nobody, because "do I have a group?" should be answerable from the
            // map alone.
            List<UUID> left = new ArrayList<>();
            groupOf.forEach((id, g) -> {
                if (g.equals(group)) {
                    left.add(id);
                }
            });
            if (left.size() == 1) {
                groupOf.remove(left.get(0));
            }
            setDirty();
        }
    }

    // --- network ---

    public enum Action {
        /**
         * Ordinals are the wire form, so reordering these values changes what existing clients
         * send.
         */
        REFRESH, INVITE, ACCEPT, DECLINE, LEAVE, COOK_WITH;

        /**
         * Wraps any incoming number into range with floorMod: with six values, 7 decodes as INVITE
         * and -1 as COOK_WITH.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.VAR_INT.map(ordinal -> values()[Math.floorMod(ordinal, values().length)],
                        Enum::ordinal).cast();
    }

    /**
     * INVITE and COOK_WITH act only when the target is online; ACCEPT and DECLINE use the raw id,
     * so the inviter may be offline.
     */
    public record Request(Action action, Optional<UUID> target) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Request> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "group_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC =
                StreamCodec.composite(
                        Action.STREAM_CODEC, Request::action,
                        UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs::optional), Request::target,
                        Request::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * invited is set true only in the nearby list, when this player has a live invite out to that
     * person; dish is sent as an item registry entry.
     */
    public record Person(UUID id, String name, boolean online, Optional<Item> dish, boolean invited) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Person> STREAM_CODEC =
                StreamCodec.composite(
                        UUIDUtil.STREAM_CODEC, Person::id,
                        ByteBufCodecs.STRING_UTF8, Person::name,
                        ByteBufCodecs.BOOL, Person::online,
                        ByteBufCodecs.optional(ByteBufCodecs.registry(Registries.ITEM)), Person::dish,
                        ByteBufCodecs.BOOL, Person::invited,
                        Person::new);
    }

    /** The whole state of the screen: who is actually in your group, who is close enough to be
     *  asked, and who has asked you and is waiting. */
    public record Page(List<Person> members, List<Person> nearby, List<Person> invites)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Page> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "group_page"));
        /**
         * Each list is limited to 32 entries when read; refresh stops the nearby and invite lists
         * at 32 to stay within it.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Page> STREAM_CODEC =
                StreamCodec.composite(
                        Person.STREAM_CODEC.apply(ByteBufCodecs.list(32)), Page::members,
                        Person.STREAM_CODEC.apply(ByteBufCodecs.list(32)), Page::nearby,
                        Person.STREAM_CODEC.apply(ByteBufCodecs.list(32)), Page::invites,
                        Page::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Tells the invited player's client who has invited them. */
    public record Invited(String name) implements CustomPacketPayload {
        /**
         * Carries only the inviter's scoreboard name.
         */
        public static final CustomPacketPayload.Type<Invited> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "group_invited"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Invited> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Invited::name, Invited::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void handle(ServerPlayer player, Request request) {
        if (!TeamCooking.enabled()) {
            return; // team cooking is switched off
        }
        var server = Srv.server(player);
        CookingGroups groups = get(server);
        // Optional.map turns the null from online into empty, so an offline or unknown target
        // leaves INVITE and COOK_WITH doing nothing.
        Optional<ServerPlayer> target = request.target()
                .map(id -> online(server, id));

        switch (request.action()) {
            case INVITE -> target.ifPresent(other -> groups.invite(player, other));
            case ACCEPT -> request.target()
                    .ifPresent(id -> groups.accept(player, id));
            case DECLINE -> request.target()
                    .ifPresent(id -> decline(player, id));
            case LEAVE -> {
                // Capture who was in the group before it changes, so they can be told.
                List<UUID> before = groups.members(player.getUUID());
                groups.leave(player.getUUID());
                // The list includes the leaver, who is refreshed here and again by the trailing
                // refresh.
                before.forEach(id -> refresh(server, id));
            }
            // Cooking together is allowed only between members of the same group.
            case COOK_WITH -> target.filter(other -> groups.same(player.getUUID(), other.getUUID()))
                    .ifPresent(other -> TeamCooking.cookWith(player, other));
            case REFRESH -> {
                // The trailing refresh below is all this one does.
            }
        }
        // Runs after every action, so the requester's screen reflects the result even when the
        // action was ignored.
        refresh(server, player.getUUID());
    }

    /**
     * Ignores self-invites, invites to current group mates and invites from a full group; each
     * returns silently without a message.
     */
    private void invite(ServerPlayer inviter, ServerPlayer invitee) {
        if (inviter == invitee || same(inviter.getUUID(), invitee.getUUID())) {
            return;
        }
        // An inviter with no group counts zero members here, so they can always invite.
        if (members(inviter.getUUID()).size() >= MAX_MEMBERS) {
            return;
        }
        // Re-inviting the same player replaces the expiry but keeps the inviter's original
        // position, because LinkedHashMap keeps insertion order on re-insert.
        long expires = Srv.server(inviter).getTickCount() + INVITE_TICKS;
        INVITES.computeIfAbsent(invitee.getUUID(), id -> new LinkedHashMap<>())
                .put(inviter.getUUID(), expires);

        // The clickable chat buttons run commands that name the inviter by scoreboard name.
        String name = inviter.getScoreboardName();
        Component accept = Component.translatable("gui.jordyscookbook.group.accept")
                .withStyle(style -> style.withColor(ChatFormatting.GREEN)
                        .withClickEvent(Srv.runCommand("/jordyscookbook accept " + name)));
        Component decline = Component.translatable("gui.jordyscookbook.group.decline")
                .withStyle(style -> style.withColor(ChatFormatting.RED)
                        .withClickEvent(Srv.runCommand("/jordyscookbook decline " + name)));
        invitee.sendSystemMessage(Component.translatable("gui.jordyscookbook.group.invited_chat", name)
                .withStyle(ChatFormatting.GRAY)
                .append(" ").append(accept).append(" ").append(decline));
        // Let the client show the invitation too, if it can receive it.
        if (!(invitee instanceof FakePlayer) && Net.has(invitee, Invited.TYPE)) {
            Net.toPlayer(invitee, new Invited(name));
        }
        // Passing null as the player means no listener is excluded, so the invitee hears the bell
        // too.
        invitee.level().playSound(null, invitee.blockPosition(),
                SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.6f, 1.4f);

        // Updates the invitee's invite list; the inviter is refreshed by handle afterwards.
        refresh(Srv.server(inviter), invitee.getUUID());
    }

    public void accept(ServerPlayer invitee, UUID inviterId) {
        Map<UUID, Long> mine = INVITES.get(invitee.getUUID());
        // The invite is removed before any check, so a failed accept still uses it up.
        Long expires = mine == null ? null : mine.remove(inviterId);
        // An invite made at tick 1000 expires at 7000: accepting at 7000 still works, at 7001 it
        // is gone.
        if (expires == null || expires < Srv.server(invitee).getTickCount()) {
            Srv.actionBar(invitee, Component.translatable("gui.jordyscookbook.group.invite_gone"));
            return;
        }
        // Checks the inviter's current group size at accept time, since it may have filled since
        // the invite.
        if (members(inviterId).size() >= MAX_MEMBERS) {
            Srv.actionBar(invitee, Component.translatable("gui.jordyscookbook.group.invite_gone"));
            return;
        }
        // The old group, if any, gets a fresh page too, so it no longer lists the player.
        List<UUID> before = members(invitee.getUUID());
        // Leave runs before join so the old group's lone survivor is dropped; join alone would
        // only overwrite the invitee's entry.
        leave(invitee.getUUID());
        join(invitee.getUUID(), inviterId);
        before.forEach(id -> refresh(Srv.server(invitee), id));

        Component joined = Component.translatable("gui.jordyscookbook.group.joined",
                invitee.getScoreboardName()).withStyle(ChatFormatting.GRAY);
        // The new group includes the invitee and inviter; only online members get the chat line
        // and a fresh page.
        for (UUID member : members(invitee.getUUID())) {
            ServerPlayer other = online(Srv.server(invitee), member);
            if (other != null) {
                other.sendSystemMessage(joined);
                refresh(Srv.server(invitee), member);
            }
        }
    }

    /**
     * Does not touch saved data and works even when no invite exists; refreshing the inviter
     * clears the invited flag on their nearby list.
     */
    public static void decline(ServerPlayer invitee, UUID inviterId) {
        Map<UUID, Long> mine = INVITES.get(invitee.getUUID());
        if (mine != null) {
            mine.remove(inviterId);
        }
        refresh(Srv.server(invitee), inviterId);
    }

    // --- paging ---

    /** Send one player their whole group screen. */
    public static void refresh(MinecraftServer server, UUID id) {
        // Skips offline players, fake players and clients that cannot receive a Page.
        ServerPlayer player = online(server, id);
        if (player == null || player instanceof FakePlayer || !Net.has(player, Page.TYPE)) {
            return;
        }
        CookingGroups groups = get(server);
        long now = server.getTickCount();

        List<Person> members = new ArrayList<>();
        for (UUID member : groups.members(id)) {
            // The page owner is left out of their own member list.
            if (member.equals(id)) {
                continue;
            }
            ServerPlayer other = online(server, member);
            members.add(new Person(member, nameOf(server, member), other != null,
                    TeamCooking.dishOf(member), false));
        }

        List<Person> invites = new ArrayList<>();
        Map<UUID, Long> mine = INVITES.getOrDefault(id, Map.of());
        // Expired invites are pruned from the stored map here, so both the invite list and the
        // nearby exclusion see only live ones.
        mine.values().removeIf(expires -> expires < now);
        // Stopped at 32, as the nearby list below is, to stay within the page's limit.
        mine.keySet().stream().limit(32).forEach(inviterId -> invites.add(new Person(inviterId, nameOf(server, inviterId),
                online(server, inviterId) != null, Optional.empty(), false)));

        // Everyone in the same level who is close enough to be asked.
        List<Person> nearby = new ArrayList<>();
        // Compared squared to avoid a square root: with range 16 the limit is 256, so a player 17
        // blocks away (289) is skipped.
        int range = Config.get(Config.Server.TEAM_RANGE);
        for (ServerPlayer other : TeamCooking.online(server)) {
            // Excludes the player themselves, other levels, anyone out of range, current group
            // mates, and anyone who has invited this player, since those appear under invites.
            if (other == player || other.level() != player.level()
                    || other.distanceToSqr(player) > (double) range * range
                    || groups.same(id, other.getUUID()) || mine.containsKey(other.getUUID())) {
                continue;
            }
            // Checked before adding, so the list holds at most 32 entries.
            if (nearby.size() >= 32) {
                break;
            }
            // That map is not pruned here, so the expiry is checked directly; an invite expiring
            // exactly at now still counts.
            Long invitedToThem = INVITES.getOrDefault(other.getUUID(), Map.of()).get(id);
            nearby.add(new Person(other.getUUID(), other.getScoreboardName(), true, Optional.empty(),
                    invitedToThem != null && invitedToThem >= now));
        }

        Net.toPlayer(player, new Page(members, nearby, invites));
    }

    /**
     * A linear scan over the online list; returns null when no player has that id.
     */
    static ServerPlayer online(MinecraftServer server, UUID id) {
        for (ServerPlayer player : TeamCooking.online(server)) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Falls back to the server's name cache for offline players, then to "?" when the id is
     * unknown there too.
     */
    private static String nameOf(MinecraftServer server, UUID id) {
        ServerPlayer online = online(server, id);
        return online != null ? online.getScoreboardName()
                : server.services().nameToIdCache().get(id).map(name -> name.name()).orElse("?");
    }

    /** Resolve a typed name to a player who is online, or nobody. */
    public static Optional<UUID> idOf(MinecraftServer server, String name) {
        // Matches online players only, ignoring case, and takes the first hit.
        return TeamCooking.online(server).stream()
                .filter(player -> player.getScoreboardName().equalsIgnoreCase(name))
                .map(Entity::getUUID)
                .findFirst();
    }
}
