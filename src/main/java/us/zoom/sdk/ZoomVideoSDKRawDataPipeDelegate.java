package us.zoom.sdk;

// Receives a user's raw video through a ZoomVideoSDKRawDataPipe subscription.
public interface ZoomVideoSDKRawDataPipeDelegate {
}
