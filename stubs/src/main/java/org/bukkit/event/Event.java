package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event: what PluginManager.callEvent hands to the handlers.
 */
public abstract class Event {
}
