// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public class ItemMeta implements Cloneable {

    private Component displayName;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
