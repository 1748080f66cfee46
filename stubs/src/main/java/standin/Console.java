// Stand-in for a Paper server's console, not the real server: drives the plugin as a player or the server console would.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Reads the lines that ../shared/jobs.md lists, one at a time, until "stop" or the end of input. */
public final class Console {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final Server server;
    private final World world;
    private final Player player;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
        this.player = server.getPlayer("Steve");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out::println);
        server.loadPlugin();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line);
        }
        server.shutdown();
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "console" -> server.dispatchCommand(server.getConsoleSender(), line.trim().substring(8));
                case "tab" -> server.print("[tab] " + String.join(", ", server.tabComplete(player, line.stripLeading().substring(4))));
                case "setblock" -> block(words).setType(Material.valueOf(words[4].toUpperCase()));
                case "look" -> player.lookAt(block(words));
                case "click" -> {
                    PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words), EquipmentSlot.HAND);
                    server.getPluginManager().callEvent(event);
                    // Nothing follows the event here, while on a real server an uncancelled
                    // right-click goes on to use the block or item.
                    server.print("[click] cancelled: " + event.isCancelled());
                }
                case "sneak" -> player.setSneaking(Boolean.parseBoolean(words[1]));
                case "op" -> player.setOp(Boolean.parseBoolean(words[1]));
                case "put" -> put(words);
                case "close" -> player.closeInventory();
                case "inv" -> server.print("[inv] " + player.getInventory());
                case "holograms" -> {
                    for (Entity entity : world.getEntities()) {
                        if (entity instanceof TextDisplay display) {
                            server.print("[holo] " + display.getLocation() + " " + display.getBillboard() + " yaw "
                                    + display.getLocation().getYaw() + (display.isPersistent() ? " persistent " : " ") + LEGACY.serialize(display.text()));
                        }
                    }
                }
                default -> {
                    if (!words[0].startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    server.dispatchCommand(player, line.trim().substring(1));
                }
            }
        } catch (RuntimeException e) {
            server.print("[error] " + e);
        }
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void put(String[] words) {
        Inventory open = player.getOpenInventory();
        if (open == null) throw new IllegalStateException("no inventory is open");
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
        if (words.length > 4) {
            ItemMeta meta = item.getItemMeta();
            meta.displayName(LEGACY.deserialize(String.join(" ", Arrays.copyOfRange(words, 4, words.length))));
            item.setItemMeta(meta);
        }
        // The item goes straight into the slot, while on a real server a player placing it would
        // first fire an InventoryClickEvent that listeners could cancel.
        open.setItem(Integer.parseInt(words[1]), item);
        server.print("[open] " + open);
    }
}
