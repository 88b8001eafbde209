package us.zoom.sdk;

/**
 * An external source of share frames, told when the engine starts and stops the send.
 */
public interface ZoomVideoSDKShareSource {
    void onShareSendStarted(ZoomVideoSDKShareSender sender);

    void onShareSendStopped();
}
