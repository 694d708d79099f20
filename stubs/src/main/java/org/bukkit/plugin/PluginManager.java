package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: keeps the loaded plug-ins by name, enables and disables
 * them, and hands each event to the registered @EventHandler methods whose parameter type fits,
 * in priority order.
 */
public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /**
     * The plugin argument is ignored here, while Bukkit throws IllegalPluginAccessException when
     * the plug-in is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new AbstractMap.SimpleEntry<Listener, Method>(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Map.Entry<Listener, Method> handler : new ArrayList<Map.Entry<Listener, Method>>(handlers)) {
                Method method = handler.getValue();
                if (method.getAnnotation(EventHandler.class).priority() == priority
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(handler.getKey(), event);
                    } catch (Exception ex) {
                        Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), ex);
                    }
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
        // Fires even when the plug-in was already enabled, while Bukkit fires this event only when
        // enabling changes its state.
        callEvent(new PluginEnableEvent(plugin));
    }

    /**
     * Bukkit also fires PluginDisableEvent here.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
