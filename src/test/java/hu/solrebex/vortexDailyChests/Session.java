package hu.solrebex.vortexDailyChests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

import standin.Console;

/**
 * The stand-in server with the plugin loaded from plugin.yml, driven by console lines as a person
 * drives it.
 */
final class Session implements AutoCloseable {

    final List<String> out = new ArrayList<>();
    final File folder;
    final Server server;
    private final Console console;

    Session(File plugins) throws Exception {
        folder = new File(plugins, "VortexDailyChests");
        server = new Server(plugins, out::add);
        server.loadPlugin();
        console = new Console(server);
    }

    /** An op looking at a registered chest at 2 64 0. */
    static Session withChest(File plugins) throws Exception {
        Session session = new Session(plugins);
        session.run("op true", "setblock 2 64 0 CHEST", "look 2 64 0", "/dailychests chest set");
        return session;
    }

    /** Runs the lines and returns what they printed, one string. */
    String run(String... lines) {
        int from = out.size();
        for (String line : lines) console.run(line);
        return String.join("\n", out.subList(from, out.size()));
    }

    int holograms() {
        return (int) run("holograms").lines().filter(line -> line.startsWith("[holo]")).count();
    }

    String file(String name) throws IOException {
        return Files.readString(new File(folder, name).toPath());
    }

    /** Rewrites a file in the data folder, each match of the regex from replaced by to. */
    void edit(String name, String from, String to) throws IOException {
        Path path = new File(folder, name).toPath();
        Files.writeString(path, Files.readString(path).replaceAll(from, to));
    }

    static void has(String output, String... texts) {
        for (String text : texts) assertTrue(output.contains(text), "no \"" + text + "\" in:\n" + output);
    }

    static void hasNot(String output, String text) {
        assertTrue(!output.contains(text), "\"" + text + "\" in:\n" + output);
    }

    @Override
    public void close() {
        server.shutdown();
    }
}
