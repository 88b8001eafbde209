package us.zoom.internal.share;

import android.view.View;

/**
 * Shares an Android View: set by setShareView, released by endShare.
 */
public class ShareServer {
    private static final ShareServer instance = new ShareServer();

    private View shareView;

    public static ShareServer getInstance() {
        return instance;
    }

    public synchronized void setShareView(View view) {
        shareView = view;
    }

    public synchronized void endShare() {
        shareView = null;
    }
}
