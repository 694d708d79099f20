package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's Plugin: what the server and other plug-ins see of a plug-in.
 */
public interface Plugin {

    boolean isEnabled();

    PluginDescriptionFile getDescription();
}
