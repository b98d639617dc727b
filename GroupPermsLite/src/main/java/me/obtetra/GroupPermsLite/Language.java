package me.obtetra.GroupPermsLite;

import org.bukkit.command.CommandSender;

/**
 * Message texts, taken from the "messages" section of config.yml where it has the key.
 */
public class Language {

    private GroupPermsLite plugin;

    public Language(GroupPermsLite plugin) {
        this.plugin = plugin;
    }

    /**
     * {0}, {1}, … are replaced by the arguments in order; the rest of the text, quotes too, stays
     * as written.
     */
    public String get(CommandSender sender, String key, String defaultText, Object... args) {
        String text = plugin.getConfig().getString("messages." + key);
        if (text == null) {
            text = defaultText;
        }
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
