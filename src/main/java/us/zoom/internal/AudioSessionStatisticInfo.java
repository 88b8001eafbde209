package us.zoom.internal;

// Audio statistics that the conference engine returns.
public class AudioSessionStatisticInfo {
}
