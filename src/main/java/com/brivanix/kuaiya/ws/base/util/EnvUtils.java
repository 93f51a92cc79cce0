/*
 * Compares the running Build.VERSION.SDK_INT with fixed API levels; each check is true on that
 * level and on every later one.
 */
package com.brivanix.kuaiya.ws.base.util;

import android.os.Build;

/**
 * SDK level checks.
 */
public class EnvUtils {

    /**
     * Lollipop is API 21, the first level with Window.setStatusBarColor.
     */
    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsLayoutDirection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Android O and later.
     */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
