/*
 * Handles the revoke command. It removes from a group every permission the group holds whose name
 * matches the permission string node by node, with * matching any single node. Both granted and
 * negated entries are removed; the attachments of online members are rebuilt and the group is
 * saved.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.HashMap;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class GroupRevokePermsCommand implements CommandExecutor {
    private GroupPermsLite plugin;

    public GroupRevokePermsCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("/GroupRevokePerms [group] [permission-string]. Removes all registered permissions matching the permission string from the given group. All players in the group will immediately lose these permissions. The wildcard (*) operator can be used to match multiple permissions in a given category such that a permissions string will match any registered permission with the same number of nodes and can have any value in place of a wildcard. Negative permissiona are also removed");
            return true;
        } else if (args.length != 2) {
            return false;
        }
        
        // Unlike the list and remove-player commands, this fetches with getOrCreateGroup, so an
        // unknown name yields a new, empty group and the no-match message.
        Group group = plugin.getOrCreateGroup(args[0]);
        HashMap<Permission, Boolean> removed = group.removePermissions(args[1]);
        if (removed.isEmpty()) {
            sender.sendMessage("There are no permissions that match " + args[1] + " in " + group.getName());
            return true;
        }

        for (Permission perm : removed.keySet()) {
            // The sign shows the value the permission had in the group, e.g. "-shop.sell removed
            // from mods" for a negated entry.
            sender.sendMessage((removed.get(perm) ? "+" : "-") + perm.getName() + " removed from " + group.getName());
        }

        return true;
    }
}
