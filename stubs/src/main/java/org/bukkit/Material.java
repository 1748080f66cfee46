// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, CHEST, TRAPPED_CHEST, BARREL, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, BREAD, APPLE;

    public boolean isAir() {
        return this == AIR;
    }
}
