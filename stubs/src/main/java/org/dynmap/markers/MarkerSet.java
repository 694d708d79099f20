package org.dynmap.markers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for dynmap's MarkerSet: a layer of markers by id, kept in the marker API's sets until
 * deleted.
 */
public class MarkerSet {

    private final String id;
    private final String label;
    private final Map<String, MarkerSet> sets;
    private final Map<String, Marker> markers = new LinkedHashMap<String, Marker>();

    MarkerSet(String id, String label, Map<String, MarkerSet> sets) {
        this.id = id;
        this.label = label;
        this.sets = sets;
    }

    public Marker createMarker(String id, String label, boolean markup, String world, double x, double y, double z,
            MarkerIcon icon, boolean is_persistent) {
        // A duplicate id replaces the old marker here, while dynmap returns null and keeps the
        // existing one.
        markers.put(id, new Marker(id, label, world, x, y, z, markers));
        return markers.get(id);
    }

    public Marker findMarker(String id) {
        return markers.get(id);
    }

    public Set<Marker> getMarkers() {
        return new LinkedHashSet<Marker>(markers.values());
    }

    public void deleteMarkerSet() {
        sets.remove(id);
    }

    public String getMarkerSetID() {
        return id;
    }

    public String getMarkerSetLabel() {
        return label;
    }
}
