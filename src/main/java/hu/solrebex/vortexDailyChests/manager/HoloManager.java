/*
 * Spawns floating text-display entities above each configured chest, one entity per hologram line,
 * and keeps their UUIDs under the chest's key so they can be removed later. spawnAll and
 * refreshChest read billboard and rotation from the config and chest data from the chest manager,
 * then hand off to spawnForChest. spawnForChest always removes the key's old entities before
 * spawning new ones. The activeHolograms map is the only record of spawned entities, and removal
 * only reaches entities listed there.
 */
package hu.solrebex.vortexDailyChests.manager;

import hu.solrebex.vortexDailyChests.VortexDailyChests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;

public class HoloManager {

    private final VortexDailyChests plugin;
    /**
     * Chest key to display UUIDs, top line first; getActiveHolograms returns this live map rather
     * than a copy.
     */
    private final Map<String, List<UUID>> activeHolograms = new HashMap<>();

    public HoloManager(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    /**
     * Clearing runs before the enabled check, so turning holograms off in the config still removes
     * existing ones; chests whose location or world is missing are skipped.
     */
    public void spawnAll() {
        removeAll();
        if (!plugin.getConfigManager().isHoloEnabled()) return;

        Display.Billboard billboard = plugin.getConfigManager().getBillboard();
        float rotate = plugin.getConfigManager().getHoloRotate();

        for (Map.Entry<String, ChestManager.ChestData> entry : plugin.getChestManager().getAllChests().entrySet()) {
            ChestManager.ChestData data = entry.getValue();
            Location loc = data.getLocation();
            if (loc == null || loc.getWorld() == null) continue;
            spawnForChest(entry.getKey(), loc, data.getHologramLines(), billboard, rotate);
        }
    }

    /**
     * lines must not be null, since isEmpty is called on it; an empty list leaves the chest with
     * no hologram.
     */
    public void spawnForChest(String key, Location loc, List<String> lines, Display.Billboard billboard, float yaw) {
        removeHologram(key);
        if (!plugin.getConfigManager().isHoloEnabled()) return;
        if (lines.isEmpty()) return;

        List<UUID> ids = new ArrayList<>();
        // With three lines, i = 0, 1, 2 gives y offsets 2.6, 2.3 and 2.0, so lines are 0.3 blocks
        // apart.
        for (int i = 0; i < lines.size(); i++) {
            // Effectively final copy of i for the spawn lambda.
            int index = i;
            // First line sits highest; the last line is 2 blocks above the chest, centered on the block
            Location lineLoc = loc.clone().add(0.5, 2 + 0.3 * (lines.size() - 1 - i), 0.5);
            lineLoc.setYaw(yaw);
            lineLoc.setPitch(0);

            // The consumer configures the display before it is added to the world, so players
            // never see it unstyled.
            TextDisplay display = loc.getWorld().spawn(lineLoc, TextDisplay.class, d -> {
                // Translates & colour and format codes in the configured line.
                Component text = LegacyComponentSerializer.legacyAmpersand().deserialize(lines.get(index));
                d.text(text);
                d.setBillboard(billboard);
                d.setSeeThrough(true);
                // Not saved with the chunk, so a restart or an unloaded chunk leaves no stale lines.
                d.setPersistent(false);
            });
            ids.add(display.getUniqueId());
        }
        activeHolograms.put(key, ids);
    }

    public void refreshChest(String key) {
        removeHologram(key);
        if (!plugin.getConfigManager().isHoloEnabled()) return;

        ChestManager.ChestData data = plugin.getChestManager().getChest(key);
        if (data == null) return;
        Location loc = data.getLocation();
        if (loc == null || loc.getWorld() == null) return;

        Display.Billboard billboard = plugin.getConfigManager().getBillboard();
        float rotate = plugin.getConfigManager().getHoloRotate();
        spawnForChest(key, loc, data.getHologramLines(), billboard, rotate);
    }

    public void removeHologram(String key) {
        // An unknown key returns null here and does nothing; ids that no longer resolve to a
        // loaded entity are skipped.
        List<UUID> ids = activeHolograms.remove(key);
        if (ids == null) return;
        for (UUID id : ids) {
            Entity entity = Bukkit.getEntity(id);
            if (entity != null) entity.remove();
        }
    }

    public void removeAll() {
        for (List<UUID> ids : activeHolograms.values()) {
            for (UUID id : ids) {
                Entity entity = Bukkit.getEntity(id);
                if (entity != null) entity.remove();
            }
        }
        // Cleared after the loop instead of removing entries inside it, which would break
        // iteration over values().
        activeHolograms.clear();
    }

    public Map<String, List<UUID>> getActiveHolograms() {
        return activeHolograms;
    }

    public void reload() {
        removeAll();
        spawnAll();
    }
}
