// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
