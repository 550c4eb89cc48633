/*
 * Runs a two-player session: the session's own player sends group requests through TeamClient, and
 * a joined friend answers by running the accept command as itself. Each side's view is read from
 * the latest group page it received, and for the friend that page is found by scanning its
 * received payloads from newest to oldest. The friend and the server's group state are shared by
 * both tests. The first test ends by leaving the group, so no membership is left behind.
 */
package com.renronix.jordyscookbook.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renronix.jordyscookbook.client.recipe.TeamClient;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import loader.Loader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cooking groups: invites sent from the client's book, answered by the friend through the chat's command. */
class CookingGroupsTest {
    /**
     * One session shared by both tests.
     */
    static Loader game;
    /**
     * The second player, joined once for the whole class.
     */
    static ServerPlayer friend;

    @BeforeAll
    static void load(@TempDir Path gameDir) {
        game = Loader.session(gameDir);
        friend = game.join("Friend");
    }

    @Test
    void anAcceptedInviteGroupsBothAndLeavingDissolvesIt() {
        // The invite names the friend by UUID.
        TeamClient.request(CookingGroups.Action.INVITE, Optional.of(friend.getUUID()));
        game.tick(1);
        // The friend's latest page lists one invite, from the session's own player.
        assertEquals(List.of("Dev"), names(friendsPage().invites()));
        // The sender's own page marks the friend as nearby and invited.
        assertTrue(TeamClient.page().nearby().stream().anyMatch(p -> p.name().equals("Friend") && p.invited()));

        // The friend clicks [Accept] in the invite's chat line.
        asFriend("/jordyscookbook accept Dev");
        // One tick carries the acceptance into both players' pages.
        game.tick(1);
        assertEquals(List.of("Friend"), names(TeamClient.page().members()));
        assertEquals(List.of("Dev"), names(friendsPage().members()));

        // LEAVE needs no target, so none is given.
        TeamClient.request(CookingGroups.Action.LEAVE, Optional.empty());
        game.tick(1);
        assertEquals(List.of(), TeamClient.page().members());
        assertEquals(List.of(), friendsPage().members());
        // The server's own group state agrees: the friend belongs to no group.
        assertEquals(List.of(), CookingGroups.get(game.server).members(friend.getUUID()));
    }

    @Test
    void anExpiredInviteIsGone() {
        TeamClient.request(CookingGroups.Action.INVITE, Optional.of(friend.getUUID()));
        game.tick(1);
        // Waits long enough for the invite to lapse before the friend tries to accept it.
        game.tick(6001);
        asFriend("/jordyscookbook accept Dev");
        var messages = friend.messages();
        var last = messages.get(messages.size() - 1);
        // The reply to the late accept is the friend's last message, shown in the action bar.
        assertTrue(last.actionBar());
        assertEquals(Component.translatable("gui.jordyscookbook.group.invite_gone").getString(), last.text().getString());
        assertEquals(List.of(), friendsPage().invites());
        assertEquals(List.of(), friendsPage().members());
    }

    private static void asFriend(String command) {
        // Runs the command as the friend's own command source, so the server treats the friend as
        // the one who accepted.
        game.server.getCommands().performPrefixedCommand(friend.createCommandSourceStack(), command);
    }

    private static CookingGroups.Page friendsPage() {
        List<CustomPacketPayload> received = NetworkRegistry.received(friend);
        // Walks from the newest payload backward, so the page returned is the most recent one.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i) instanceof CookingGroups.Page page) return page;
        }
        // Fails the test if the friend has received no page at all.
        throw new AssertionError("The friend got no page");
    }

    private static List<String> names(List<CookingGroups.Person> people) {
        // Reduces each person to a name, so that lists of people can be compared with lists of
        // strings.
        return people.stream().map(CookingGroups.Person::name).toList();
    }
}
