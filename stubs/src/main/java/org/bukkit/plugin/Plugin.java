// Stand-in for the Bukkit API (no registry serves it): only what GroupPermsLite calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;

public interface Plugin {

    YamlConfiguration getConfig();

    void saveConfig();

    Logger getLogger();
}
