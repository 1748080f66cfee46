/*
 * Checks the rules beneath the commands: TimeUtil parsing and formatting, cooldowns measured from
 * the saved claim time, claims kept per IP address, the anti-dupe switch, clicks that are not
 * claims, full inventories and refusals. The cooldown tests rewrite the claim timestamp in
 * data.yml and reload instead of waiting a day.
 */
package hu.solrebex.vortexDailyChests;

import static hu.solrebex.vortexDailyChests.Session.has;
import static hu.solrebex.vortexDailyChests.Session.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hu.solrebex.vortexDailyChests.util.TimeUtil;

import java.io.File;
import java.net.InetSocketAddress;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths that the jobs rest on. */
class RulesTest {

    @TempDir
    File dir;

    /** A chest at 2 64 0 whose one reward is a diamond. */
    private Session stocked() throws Exception {
        Session s = Session.withChest(dir);
        s.run("/dailychests chest gui", "put 0 DIAMOND", "close");
        return s;
    }

    @Test
    void timeUtilParsesOneNumberAndUnitAndFormatsTheLargestWholeUnit() {
        assertEquals(1000L, TimeUtil.parseToMillis("1s"));
        assertEquals(600_000L, TimeUtil.parseToMillis("10m"));
        assertEquals(2_592_000_000L, TimeUtil.parseToMillis("1M"));
        // A month is 30 days and a year 365, and capital M is month: 1M is 30 times 86,400,000 =
        // 2,592,000,000 ms.
        assertEquals(63_072_000_000L, TimeUtil.parseToMillis("2y"));
        assertEquals(-1L, TimeUtil.parseToMillis("1h30m"));
        assertEquals(-1L, TimeUtil.parseToMillis("0"));
        // -1 marks input that fails: two units, a bare number and an unknown unit.
        assertEquals(-1L, TimeUtil.parseToMillis("5x"));
        assertEquals("1m", TimeUtil.formatMillis(90_000L));
        // Formatting keeps the largest unit that fits at least once, rounded down: 90,000 ms is
        // 1.5 minutes, so 1m, and 1,300,000,000 ms is about 15 days, so 2 whole weeks.
        assertEquals("2w", TimeUtil.formatMillis(1_300_000_000L));
        assertEquals("0", TimeUtil.formatMillis(999L));
    }

    @Test
    void globalCooldownFreesTheChestExactlyWhenItRunsOut() throws Exception {
        try (Session s = stocked()) {
            s.run("click 2 64 0");
            // Backdating the claim by one day less one minute leaves 60 s of the default
            // 86,400,000 ms cooldown; milliseconds pass before the click, so 59s shows.
            s.edit("data.yml", "'127_0_0_1': \\d+", "'127_0_0_1': " + (System.currentTimeMillis() - 86_400_000L + 60_000L));
            has(s.run("console dailychests reload", "click 2 64 0"), "Try again in &e59s");
            s.edit("data.yml", "'127_0_0_1': \\d+", "'127_0_0_1': " + (System.currentTimeMillis() - 86_400_000L));
            has(s.run("console dailychests reload", "click 2 64 0"), "You claimed your daily reward!");
        }
    }

    @Test
    void perChestCooldownOverridesTheGlobalOne() throws Exception {
        try (Session s = stocked()) {
            s.run("/dailychests chest time 1s", "click 2 64 0");
            // The 1 s chest cooldown replaces the day-long global one, so waiting 1.1 s is enough.
            Thread.sleep(1100);
            has(s.run("click 2 64 0"), "You claimed your daily reward!");
        }
    }

    @Test
    void claimsAreKeptPerIpAcrossReloadAndRestart() throws Exception {
        try (Session s = stocked()) {
            s.run("click 2 64 0");
            has(s.run("console dailychests reload", "click 2 64 0"), "Try again in");
            // The same player with another address claims again, so claims are keyed by IP, not by
            // player.
            s.server.getPlayer("Steve").setAddress(new InetSocketAddress("127.0.0.2", 25565));
            has(s.run("click 2 64 0"), "You claimed your daily reward!");
        }
        try (Session s = new Session(dir)) {
            // The new server's world starts empty, so the chest block is set again; registration
            // and claim come back from the files.
            has(s.run("setblock 2 64 0 CHEST", "click 2 64 0"), "Try again in");
        }
    }

    @Test
    void antiDupeSwitchedOffLetsEveryClickClaim() throws Exception {
        try (Session s = stocked()) {
            s.edit("config.yml", "anti-dupe:\n  enabled: true", "anti-dupe:\n  enabled: false");
            s.run("console dailychests reload", "click 2 64 0");
            has(s.run("click 2 64 0"), "You claimed your daily reward!");
        }
    }

    @Test
    void clicksThatAreNotClaims() throws Exception {
        try (Session s = Session.withChest(dir)) {
            has(s.run("click 2 64 0"), "This chest has no rewards.", "cancelled: true");
            s.run("/dailychests chest gui", "put 0 DIAMOND", "close");
            String sneaking = s.run("sneak true", "click 2 64 0");
            has(sneaking, "cancelled: false");
            hasNot(sneaking, "claimed");
            has(s.run("sneak false", "setblock 5 64 0 CHEST", "click 5 64 0"), "cancelled: false");
        }
    }

    @Test
    void rewardThatDoesNotFitIsDroppedAtTheFeet() throws Exception {
        try (Session s = stocked()) {
            Inventory inventory = s.server.getPlayer("Steve").getInventory();
            for (int slot = 0; slot < inventory.getSize(); slot++) inventory.setItem(slot, new ItemStack(Material.DIRT, 64));
            // Every slot holds 64 dirt, so the diamond is dropped at the player's feet at 0 64 0
            // and the claim still counts.
            has(s.run("click 2 64 0"), "[drop] DIAMOND x1 at world 0.0 64.0 0.0", "You claimed your daily reward!");
        }
    }

    @Test
    void permissionAndPlayerOnlyRefusals() throws Exception {
        try (Session s = stocked()) {
            // The console has every permission, so this refusal comes from the player-only check.
            has(s.run("console dailychests chest list"), "Only players can use this command.");
            has(s.run("console dailychests holo list"), "Only players can use this command.");
            // Without op the admin subcommands and reload are refused, but claiming still works.
            s.run("op false");
            has(s.run("/dailychests chest list"), "You do not have permission");
            has(s.run("/dailychests holo list"), "You do not have permission");
            has(s.run("/dailychests reload"), "You do not have permission");
            has(s.run("click 2 64 0"), "You claimed your daily reward!");
        }
    }
}
