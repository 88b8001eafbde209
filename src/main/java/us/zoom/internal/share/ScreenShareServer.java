package us.zoom.internal.share;

import android.content.Intent;

/**
 * Captures the screen for a share: sharing from prepare until stopShare.
 */
public class ScreenShareServer {
    private static final ScreenShareServer instance = new ScreenShareServer();

    private Intent captureIntent;
    private DesktopModeReceiver.DesktopModeListener desktopModeListener;

    public static ScreenShareServer getInstance() {
        return instance;
    }

    /**
     * Takes the capture permission result and the listener for desktop-mode changes.
     */
    public synchronized void prepare(Intent intent, DesktopModeReceiver.DesktopModeListener listener) {
        captureIntent = intent;
        desktopModeListener = listener;
    }

    public synchronized boolean isSharing() {
        return captureIntent != null;
    }

    public synchronized void stopShare() {
        captureIntent = null;
        desktopModeListener = null;
    }
}
