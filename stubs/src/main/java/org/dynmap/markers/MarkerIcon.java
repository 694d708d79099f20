package org.dynmap.markers;

/**
 * Stand-in for dynmap's MarkerIcon: an icon a marker is drawn with; the stand-in draws nothing.
 */
public class MarkerIcon {
}
