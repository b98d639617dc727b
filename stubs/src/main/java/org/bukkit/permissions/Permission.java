// Stand-in for the Bukkit API (no registry serves it): only what GroupPermsLite calls.
package org.bukkit.permissions;

/**
 * A registered permission and whether players have it when nothing sets it.
 */
public class Permission {

    private final String name;
    private final boolean defaultValue;

    public Permission(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public boolean getDefault() {
        return defaultValue;
    }
}
