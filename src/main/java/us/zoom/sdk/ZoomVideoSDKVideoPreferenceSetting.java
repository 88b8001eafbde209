package us.zoom.sdk;

/**
 * The video quality preference: a mode and the frame rates for it.
 */
public class ZoomVideoSDKVideoPreferenceSetting {
    public ZoomVideoSDKVideoPreferenceMode mode;
    public int minimumFrameRate;
    public int maximumFrameRate;
}
