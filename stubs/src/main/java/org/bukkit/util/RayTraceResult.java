// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.util;

import org.bukkit.block.Block;

public class RayTraceResult {

    private final Block hitBlock;

    public RayTraceResult(Block hitBlock) {
        this.hitBlock = hitBlock;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
