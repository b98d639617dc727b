/*
 * Checks renaming. Members and permissions must move to the new name and leave the old one. The
 * tests also cover what a personal group becomes under another player's name, the refusals, and
 * the tab completions offered for the command.
 */
package me.obtetra.GroupPermsLite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupRenameTest {

    @TempDir
    Path folder;

    @Test
    void renameKeepsMembersAndPermissionsUnderTheNewNameOnly() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms builders cakes.party", "groupaddplayer builders Steve");
        // Steve keeps cakes.party through the rename without rejoining, and config.yml then holds
        // makers and no trace of builders.
        assertEquals("Group builders renamed to makers\nThere is no builders group\nMembers of makers: steve\nSteve has cakes.party: true\n",
                server.run("grouprename builders makers", "grouplistplayers builders", "grouplistplayers makers", "has Steve cakes.party"));
        assertTrue(server.config().contains("  makers:\n") && !server.config().contains("builders"), server.config());
        // Rejoining after the rename still finds the permission, so the groups applied on join
        // follow the new name.
        assertEquals("Steve left\nSteve joined\nSteve has cakes.party: true\n", server.run("quit Steve", "join Steve", "has Steve cakes.party"));
    }

    @Test
    void renamedPersonalGroupTakesTheNewPlayerAsSoleMember() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms personal_Steve cakes.party");
        // The renamed personal group has alex as its only member, so Steve loses the permission at
        // once.
        assertEquals("Group personal_Steve renamed to personal_Alex\nMembers of personal_Alex: alex\nSteve has cakes.party: false\n",
                server.run("grouprename personal_Steve personal_Alex", "grouplistplayers personal_Alex", "has Steve cakes.party"));
    }

    @Test
    void renameRefusals() throws Exception {
        // Written before the server starts. The messages entry replaces the text for
        // no-group-by-name, {0} takes the group name and the quotes stay as written, while the
        // other refusals keep their built-in wording.
        TestServer.writeConfig(folder, "messages:\n  no-group-by-name: \"No group '{0}' here\"\n");
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupcreate builders");
        assertEquals("No group 'ghost' here\n"
                + "The personal_steve group already exists\n"
                + "The personal groups must start with 'personal_'\n"
                + "The global group 'all' cannot be renamed\n",
                server.run("grouprename ghost x", "grouprename builders personal_steve", "grouprename personal_Steve alex", "grouprename all everyone"));
        assertFalse(server.config().contains("everyone"), server.config());
    }

    @Test
    void tabCompletesGroupsButAllAndGuardsThePersonalPrefix() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupcreate builders");
        String groups = server.run("tab grouprename ");
        // An empty last argument lists every group except all.
        assertTrue(groups.contains("builders") && groups.contains("personal_Steve") && !groups.contains("all"), groups);
        // The prefix PERS matches personal_Steve regardless of case.
        assertEquals("[personal_Steve]\n", server.run("tab grouprename PERS"));
        // For the new name the completer warns about the missing prefix and offers the typed text
        // with personal_ in front.
        assertEquals("The personal groups must start with 'personal_'\n[personal_x]\n", server.run("tab grouprename personal_Steve x"));
    }
}
