package org.dynmap.markers;

import java.util.Map;

/**
 * Stand-in for dynmap's Marker: a labelled point in a world, kept in its set until deleted.
 */
public class Marker {

    private final String id;
    private String label;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final Map<String, Marker> markers;

    Marker(String id, String label, String world, double x, double y, double z, Map<String, Marker> markers) {
        this.id = id;
        this.label = label;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.markers = markers;
    }

    public String getMarkerID() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The markup flag is ignored here, while dynmap records whether the label is markup.
     */
    public void setLabel(String label, boolean markup) {
        this.label = label;
    }

    public void deleteMarker() {
        markers.remove(id);
    }

    public String getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
