package me.obtetra.GroupPermsLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * A registered permission group
 */
public class Group {

    /**
     * Members in insertion order. addPlayer stores names lowercased; load adds the config list as
     * written.
     */
    private HashSet<String> players = new LinkedHashSet<String>();
    /**
     * Maps each permission to true (granted) or false (negated). Insertion order sets the order
     * used for listing, saving and applying to attachments.
     */
    private HashMap<Permission, Boolean> perms = new LinkedHashMap<Permission, Boolean>();
    /**
     * Each tracked online member and the single attachment this group gave them. A refresh
     * replaces the attachment rather than adding another.
     */
    private HashMap<Player, PermissionAttachment> online = new HashMap<Player, PermissionAttachment>();
    private String name;
    private Plugin plugin;

    public Group(Plugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Personal groups are named personal_ and the player's name, as the join handler makes them.
     */
    public boolean isPersonal() {
        return name.toLowerCase().startsWith("personal_");
    }

    /**
     * Moves the group's section in config.yml from the old name to the new one.
     */
    public void rename(String newName) {
        delete();
        name = newName;
        save();
    }
    
    /**
     * Get a list of the players in the group
     * 
     * @return The lowercase names of the members
     */
    public List<String> getMembers() {
        return new ArrayList<String>(players);
    }
    
    /**
     * Get a list of the permission strings for this group
     * 
     * @return Permission names prefixed with + or -
     */
    public List<String> getPermStrings() {
        ArrayList<String> permStrings = new ArrayList<String>();
        for (Permission perm : perms.keySet()) {
            permStrings.add((perms.get(perm) ? "+" : "-") + perm.getName());
        }
        return permStrings;
    }

    /**
     * Load the permissions from the given config section. This should be called
     * recursively to go into the hierarchy of the permissions as defined in the
     * config.yml. As this reached the deepest point of the config, the
     * permission strings are generated, and the values added as hash map
     * entries
     *
     * @param parent The configuration section in the config.yml to load from
     * @param base The permission string accumulated so far. You should pass
     * null for this in the original call
     */
    private void loadPerms(ConfigurationSection parent, String base) {
        for (String nodeName : parent.getKeys(false)) {
            // Joins nested keys with dots, e.g. base "cakes" and key "party" give "cakes.party".
            // The top level has no base, so there is no leading dot.
            String permString = (base != null && !base.isEmpty() ? (base + ".") : "") + nodeName;
            if (parent.isConfigurationSection(nodeName)) {
                loadPerms(parent.getConfigurationSection(nodeName), permString);
            } else {
                loadPerm(permString, parent.getBoolean(nodeName));
            }
        }
    }

    private void loadPerm(String permString, boolean allowed) {
        // Only permissions already registered with the plugin manager are kept. Unknown
        // names are logged and skipped, so the group can hold fewer entries than the file.
        Permission perm = Bukkit.getPluginManager().getPermission(permString);
        if (perm != null) {
            perms.put(perm, allowed);
        } else {
            plugin.getLogger().warning("Error in config.yml: " + permString + " is not a registered permission in groups." + name + ".perms. Ignoring bad perm");
        }
    }

    /**
     * Load the group from the config.yml
     */
    public void load() {
        // A group with no section in the config keeps its current members and permissions; nothing
        // is cleared.
        if (plugin.getConfig().isConfigurationSection("groups." + name)) {
            // Load Members
            ConfigurationSection section = plugin.getConfig().getConfigurationSection("groups." + name);
            List<String> playerStrings = section.getStringList("players");
            // Members are replaced, not merged, so a reload drops names taken out of the file.
            players.clear();
            if (playerStrings != null) {
                players.addAll(playerStrings);
            }
            
            // Load Permissions
            perms.clear();
            // save writes a list of "+name" and "-name", which can hold both a permission and one a
            // node deeper; a section of nested names, as older files have, is walked by loadPerms.
            for (String permString : section.getStringList("perms")) {
                loadPerm(permString.substring(1), permString.startsWith("+"));
            }
            ConfigurationSection permsSection = section.getConfigurationSection("perms");
            // A missing perms section is created empty, so loadPerms always has a section to walk
            // and yields no permissions. A saved list is left in place.
            if (permsSection == null && !section.isList("perms")) {
                permsSection = section.createSection("perms");
            }
            if (permsSection != null) {
                loadPerms(permsSection, null);
            }
            
            // Refresh permissions
            Iterator<Player> it = online.keySet().iterator();
            while (it.hasNext()) {
                Player player = it.next();
                // Check they are still in the group
                if (players.contains(player.getName().toLowerCase())) {
                    // Refresh all permissions
                    updatePerms(player);
                } else {
                    // Remove permissions
                    PermissionAttachment pa = online.get(player);
                    pa.remove();
                    it.remove();
                    
                    // Recalculates so the removed attachment's permissions stop applying at once.
                    player.recalculatePermissions();
                }
            }
        }
    }
    
    /**
     * createSection replaces the group's whole section. Permissions are written as the list of
     * getPermStrings, since nested sections can't hold both "a" and "a.b".
     */
    public void save() {
        // Save Members
        ConfigurationSection section = plugin.getConfig().createSection("groups." + name);
        section.set("players", new ArrayList<String>(players));
        
        // Save Permissions
        section.set("perms", getPermStrings());
        
        // Save Config
        plugin.saveConfig();
    }
    
    /**
     * Remove this group from the config
     */
    public void delete() {
        // Setting null removes the section from the config; in-memory state is left as it is.
        plugin.getConfig().set("groups." + name, null);
        plugin.saveConfig();
    }
    
    /**
     * Add a player to the group and apply the group's permissions to them. If
     * they already had permissions from this group, these are reset
     * 
     * @param player Player to add to the group
     */
    public void addPlayer(Player player) {
        // Membership is saved before the permissions are applied.
        addPlayer(player.getName());
        updatePerms(player);
    }

    public void addPlayer(String playerName) {
        // Lowercased so it matches the lowercased name checks in load and on join. Adding an
        // existing member changes nothing in the set but still saves.
        players.add(playerName.toLowerCase());
        save();
    }
    
    /**
     * Remove a player from the group. This will cancel all of their permissions.
     * 
     * @param player Player to remove from group
     */
    public void removePlayer(Player player) {
        removePlayer(player.getName());
        PermissionAttachment pa = online.remove(player);
        // The player may have no attachment from this group, hence the null check.
        if (pa != null) {
            pa.remove();
        }
        player.recalculatePermissions();
    }

    public void removePlayer(String playerName) {
        players.remove(playerName.toLowerCase());
        save();
    }
    
    /**
     * Regenerate all the permissions for the player. If they had old
     * permissions, they are revoked and the new ones set.
     * 
     * @param player 
     */
    private void updatePerms(Player player) {
        // Reset attachment
        if (online.containsKey(player)) {
            // The old attachment is removed first so permissions revoked since then do not linger.
            online.get(player).remove();
        }
        PermissionAttachment pa = player.addAttachment(plugin);
        online.put(player, pa);
        
        // Add all permissions
        for (Permission perm : perms.keySet()) {
            pa.setPermission(perm, perms.get(perm));
        }
        
        // Recalculate permissions
        player.recalculatePermissions();
    }

    /**
     * This should be called when a player joins the server, if they are a member
     * of this group. It adds them to the online map and assigns permissions
     * 
     * @param player 
     */
    public void memberConnected(Player player) {
        // Replaces any attachment left from an earlier session.
        updatePerms(player);
    
    }

    /**
     * This should be called when a player leaves the server, if they are a
     * member of this group. It removes them from the online map, but does not
     * remove their permissions, as they are already gone
     * 
     * @param player 
     */
    public void memberDisconnected(Player player) {
        // The attachment is only forgotten here, not removed.
        online.remove(player);
    }
    
    /**
     * This adds all registered permissions that match the permissionString to
     * the group
     * 
     * @param permissionString The permission string to match
     * @return Map of permissions that were added to the group
     */
    public HashMap<Permission, Boolean> addPermissions(String permissionString) {
        // Check for minus
        boolean allowed = true;
        // A leading "-" makes every match negative, e.g. "-cakes.*" sets false on each match.
        if (permissionString.startsWith("-")) {
            allowed = false;
            permissionString = permissionString.substring(1);
        }
        
        // Find all matching permissions
        HashMap<Permission, Boolean> toAdd = new LinkedHashMap<Permission, Boolean>();
        // Only registered permissions can match. A string matching none adds nothing, but members
        // are still refreshed and the group saved.
        for (Permission perm : Bukkit.getPluginManager().getPermissions()) {
            if (isMatch(perm, permissionString)) {
                toAdd.put(perm, allowed);
            }
        }

        // Add the permissions
        perms.putAll(toAdd);
        
        // Reset permissions for all online members
        for (Player player : online.keySet()) {
            // Every online member gets a fresh attachment carrying the full updated set.
            updatePerms(player);
        }
        
        save();
        
        // Return map of added permissions
        return toAdd;
    }

    /**
     * This removes all permissions that match this permission string
     * 
     * @param permissionString The permission string to match
     * 
     * @return Map of permissions that were removed from the group
     */
    public HashMap<Permission, Boolean> removePermissions(String permissionString) {
        HashMap<Permission, Boolean> removed = new LinkedHashMap<Permission, Boolean>();

        // Removing through the iterator avoids a ConcurrentModificationException on perms.
        Iterator<Permission> it = perms.keySet().iterator();
        while (it.hasNext()) {
            Permission perm = it.next();
            if (isMatch(perm, permissionString)) {
                // The value is copied before removal so callers can show whether it was granted or
                // negated.
                removed.put(perm, perms.get(perm));
                it.remove();
            }
        }

        for (Player player : online.keySet()) {
            updatePerms(player);
        }
        save();

        return removed;
    }

    /**
     * Determine if a permission matches a permission string that may have
     * wildcard characters e.g.
     * 	"cakes.party"  is a match of "*.*"
     *	"cakes.party" is a match of "cakes.*"
     *	"cakes.party" is a match of "cakes.party"
     * 
     * @param perm Permission to check
     * @param matchingString The permission string to test against
     * @return True if the permission matches the string
     */
    private static boolean isMatch(Permission perm, String matchingString) {
        // The dot is escaped because split takes a regex, e.g. "cakes.party" gives ["cakes",
        // "party"].
        String[] permParts = perm.getName().split("\\.");
        String[] matcherParts = matchingString.split("\\.");
        
        // Ensure that they have the same number of parts
        if (permParts.length != matcherParts.length) {
            return false;
        }

        // Test each part
        for (int i = 0; i < permParts.length; i++) {
            String permPart = permParts[i];
            String matchPart = matcherParts[i];
            // Wildcard * matches everything, otherwise test for equality
            if (!matchPart.equals("*") && !matchPart.equalsIgnoreCase(permPart)) {
                return false;
            }
        }

        return true;
    }
}
