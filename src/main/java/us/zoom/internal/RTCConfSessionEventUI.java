package us.zoom.internal;

import us.zoom.androidlib.util.Logger;

/**
 * Receives session-level events from the conference engine. Like RTCConferenceEventUI, one
 * process-wide instance exists, and native setup is retried while its handle is still 0.
 */
public class RTCConfSessionEventUI {
    private static final String TAG = RTCConfSessionEventUI.class.getSimpleName();

    private static RTCConfSessionEventUI instance;

    private long mNativeHandle = 0;

    public static synchronized RTCConfSessionEventUI getInstance() {
        if (instance == null) {
            instance = new RTCConfSessionEventUI();
        }
        if (instance.mNativeHandle == 0) {
            instance.init();
        }
        return instance;
    }

    private RTCConfSessionEventUI() {
    }

    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable t) {
            Logger.error(TAG, t, "init RTCConfSessionEventUI failed");
        }
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    private native long nativeInit();
}
