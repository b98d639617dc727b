/*
 * Checks the plugin as a server sees it. Starting must write config.yml. Every command in
 * plugin.yml must answer, refuse players without rights and print usage on bad arguments. Groups
 * must survive a restart, and joining and quitting must work, even for a player who was online
 * before the plugin was enabled.
 */
package me.obtetra.GroupPermsLite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class ServerJobsTest {

    @TempDir
    Path folder;

    @Test
    void startWritesConfigAndEveryCommandAnswers() throws Exception {
        TestServer server = new TestServer(folder);
        assertTrue(Files.exists(server.config));
        server.run("join Steve");
        Map<?, ?> commands;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            // The command names come from the plugin.yml on the test classpath, so a command added
            // there is checked here without changing the test.
            commands = (Map<?, ?>) ((Map<?, ?>) new Yaml().load(in)).get("commands");
        }
        for (Object command : commands.keySet()) {
            // With a leading slash and no arguments, each command must print something that is
            // neither an error nor an unknown-command reply.
            String answer = server.run("/" + command);
            assertFalse(answer.isBlank() || answer.contains("Error") || answer.contains("Unknown"), command + ": " + answer);
            // Steve holds no group.admin, and his messages come back prefixed with his name.
            assertEquals("Steve: You do not have permission to use this command\n", server.run("as Steve " + command));
            // Three arguments must make every command answer with its usage line, which starts
            // with the slash and the command name.
            assertTrue(server.run(command + " a b c").startsWith("/" + command), command + " usage");
        }
    }

    @Test
    void joinAppliesConfigGroupsAllAndPersonalAndLastsARestart() throws Exception {
        TestServer.writeConfig(folder, "groups:\n  builders:\n    players: [steve]\n    perms:\n      cakes.party: true\n");
        // Adds a cakes permission to the usual set, so the later grant of plain cakes matches
        // something.
        TestServer server = new TestServer(folder, TestServer.PERMISSIONS + "cakes:\n  default: false\n");
        // Membership read from the config file applies on the first join; replaceFirst drops the
        // join line.
        assertEquals("Steve has cakes.party: true\nSteve has cakes.eat: false\n",
                server.run("join Steve", "has Steve cakes.party", "has Steve cakes.eat").replaceFirst("Steve joined\n", ""));
        server.run("groupgrantperms personal_Steve cakes.eat", "groupgrantperms personal_Steve cakes");
        // Joining put steve into the all group and into his personal group, and both were saved.
        assertTrue(server.config().contains("  all:\n    players:\n    - steve\n"), server.config());
        assertTrue(server.config().contains("  personal_Steve:\n    players:\n    - steve\n"), server.config());

        // A new server on the same folder, so every answer below comes from the saved config.yml.
        server.restart();
        assertEquals("Steve joined\nSteve has cakes.party: true\nSteve has cakes.eat: true\nSteve has cakes: true\n",
                server.run("join Steve", "has Steve cakes.party", "has Steve cakes.eat", "has Steve cakes"));
    }

    @Test
    void quitEndsTheSessionAndRejoinWorks() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("groupgrantperms builders cakes.party", "groupaddplayer builders Steve", "join Steve");
        assertEquals("Steve left\n", server.run("quit Steve"));
        // A group change while he is away reaches no stale session.
        assertEquals("+cakes.eat added to builders\n", server.run("groupgrantperms builders cakes.eat"));
        assertEquals("Steve joined\nSteve has cakes.eat: true\n", server.run("join Steve", "has Steve cakes.eat"));

        // Alex is online before the plugin is enabled.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Built by hand rather than through TestServer, so that a player can join before
        // loadPlugin enables the plugin.
        Server early = new Server(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        early.handle("join Alex");
        early.loadPlugin(getClass().getClassLoader());
        early.handle("quit Alex");
        // The quit of a player whose join the plugin never saw must print no error line.
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("Enabled GroupPermsLite\nAlex left\n"), out.toString(StandardCharsets.UTF_8));
    }
}
