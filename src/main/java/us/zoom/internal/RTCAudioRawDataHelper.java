/*
 * Passes a stop request for the audio raw-data channel to native code.
 */
package us.zoom.internal;

/**
 * Audio raw-data channel.
 */
public class RTCAudioRawDataHelper {
    public void stop() {
        stopImpl();
    }

    private native void stopImpl();
}
