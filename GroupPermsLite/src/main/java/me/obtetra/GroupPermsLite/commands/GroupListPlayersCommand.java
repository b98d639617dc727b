/*
 * Handles the list-players command, sending a group's lowercased member names, comma separated, in
 * one message broken into lines. A group not in the plugin's in-memory map gets a message instead.
 * An empty group prints only the header.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.Iterator;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupListPlayersCommand implements CommandExecutor {
    private static int MAX_CHARS_PER_LINE = 53;
    private GroupPermsLite plugin;

    public GroupListPlayersCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("/GroupListPlayers [group]. Lists all players belonging to the given group");
            return true;
        } else if (args.length != 1) {
            return false;
        }
        
        Group group = plugin.getGroup(args[0]);
        if (group == null) {
            sender.sendMessage("There is no " + args[0] + " group");
            return true;
        }
        
        StringBuilder sb = new StringBuilder("Members of " + group.getName() + ": ");
        Iterator<String> it = group.getMembers().iterator();
        while (it.hasNext()) {
            String member = it.next();
            // The length checked is that of the line being built, since the last line break.
            if (sb.length() - (sb.lastIndexOf("\n") + 1) + member.length() >= MAX_CHARS_PER_LINE) {
                sb.append("\n");
            }
            sb.append(member);
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        
        sender.sendMessage(sb.toString());
        
        return true;
    }
}
