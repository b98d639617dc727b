/*
 * Drives the group commands through a console server in a temporary folder. The tests check the
 * exact text each command prints, the permission answers that follow and what reaches config.yml.
 * Each test starts from an empty folder, so earlier tests leave nothing behind. Commands run as
 * the console, which passes every permission check.
 */
package me.obtetra.GroupPermsLite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupCommandsTest {

    @TempDir
    Path folder;

    @Test
    void createSavesANewGroupAndLeavesAnExistingOneAlone() throws Exception {
        TestServer server = new TestServer(folder);
        assertEquals("Group builders created\n", server.run("groupcreate builders"));
        assertEquals("The Builders group already exists\n", server.run("groupcreate Builders"));
        // The new group is written as a key indented by two spaces, though it has no members or
        // permissions yet.
        assertTrue(server.config().contains("  builders:\n"), server.config());
    }

    @Test
    void deleteTakesPermissionsFromOnlineMembersAndTheConfig() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms builders cakes.party", "groupaddplayer builders steve");
        // Steve loses cakes.party at once, without rejoining, and the listing then finds no group.
        assertEquals("Group builders deleted\nSteve has cakes.party: false\nThere is no builders group\n",
                server.run("groupdelete builders", "has Steve cakes.party", "grouplistplayers builders"));
        assertFalse(server.config().contains("builders"), server.config());
        assertEquals("There is no ghost group\n", server.run("groupdelete ghost"));
        // The global group all can be deleted too; Alex, joining afterwards, then gets nothing
        // from the grant made to it.
        server.run("groupgrantperms all cakes.party", "groupdelete all");
        assertEquals("Alex joined\nAlex has cakes.party: false\n", server.run("join Alex", "has Alex cakes.party"));
    }

    @Test
    void listNamesTheGroupsHeld() throws Exception {
        TestServer server = new TestServer(folder);
        assertEquals("There are no groups\n", server.run("grouplist"));
        server.run("groupcreate builders");
        assertEquals("Groups: builders\n", server.run("grouplist"));
    }

    @Test
    void reloadShowsEditsOfTheConfig() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms builders cakes.*", "groupaddplayer builders steve");
        // Overwrites config.yml under the running plugin: the file holds only cakes.party where
        // the plugin held the cakes.* grant, and it adds alex, who is offline, as a member.
        TestServer.writeConfig(folder, "groups:\n  builders:\n    players: [steve, alex]\n    perms:\n      cakes.party: true\n");
        // After the reload Steve keeps cakes.party but loses cakes.eat, and the member list
        // follows the file's order.
        assertEquals("Groups reloaded from config.yml\nSteve has cakes.party: true\nSteve has cakes.eat: false\n"
                + "Members of builders: steve,alex\n",
                server.run("groupreload", "has Steve cakes.party", "has Steve cakes.eat", "grouplistplayers builders"));
        TestServer.writeConfig(folder, "groups:\n  builders:\n    players: [alex]\n    perms:\n      cakes.party: true\n");
        // replaceFirst drops the reload message; with steve gone from the file, his permission
        // goes at the reload.
        assertEquals("Steve has cakes.party: false\n", server.run("groupreload", "has Steve cakes.party").replaceFirst(".*\n", ""));
    }

    @Test
    void addPlayerCreatesTheGroupAndGrantsAtOnceOrOnJoin() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve");
        // STEVE finds the online player, so the reply uses his own spelling; the missing group is
        // created on the way, hence two lines.
        assertEquals("Group builders created\nAdded Steve to builders\n", server.run("groupaddplayer builders STEVE"));
        // Alex is offline, so the name is kept in lower case, and no creation line appears because
        // builders now exists.
        assertEquals("Added alex to builders\n", server.run("groupaddplayer builders Alex"));
        // Steve, already online, gets the grant at once, while Alex gets it on joining.
        server.run("groupgrantperms builders cakes.party", "join Alex");
        assertEquals("Steve has cakes.party: true\nAlex has cakes.party: true\n", server.run("has Steve cakes.party", "has Alex cakes.party"));
    }

    @Test
    void removePlayerTakesThePermissionsAtOnce() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms builders cakes.party", "groupaddplayer builders Steve");
        // After removal the list is empty, which leaves only the heading with its trailing space.
        assertEquals("Removed Steve from builders\nSteve has cakes.party: false\nMembers of builders: \n",
                server.run("groupremoveplayer builders steve", "has Steve cakes.party", "grouplistplayers builders"));
        assertEquals("There is no ghost group\n", server.run("groupremoveplayer ghost steve"));
    }

    @Test
    void grantMatchesWildcardsAndNegatesAndThePersonalGroupWins() throws Exception {
        TestServer server = new TestServer(folder);
        // cakes.* expands to the registered permissions it matches, in the order permissions.yml
        // lists them.
        assertEquals("Group all created\n+cakes.party added to all\n+cakes.eat added to all\n", server.run("groupgrantperms all cakes.*"));
        // A bare cakes matches nothing, because the default permissions.yml does not register it.
        assertEquals("There are no registered permissions that match cakes\n", server.run("groupgrantperms all cakes"));
        // A leading minus negates, CAKES.eat matches without regard to case, and *.jump reaches
        // fun.jump. Steve's personal group then outweighs both the all group's cakes.eat and
        // fun.jump's default of true.
        server.run("groupgrantperms personal_Steve -CAKES.eat", "groupgrantperms personal_Steve -*.jump", "join Steve");
        assertEquals("Steve has cakes.party: true\nSteve has cakes.eat: false\nSteve has fun.jump: false\n",
                server.run("has Steve cakes.party", "has Steve cakes.eat", "has Steve fun.jump"));
    }

    @Test
    void revokeRemovesMatchingGrantsAndNegations() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join Steve", "groupgrantperms personal_Steve cakes.party", "groupgrantperms personal_Steve -cakes.eat");
        // One cakes.* revoke removes both the grant and the negation, and each is reported with
        // its sign.
        assertEquals("+cakes.party removed from personal_Steve\n-cakes.eat removed from personal_Steve\nSteve has cakes.party: false\n",
                server.run("grouprevokeperms personal_Steve cakes.*", "has Steve cakes.party"));
        assertEquals("There are no permissions that match cakes.* in personal_Steve\n", server.run("grouprevokeperms personal_Steve cakes.*"));
    }

    @Test
    void listPermsPagesByTen() throws Exception {
        StringBuilder permissions = new StringBuilder();
        // Registers twelve permissions, p.n1 to p.n12, so pages of ten leave two for page 2.
        for (int i = 1; i <= 12; i++) {
            permissions.append("p.n" + i + ":\n  default: false\n");
        }
        TestServer server = new TestServer(folder, permissions.toString());
        assertEquals("The builders group has no permissions\n", server.run("groupcreate builders", "grouplistperms builders").replaceFirst(".*\n", ""));
        server.run("groupgrantperms builders p.*");
        // Eleven lines: the page heading and ten permissions.
        assertEquals(11, server.run("grouplistperms builders").lines().count());
        assertEquals("Permissions of builders (page 2 of 2):\n    +p.n11\n    +p.n12\n", server.run("grouplistperms builders 2"));
        assertEquals("Page number must be at most 2\nPage number must be at least 1\nx is not a valid number\nThere is no ghost group\n",
                server.run("grouplistperms builders 3", "grouplistperms builders 0", "grouplistperms builders x", "grouplistperms ghost"));
    }

    @Test
    void listPlayersFillsEachLineUpToTheLimit() throws Exception {
        TestServer server = new TestServer(folder);
        // Adds player10 to player29, twenty names of eight characters each; the first call creates
        // crowd.
        for (int i = 10; i < 30; i++) {
            server.run("groupaddplayer crowd player" + i);
        }
        // A name starts a new line once the line's length plus the name reaches 53. The
        // 18-character heading plus three names with commas makes 45, and 45 + 8 = 53, so the
        // break comes before player13. Each later line starts empty and takes five names, since 4
        // × 9 + 8 = 44 is under 53 but 5 × 9 + 8 = 53 is not.
        assertEquals("Members of crowd: player10,player11,player12,\n"
                + "player13,player14,player15,player16,player17,\n"
                + "player18,player19,player20,player21,player22,\n"
                + "player23,player24,player25,player26,player27,\n"
                + "player28,player29\n", server.run("grouplistplayers crowd"));
    }
}
