package us.zoom.sdk;

import android.content.Context;
import android.view.View;

/**
 * The view that a user's video is rendered into.
 */
public class ZoomVideoSDKVideoView extends View {
    public ZoomVideoSDKVideoView(Context context) {
        super(context);
    }
}
