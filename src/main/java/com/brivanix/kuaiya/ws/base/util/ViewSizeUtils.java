/*
 * Both values come from the system display metrics rather than from an app context.
 */
package com.brivanix.kuaiya.ws.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics.
 */
public class ViewSizeUtils {
    private static ViewSizeUtils sInstance;
    /**
     * Captured once at the first getInstance, so later rotations do not update it.
     */
    public final int screenWidth;

    private ViewSizeUtils() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static synchronized ViewSizeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ViewSizeUtils();
        }
        return sInstance;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // 3 dp at density 1.5 gives 4.5, which Math.round turns into 5 px.
        return Math.round(dp * metrics.density);
    }
}
