/*
 * Acts only on closes of reward GUIs: finds the chest record by the GUI's key, replaces its
 * rewards with the GUI's current items and saves the chest manager.
 */
package hu.solrebex.vortexDailyChests.listener;

import hu.solrebex.vortexDailyChests.VortexDailyChests;
import hu.solrebex.vortexDailyChests.gui.RewardGUI;
import hu.solrebex.vortexDailyChests.manager.ChestManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class GUIListener implements Listener {

    private final VortexDailyChests plugin;

    public GUIListener(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    /**
     * Closing a reward GUI makes what is left in it the chest's rewards, saved at once.
     */
    @EventHandler
    public void onGuiClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof RewardGUI gui)) return;

        ChestManager.ChestData data = plugin.getChestManager().getChest(gui.getChestKey());
        // A key with no chest behind it ends the handler here, before anything is written or
        // saved.
        if (data == null) return;

        data.setRewards(gui.getRewards());
        plugin.getChestManager().save();
    }
}
