// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringJoiner;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return contents.length; }
    public Component title() { return title; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }

    /** A copy; empty slots are null. */
    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Each item goes to the first empty slot; what finds none is returned by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot < 0) leftover.put(i, items[i]);
            else contents[slot] = items[i];
        }
        return leftover;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) joiner.add(i + ": " + contents[i]);
        }
        return joiner.toString();
    }
}
