/*
 * Tracks, for each chest key, when each IP address last claimed it, and saves that record to
 * data.yml. load rebuilds the in-memory map from the file. addClaim updates the map and rewrites
 * the whole file straight away. The cooldown queries compare the stored epoch-millisecond
 * timestamp with the current time. Overloads that take hours or nothing turn their input into
 * milliseconds and pass it to the millisecond versions.
 */
package hu.solrebex.vortexDailyChests.manager;

import hu.solrebex.vortexDailyChests.VortexDailyChests;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AntiDupeManager {

    private final VortexDailyChests plugin;
    /**
     * Chest key → (IP address → epoch milliseconds of that IP's last claim).
     */
    private final Map<String, Map<String, Long>> claimData = new HashMap<>();
    private FileConfiguration dataConfig;
    private File dataFile;

    public AntiDupeManager(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    public void load() {
        claimData.clear();
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create data.yml!");
                // If the file cannot be created, dataConfig is not set, so a later save does
                // nothing while it stays null.
                return;
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        ConfigurationSection claims = dataConfig.getConfigurationSection("claims");
        if (claims == null) return;

        for (String chestKey : claims.getKeys(false)) {
            ConfigurationSection ips = claims.getConfigurationSection(chestKey);
            if (ips == null) continue;
            Map<String, Long> ipMap = new HashMap<>();
            for (String ip : ips.getKeys(false)) {
                ipMap.put(ip.replace('_', '.'), ips.getLong(ip));
            }
            claimData.put(chestKey, ipMap);
        }
    }

    public void save() {
        if (dataConfig == null) return;
        // The whole section is cleared before rewriting, so the file matches the map exactly.
        dataConfig.set("claims", null);

        // Dots separate config sections, so an IP is stored with underscores in their place.
        for (Map.Entry<String, Map<String, Long>> entry : claimData.entrySet()) {
            String path = "claims." + entry.getKey();
            for (Map.Entry<String, Long> ipEntry : entry.getValue().entrySet()) {
                dataConfig.set(path + "." + ipEntry.getKey().replace('.', '_'), ipEntry.getValue());
            }
        }

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data.yml!");
        }
    }

    public boolean hasClaimed(String chestKey, String ip) {
        return hasClaimed(chestKey, ip, plugin.getConfigManager().getCooldownHours());
    }

    public boolean hasClaimed(String chestKey, String ip, long cooldownHours) {
        // Hours are turned into milliseconds. 24 hours becomes 86,400,000.
        return hasClaimedMs(chestKey, ip, cooldownHours * 3600L * 1000L);
    }

    public boolean hasClaimedMs(String chestKey, String ip, long cooldownMs) {
        // With anti-dupe turned off, every claim is allowed, whatever timestamps are stored.
        if (!plugin.getConfigManager().isAntiDupeEnabled()) return false;
        Map<String, Long> ips = claimData.get(chestKey);
        if (ips == null) return false;
        Long timestamp = ips.get(ip);
        if (timestamp == null) return false;
        // True while the cooldown is still running. A claim 3 hours ago against a 24-hour cooldown
        // gives true.
        return (System.currentTimeMillis() - timestamp) < cooldownMs;
    }

    public boolean hasPlayerClaimed(String chestKey, String playerName) {
        // Claims are tracked per IP, not per player name
        return false;
    }

    public long getRemainingCooldown(String chestKey, String ip) {
        return getRemainingCooldown(chestKey, ip, plugin.getConfigManager().getCooldownHours());
    }

    public long getRemainingCooldown(String chestKey, String ip, long cooldownHours) {
        return getRemainingCooldownMs(chestKey, ip, cooldownHours * 3600L * 1000L);
    }

    /**
     * This does not look at the anti-dupe switch. A claim 3 hours into a 24-hour cooldown leaves
     * 21 hours, which is 75,600,000 ms, and an expired or missing claim gives 0.
     */
    public long getRemainingCooldownMs(String chestKey, String ip, long cooldownMs) {
        Map<String, Long> ips = claimData.get(chestKey);
        if (ips == null) return 0;
        Long timestamp = ips.get(ip);
        if (timestamp == null) return 0;
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed >= cooldownMs) return 0;
        return cooldownMs - elapsed;
    }

    public void addClaim(String chestKey, String ip) {
        // Overwrites any earlier timestamp, so the cooldown starts again from this claim.
        claimData.computeIfAbsent(chestKey, k -> new HashMap<>()).put(ip, System.currentTimeMillis());
        save();
    }

    public String getPlayerIP(Player player) {
        try {
            // If the address cannot be read, the exception is caught and "unknown" is returned.
            // All such players then share one claim entry.
            return player.getAddress().getAddress().getHostAddress();
        } catch (Exception e) {
            return "unknown";
        }
    }

    public void reload() {
        load();
    }
}
