/*
 * Drives the plugin end to end: each test starts a server in a JUnit temporary folder, feeds it
 * console lines through Session and checks the printed output, the hologram count and the YAML
 * files in the data folder. Most tests start from Session.withChest, which leaves an op looking at
 * a chest registered at 2 64 0, keyed world,2,64,0 with two hologram lines. Closing a session
 * shuts the server down and disables the plugin.
 */
package hu.solrebex.vortexDailyChests;

import static hu.solrebex.vortexDailyChests.Session.has;
import static hu.solrebex.vortexDailyChests.Session.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in ../shared/jobs.md, run as the console runs it. */
class JobsTest {

    /**
     * JUnit gives each test a new empty folder, so no plugin file carries over from one test to
     * the next.
     */
    @TempDir
    File dir;

    @Test
    void enableWritesFilesSpawnsSavedHologramsAndRegistersListeners() throws Exception {
        File folder = new File(dir, "VortexDailyChests");
        folder.mkdirs();
        // chests.yml is written before the server starts, so enabling has to load a chest it never
        // created; its three hologram lines should come up as three holograms.
        Files.writeString(new File(folder, "chests.yml").toPath(), "chests:\n  world,1,64,1:\n    world: world\n"
                + "    x: 1\n    y: 64\n    z: 1\n    hologram-lines: [a, b, c]\n");
        try (Session s = new Session(dir)) {
            for (String name : List.of("config.yml", "messages.yml", "chests.yml", "data.yml")) {
                assertTrue(new File(folder, name).exists(), name);
            }
            has(String.join("\n", s.out), "VortexDailyChests enabled!");
            assertEquals(3, s.holograms());
            hasNot(s.run("holograms"), "persistent");
            // The block at the loaded key is air until set; once it is a chest, a click comes back
            // cancelled, which shows the listener was registered on enable.
            has(s.run("setblock 1 64 1 CHEST", "click 1 64 1"), "cancelled: true");
        }
    }

    @Test
    void disableRemovesHologramsAndSavesFiles() throws Exception {
        Session s = Session.withChest(dir);
        // Both files are deleted while the plugin runs, so if they exist after close they can only
        // have been written by the save done on disable.
        Files.delete(new File(s.folder, "chests.yml").toPath());
        Files.delete(new File(s.folder, "data.yml").toPath());
        s.close();
        assertEquals(0, s.holograms());
        has(s.file("chests.yml"), "world,2,64,0");
        assertTrue(new File(s.folder, "data.yml").exists());
    }

    @Test
    void usageForNoOrUnknownSubcommand() throws Exception {
        try (Session s = new Session(dir)) {
            has(s.run("/dailychests"), "Usage: &e/dailychests <chest|holo|reload>");
            has(s.run("/dailychests nonsense"), "Usage: &e/dailychests <chest|holo|reload>");
        }
    }

    @Test
    void chestSetRegistersAndRefuses() throws Exception {
        try (Session s = Session.withChest(dir)) {
            // withChest ran chest set before any run here, so the whole log in s.out is searched
            // instead.
            has(String.join("\n", s.out), "Daily chest set.");
            has(s.file("chests.yml"), "world,2,64,0", "&6Daily Chest", "&eRight click to claim!");
            assertEquals(2, s.holograms());
            has(s.run("/dailychests chest set"), "already a daily chest");
            has(s.run("setblock 3 64 0 STONE", "look 3 64 0", "/dailychests chest set"), "not looking at a chest");
            // The player stands at 0 64 0, about 20 blocks off, and the set is still refused, so a
            // chest that far away does not count as looked at.
            has(s.run("setblock 2 64 20 CHEST", "look 2 64 20", "/dailychests chest set"), "not looking at a chest");
        }
    }

