/*
 * Passes video raw-data requests (quality preference, unsubscribe, channel stops and clean-up) to
 * native code, one native call per method.
 */
package us.zoom.internal;

/**
 * Video raw-data channels and subscriptions, and the video quality preference.
 */
public class RTCVideoRawDataHelper {
    /**
     * The quality preference and frame-rate bounds go to native code unchecked; Java does not
     * enforce minimum ≤ maximum. The int result is the native code.
     */
    public int setVideoQualityPreference(int qualityPref, int minimumFrameRate, int maximumFrameRate) {
        return setVideoQualityPreferenceImpl(qualityPref, minimumFrameRate, maximumFrameRate);
    }

    public void unSubscribeAll() {
        unSubscribeAllImpl();
    }

    public void stopReceiveChannel() {
        stopReceiveChannelImpl();
    }

    public void stopSendChannel() {
        stopSendChannelImpl();
    }

    public void cleanUp() {
        cleanUpImpl();
    }

    private native int setVideoQualityPreferenceImpl(int qualityPref, int minimumFrameRate, int maximumFrameRate);

    private native void unSubscribeAllImpl();

    private native void stopReceiveChannelImpl();

    private native void stopSendChannelImpl();

    private native void cleanUpImpl();
}
