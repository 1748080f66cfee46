/*
 * The Bukkit plugin's entry point. On enable it builds the shared managers, loads their stored
 * state, spawns holograms and registers the command and both listeners. On disable it removes
 * holograms and saves chest and anti-dupe data. Other classes reach the managers through the
 * instance getters or through the static getInstance.
 */
package hu.solrebex.vortexDailyChests;

import hu.solrebex.vortexDailyChests.command.DailyChestsCommand;
import hu.solrebex.vortexDailyChests.config.ConfigManager;
import hu.solrebex.vortexDailyChests.config.Messages;
import hu.solrebex.vortexDailyChests.listener.ChestListener;
import hu.solrebex.vortexDailyChests.listener.GUIListener;
import hu.solrebex.vortexDailyChests.manager.AntiDupeManager;
import hu.solrebex.vortexDailyChests.manager.ChestManager;
import hu.solrebex.vortexDailyChests.manager.HoloManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class VortexDailyChests extends JavaPlugin {

    private static VortexDailyChests instance;

    private ConfigManager configManager;
    private Messages messages;
    private ChestManager chestManager;
    private HoloManager holoManager;
    private AntiDupeManager antiDupeManager;

    @Override
    public void onEnable() {
        // Set before anything else, so getInstance returns this plugin for the rest of startup and
        // while it runs.
        instance = this;

        // Every manager is constructed before any load call, so every getter already returns a
        // non-null object once loading starts.
        configManager = new ConfigManager(this);
        messages = new Messages(this);
        chestManager = new ChestManager(this);
        holoManager = new HoloManager(this);
        antiDupeManager = new AntiDupeManager(this);

        // Load order is configs, then messages, then chest and anti-dupe data. Holograms are
        // spawned last, only after chest data has been loaded.
        configManager.loadConfigs();
        messages.load();
        chestManager.load();
        antiDupeManager.load();
        holoManager.spawnAll();

        // Two separate DailyChestsCommand objects serve as executor and tab completer. The class
        // holds only the plugin reference and constant lists, so both behave alike.
        getCommand("dailychests").setExecutor(new DailyChestsCommand(this));
        getCommand("dailychests").setTabCompleter(new DailyChestsCommand(this));

        getServer().getPluginManager().registerEvents(new ChestListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);

        getLogger().info("VortexDailyChests enabled!");
    }

    @Override
    public void onDisable() {
        // Holograms are removed before the chest and anti-dupe data are saved.
        holoManager.removeAll();
        chestManager.save();
        antiDupeManager.save();
        getLogger().info("VortexDailyChests disabled!");
    }

    /**
     * Returns null until onEnable has run.
     */
    public static VortexDailyChests getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Messages getMessages() {
        return messages;
    }

    public ChestManager getChestManager() {
        return chestManager;
    }

    public HoloManager getHoloManager() {
        return holoManager;
    }

    public AntiDupeManager getAntiDupeManager() {
        return antiDupeManager;
    }
}
