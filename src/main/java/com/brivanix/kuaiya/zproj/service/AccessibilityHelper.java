/*
 * Keeps at most one big and one small guide overlay, each held in a static field while it is
 * attached to the WindowManager. showSettingsGuide adds the big window, hideSettingsGuide removes
 * it and releaseSettingsGuide removes the small one. Creating a window that already exists, or
 * removing one that does not, does nothing.
 */
package com.brivanix.kuaiya.zproj.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.brivanix.kuaiya.zproj.widget.guideview.WindowBig;
import com.brivanix.kuaiya.zproj.widget.guideview.WindowSmall;

/**
 * Shows the accessibility guide as overlay windows over the settings screen: the big window
 * with the guide pictures, which a touch outside shrinks to the small draggable window, which a
 * tap opens again.
 */
public class AccessibilityHelper {
    /**
     * Set when the window is added and cleared when it is removed; the create and remove methods
     * test it to keep a single instance.
     */
    private static WindowSmall smallWindow;
    private static WindowBig bigWindow;

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void showSettingsGuide(Context context) {
        createBigWindow(context);
    }

    public static void hideSettingsGuide(Context context) {
        removeBigWindow(context);
    }

    public static void releaseSettingsGuide(Context context) {
        removeSmallWindow(context);
    }

    public static void createSmallWindow(Context context) {
        if (smallWindow != null) {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        smallWindow = new WindowSmall(context);
        WindowManager.LayoutParams params = newParams();
        params.width = WindowSmall.viewWidth;
        params.height = WindowSmall.viewHeight;
        // Right edge, with the top at half the screen height: on a 1080x1920 display with a 100 px
        // wide window, x is 980 and y is 960.
        params.x = windowManager.getDefaultDisplay().getWidth() - params.width;
        params.y = windowManager.getDefaultDisplay().getHeight() / 2;
        smallWindow.setParams(params);
        windowManager.addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void createBigWindow(Context context) {
        if (bigWindow != null) {
            return;
        }
        bigWindow = new WindowBig(context);
        // Full screen, so a touch outside the guide layout reaches WindowBig and shrinks it.
        WindowManager.LayoutParams params = newParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindowManager(context).addView(bigWindow, params);
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    private static WindowManager.LayoutParams newParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, apps may only use TYPE_APPLICATION_OVERLAY for such windows; older
        // versions take TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the window pass to the screen behind, and the overlay never takes key
        // focus, so the settings screen stays usable under it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Left and top gravity make x and y offsets from the top-left corner of the screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}
