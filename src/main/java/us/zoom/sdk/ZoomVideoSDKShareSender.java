package us.zoom.sdk;

// Handed to an external share source when the engine starts its send.
public class ZoomVideoSDKShareSender {
}