    @Test
    void chestRemove() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests chest remove"), "Daily chest removed.");
            hasNot(s.file("chests.yml"), "world,2,64,0");
            assertEquals(0, s.holograms());
            has(s.run("/dailychests chest remove"), "not a daily chest");
        }
    }

    @Test
    void chestList() throws Exception {
        try (Session s = new Session(dir)) {
            has(s.run("op true", "/dailychests chest list"), "There are no daily chests.");
            s.run("setblock -2 70 5 TRAPPED_CHEST", "look -2 70 5", "/dailychests chest set");
            has(s.run("/dailychests chest list"), "&6Daily chests:", "&eworld &7-2, 70, 5");
        }
    }

    @Test
    void chestGuiRewardsAreSavedOnClose() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests chest gui"), "[open] &8&lVortex Daily Chest []");
            // Closing the GUI fires the close listener, which stores the items as the chest's
            // rewards and saves chests.yml.
            s.run("put 0 DIAMOND 3 &6Gem", "put 4 BREAD", "close");
            has(s.file("chests.yml"), "type: DIAMOND", "type: BREAD");
            // After a reload the bread sits in slot 1 though it was put in slot 4, so rewards are
            // kept as an ordered list, not by slot.
            has(s.run("console dailychests reload", "/dailychests chest gui"), "[0: DIAMOND x3 &6Gem, 1: BREAD x1]");
            s.edit("config.yml", "rows: 3", "rows: 6");
            // With rows raised from 3 to 6 the GUI has 6 times 9 = 54 slots, so slot 53 exists
            // only once the reload has read the new size.
            has(s.run("close", "console dailychests reload", "/dailychests chest gui", "put 53 EMERALD"), "53: EMERALD");
        }
    }

    @Test
    void chestTime() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests chest time 2d"), "cooldown set to &e2d");
            has(s.file("chests.yml"), "cooldown: 2d");
            has(s.run("/dailychests chest time reset"), "cooldown set to &edefault");
            hasNot(s.file("chests.yml"), "cooldown:");
            // Only one number with one unit is accepted, so 1h30m gets the usage line.
            has(s.run("/dailychests chest time 1h30m"), "Usage: &e/dailychests chest time");
        }
    }

    @Test
    void holoEnable() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests holo enable false"), "Holograms disabled.");
            has(s.file("config.yml"), "holo:\n  enabled: false");
            assertEquals(0, s.holograms());
            s.run("/dailychests holo enable true");
            has(s.file("config.yml"), "holo:\n  enabled: true");
            assertEquals(2, s.holograms());
        }
    }

    @Test
    void holoLine() throws Exception {
        try (Session s = Session.withChest(dir)) {
            s.run("/dailychests holo line set &aOnly", "/dailychests holo line add Second line");
            // set leaves one line and add appends a second; &aOnly is quoted because a plain YAML
            // value cannot start with &.
            has(s.file("chests.yml"), "- '&aOnly'\n    - Second line");
            has(s.run("holograms"), "&aOnly", "Second line");
            has(s.run("/dailychests holo line remove 3"), "between 1 and 2");
            has(s.run("/dailychests holo line remove 1"), "Hologram line removed.");
            assertEquals(1, s.holograms());
            hasNot(s.run("holograms"), "&aOnly");
        }
    }

    @Test
    void holoBillboard() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests holo billboard fixed"), "billboard set to &eFIXED");
            has(s.file("config.yml"), "billboard: FIXED");
            has(s.run("holograms"), "0.5 FIXED yaw");
            has(s.run("/dailychests holo billboard sideways"), "Usage: &e/dailychests holo billboard");
        }
    }

    @Test
    void holoRotate() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("/dailychests holo rotate 90"), "rotation set to &e90&a");
            has(s.file("config.yml"), "rotate: 90.0");
            has(s.run("holograms"), "yaw 90.0");
            has(s.run("/dailychests holo rotate abc"), "Usage: &e/dailychests holo rotate");
        }
    }

    @Test
    void holoList() throws Exception {
        try (Session s = new Session(dir)) {
            has(s.run("op true", "/dailychests holo list"), "There are no holograms.");
            s.run("setblock 2 64 0 CHEST", "look 2 64 0", "/dailychests chest set");
            has(s.run("/dailychests holo list"), "&6Holograms:", "&eworld &72, 64, 0");
        }
    }

    @Test
    void reloadRereadsFilesFromDisk() throws Exception {
        try (Session s = Session.withChest(dir)) {
            s.edit("messages.yml", "Configuration reloaded.", "Read again.");
            s.edit("chests.yml", "&6Daily Chest", "&6Edited");
            // Both files were edited on disk behind the plugin, so the new message and hologram
            // text prove that reload rereads them.
            has(s.run("console dailychests reload"), "[console] &8[&6DailyChests&8] &aRead again.");
            has(s.run("holograms"), "&6Edited");
            has(s.run("/dailychests reload"), "[Steve] &8[&6DailyChests&8] &aRead again.");
        }
    }

    @Test
    void tabCompletion() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("op true");
            has(s.run("tab dailychests "), "[tab] chest, holo, reload");
            has(s.run("tab dailychests holo b"), "[tab] billboard");
            has(s.run("tab dailychests holo rotate 2"), "[tab] 270");
            // The console gets no completions, and a player who is not op gets an empty list as
            // well.
            assertEquals(List.of(), s.server.tabComplete(s.server.getConsoleSender(), "dailychests "));
            assertEquals("[tab] ", s.run("op false", "tab dailychests "));
        }
    }

    @Test
    void claimGivesOneRewardThenCooldown() throws Exception {
        try (Session s = Session.withChest(dir)) {
            s.run("/dailychests chest gui", "put 0 DIAMOND 2 &bGem", "close");
            has(s.run("click 2 64 0", "inv"), "You claimed your daily reward!", "You received: &e§bGem",
                    "cancelled: true", "[inv] [0: DIAMOND x2 &bGem]");
            has(s.file("data.yml"), "world,2,64,0", "127_0_0_1");
            // Right after claiming a little under the default day remains, and formatting shows
            // only whole units of the largest size, so 23h.
            has(s.run("click 2 64 0"), "Try again in &e23h");
        }
    }
}
