// Stand-in for a Bukkit server (no registry serves one): it loads plugin jars and takes console
// lines from standard input, with only what GroupPermsLite needs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A console server in a server folder. Console words: a plugin command (with or without a leading
 * /) runs as the console; join NAME, quit NAME; as NAME COMMAND ARGS runs it as that player;
 * has NAME PERMISSION; tab COMMAND ARGS; stop.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            // This console holds every permission, even one whose default is false, which Bukkit's
            // operator console does not.
            return true;
        }
    };

    /**
     * Registers the permissions of permissions.yml in the folder, as a real server does.
     */
    public Server(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        File permissionsFile = new File(folder, "permissions.yml");
        if (permissionsFile.exists()) {
            try (InputStream in = new FileInputStream(permissionsFile)) {
                registerPermissions(new Yaml().load(in));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            } catch (Exception e) {
                System.out.println("Could not load " + jar + ": " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
        }
    }

    /**
     * Reads plugin.yml from the loader, registers its permissions and commands, then makes the
     * main class and enables it with plugins/NAME as its folder.
     */
    public void loadPlugin(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        registerPermissions((Map<?, ?>) description.get("permissions"));
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        for (Map.Entry<?, ?> entry : (declared == null ? Map.of() : declared).entrySet()) {
            Map<?, ?> command = entry.getValue() == null ? Map.of() : (Map<?, ?>) entry.getValue();
            String usage = command.get("usage") == null ? "" : command.get("usage").toString();
            commands.put(entry.getKey().toString().toLowerCase(), new PluginCommand(entry.getKey().toString(), usage));
        }
        // onLoad is never called here, whereas Bukkit calls it before onEnable.
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        out.println("Enabled " + name);
    }

    private void registerPermissions(Map<?, ?> permissions) {
        if (permissions == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : permissions.entrySet()) {
            Object defaultValue = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("default") : null;
            // Only a default of true is kept, and any other value or none becomes false, whereas
            // Bukkit decides op, not op and a missing default by operator status.
            pluginManager.addPermission(new Permission(entry.getKey().toString(), Boolean.TRUE.equals(defaultValue)));
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * Runs one console line; false once the server is to stop.
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "":
                    break;
                case "join":
                    Player player = new Player(words[1], out);
                    players.put(words[1].toLowerCase(), player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    out.println(words[1] + " joined");
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
                    players.remove(words[1].toLowerCase());
                    out.println(words[1] + " left");
                    break;
                case "as":
                    dispatch(online(words[1]), line.trim().split("\\s+", 3)[2]);
                    break;
                case "has":
                    out.println(words[1] + " has " + words[2] + ": " + online(words[1]).hasPermission(words[2]));
                    break;
                case "tab":
                    tab(line.replaceFirst("^\\s*tab\\s", ""));
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            // A failing command prints Error and the exception here, whereas Bukkit tells the
            // sender an internal error occurred.
            out.println("Error: " + e);
        }
        return true;
    }

    private Player online(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /**
     * An executor that returns false gets the usage line, with its label in place of <command>.
     */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command " + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /**
     * Prints the console's completions; a trailing space gives an empty last argument.
     */
    private void tab(String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            out.println("Unknown command " + words[0]);
        } else if (command.getExecutor() instanceof TabCompleter) {
            out.println(((TabCompleter) command.getExecutor()).onTabComplete(console, command, words[0], Arrays.copyOfRange(words, 1, words.length)));
        } else {
            // An executor that is not a TabCompleter gives an empty list here, whereas Bukkit
            // falls back to online player names.
            out.println("[]");
        }
    }
}
