// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
