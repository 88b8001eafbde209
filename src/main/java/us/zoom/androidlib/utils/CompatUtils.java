package us.zoom.androidlib.utils;

import android.os.Build;

public class CompatUtils {
    /**
     * Screen capture (MediaProjection) exists from API 21 on.
     */
    public static boolean isScreenCaptureSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
