// Stand-in for Minecraft's Scoreboard: teams only, each name in at most one team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks teams by name and each name's current team, so adding a name to a team first drops it
 * from its old one.
 */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public @Nullable PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named " + name + " already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        team.players.forEach(teamOf::remove);
        team.players.clear();
    }

    /** Moves the player into the team, out of any other. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamOf.put(player, team);
        if (old != null && old != team) old.players.remove(player);
        team.players.add(player);
        return true;
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return teamOf.get(player);
    }
}
