/*
 * Resolution for a raw-data subscription; 1080P is its only value.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKVideoResolution {
    VideoResolution_1080P
}
