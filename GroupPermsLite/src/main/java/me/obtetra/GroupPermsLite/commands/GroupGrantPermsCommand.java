/*
 * Handles the grant-permissions command: refuses senders lacking "group.admin", prints help for no
 * arguments, and returns false for any count other than two. It resolves or creates the named
 * group, passes the raw permission string to the group's addPermissions, and reports each returned
 * entry to the sender, or a single no-match message when the result is empty.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.HashMap;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class GroupGrantPermsCommand implements CommandExecutor {

    private GroupPermsLite plugin;

    public GroupGrantPermsCommand(GroupPermsLite plugin) {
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
                    "/GroupGrantPerms [group] [(-)permission-string]. "
                    + "Grants all registered permissions matching the permission string to the given group. "
                    + "If the (-) operator is used before the permission string, then negative permissions are "
                    + "assigned. This means that if the given permissions are granted anywhere else for members of "
                    + "this group they will be revoked by this negative permission. The wildcard (*) may be used "
                    + "in place of any node, this will cause the permission string to match any permission with "
                    + "the same number of nodes, with any value in place of the wildcard");
            return true;
        }

        if (args.length != 2) {
            // Returning false makes Bukkit send the usage text declared for the command.
            return false;
        }

        String groupName = args[0];
        Group group = plugin.getGroup(groupName);
        if (group == null) {
            // Created before matching, so the group stays even when no permission matches below.
            group = plugin.getOrCreateGroup(groupName);
            sender.sendMessage("Group " + groupName + " created");
        }
        // The whole pattern string, including any leading "-" and wildcards, is passed unchanged;
        // each returned entry maps a permission to the value it was given.
        HashMap<Permission, Boolean> added = group.addPermissions(args[1]);
        // An empty result means nothing was added.
        if (added.isEmpty()) {
            sender.sendMessage("There are no registered permissions that match " + args[1]);
            return true;
        }
        for (Permission perm : added.keySet()) {
            // True values print with "+" and false with "-", giving one line per permission such
            // as "-some.node added to builders".
            sender.sendMessage((added.get(perm) ? "+" : "-") + perm.getName() + " added to " + group.getName());
        }
        
        return true;
    }
}
