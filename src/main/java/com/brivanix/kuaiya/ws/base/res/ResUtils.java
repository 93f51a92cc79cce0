/*
 * Resolves strings, colors and pixel dimensions through the application held by ActivityTracker.
 * They work without an activity but need that application set first. getDimensionPixelSize rounds
 * the dimension to whole pixels.
 */
package com.brivanix.kuaiya.ws.base.res;

import android.support.v4.content.ContextCompat;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * Resource look-ups on the application context.
 */
public class ResUtils {

    public static String getString(int resId) {
        return ActivityTracker.getApplication().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ActivityTracker.getApplication(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return ActivityTracker.getApplication().getResources().getDimensionPixelSize(resId);
    }
}
