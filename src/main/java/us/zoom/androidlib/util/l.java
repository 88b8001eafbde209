package us.zoom.androidlib.util;

import android.util.Log;

/**
 * Tagged log over android.util.Log: a traces (formatted with its arguments), b and e report
 * errors, f warns.
 */
public class l {
    public static void a(String tag, String msg, Object... args) {
        Log.v(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void b(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }
}
