// Stand-in for the Bukkit API (no registry serves it): only what GroupPermsLite calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * An online player of the console server; a new object for each time they join.
 */
public class Player implements CommandSender {

    private final String name;
    private final PrintStream out;
    private final List<PermissionAttachment> attachments = new ArrayList<PermissionAttachment>();

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + ": " + message);
    }

    /**
     * The attachments in the order they were added, a later one winning; a permission none sets is
     * had only where its declared default is true.
     */
    @Override
    public boolean hasPermission(String permission) {
        Boolean value = null;
        for (PermissionAttachment attachment : attachments) {
            Boolean set = attachment.getPermissions().get(permission.toLowerCase());
            if (set != null) {
                value = set;
            }
        }
        if (value != null) {
            return value;
        }
        Permission registered = Bukkit.getPluginManager().getPermission(permission);
        return registered != null && registered.getDefault();
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    public boolean removeAttachment(PermissionAttachment attachment) {
        return attachments.remove(attachment);
    }

    /**
     * Nothing to do: hasPermission reads the attachments as they are.
     */
    public void recalculatePermissions() {
    }
}
