/*
 * Sets an activity's status bar colour on API 21 and later, and does nothing below that.
 */
package com.brivanix.kuaiya.zproj.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Colours the status bar from Lollipop on; older systems keep theirs.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window doesn't draw the bar background, so setStatusBarColor
            // would have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
