package org.dynmap;

import org.dynmap.markers.MarkerAPI;

/**
 * Stand-in for dynmap's API, which the dynmap plug-in object implements.
 */
public interface DynmapAPI {

    MarkerAPI getMarkerAPI();
}
