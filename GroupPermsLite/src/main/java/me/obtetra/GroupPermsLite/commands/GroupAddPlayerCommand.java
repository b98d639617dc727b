/*
 * Handles the add-player command: callers without "group.admin" are refused, an empty argument
 * list prints help, and any count other than two returns false. The group is created if it is not
 * registered yet. An online player is added as a Player object and the group is also put into that
 * player's set in the plugin, while an offline player is added by lower-cased name only.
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
            sender.sendMessage(
                    "/GroupAddPlayer [group] [player]. "
                    + "Adds the specified player to the given group. "
                    + "If the group does not exist, it will be created and then the player added. "
                    + "Player names are not case sensitive. If the player is online they will immediately be granted "
                    + "all permissions of this group");
            return true;
        }

        if (args.length != 2) {
            // Returning false makes Bukkit send the usage text declared for the command.
            return false;
        }

        String groupName = args[0];
        // Lower-cased to match how the join handler compares stored names against players.
        String playerName = args[1].toLowerCase();
        Group group = plugin.getGroup(groupName);
        if (group == null) {
            group = plugin.getOrCreateGroup(groupName);
            sender.sendMessage("Group " + groupName + " created");
        }
        Player player = Bukkit.getPlayerExact(playerName);
        if (player != null) {
            group.addPlayer(player);
            // Without this the quit handler would not notify this group when the player leaves.
            plugin.getGroupsOfPlayer(player).add(group);
            sender.sendMessage("Added " + player.getDisplayName() + " to " + group.getName());
        } else {
            // Stored by name only; the join handler picks the membership up from the config list
            // if it is saved there.
            group.addPlayer(playerName);
            sender.sendMessage("Added " + playerName + " to " + group.getName());
        }
        return true;
    }
}
