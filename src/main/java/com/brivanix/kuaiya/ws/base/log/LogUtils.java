package com.brivanix.kuaiya.ws.base.log;

import android.util.Log;

/**
 * Debug log, on only when the base library was set up in debug mode.
 */
public class LogUtils {
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }
}
