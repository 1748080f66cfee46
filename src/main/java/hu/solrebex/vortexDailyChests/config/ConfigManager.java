/*
 * Reads plugin settings from config.yml and writes a few hologram settings back to it. loadConfigs
 * must run before any getter or setter, because the FileConfiguration is null until then. Each
 * getter reads the in-memory config on every call and falls back to a built-in default when the
 * key is absent. Each setter changes the in-memory value and then writes the whole file to disk
 * straight away.
 */
package hu.solrebex.vortexDailyChests.config;

import hu.solrebex.vortexDailyChests.VortexDailyChests;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final VortexDailyChests plugin;
    private FileConfiguration config;

    public ConfigManager(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    public void loadConfigs() {
        // saveDefaultConfig copies the bundled config.yml only when none exists, and reloadConfig
        // then rereads it from disk so that edits made by hand are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
    }

    public long getCooldownHours() {
        // Read as a whole number of hours; callers multiply it into milliseconds.
        return config.getLong("settings.cooldown-hours", 24);
    }

    public boolean isAntiDupeEnabled() {
        return config.getBoolean("anti-dupe.enabled", true);
    }

    public int getRewardsPerClaim() {
        return config.getInt("chest-settings.rewards-per-claim", 1);
    }

    public boolean isHoloEnabled() {
        return config.getBoolean("holo.enabled", true);
    }

    public org.bukkit.entity.Display.Billboard getBillboard() {
        // The match ignores case, so "vertical" gives VERTICAL, while an unknown name such as
        // "spin" falls through to CENTER.
        String mode = config.getString("holo.billboard", "CENTER");
        try {
            return org.bukkit.entity.Display.Billboard.valueOf(mode.toUpperCase());
        } catch (IllegalArgumentException e) {
            return org.bukkit.entity.Display.Billboard.CENTER;
        }
    }

    public float getHoloRotate() {
        // Stored as a double in YAML and narrowed to float here.
        return (float) config.getDouble("holo.rotate", 0);
    }

    public List<String> getChestTypes() {
        return config.getStringList("chest-settings.valid-types");
    }

    public int getGuiRows() {
        return config.getInt("gui.rows", 3);
    }

    public String getGuiTitle() {
        return config.getString("gui.title", "&8&lVortex Daily Chest");
    }

    public void setHoloEnabled(boolean enabled) {
        config.set("holo.enabled", enabled);
        saveConfig();
    }

    public void setBillboard(org.bukkit.entity.Display.Billboard billboard) {
        config.set("holo.billboard", billboard.name());
        saveConfig();
    }

    public void setHoloRotate(float degrees) {
        config.set("holo.rotate", degrees);
        saveConfig();
    }

    public void saveConfig() {
        try {
            // Writes to the same config.yml in the data folder that loadConfigs reads from. A
            // failure is logged and the in-memory change is kept.
            config.save(new File(plugin.getDataFolder(), "config.yml"));
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save config.yml!");
        }
    }

    public void reload() {
        loadConfigs();
    }
}
