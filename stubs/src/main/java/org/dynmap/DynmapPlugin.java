package org.dynmap;

import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.markers.MarkerAPI;

/**
 * Stand-in for the dynmap plug-in, the web map. It draws nothing: it holds the marker sets.
 */
public class DynmapPlugin extends JavaPlugin implements DynmapAPI {

    private final MarkerAPI markerApi = new MarkerAPI();

    public MarkerAPI getMarkerAPI() {
        return markerApi;
    }
}
