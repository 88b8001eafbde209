package us.zoom.internal;

// Video or share statistics that the conference engine returns.
public class VideoSessionStatisticInfo {
}
