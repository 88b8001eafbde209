package us.zoom.androidlib.util;

/**
 * Marker type of the elements that a listener list g holds.
 */
public interface e {
}
