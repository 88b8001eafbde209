package us.zoom.internal.event;

import us.zoom.androidlib.util.Logger;
import us.zoom.sdk.ZoomVideoSDKShareSender;

/**
 * Receives the engine's start and stop of an external share send and passes them to its listener.
 */
public class RTCShareRawDataEventHandler {
    private static final String TAG = RTCShareRawDataEventHandler.class.getSimpleName();

    private final ShareRawDataListener listener;
    private long mNativeHandle = 0;

    public RTCShareRawDataEventHandler(ShareRawDataListener listener) {
        this.listener = listener;
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable t) {
            Logger.error(TAG, t, "init RTCShareRawDataEventHandler failed");
        }
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    // Entry methods, called by the engine.
    private void onStartSend() {
        listener.onStartSend(new ZoomVideoSDKShareSender());
    }

    private void onStopSend() {
        listener.onStopSend();
    }

    private native long nativeInit();

    public interface ShareRawDataListener {
        void onStartSend(ZoomVideoSDKShareSender sender);

        void onStopSend();
    }
}
