/*
 * Prints the names of all groups the plugin holds, separated by commas, or a notice when it holds
 * none; only group.admin holders may run it.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.List;

import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupListCommand implements CommandExecutor {

    private GroupPermsLite plugin;

    public GroupListCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }

        // Any argument at all returns false, which makes the server print the usage line instead.
        if (args.length != 0) {
            return false;
        }

        List<String> groupNames = plugin.getGroupList();
        if (groupNames.isEmpty()) {
            sender.sendMessage("There are no groups");
        } else {
            sender.sendMessage("Groups: " + String.join(", ", groupNames));
        }
        return true;
    }
}
