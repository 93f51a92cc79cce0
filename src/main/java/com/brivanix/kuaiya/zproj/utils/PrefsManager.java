/*
 * Wraps the default SharedPreferences behind one lazily made, shared instance, and adds two
 * helpers that don't touch them: a read of the system accessibility switch and a snapshot of a
 * view into a bitmap. Every get and put goes through mPrefs, so each one depends on init having
 * run on the shared instance first.
 */
package com.brivanix.kuaiya.zproj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

/**
 * The app's settings, kept in its default SharedPreferences. init(Context) must run first.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private SharedPreferences mPrefs;

    /**
     * synchronized, so two threads asking at the same moment still end up with a single instance.
     */
    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is taken so the preferences never keep a passed-in Activity
        // alive.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; the new value is readable from mPrefs right
        // away.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0 here, and getString below reads a missing key as an empty
        // string.
        return mPrefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * The home title is compact once accessibility is on.
     */
    public boolean isCompactTitle(Context context) {
        return isAccessibilityEnabled(context);
    }

    public boolean isAccessibilityEnabled(Context context) {
        try {
            // A setting absent on the device throws SettingNotFoundException, which counts as off
            // below.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Draws the view as it is now into a new bitmap; null while it has no size.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes a pixel, so a 200x100 view costs 80,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
