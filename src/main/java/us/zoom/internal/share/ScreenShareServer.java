package us.zoom.internal.share;

import android.content.Intent;

/**
 * Captures the screen for a share: sharing from prepare until stopShare.
 */
public class ScreenShareServer {
    private static final ScreenShareServer instance = new ScreenShareServer();

    private Intent captureIntent;

    public static ScreenShareServer getInstance() {
        return instance;
    }

    /**
     * Takes the capture permission result; desktop-mode changes come from no receiver here.
     */
    public synchronized void prepare(Intent intent, DesktopModeReceiver.DesktopModeListener listener) {
        captureIntent = intent;
    }

    public synchronized boolean isSharing() {
        return captureIntent != null;
    }

    public synchronized void stopShare() {
        captureIntent = null;
    }
}
