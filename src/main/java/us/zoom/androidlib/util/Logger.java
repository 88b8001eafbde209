package us.zoom.androidlib.util;

import android.util.Log;

/**
 * Tagged log over android.util.Log: verbose traces (formatted with its arguments), error and warn
 * report, info informs.
 */
public class Logger {
    public static void verbose(String tag, String msg, Object... args) {
        Log.v(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
