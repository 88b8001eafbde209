package us.zoom.androidlib.util;

/**
 * Marker type of the elements that a ListenerList holds.
 */
public interface IListener {
}
