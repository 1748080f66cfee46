/*
 * Keeps the registry of daily-chest blocks in chests.yml. Each block-position key maps to its
 * world, coordinates, hologram lines, rewards and an optional cooldown string. load fills the map
 * from the file. Every change made through setChest or removeChest rewrites the file at once
 * through save. Lookups by Location go through keyFromLocation, the same "world,x,y,z" block-key
 * format used as the section name in the file and as the claim key in the anti-dupe data.
 */
package hu.solrebex.vortexDailyChests.manager;

import hu.solrebex.vortexDailyChests.VortexDailyChests;
import hu.solrebex.vortexDailyChests.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ChestManager {

    private final VortexDailyChests plugin;
    /**
     * Keyed by keyFromLocation strings. The map is handed out by getAllChests, so changes made
     * through it reach disk only on the next save.
     */
    private final Map<String, ChestData> chests = new HashMap<>();
    private FileConfiguration chestsConfig;
    private File chestsFile;

    public ChestManager(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    public static class ChestData {
        private final String worldName;
        private final double x, y, z;
        private final List<String> hologramLines;
        private List<ItemStack> rewards;
        /**
         * An empty string or "0" means the chest uses the global cooldown. Any other value is
         * parsed by TimeUtil.parseToMillis.
         */
        private String cooldown;

        public ChestData(String worldName, double x, double y, double z) {
            this(worldName, x, y, z, new ArrayList<>(), new ArrayList<>());
        }

        public ChestData(String worldName, double x, double y, double z, List<String> hologramLines, List<ItemStack> rewards) {
            this.worldName = worldName;
            this.x = x;
            this.y = y;
            this.z = z;
            // The incoming lists are copied, so the caller's lists are not shared with this
            // object.
            this.hologramLines = new ArrayList<>(hologramLines);
            this.rewards = new ArrayList<>(rewards);
            this.cooldown = "";
        }

        public String getWorldName() { return worldName; }
        public double getX() { return x; }
        public double getY() { return y; }
        public double getZ() { return z; }
        public List<String> getHologramLines() { return hologramLines; }
        public List<ItemStack> getRewards() { return rewards; }
        public void setRewards(List<ItemStack> rewards) { this.rewards = rewards; }
        public String getCooldown() { return cooldown; }
        public void setCooldown(String cooldown) { this.cooldown = cooldown; }
        public long getCooldownMillis() { return TimeUtil.parseToMillis(cooldown); }
        public boolean hasCustomCooldown() { return cooldown != null && !cooldown.isEmpty() && !cooldown.equals("0"); }

        public String getKey() {
            // The int cast matches keyFromLocation only because setChest stores whole block
            // coordinates, for example -4.0 becomes "-4".
            return worldName + "," + (int) x + "," + (int) y + "," + (int) z;
        }

        public Location getLocation() {
            World world = Bukkit.getWorld(worldName);
            // Returns null when the world is not loaded, so callers must allow for that.
            if (world == null) return null;
            return new Location(world, x, y, z);
        }
    }

    public void load() {
        chests.clear();
        chestsFile = new File(plugin.getDataFolder(), "chests.yml");
        if (!chestsFile.exists()) {
            try {
                chestsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create chests.yml!");
                return;
            }
        }
        chestsConfig = YamlConfiguration.loadConfiguration(chestsFile);

        ConfigurationSection section = chestsConfig.getConfigurationSection("chests");
        if (section == null) return;

        // The section name is used as the map key as it stands. The stored coordinates are not
        // used to rebuild the key.
        for (String key : section.getKeys(false)) {
            String worldName = section.getString(key + ".world");
            double x = section.getDouble(key + ".x");
            double y = section.getDouble(key + ".y");
            double z = section.getDouble(key + ".z");

            List<String> holoLines = section.getStringList(key + ".hologram-lines");
            List<?> rawRewards = section.getList(key + ".rewards");
            List<ItemStack> rewards = new ArrayList<>();
            if (rawRewards != null) {
                for (Object obj : rawRewards) {
                    // Rewards can arrive already deserialized as ItemStack, or as a raw map that
                    // ItemStack.deserialize turns into one. Any other entry type is skipped.
                    if (obj instanceof ItemStack) {
                        rewards.add((ItemStack) obj);
                    } else if (obj instanceof Map) {
                        rewards.add(ItemStack.deserialize((Map<String, Object>) obj));
                    }
                }
            }

            // A missing cooldown loads as "", which hasCustomCooldown treats as using the global
            // value.
            String cooldown = section.getString(key + ".cooldown", "");

            ChestData data = new ChestData(worldName, x, y, z, holoLines, rewards);
            data.setCooldown(cooldown);

            chests.put(key, data);
        }
    }

    public void save() {
        if (chestsConfig == null) return;
        // The section is cleared first, so chests removed from the map also disappear from the
        // file.
        chestsConfig.set("chests", null);

        for (Map.Entry<String, ChestData> entry : chests.entrySet()) {
            ChestData data = entry.getValue();
            String path = "chests." + entry.getKey();

            chestsConfig.set(path + ".world", data.getWorldName());
            chestsConfig.set(path + ".x", data.getX());
            chestsConfig.set(path + ".y", data.getY());
            chestsConfig.set(path + ".z", data.getZ());
            chestsConfig.set(path + ".hologram-lines", data.getHologramLines());
            chestsConfig.set(path + ".rewards", data.getRewards());
            // A default cooldown is written as null, which removes the key, so the file only holds
            // real overrides.
            if (data.hasCustomCooldown()) {
                chestsConfig.set(path + ".cooldown", data.getCooldown());
            } else {
                chestsConfig.set(path + ".cooldown", null);
            }
        }

        try {
            chestsConfig.save(chestsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save chests.yml!");
        }
    }

    public boolean isDailyChest(Location loc) {
        // Block coordinates are used, so any point inside the block matches. x = -3.7 floors to
        // -4.
        return chests.containsKey(keyFromLocation(loc));
    }

    public void setChest(Location loc) {
        String key = keyFromLocation(loc);
        // Registering an already-registered block is ignored, so its rewards and hologram lines
        // are kept.
        if (chests.containsKey(key)) return;

        // Block coordinates are stored, so the doubles hold whole numbers that match the key.
        ChestData data = new ChestData(
                loc.getWorld().getName(),
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ()
        );
        // New chests start with two default hologram lines and an empty reward list.
        data.getHologramLines().add("&6Daily Chest");
        data.getHologramLines().add("&eRight click to claim!");
        chests.put(key, data);
        save();
    }

    public void removeChest(Location loc) {
        // Only the chest entry is removed. Claim timestamps kept under the same key in the
        // anti-dupe data are not touched here.
        chests.remove(keyFromLocation(loc));
        save();
    }

    public ChestData getChest(Location loc) {
        return chests.get(keyFromLocation(loc));
    }

    public ChestData getChest(String key) {
        return chests.get(key);
    }

    public Map<String, ChestData> getAllChests() {
        return chests;
    }

    public static String keyFromLocation(Location loc) {
        // getBlockX floors the coordinate, so a location at x = -3.7, y = 64, z = 10 in world
        // "world" gives "world,-4,64,10".
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    public void reload() {
        load();
    }
}
