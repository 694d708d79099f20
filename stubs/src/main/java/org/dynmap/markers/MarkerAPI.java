package org.dynmap.markers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for dynmap's marker API, in memory: marker sets by id.
 */
public class MarkerAPI {

    private final Map<String, MarkerSet> sets = new LinkedHashMap<String, MarkerSet>();

    public MarkerSet getMarkerSet(String id) {
        return sets.get(id);
    }

    public Set<MarkerSet> getMarkerSets() {
        return new LinkedHashSet<MarkerSet>(sets.values());
    }

    public MarkerSet createMarkerSet(String id, String lbl, Set<MarkerIcon> iconlimit, boolean persistent) {
        // An existing id is replaced here, while dynmap returns null instead.
        sets.put(id, new MarkerSet(id, lbl, sets));
        return sets.get(id);
    }

    public MarkerIcon getMarkerIcon(String id) {
        return new MarkerIcon();
    }
}
