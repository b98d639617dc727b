/*
 * Handles the remove-player command. It looks up an existing group without creating one, removes
 * the lowercased player name from its member list and saves the config. For an online player, the
 * group's permission attachment is also removed and permissions are recalculated. The group also
 * leaves the plugin's per-player set, so the quit handler no longer touches it.
 */
package me.obtetra.GroupPermsLite.commands;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GroupRemovePlayerCommand implements CommandExecutor {
    private GroupPermsLite plugin;

    public GroupRemovePlayerCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("/GroupRemovePlayer [group] [player]. Removes a given player from the specified group. This player will immediately lose all of this groups permissions");
            return true;
        } else if (args.length != 2) {
            return false;
        }
        
        String groupName = args[0];
        String playerName = args[1].toLowerCase();
        
        Group group = plugin.getGroup(groupName);
        if (group == null) {
            sender.sendMessage("There is no " + groupName + " group");
            return true;
        }
        
        Player player = Bukkit.getPlayerExact(playerName);
        // Removal from the all group or the player's personal_ group lasts only until the next
        // join, when the join handler adds the player back to both.
        if (player != null) {
            // Remove immediately
            group.removePlayer(player);
            plugin.getGroupsOfPlayer(player).remove(group);
            sender.sendMessage("Removed " + player.getDisplayName() + " from " + group.getName());
        } else {
            // Remove from list
            group.removePlayer(playerName);
            sender.sendMessage("Removed " + playerName + " from " + group.getName());
        }
        
        return true;
    }
}
