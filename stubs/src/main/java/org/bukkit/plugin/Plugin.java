// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    Logger getLogger();
}
