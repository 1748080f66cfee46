// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public class TextDisplay extends Display {

    private Component text = Component.empty();
    private boolean seeThrough;

    public Component text() {
        return text;
    }

    public void text(Component text) {
        this.text = text;
    }

    public void setSeeThrough(boolean seeThrough) {
        this.seeThrough = seeThrough;
    }
}
