/*
 * Handles /dailychests. onCommand sends the first argument to the chest, holo or reload handler,
 * and each handler checks sender type and permission before switching on the second argument.
 * Subcommands that act on a chest ray-trace the block the player looks at, accept it only if its
 * material is a configured chest type, and turn its location into a key with
 * ChestManager.keyFromLocation to look up ChestData. Chest and line edits mutate that ChestData,
 * then call ChestManager.save and refresh the hologram. Global hologram settings go through
 * ConfigManager followed by a HoloManager reload. Tab completion offers case-insensitive prefix
 * matches for up to three arguments, for admins only.
 */
package hu.solrebex.vortexDailyChests.command;

import hu.solrebex.vortexDailyChests.VortexDailyChests;
import hu.solrebex.vortexDailyChests.gui.RewardGUI;
import hu.solrebex.vortexDailyChests.manager.ChestManager;
import hu.solrebex.vortexDailyChests.util.TimeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

public class DailyChestsCommand implements CommandExecutor, TabCompleter {

    private final VortexDailyChests plugin;

    /**
     * These lists only feed tab completion, and the handlers parse input on their own. For
     * example, rotate accepts any float even though only 180, 270 and 360 are suggested.
     */
    private final List<String> subCommands = Arrays.asList("chest", "holo", "reload");
    private final List<String> chestSubs = Arrays.asList("set", "remove", "list", "gui", "time");
    private final List<String> holoSubs = Arrays.asList("enable", "line", "billboard", "rotate", "list");
    private final List<String> lineSubs = Arrays.asList("set", "add", "remove");
    private final List<String> billboardModes = Arrays.asList("FIXED", "CENTER");
    private final List<String> rotateModes = Arrays.asList("180", "270", "360");
    private final List<String> booleanOptions = Arrays.asList("true", "false");

    public DailyChestsCommand(VortexDailyChests plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the sender gets the top-level usage message.
        if (args.length == 0) {
            sender.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests <chest|holo|reload>"));
            return true;
        }

        // Lower-casing makes subcommands case-insensitive. The method always returns true, so
        // Bukkit never prints the plugin.yml usage text itself.
        switch (args[0].toLowerCase()) {
            case "chest" -> handleChest(sender, args);
            case "holo" -> handleHolo(sender, args);
            case "reload" -> handleReload(sender);
            default -> sender.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests <chest|holo|reload>"));
        }

        return true;
    }

