/*
 * Reads dotted paths from YAML values with defaults behind them. Unlike Bukkit, where options()
 * returns a separate FileConfigurationOptions, here options() returns the configuration itself.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: the values of a YAML file, read by dotted path
 * ("layer.name" is key name under layer), falling back to the defaults. save writes the values,
 * with the defaults they lack when copyDefaults is set.
 */
public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private boolean copyDefaults;

    public FileConfiguration(File file, InputStream defaults) {
        try {
            this.values = load(file.exists() ? new FileInputStream(file) : null);
            this.defaults = load(defaults);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read " + file, ex);
        }
    }

    private static Map<String, Object> load(InputStream in) throws IOException {
        Map<String, Object> map = null;
        if (in != null) {
            map = new Yaml().load(in);
            in.close();
        }
        return map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    private static Object get(Map<String, Object> map, String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    private Object get(String path) {
        Object value = get(values, path);
        return value == null ? get(defaults, path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> from, Map<String, Object> into) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object have = into.get(entry.getKey());
            if (have == null) {
                into.put(entry.getKey(), entry.getValue());
            } else if (have instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
            }
        }
    }

    public void save(File file) {
        if (copyDefaults) {
            merge(defaults, values);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            file.getParentFile().mkdirs();
            Writer out = new FileWriter(file);
            new Yaml(options).dump(values, out);
            out.close();
        } catch (IOException ex) {
            // A failed write throws IllegalStateException here, where Bukkit's save(File) throws
            // IOException.
            throw new IllegalStateException("Cannot write " + file, ex);
        }
    }
}
