// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.util.RayTraceResult;

/** One player; the block it looks at is set with lookAt, and its address is on the loopback. */
public class Player extends Entity implements CommandSender, InventoryHolder {

    private final String name;
    private final Server server;
    private final Inventory inventory;
    private InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    private boolean op, sneaking;
    private Block target;
    private Inventory openInventory;

    public Player(String name, Server server, Location location) {
        this.name = name;
        this.server = server;
        this.inventory = new Inventory(this, 36, Component.text(name));
        teleport(location);
    }

    public String getName() { return name; }
    @Override
    public Inventory getInventory() { return inventory; }
    public InetSocketAddress getAddress() { return address; }
    public void setAddress(InetSocketAddress address) { this.address = address; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void lookAt(Block block) { this.target = block; }
    public Inventory getOpenInventory() { return openInventory; }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }

    /** Finds the looked-at block while it is not air and its centre is within reach of the eyes. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        if (target == null || target.getType().isAir()) return null;
        Location eye = getLocation().add(0, 1.62, 0);
        Location block = target.getLocation().add(0.5, 0.5, 0.5);
        double dx = block.getX() - eye.getX(), dy = block.getY() - eye.getY(), dz = block.getZ() - eye.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= maxDistance ? new RayTraceResult(target) : null;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server.print("[open] " + LegacyComponentSerializer.legacyAmpersand().serialize(inventory.title()) + " " + inventory);
    }

    /** Closing hands the inventory to the plugin's listeners, as a server does. */
    public void closeInventory() {
        if (openInventory == null) return;
        Inventory closed = openInventory;
        openInventory = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }
}
