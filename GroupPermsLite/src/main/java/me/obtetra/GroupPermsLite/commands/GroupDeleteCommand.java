/*
 * Deletes a named group on command, after the same group.admin and argument checks as creation.
 * The group is only looked up, never created, and a missing one is reported. Removal is left to
 * the plugin's deleteGroup, which the tests show strips the group's permissions from online
 * members at once and drops it from config.yml.
 */
package me.obtetra.GroupPermsLite.commands;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupDeleteCommand implements CommandExecutor {

    private GroupPermsLite plugin;

    public GroupDeleteCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("/GroupDelete [group]. Deletes the given group. Its online members immediately lose all of its permissions");
            return true;
        }

        if (args.length != 1) {
            return false;
        }

        Group group = plugin.getGroup(args[0]);
        if (group == null) {
            sender.sendMessage("There is no " + args[0] + " group");
            return true;
        }
        // Even the global group all can be deleted this way, after which players who join get
        // nothing from it.
        plugin.deleteGroup(group);
        sender.sendMessage("Group " + group.getName() + " deleted");
        return true;
    }
}
