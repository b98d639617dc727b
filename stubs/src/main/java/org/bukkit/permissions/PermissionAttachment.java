// Stand-in for the Bukkit API (no registry serves it): only what GroupPermsLite calls.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Permissions set on one player, keyed by lower-cased name.
 */
public class PermissionAttachment {

    private final Player player;
    private final Map<String, Boolean> permissions = new LinkedHashMap<String, Boolean>();

    public PermissionAttachment(Player player) {
        this.player = player;
    }

    public void setPermission(Permission perm, boolean value) {
        permissions.put(perm.getName().toLowerCase(), value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public boolean remove() {
        return player.removeAttachment(this);
    }
}
