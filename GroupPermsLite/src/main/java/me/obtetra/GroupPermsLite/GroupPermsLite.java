/*
 * Runs the plugin: on enable it binds eleven command executors and registers itself for player
 * join and quit events. It keeps two shared in-memory structures: a registry of groups keyed by
 * lower-cased name, and for each online player the insertion-ordered set of groups they belong to.
 * On join, the player's set is filled from the config's group player lists, then the "all" group
 * and a "personal_<name>" group are added. On quit, every group in that set is told the player
 * disconnected and the set is dropped. Commands reach the same state through getGroup,
 * getOrCreateGroup and getGroupsOfPlayer, so a command that changes an online player's membership
 * must also update that player's set.
 */
package me.obtetra.GroupPermsLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import me.obtetra.GroupPermsLite.commands.GroupAddPlayerCommand;
import me.obtetra.GroupPermsLite.commands.GroupCreateCommand;
import me.obtetra.GroupPermsLite.commands.GroupDeleteCommand;
import me.obtetra.GroupPermsLite.commands.GroupGrantPermsCommand;
import me.obtetra.GroupPermsLite.commands.GroupListCommand;
import me.obtetra.GroupPermsLite.commands.GroupListPermsCommand;
import me.obtetra.GroupPermsLite.commands.GroupListPlayersCommand;
import me.obtetra.GroupPermsLite.commands.GroupReloadCommand;
import me.obtetra.GroupPermsLite.commands.GroupRemovePlayerCommand;
import me.obtetra.GroupPermsLite.commands.GroupRenameCommand;
import me.obtetra.GroupPermsLite.commands.GroupRevokePermsCommand;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupPermsLite extends JavaPlugin implements Listener {

    /**
     * Cached "all" group; null until the first join creates it, and reset to null when that group
     * is deleted.
     */
    private Group all;
    /**
     * Keys are always lower-cased, so "Admins" and "admins" resolve to the same entry.
     */
    private HashMap<String, Group> groups = new HashMap<String, Group>();
    /**
     * Holds only players seen since enable; the quit handler removes each entry.
     */
    private HashMap<Player, LinkedHashSet<Group>> playerGroups = new HashMap<Player, LinkedHashSet<Group>>();
    private Language language = new Language(this);

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Bukkit's getCommand returns null for a name not declared in plugin.yml, so every name
        // here must be declared or enabling fails with a NullPointerException.
        getCommand("groupcreate").setExecutor(new GroupCreateCommand(this));
        getCommand("groupaddplayer").setExecutor(new GroupAddPlayerCommand(this));
        getCommand("groupremoveplayer").setExecutor(new GroupRemovePlayerCommand(this));
        getCommand("groupgrantperms").setExecutor(new GroupGrantPermsCommand(this));
        getCommand("grouprevokeperms").setExecutor(new GroupRevokePermsCommand(this));
        getCommand("grouplistperms").setExecutor(new GroupListPermsCommand(this));
        getCommand("grouplistplayers").setExecutor(new GroupListPlayersCommand(this));
        getCommand("groupdelete").setExecutor(new GroupDeleteCommand(this));
        getCommand("groupreload").setExecutor(new GroupReloadCommand(this));
        getCommand("grouplist").setExecutor(new GroupListCommand(this));
        getCommand("grouprename").setExecutor(new GroupRenameCommand(this));

        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // First check if they belong to any groups
        LinkedHashSet<Group> groupsOfPlayer = getGroupsOfPlayer(player);
        ConfigurationSection groupsSection = getConfig().getConfigurationSection("groups");
        if (groupsSection == null) {
            // A missing "groups" section is created empty, so the loop below simply runs zero
            // times.
            groupsSection = getConfig().createSection("groups");
        }
        for (String groupName : groupsSection.getKeys(false)) {
            ConfigurationSection groupSection = groupsSection.getConfigurationSection(groupName);
            List<String> players = groupSection.getStringList("players");
            // Stored names are compared against the lower-cased player name, so a config entry
            // "Steve" never matches while "steve" does.
            if (players.contains(player.getName().toLowerCase())) {
                Group group = getOrCreateGroup(groupName);
                // Config-listed members are only announced as connected, whereas the "all" and
                // personal groups below go through addPlayer.
                group.memberConnected(player);
                groupsOfPlayer.add(group);
            }
        }

        // Ensure players belong to group all
        if (all == null) {
            all = getOrCreateGroup("all");
        }
        // Skips re-adding when the config already listed the player in "all", which the loop above
        // handled.
        if (!groupsOfPlayer.contains(all)) {
            all.addPlayer(player);
            groupsOfPlayer.add(all);
        }

        // Ensure player has one group just for themself that can differ from the all group 
        Group playerGroup = getOrCreateGroup("personal_" + player.getName());
        if (!groupsOfPlayer.contains(playerGroup)) {
            playerGroup.addPlayer(player);
            groupsOfPlayer.add(playerGroup);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // A player online before the plugin was enabled has no entry yet and gets an empty one.
        for (Group group : getGroupsOfPlayer(player)) {
            group.memberDisconnected(player);
        }
        playerGroups.remove(player);
    }

    /**
     * Never returns null: a missing entry is created and stored, and callers change the returned
     * set in place.
     */
    public LinkedHashSet<Group> getGroupsOfPlayer(Player player) {
        LinkedHashSet<Group> groupSet = playerGroups.get(player);
        if (groupSet == null) {
            groupSet = new LinkedHashSet<Group>();
            playerGroups.put(player, groupSet);
        }
        return groupSet;
    }

    public Group getOrCreateGroup(String groupName) {
        Group group = groups.get(groupName.toLowerCase());
        if (group == null) {
            // The new group is loaded before it is registered, so lookups never see it unloaded.
            group = new Group(this, groupName);
            group.load();
            groups.put(groupName.toLowerCase(), group);
        }
        return group;
    }

    /**
     * Unlike getOrCreateGroup, an unknown name gives null and nothing is created.
     */
    public Group getGroup(String groupName) {
        return groups.get(groupName.toLowerCase());
    }

    public void reloadGroups() {
        // The config is reloaded before any group's load call; only already registered groups are
        // reloaded.
        reloadConfig();
        for (Group group : groups.values()) {
            group.load();
        }
    }
    
    public void deleteGroup(Group group) {
        // Members are removed while the group is still registered, then it is unregistered and
        // finally told to delete itself.
        removeMembers(group);
        groups.remove(group.getName().toLowerCase());
        // The join handler makes a new "all" group when this one is gone.
        if (group == all) {
            all = null;
        }

        group.delete();
    }

    private void removeMembers(Group group) {
        for (String playerName : group.getMembers()) {
            // Offline members are removed by name only; online ones are removed by Player and also
            // dropped from their set.
            Player player = Bukkit.getPlayerExact(playerName);
            if (player == null) {
                group.removePlayer(playerName);
            } else {
                group.removePlayer(player);
                getGroupsOfPlayer(player).remove(group);
            }
        }
    }

    /**
     * The group keeps its members, permissions and online attachments under the new name. A
     * personal group takes the new name's player as its sole member.
     */
    public void renameGroup(Group group, String newName) {
        // The old key must be removed before rename, since it is derived from the current name.
        groups.remove(group.getName().toLowerCase());
        group.rename(newName);
        groups.put(newName.toLowerCase(), group);
        if (group.isPersonal()) {
            removeMembers(group);
            // Strips the 9-character prefix, e.g. "personal_Alex" gives "alex"; removeMembers
            // above first clears the previous member.
            String playerName = newName.substring("personal_".length()).toLowerCase();
            Player player = Bukkit.getPlayerExact(playerName);
            if (player == null) {
                group.addPlayer(playerName);
            } else {
                group.addPlayer(player);
                getGroupsOfPlayer(player).add(group);
            }
        }
    }

    /**
     * A new list of the names of the groups held, which the caller may change.
     */
    public List<String> getGroupList() {
        // Names come from the HashMap's values, so their order is unspecified.
        List<String> groupNames = new ArrayList<String>();
        for (Group group : groups.values()) {
            groupNames.add(group.getName());
        }
        return groupNames;
    }

    public Language getLanguage() {
        return language;
    }
}
