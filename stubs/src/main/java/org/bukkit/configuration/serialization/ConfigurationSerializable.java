// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** Saved configuration writes such an object as the plain map it returns. */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
