/*
 * Turns a right-click on a registered daily chest into a reward claim. The handler filters by
 * hand, action, block type, sneaking and registration, then cancels the event so the chest does
 * not open. It then checks the claim permission and the IP-based cooldown held by the anti-dupe
 * manager. If both pass, it gives one random reward, records the claim, and sends two messages.
 */
package hu.solrebex.vortexDailyChests.listener;

import hu.solrebex.vortexDailyChests.VortexDailyChests;
import hu.solrebex.vortexDailyChests.manager.ChestManager;
import hu.solrebex.vortexDailyChests.util.TimeUtil;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ChestListener implements Listener {

    private final VortexDailyChests plugin;
    /**
     * Built once from the configured type names when the listener is constructed. Names that are
     * not exact Material enum constants, case included, are dropped without any message.
     */
    private final List<Material> validTypes;

    public ChestListener(VortexDailyChests plugin) {
        this.plugin = plugin;
        this.validTypes = plugin.getConfigManager().getChestTypes().stream()
                .map(name -> {
                    try {
                        return Material.valueOf(name);
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                })
                .filter(m -> m != null)
                .toList();
    }

    @EventHandler
    public void onChestInteract(PlayerInteractEvent event) {
        // The interact event can fire once for each hand, so only the main-hand call is handled,
        // which stops a double claim from one click.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        if (block == null) return;
        if (!validTypes.contains(block.getType())) return;

        Player player = event.getPlayer();
        // Returning before setCancelled lets a sneaking player open a registered chest as a normal
        // container.
        if (player.isSneaking()) return;

        String key = ChestManager.keyFromLocation(block.getLocation());
        if (!plugin.getChestManager().isDailyChest(block.getLocation())) return;

        // Cancelled before the permission and cooldown checks, so a registered chest never opens
        // as a container on a plain right-click, even when the claim is refused.
        event.setCancelled(true);

        if (!player.hasPermission("vortexdailychests.claim")) {
            player.sendMessage(plugin.getMessages().prefixed("no-permission"));
            return;
        }

        ChestManager.ChestData data = plugin.getChestManager().getChest(block.getLocation());
        if (data == null) return;

        // A per-chest cooldown string overrides the global hours value. The global default of 24
        // hours becomes 86,400,000 ms.
        long cooldownMs = data.hasCustomCooldown() ? data.getCooldownMillis() : plugin.getConfigManager().getCooldownHours() * 3600_000L;

        String ip = plugin.getAntiDupeManager().getPlayerIP(player);
        // The cooldown is tracked by block key and IP address, so players who share an address
        // share one cooldown on each chest.
        if (plugin.getAntiDupeManager().hasClaimedMs(key, ip, cooldownMs)) {
            long remaining = plugin.getAntiDupeManager().getRemainingCooldownMs(key, ip, cooldownMs);
            String time = TimeUtil.formatMillis(remaining);
            player.sendMessage(plugin.getMessages().prefixed("cooldown-active", "time", time));
            return;
        }

        List<ItemStack> rewards = data.getRewards();
        if (rewards.isEmpty()) {
            player.sendMessage(plugin.getMessages().prefixed("no-rewards"));
            return;
        }

        // One item is picked with equal odds from the chest's reward list and cloned, so the
        // stored reward is never handed out itself.
        ItemStack chosen = rewards.get(ThreadLocalRandom.current().nextInt(rewards.size())).clone();
        // addItem returns the stacks that did not fit, and these are dropped at the player's feet
        // so no reward is lost.
        player.getInventory().addItem(chosen).values().forEach(drop ->
                player.getWorld().dropItemNaturally(player.getLocation(), drop)
        );

        // Recorded only after the item is given, and this also writes data.yml.
        plugin.getAntiDupeManager().addClaim(key, ip);

        player.sendMessage(plugin.getMessages().prefixed("claimed"));
        // A custom display name is turned into '§' text. Otherwise the material's enum name, such
        // as DIAMOND, is used.
        String displayName = chosen.getItemMeta() != null && chosen.getItemMeta().hasDisplayName()
                ? LegacyComponentSerializer.legacySection().serialize(chosen.getItemMeta().displayName())
                : chosen.getType().toString();
        player.sendMessage(plugin.getMessages().get("received-reward", "item", displayName));
    }
}
