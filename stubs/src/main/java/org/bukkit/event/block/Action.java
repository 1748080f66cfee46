// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
