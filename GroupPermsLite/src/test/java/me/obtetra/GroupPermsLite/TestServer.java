/*
 * Runs a console server in a test's folder and captures all it prints in one buffer. The
 * constructor writes permissions.yml and starts the server with the plugin. run feeds console
 * lines and returns their output. restart makes a new server on the same folder, so saved state
 * carries over.
 */
package me.obtetra.GroupPermsLite;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;

/**
 * The stand-in server in a test's folder, with the plugin from the test classpath, as the README's
 * start command runs it.
 */
class TestServer {

    /**
     * fun.jump defaults to true, unlike the cakes permissions, so tests can see a negation
     * override a default.
     */
    static final String PERMISSIONS = "cakes.party:\n  default: false\ncakes.eat:\n  default: false\nfun.jump:\n  default: true\n";

    final Path folder;
    final Path config;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    TestServer(Path folder, String permissions) throws Exception {
        this.folder = folder;
        this.config = configOf(folder);
        // Written before the server starts, because its constructor reads this file.
        Files.writeString(folder.resolve("permissions.yml"), permissions);
        restart();
    }

    TestServer(Path folder) throws Exception {
        this(folder, PERMISSIONS);
    }

    void restart() throws Exception {
        // The new server reuses the same output buffer.
        server = new Server(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.loadPlugin(getClass().getClassLoader());
    }

    /**
     * Runs console lines and returns what they printed.
     */
    String run(String... lines) {
        // Cleared first, so the result holds only these lines' output.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    String config() throws Exception {
        return Files.readString(config);
    }

    static Path configOf(Path folder) {
        return folder.resolve("plugins/GroupPermsLite/config.yml");
    }

    static void writeConfig(Path folder, String yaml) throws Exception {
        Path config = configOf(folder);
        Files.createDirectories(config.getParent());
        Files.writeString(config, yaml);
    }
}
