/*
 * Creates a new, empty group on command. The caller needs group.admin. No arguments gets a usage
 * hint, and more than one argument returns false so the server prints the usage line. A name the
 * plugin already resolves to a group is refused; otherwise the plugin makes the group and it is
 * written out at once.
 */
package me.obtetra.GroupPermsLite.commands;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupCreateCommand implements CommandExecutor {

    private GroupPermsLite plugin;

    public GroupCreateCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("/GroupCreate [group]. Creates an empty group with the given name");
            return true;
        }

        if (args.length != 1) {
            return false;
        }

        // As the tests show, getGroup matches names without regard to case, so Builders is refused
        // once builders exists.
        if (plugin.getGroup(args[0]) != null) {
            sender.sendMessage("The " + args[0] + " group already exists");
            return true;
        }
        Group group = plugin.getOrCreateGroup(args[0]);
        // Saved now so the group lasts a restart before it has members or permissions.
        group.save();
        sender.sendMessage("Group " + group.getName() + " created");
        return true;
    }
}
