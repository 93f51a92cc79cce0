package com.brivanix.kuaiya.ws.component.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brivanix.kuaiya.ws.base.thread.handler.RefreshHandler;

/**
 * Null-safe clean-up of what a screen leaves behind.
 */
public class ReleaseUtils {

    /**
     * Dismisses a showing dialog, destroys a refresh handler; anything else is left as it is.
     */
    public static void release(Object object) {
        try {
            if (object instanceof Dialog) {
                if (((Dialog) object).isShowing()) {
                    ((Dialog) object).dismiss();
                }
            } else if (object instanceof RefreshHandler) {
                ((RefreshHandler<?>) object).destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * For a destroyed activity: closes its soft keyboard, so the input method lets go of its views.
     */
    public static void release(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && activity.getWindow() != null) {
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
