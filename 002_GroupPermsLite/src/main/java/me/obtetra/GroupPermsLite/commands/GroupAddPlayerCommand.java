/*
 * Handles the add-player command. After a group.admin check and an argument count check, it
 * fetches or creates the named group and records the lowercased player name in it. An online
 * player gets the group's permission attachment at once, and the group is added to the plugin's
 * per-player set, which the quit handler walks. An offline name is only saved; the join handler
 * grants the permissions later, when it finds the name in the config's players list.
 */
package me.obtetra.GroupPermsLite.commands;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GroupAddPlayerCommand implements CommandExecutor {
    private GroupPermsLite plugin;

    public GroupAddPlayerCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("/GroupAddPlayer [group] [player]. Adds the specified player to the given group. If the group does not exist, it will be created and then the player added. Player names are not case sensitive. If the player is online they will immediately be granted all permissions of this group");
            return true;
        } else if (args.length != 2) {
            // Returning false for any count other than zero or two lets Bukkit show the command's
            // usage text.
            return false;
        }
        
        String groupName = args[0];
        String playerName = args[1].toLowerCase();
        Group group = plugin.getOrCreateGroup(groupName);
        
        Player player = Bukkit.getPlayerExact(playerName);
        if (player != null) {
            // Add immediately
            group.addPlayer(player);
            plugin.getGroupsOfPlayer(player).add(group);
            sender.sendMessage("Added " + player.getDisplayName() + " to " + group.getName());
        } else {
            // Add to list to add when they join later
            group.addPlayer(playerName);
            sender.sendMessage("Added " + playerName + " to " + group.getName());
        }
        
        return true;
    }
}
