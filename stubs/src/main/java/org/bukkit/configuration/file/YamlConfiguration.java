// Stand-in for the Paper API, not the real server: only what the plugin calls, written from its callers.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Reading and writing YAML is SnakeYAML's work. */
public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** A missing, empty or unreadable file gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> root) config.map.putAll((Map<String, Object>) plain(root));
        } catch (Exception e) {
            // left empty, as the server does after logging it
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(map)), StandardCharsets.UTF_8);
    }

    /** Keys become strings and serializable objects become maps, all the way down. */
    private static Object plain(Object value) {
        if (value instanceof ConfigurationSerializable serializable) return plain(serializable.serialize());
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::plain).toList();
        if (value instanceof Map<?, ?> section) {
            Map<String, Object> copy = new LinkedHashMap<>();
            section.forEach((key, child) -> copy.put(String.valueOf(key), plain(child)));
            return copy;
        }
        return value;
    }
}
