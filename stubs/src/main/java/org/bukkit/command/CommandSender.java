// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(Component message);
}
