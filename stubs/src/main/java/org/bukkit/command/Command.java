// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
