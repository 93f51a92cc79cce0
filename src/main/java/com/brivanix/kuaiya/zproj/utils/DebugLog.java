/*
 * Writes debug-level log lines under the single tag "AppLock".
 */
package com.brivanix.kuaiya.zproj.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "AppLock";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
