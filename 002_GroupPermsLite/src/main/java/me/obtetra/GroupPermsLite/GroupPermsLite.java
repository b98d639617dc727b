package me.obtetra.GroupPermsLite;

import java.util.HashMap;
import java.util.LinkedHashSet;

import me.obtetra.GroupPermsLite.commands.GroupAddPlayerCommand;
import me.obtetra.GroupPermsLite.commands.GroupDeleteCommand;
import me.obtetra.GroupPermsLite.commands.GroupGrantPermsCommand;
import me.obtetra.GroupPermsLite.commands.GroupListCommand;
import me.obtetra.GroupPermsLite.commands.GroupListPermsCommand;
import me.obtetra.GroupPermsLite.commands.GroupListPlayersCommand;
import me.obtetra.GroupPermsLite.commands.GroupReloadCommand;
import me.obtetra.GroupPermsLite.commands.GroupRemovePlayerCommand;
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

/**
 * Plugin entry point and join/quit listener. Holds one cached Group per name and the groups of
 * each online player.
 */
public class GroupPermsLite extends JavaPlugin implements Listener {

    private Group all;
    private HashMap<String, Group> groups = new HashMap<String, Group>();
    /**
     * Filled on join and by the add/remove commands, and cleared on quit. It is what the quit
     * handler uses to tell groups a member left.
     */
    private HashMap<Player, LinkedHashSet<Group>> playerGroups = new HashMap<Player, LinkedHashSet<Group>>();

    @Override
    public void onEnable() {
        // Setup commands
        getCommand("groupaddplayer").setExecutor(new GroupAddPlayerCommand(this));
        getCommand("groupremoveplayer").setExecutor(new GroupRemovePlayerCommand(this));
        getCommand("groupgrantperms").setExecutor(new GroupGrantPermsCommand(this));
        getCommand("grouprevokeperms").setExecutor(new GroupRevokePermsCommand(this));
        getCommand("grouplistperms").setExecutor(new GroupListPermsCommand(this));
        getCommand("grouplistplayers").setExecutor(new GroupListPlayersCommand(this));
        getCommand("groupdelete").setExecutor(new GroupDeleteCommand(this));
        getCommand("groupreload").setExecutor(new GroupReloadCommand(this));
        getCommand("grouplist").setExecutor(new GroupListCommand(this));
        
        // Setup events
        getServer().getPluginManager().registerEvents(this, this);
    }
    
    /**
     * MONITOR priority runs this after other handlers.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        LinkedHashSet<Group> groupsOfPlayer = getGroupsOfPlayer(player);
        
        // Add player to all groups they are in
        ConfigurationSection groupsSection = getConfig().getConfigurationSection("groups");
        // Created if missing so getKeys works on a fresh config.
        if (groupsSection == null) {
            groupsSection = getConfig().createSection("groups");
        }
        for (String groupName : groupsSection.getKeys(false)) {
            // Matches on the lowercased player name, as stored by addPlayer.
            if (groupsSection.getConfigurationSection(groupName).getStringList("players").contains(player.getName().toLowerCase())) {
                Group group = getOrCreateGroup(groupName);
                group.memberConnected(player);
                groupsOfPlayer.add(group);
            }
        }
        
        // Add to 'all' group
        if (all == null) {
            all = getOrCreateGroup("all");
        }
        // Every joining player not yet in "all" is added, and the group is saved.
        if (!groupsOfPlayer.contains(all)) {
            all.addPlayer(player);
            groupsOfPlayer.add(all);
        }
        
        // Add to personal group
        Group playerGroup = getOrCreateGroup("personal_" + player.getName());
        if (!groupsOfPlayer.contains(playerGroup)) {
            playerGroup.addPlayer(player);
            groupsOfPlayer.add(playerGroup);
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Remove player from their groups
        for (Group group : getGroupsOfPlayer(player)) {
            group.memberDisconnected(player);
        }
        
        // Remove player from playerGroups map
        playerGroups.remove(player);
    }
    
    /**
     * Gets the set of groups a player is in. If no set exists for the player
     * yet, an empty one is created and stored.
     * 
     * @param player The player to search
     * @return A set of groups the player is in
     */
    public LinkedHashSet<Group> getGroupsOfPlayer(Player player) {
        LinkedHashSet<Group> groupSet = playerGroups.get(player);
        if (groupSet == null) {
            groupSet = new LinkedHashSet<Group>();
            playerGroups.put(player, groupSet);
        }
        return groupSet;
    }

    /**
     * Get a group by name. If it doesn't exist, it will be created
     * 
     * @param groupName The name of the group to fetch
     * @return The group loaded from saved data
     */
    public Group getOrCreateGroup(String groupName) {
        Group group = groups.get(groupName);
        if (group == null) {
            // Loaded before caching, so later calls return the same loaded instance.
            group = new Group(this, groupName);
            group.load();
            groups.put(groupName, group);
        }
        return group;
    }

    /**
     * Get a group by name
     * 
     * @param groupName The name of the group to fetch
     * @return The group loaded from saved data, or null if the group doesn't exist
     */
    public Group getGroup(String groupName) {
        return groups.get(groupName);
    }
    
    /**
     * Reload all the groups from the config.yml
     */
    public void reloadGroups() {
        // Rereads the file first. Only groups already cached are reloaded.
        reloadConfig();
        
        for (Group group : groups.values()) {
            group.load();
        }
    }

    /**
     * Remove the group and all members. Online members lose the group's
     * permissions immediately
     * 
     * @param group The group to delete
     */
    public void deleteGroup(Group group) {
        // getMembers returns a new list, so removing members inside the loop is allowed.
        for (String playerName : group.getMembers()) {
            Player player = Bukkit.getPlayerExact(playerName);
            if (player == null) {
                group.removePlayer(playerName);
            } else {
                // Online members lose the attachment at once and are dropped from their group set.
                group.removePlayer(player);
                getGroupsOfPlayer(player).remove(group);
            }
        }
        // Taken out of the cache, then its config section is removed and saved.
        groups.remove(group.getName());
        if (group == all) {
            all = null;
        }
        group.delete();
    }
}
