/*
 * Handles the list-permissions command, printing a group's permission strings ten to a page.
 * getGroup only looks up groups already held in the plugin's in-memory map and never creates one,
 * so an unknown name gets a message instead. Each line comes from getPermStrings: a + or - sign
 * followed by the permission name, in the group's insertion order.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.List;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupListPermsCommand implements CommandExecutor {
    private GroupPermsLite plugin;

    public GroupListPermsCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("/GroupListPerms [group] ([page number]). Lists all permissions for a given group. You can optionally add a page number to view a particular page of results. The results are delivered 10 items per page. Defaults to the first page.");
            return true;
        } else if (args.length != 1 && args.length != 2) {
            return false;
        }
        
        Group group = plugin.getGroup(args[0]);
        if (group == null) {
            sender.sendMessage("There is no " + args[0] + " group");
            return true;
        }
        
        List<String> permStrings = group.getPermStrings();
        // Empty groups are answered here, so the page count below is always at least 1.
        if (permStrings.isEmpty()) {
            sender.sendMessage("The " + group.getName() + " group has no permissions");
        } else {
            // Rounds up: 23 permissions give ceil(2.3) = 3 pages.
            int totalPages = (int)Math.ceil(permStrings.size() / 10.0);
            int pageNumber = 1;
            if (args.length == 2) {
                try {
                    // Without a second argument the first page is shown. A non-numeric argument
                    // ends the command with a message rather than an error.
                    pageNumber = Integer.parseInt(args[1]);
                } catch (NumberFormatException ex) {
                    sender.sendMessage(args[1] + " is not a valid number");
                    return true;
                }
            }
            
            // These checks run before any index is computed, so page 0, a negative page or a page
            // past the last is refused.
            if (pageNumber < 1) {
                sender.sendMessage("Page number must be at least 1");
                return true;
            } else if (pageNumber > totalPages) {
                sender.sendMessage("Page number must be at most " + totalPages);
                return true;
            }
            
            sender.sendMessage("Permissions of " + group.getName() + " (page " + pageNumber + " of " + totalPages + "):");
            // Page 3 of 23 entries gives from 20 and to 30, which is clamped to 23, so the last
            // three permissions are shown.
            int from = (pageNumber - 1) * 10;
            int to = pageNumber * 10;
            if (to > permStrings.size()) {
                to = permStrings.size();
            }
            if (from > permStrings.size()) {
                from = permStrings.size();
            }
            for (String permString : permStrings.subList(from, to)) {
                sender.sendMessage("    " + permString);
            }
        }
        
        return true;
    }
}
