package org.bukkit;

import com.wolvereness.physicalshop.PhysicalShop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.dynmap.DynmapPlugin;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerSet;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server, the host that loads the plug-in; it does the host's part and no
 * more. It loads the stand-in dynmap, the stand-in PhysicalShop and each plug-in whose plugin.yml
 * is on the class path, with the data folder plugins/<name>/ under its folder. A world is made
 * the first time its name is asked for, and is gone once unloaded. main is its console; the
 * README shows its commands.
 */
public class Server {

    private static final String USAGE = "usage: create|use <world> <x> <y> <z> <owner> <material> <items>"
            + " [buy|sell <amount> <price> <currency> <capital>]... | destroy <world> <x> <y> <z> | tick <n> | markers | stop";

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new HashMap<String, World>();

    public Server(File folder) throws Exception {
        this.folder = folder;
        load(new DynmapPlugin(), new PluginDescriptionFile("dynmap", "stand-in"));
        load(new PhysicalShop(), new PluginDescriptionFile("PhysicalShop", "stand-in"));
        Enumeration<URL> files = getClass().getClassLoader().getResources("plugin.yml");
        while (files.hasMoreElements()) {
            InputStream in = files.nextElement().openStream();
            Map<String, Object> yml = new Yaml().load(in);
            in.close();
            load((JavaPlugin) Class.forName((String) yml.get("main")).newInstance(),
                    new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version"))));
        }
    }

    private void load(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        if (!worlds.containsKey(name)) {
            worlds.put(name, new World(name));
        }
        return worlds.get(name);
    }

    public boolean unloadWorld(String name, boolean save) {
        return worlds.put(name, null) != null;
    }

    /**
     * Runs one console line other than stop.
     */
    public void command(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("tick") && words.length == 2) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
            } else if (words[0].equals("markers") && words.length == 1) {
                DynmapPlugin dynmap = (DynmapPlugin) pluginManager.getPlugin("dynmap");
                for (MarkerSet set : dynmap.getMarkerAPI().getMarkerSets()) {
                    System.out.println("set " + set.getMarkerSetID() + " \"" + set.getMarkerSetLabel() + "\"");
                    for (Marker m : set.getMarkers()) {
                        System.out.println("  " + m.getMarkerID() + " " + m.getWorld() + " " + m.getX() + " " + m.getY()
                                + " " + m.getZ() + " " + m.getLabel());
                    }
                }
            } else if (!((PhysicalShop) pluginManager.getPlugin("PhysicalShop")).command(words)) {
                System.out.println(USAGE);
            }
        } catch (RuntimeException ex) {
            System.out.println(USAGE);
        }
    }

    /**
     * Enables the plug-ins in the order the arguments name (by default the order they were loaded
     * in), reads console lines until stop or the end of input, then disables them in reverse.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        Server server = new Server(new File("."));
        List<Plugin> order = new ArrayList<Plugin>();
        for (String name : args) {
            order.add(server.pluginManager.getPlugin(name));
        }
        if (order.isEmpty()) {
            order.addAll(Arrays.asList(server.pluginManager.getPlugins()));
        }
        for (Plugin plugin : order) {
            server.pluginManager.enablePlugin(plugin);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.command(line);
        }
        Collections.reverse(order);
        for (Plugin plugin : order) {
            server.pluginManager.disablePlugin(plugin);
        }
    }
}
