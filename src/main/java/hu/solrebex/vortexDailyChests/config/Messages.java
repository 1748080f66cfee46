/*
 * Loads messages.yml and turns its text into Adventure components, using legacy '&' colour codes.
 * load fills a cache with every string value, so each lookup afterwards is a map read with no YAML
 * access. Any key missing from the cache renders as red "Missing message: <key>" text rather than
 * failing. The prefixed variants put the configured prefix and a space in front of the message
 * before it is parsed.
 */
package hu.solrebex.vortexDailyChests.config;

import hu.solrebex.vortexDailyChests.VortexDailyChests;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {

    private final VortexDailyChests plugin;
    private FileConfiguration messagesConfig;
    /**
     * Maps full dotted paths, such as "errors.no-permission", to raw message text that still holds
     * its '&' codes.
     */
    private final Map<String, String> cache = new HashMap<>();
    private String prefix;

    public Messages(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    public void load() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            // Copies the bundled default only when the file is absent, so edits made on the server
            // are kept.
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(file);

        prefix = messagesConfig.getString("prefix", "&8[&6DailyChests&8]");

        // Cleared first so that keys removed from the file do not survive a reload.
        cache.clear();
        // getKeys(true) walks nested sections, and isString skips the section nodes themselves, so
        // only leaf strings are cached under their full paths.
        for (String key : messagesConfig.getKeys(true)) {
            if (messagesConfig.isString(key)) {
                cache.put(key, messagesConfig.getString(key));
            }
        }
    }

    public String getRaw(String key) {
        return cache.getOrDefault(key, "&cMissing message: " + key);
    }

    public String getPrefix() {
        return prefix;
    }

    public Component get(String key) {
        String msg = cache.getOrDefault(key, "&cMissing message: " + key);
        return LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
    }

    public Component get(String key, String placeholder, String value) {
        String msg = cache.getOrDefault(key, "&cMissing message: " + key);
        // String.replace swaps every "{placeholder}" occurrence. With placeholder "time" and value
        // "2h", "Wait {time}" becomes "Wait 2h".
        msg = msg.replace("{" + placeholder + "}", value);
        return LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
    }

    public Component format(String message) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(message);
    }

    public Component prefixed(String key) {
        String msg = cache.getOrDefault(key, "&cMissing message: " + key);
        // The prefix and the message are joined before parsing, so a colour left open at the end
        // of the prefix carries on into the message.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(prefix + " " + msg);
    }

    public Component prefixed(String key, String placeholder, String value) {
        String msg = cache.getOrDefault(key, "&cMissing message: " + key);
        msg = msg.replace("{" + placeholder + "}", value);
        return LegacyComponentSerializer.legacyAmpersand().deserialize(prefix + " " + msg);
    }

    public void reload() {
        load();
    }
}
