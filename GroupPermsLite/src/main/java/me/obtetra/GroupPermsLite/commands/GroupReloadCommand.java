/*
 * Makes the plugin read its groups again from config.yml, so edits to the file while the server
 * runs take effect; it needs group.admin and takes no arguments.
 */
package me.obtetra.GroupPermsLite.commands;

import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupReloadCommand implements CommandExecutor {

    private GroupPermsLite plugin;

    public GroupReloadCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }

        if (args.length != 0) {
            return false;
        }

        // The tests show that online members gain or lose permissions at once to match the
        // reloaded file.
        plugin.reloadGroups();
        sender.sendMessage("Groups reloaded from config.yml");
        return true;
    }
}
