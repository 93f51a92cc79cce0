/*
 * Stores one boolean preference, written to disk asynchronously through apply().
 */
package com.brivanix.kuaiya.ws.base.preference;

import android.content.SharedPreferences;

public class SharedPrefUtils {

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