    private void handleChest(CommandSender sender, String[] args) {
        // The pattern match binds player for the rest of the method. Console senders are refused
        // because every chest subcommand relies on a player's line of sight.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessages().prefixed("player-only"));
            return;
        }
        if (!player.hasPermission("vortexdailychests.admin")) {
            player.sendMessage(plugin.getMessages().prefixed("no-permission"));
            return;
        }
        if (args.length < 2) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests chest <set|remove|list|gui>"));
            return;
        }

        switch (args[1].toLowerCase()) {
            case "set" -> handleChestSet(player);
            case "remove" -> handleChestRemove(player);
            case "list" -> handleChestList(player);
            case "gui" -> handleChestGui(player);
            case "time" -> handleChestTime(player, args);
            default -> player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests chest <set|remove|list|gui|time>"));
        }
    }

    /**
     * getTargetChest returns null both when nothing is hit within range and when the hit block is
     * not a configured chest type. Both cases get the not-looking-at-chest message.
     */
    private void handleChestSet(Player player) {
        Block target = getTargetChest(player);
        if (target == null) {
            player.sendMessage(plugin.getMessages().prefixed("not-looking-at-chest"));
            return;
        }
        if (!isValidChestType(target.getType())) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-chest-type"));
            return;
        }
        Location loc = target.getLocation();
        // A second set on the same block is refused, so an existing chest's rewards, lines and
        // cooldown are never overwritten.
        if (plugin.getChestManager().isDailyChest(loc)) {
            player.sendMessage(plugin.getMessages().prefixed("already-daily-chest"));
            return;
        }
        plugin.getChestManager().setChest(loc);
        // The hologram is looked up by the same key form that ChestManager uses, computed from the
        // same block location.
        plugin.getHoloManager().refreshChest(ChestManager.keyFromLocation(loc));
        player.sendMessage(plugin.getMessages().prefixed("chest-set"));
    }

    private void handleChestRemove(Player player) {
        Block target = getTargetChest(player);
        if (target == null) {
            player.sendMessage(plugin.getMessages().prefixed("not-looking-at-chest"));
            return;
        }
        // The key is taken before removal because the hologram is removed by key after the chest
        // data is gone.
        String key = ChestManager.keyFromLocation(target.getLocation());
        if (!plugin.getChestManager().isDailyChest(target.getLocation())) {
            player.sendMessage(plugin.getMessages().prefixed("chest-not-found"));
            return;
        }
        plugin.getChestManager().removeChest(target.getLocation());
        plugin.getHoloManager().removeHologram(key);
        player.sendMessage(plugin.getMessages().prefixed("chest-removed"));
    }

    private void handleChestList(Player player) {
        // Entries are listed in the iteration order of the map that getAllChests returns.
        Map<String, ChestManager.ChestData> chests = plugin.getChestManager().getAllChests();
        if (chests.isEmpty()) {
            player.sendMessage(plugin.getMessages().prefixed("chest-list-empty"));
            return;
        }
        // The header goes through get, while each entry takes the raw template, has its
        // placeholders replaced, and only then goes through format.
        player.sendMessage(plugin.getMessages().get("chest-list-header"));
        for (ChestManager.ChestData data : chests.values()) {
            String entry = plugin.getMessages().getRaw("chest-list-entry")
                    .replace("{world}", data.getWorldName())
                    .replace("{x}", String.valueOf((int) data.getX()))
                    .replace("{y}", String.valueOf((int) data.getY()))
                    .replace("{z}", String.valueOf((int) data.getZ()));
            player.sendMessage(plugin.getMessages().format(entry));
        }
    }

    private void handleChestTime(Player player, String[] args) {
        // The argument count is checked before the ray trace, so a missing time value is reported
        // even if the player looks at no chest.
        if (args.length < 3) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests chest time <1s|10m|1h|2d|1w|1M|1y>"));
            return;
        }
        Block target = getTargetChest(player);
        if (target == null) {
            player.sendMessage(plugin.getMessages().prefixed("not-looking-at-chest"));
            return;
        }
        String key = ChestManager.keyFromLocation(target.getLocation());
        ChestManager.ChestData data = plugin.getChestManager().getChest(key);
        if (data == null) {
            player.sendMessage(plugin.getMessages().prefixed("chest-not-found"));
            return;
        }
        String input = args[2];

        // "0" or "reset" clears the per-chest cooldown so the default applies
        if (input.equalsIgnoreCase("0") || input.equalsIgnoreCase("reset")) {
            // An empty string marks "no per-chest cooldown". The reply shows the word "default"
            // instead of a value.
            data.setCooldown("");
            plugin.getChestManager().save();
            player.sendMessage(plugin.getMessages().prefixed("chest-time-set", "time", "default"));
            return;
        }

        // A negative result means the text could not be parsed. On success the player's original
        // text is stored, not the millisecond value.
        long ms = TimeUtil.parseToMillis(input);
        if (ms < 0) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests chest time <1s|10m|1h|2d|1w|1M|1y>"));
            return;
        }

        data.setCooldown(input);
        plugin.getChestManager().save();
        player.sendMessage(plugin.getMessages().prefixed("chest-time-set", "time", input));
    }

    private void handleChestGui(Player player) {
        Block target = getTargetChest(player);
        if (target == null) {
            player.sendMessage(plugin.getMessages().prefixed("not-looking-at-chest"));
            return;
        }
        String key = ChestManager.keyFromLocation(target.getLocation());
        ChestManager.ChestData data = plugin.getChestManager().getChest(key);
        if (data == null) {
            player.sendMessage(plugin.getMessages().prefixed("chest-not-found"));
            return;
        }
        // Opens a reward editor tied to this chest's key and its current reward list.
        RewardGUI gui = new RewardGUI(key, data.getRewards());
        player.openInventory(gui.getInventory());
    }

    private void handleHolo(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessages().prefixed("player-only"));
            return;
        }
        if (!player.hasPermission("vortexdailychests.admin")) {
            player.sendMessage(plugin.getMessages().prefixed("no-permission"));
            return;
        }
        if (args.length < 2) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo <enable|line|billboard|rotate|list>"));
            return;
        }

        switch (args[1].toLowerCase()) {
            case "enable" -> handleHoloEnable(player, args);
            case "line" -> handleHoloLine(player, args);
            case "billboard" -> handleHoloBillboard(player, args);
            case "rotate" -> handleHoloRotate(player, args);
            case "list" -> handleHoloList(player);
            default -> player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo <enable|line|billboard|rotate|list>"));
        }
    }

    private void handleHoloEnable(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo enable <true|false>"));
            return;
        }
        // parseBoolean yields true only for "true" in any case. Any other word, such as "yes",
        // disables holograms.
        boolean enabled = Boolean.parseBoolean(args[2]);
        plugin.getConfigManager().setHoloEnabled(enabled);
        // The new flag is stored first, then every hologram is spawned or removed to match it.
        if (enabled) {
            plugin.getHoloManager().spawnAll();
        } else {
            plugin.getHoloManager().removeAll();
        }
        player.sendMessage(plugin.getMessages().prefixed("holo-enabled", "status", enabled ? "enabled" : "disabled"));
    }

    private void handleHoloLine(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line <set|add|remove> [text]"));
            return;
        }

        // The subcommand word is checked for presence but not for validity until the chest has
        // been found. An unknown word therefore still needs a valid target before its usage
        // message appears.
        Block target = getTargetChest(player);
        if (target == null) {
            player.sendMessage(plugin.getMessages().prefixed("not-looking-at-chest"));
            return;
        }
        String key = ChestManager.keyFromLocation(target.getLocation());
        ChestManager.ChestData data = plugin.getChestManager().getChest(key);
        if (data == null) {
            player.sendMessage(plugin.getMessages().prefixed("chest-not-found"));
            return;
        }

        switch (args[2].toLowerCase()) {
            // set replaces all existing lines with a single line, while add appends to the end.
            // Both write through the list that ChestData returns, then save and refresh.
            case "set" -> {
                if (args.length < 4) {
                    player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line set <text>"));
                    return;
                }
                // Rejoins the words after "set" with single spaces. For example, args ending in
                // "&aDaily", "reward" become "&aDaily reward".
                String text = joinArgs(args, 3);
                data.getHologramLines().clear();
                data.getHologramLines().add(text);
                plugin.getChestManager().save();
                plugin.getHoloManager().refreshChest(key);
                player.sendMessage(plugin.getMessages().prefixed("line-set"));
            }
            case "add" -> {
                if (args.length < 4) {
                    player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line add <text>"));
                    return;
                }
                String text = joinArgs(args, 3);
                data.getHologramLines().add(text);
                plugin.getChestManager().save();
                plugin.getHoloManager().refreshChest(key);
                player.sendMessage(plugin.getMessages().prefixed("line-added"));
            }
            case "remove" -> {
                if (args.length < 4) {
                    player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line remove <number>"));
                    return;
                }
                try {
                    // line numbers are given 1-based
                    int index = Integer.parseInt(args[3]) - 1;
                    List<String> lines = data.getHologramLines();
                    if (index < 0 || index >= lines.size()) {
                        // The reply reports the current line count as the highest number allowed.
                        player.sendMessage(plugin.getMessages().prefixed("line-out-of-range", "max", String.valueOf(lines.size())));
                        return;
                    }
                    lines.remove(index);
                    plugin.getChestManager().save();
                    plugin.getHoloManager().refreshChest(key);
                    player.sendMessage(plugin.getMessages().prefixed("line-removed"));
                } catch (NumberFormatException e) {
                    player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line remove <number>"));
                }
            }
            default -> player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo line <set|add|remove>"));
        }
    }

    private void handleHoloBillboard(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo billboard <fixed|center>"));
            return;
        }
        Display.Billboard billboard;
        try {
            // Upper-casing makes input case-insensitive. Any Display.Billboard constant is
            // accepted, including VERTICAL and HORIZONTAL, which are not suggested.
            billboard = Display.Billboard.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException e) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo billboard <fixed|center>"));
            return;
        }
        plugin.getConfigManager().setBillboard(billboard);
        // A full reload is used because the setting applies to every hologram, not just one chest.
        plugin.getHoloManager().reload();
        player.sendMessage(plugin.getMessages().prefixed("holo-billboard-set", "mode", billboard.name()));
    }

    private void handleHoloRotate(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo rotate <180|270|360>"));
            return;
        }
        float degrees;
        try {
            // Any float is accepted. The reply truncates it, so 90.7 is shown as 90.
            degrees = Float.parseFloat(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getMessages().prefixed("invalid-usage", "usage", "/dailychests holo rotate <180|270|360>"));
            return;
        }
        plugin.getConfigManager().setHoloRotate(degrees);
        plugin.getHoloManager().reload();
        player.sendMessage(plugin.getMessages().prefixed("holo-rotate-set", "degrees", String.valueOf((int) degrees)));
    }

    private void handleHoloList(Player player) {
        // Lists chests that currently have hologram entities, read from the keys of the
        // active-hologram map.
        Map<String, List<UUID>> holograms = plugin.getHoloManager().getActiveHolograms();
        if (holograms.isEmpty()) {
            player.sendMessage(plugin.getMessages().prefixed("holo-list-empty"));
            return;
        }
        player.sendMessage(plugin.getMessages().get("holo-list-header"));
        for (String key : holograms.keySet()) {
            // keys have the form world,x,y,z
            String[] parts = key.split(",");
            // Keys that split into fewer than four parts are skipped rather than printed
            // incomplete.
            if (parts.length < 4) continue;
            String entry = plugin.getMessages().getRaw("holo-list-entry")
                    .replace("{world}", parts[0])
                    .replace("{x}", parts[1])
                    .replace("{y}", parts[2])
                    .replace("{z}", parts[3]);
            player.sendMessage(plugin.getMessages().format(entry));
        }
    }

    private void handleReload(CommandSender sender) {
        // Unlike the chest and holo branches, reload also works from the console, as long as the
        // sender has the admin permission.
        if (!sender.hasPermission("vortexdailychests.admin")) {
            sender.sendMessage(plugin.getMessages().prefixed("no-permission"));
            return;
        }
        // Reload runs in the same order as startup, so configs and messages are fresh before
        // chests, anti-dupe data and holograms are rebuilt.
        plugin.getConfigManager().reload();
        plugin.getMessages().reload();
        plugin.getChestManager().reload();
        plugin.getAntiDupeManager().reload();
        plugin.getHoloManager().reload();
        sender.sendMessage(plugin.getMessages().prefixed("reloaded"));
    }

    private Block getTargetChest(Player player) {
        // Looks at most 10 blocks along the player's view. The result is null when no block is
        // hit.
        RayTraceResult result = player.rayTraceBlocks(10.0);
        if (result == null || result.getHitBlock() == null) return null;
        Block block = result.getHitBlock();
        if (!isValidChestType(block.getType())) return null;
        return block;
    }

    private boolean isValidChestType(Material material) {
        // Configured names must match Material constants exactly, so a lower-case entry such as
        // "chest" never matches. Unknown names are treated as non-matching instead of throwing.
        return plugin.getConfigManager().getChestTypes().stream()
                .anyMatch(name -> {
                    try {
                        return Material.valueOf(name) == material;
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                });
    }

    /**
     * Words from start onward are joined with one space between them. If start is at or past the
     * end, the result is an empty string.
     */
    private String joinArgs(String[] args, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            if (i > start) sb.append(" ");
            sb.append(args[i]);
        }
        return sb.toString();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-players and non-admins get no suggestions, matching the checks in the chest and holo
        // handlers.
        if (!(sender instanceof Player)) return List.of();
        if (!sender.hasPermission("vortexdailychests.admin")) return List.of();

        if (args.length == 1) {
            return filter(args[0], subCommands);
        }
        if (args.length == 2) {
            return switch (args[0].toLowerCase()) {
                case "chest" -> filter(args[1], chestSubs);
                case "holo" -> filter(args[1], holoSubs);
                default -> List.of();
            };
        }
        if (args.length == 3) {
            // Joining the first two arguments with "_" lets one switch pick the third-level list,
            // for example "holo_rotate". Chest subcommands get no third-level suggestions.
            return switch (args[0].toLowerCase() + "_" + args[1].toLowerCase()) {
                case "holo_line" -> filter(args[2], lineSubs);
                case "holo_enable" -> filter(args[2], booleanOptions);
                case "holo_billboard" -> filter(args[2], billboardModes);
                case "holo_rotate" -> filter(args[2], rotateModes);
                default -> List.of();
            };
        }
        return List.of();
    }

    /**
     * Does a case-insensitive prefix match, but returns options in their stored case. For example,
     * "fi" yields FIXED, and empty input returns the whole list.
     */
    private List<String> filter(String input, List<String> options) {
        String lower = input.toLowerCase();
        return options.stream()
                .filter(s -> s.toLowerCase().startsWith(lower))
                .collect(Collectors.toList());
    }
}
