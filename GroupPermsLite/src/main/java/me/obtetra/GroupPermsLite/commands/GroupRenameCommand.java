/*
 * Handles a rename command for permission groups and its tab completion, both reading and changing
 * group state through the shared plugin instance. onCommand checks the sender's permission, then
 * the argument count, then validates the rename before handing it to plugin.renameGroup. Each
 * outcome is answered with a localized message looked up by key, with an English fallback.
 * onTabComplete suggests existing group names for the first argument and only prefix hints for
 * personal groups in the second.
 */
package me.obtetra.GroupPermsLite.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.obtetra.GroupPermsLite.Group;
import me.obtetra.GroupPermsLite.GroupPermsLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class GroupRenameCommand implements TabExecutor {

    private GroupPermsLite plugin;

    public GroupRenameCommand(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs first, so senders without group.admin never see the usage help
        // either.
        if (!sender.hasPermission("group.admin")) {
            sender.sendMessage(plugin.getLanguage().get(sender, "no-perms", "You do not have permission to use this command"));
            return true;
        } else if (args.length == 0) {
            sender.sendMessage(plugin.getLanguage().get(sender, "GroupRenameCommand-extended-help", "/GroupRename [group] [new name]. Changes the name of a group, retaining all members and permissions. Personal groups will take the new name as the sole member. The global group 'all' cannot be renamed"));
            return true;
        } else if (args.length == 2) {
            String oldName = args[0];
            Group group = plugin.getGroup(oldName);
            if (group == null) {
                sender.sendMessage(plugin.getLanguage().get(sender, "no-group-by-name", "There is no {0} group", args[0]));
                return true;
            } else {
                String newName = args[1];
                // The checks run in order, so renaming 'all' onto a name that already exists
                // reports the name clash instead of the global-group refusal; for example, "all
                // staff" with staff present gives group-already-exists.
                if (plugin.getGroup(newName) != null) {
                    sender.sendMessage(plugin.getLanguage().get(sender, "group-already-exists", "The {0} group already exists", newName));
                    return true;
                } else if (group.isPersonal() && !newName.startsWith("personal_")) {
                    sender.sendMessage(plugin.getLanguage().get(sender, "personal-group-prefix", "The personal groups must start with 'personal_'"));
                    return true;
                } else if (group.getName().equalsIgnoreCase("all")) {
                    sender.sendMessage(plugin.getLanguage().get(sender, "cannot-rename-global", "The global group 'all' cannot be renamed"));
                    return true;
                } else {
                    // oldName is taken from args[0], so the confirmation repeats exactly what the
                    // sender typed.
                    plugin.renameGroup(group, newName);
                    sender.sendMessage(plugin.getLanguage().get(sender, "group-renamed", "Group {0} renamed to {1}", oldName, newName));
                }
            }
            return true;
        } else {
            // Returning false for one argument or more than two lets Bukkit show the command's
            // registered usage text.
            return false;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            String partial = args[0];
            List<String> groups = plugin.getGroupList();
            // 'all' is taken out of the candidates, so it is never offered as a group to rename,
            // which matches the refusal in onCommand.
            groups.remove("all");
            if (partial.isEmpty()) {
                return groups;
            } else {
                List<String> validGroups = new ArrayList<>();
                for (String groupName : groups) {
                    // The prefix match ignores case, so typing "Mod" offers "moderators".
                    if (groupName.toLowerCase().startsWith(args[0].toLowerCase())) {
                        validGroups.add(groupName);
                    }
                }
                return validGroups;
            }
        } else if (args.length == 2) {
            String groupName = args[0];
            String partial = args[1];
            // For a personal group's new name: if the typed text neither is a start of personal_ nor
            // starts with it, it warns and suggests the text with personal_ prepended. Otherwise it
            // suggests the bare prefix.
            if (groupName.toLowerCase().startsWith("personal_")) {
                if (!("personal_".startsWith(partial.toLowerCase()) || partial.toLowerCase().startsWith("personal_"))) {
                    sender.sendMessage(plugin.getLanguage().get(sender, "personal-group-prefix", "The personal groups must start with 'personal_'"));
                    return Arrays.asList("personal_" + partial);
                } else {
                    return Arrays.asList("personal_");
                }
            } else if (groupName.equalsIgnoreCase("all")) {
                sender.sendMessage(plugin.getLanguage().get(sender, "cannot-rename-global", "The global group 'all' cannot be renamed"));
            }
            // Other groups, and 'all' after its warning, get no suggestions, since any unused new
            // name is accepted.
            return Collections.EMPTY_LIST;
        } else {
            // A third or later argument sends this chat warning on every completion attempt while
            // returning no suggestions.
            sender.sendMessage(plugin.getLanguage().get(sender, "too-many-args", "No more arguments are required"));
            return Collections.EMPTY_LIST;
        }
    }
}
