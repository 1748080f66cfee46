/*
 * Builds a chest inventory that shows a list of reward items and acts as that inventory's own
 * holder. The holder also stores the chest key it was built for. The title and row count come from
 * the plugin's config. getRewards reads the inventory's current contents back out as a list of
 * copies.
 */
package hu.solrebex.vortexDailyChests.gui;

import hu.solrebex.vortexDailyChests.VortexDailyChests;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class RewardGUI implements InventoryHolder {

    private final Inventory inventory;
    private final String chestKey;

    public RewardGUI(String chestKey, List<ItemStack> rewards) {
        this.chestKey = chestKey;
        Component title = LegacyComponentSerializer.legacyAmpersand()
                .deserialize(VortexDailyChests.getInstance().getConfigManager().getGuiTitle());
        int rows = VortexDailyChests.getInstance().getConfigManager().getGuiRows();
        // Passing this as the holder ties the inventory to this object. The size is rows times 9,
        // so 3 rows gives 27 slots.
        this.inventory = Bukkit.createInventory(this, rows * 9, title);

        // Rewards beyond the slot count are not shown. With 27 slots, a 30-item list shows only
        // the first 27.
        for (int i = 0; i < Math.min(rewards.size(), rows * 9); i++) {
            if (rewards.get(i) != null) {
                // A clone is placed in the slot, so editing items in the GUI leaves the caller's
                // list untouched.
                inventory.setItem(i, rewards.get(i).clone());
            }
        }
    }

    public String getChestKey() {
        return chestKey;
    }

    public List<ItemStack> getRewards() {
        List<ItemStack> rewards = new ArrayList<>();
        // Empty slots are skipped, so gaps close up. Items in slots 0 and 5 come back at list
        // indexes 0 and 1.
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                rewards.add(item.clone());
            }
        }
        return rewards;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
