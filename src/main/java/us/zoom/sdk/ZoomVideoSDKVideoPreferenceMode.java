/*
 * Picks a sharpness, smoothness or custom video quality preference.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKVideoPreferenceMode {
    ZoomVideoSDKVideoPreferenceMode_Sharpness,
    ZoomVideoSDKVideoPreferenceMode_Smoothness,
    ZoomVideoSDKVideoPreferenceMode_Custom
}
