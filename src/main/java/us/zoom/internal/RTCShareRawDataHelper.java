/*
 * Passes unsubscribe, stop and clean-up requests for share raw data to native code, one native
 * call per method.
 */
package us.zoom.internal;

/**
 * Share raw-data subscriptions and channel.
 */
public class RTCShareRawDataHelper {
    public void unSubscribeAll() {
        unSubscribeAllImpl();
    }

    public void stop() {
        stopImpl();
    }

    public void cleanUp() {
        cleanUpImpl();
    }

    private native void unSubscribeAllImpl();

    private native void stopImpl();

    private native void cleanUpImpl();
}
