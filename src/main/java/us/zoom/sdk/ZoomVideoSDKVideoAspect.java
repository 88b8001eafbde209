package us.zoom.sdk;

// How a video fills its view.
public enum ZoomVideoSDKVideoAspect {
}
