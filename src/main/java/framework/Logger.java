package framework;

import android.util.Log;

/**
 * The app's one logger: each call writes a message under a tag to the Android log.
 */
public class Logger {
    /**
     * debug and error route through d and e, so a change to d or e changes both names.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
