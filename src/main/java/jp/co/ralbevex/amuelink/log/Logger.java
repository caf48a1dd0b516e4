/*
 * Forwards debug, error, info, verbose and warning messages to android.util.Log under the fixed
 * tag or a given one, and drops all of them when BuildConfig.IS_LOG_ENABLED is false; each message
 * goes through String.valueOf, so a null message is logged as the text "null".
 */
package jp.co.ralbevex.amuelink.log;

import android.util.Log;

import jp.co.ralbevex.amuelink.BuildConfig;

/**
 * Writes to android.util.Log while BuildConfig.IS_LOG_ENABLED is true.
 */
public class Logger {

    private static final String TAG = "amuelink";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if(BuildConfig.IS_LOG_ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if(BuildConfig.IS_LOG_ENABLED) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if(BuildConfig.IS_LOG_ENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Unlike the other levels, verbose has no tag overload and always logs under the fixed tag.
     */
    public static void v(String msg) {
        if(BuildConfig.IS_LOG_ENABLED) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if(BuildConfig.IS_LOG_ENABLED) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
