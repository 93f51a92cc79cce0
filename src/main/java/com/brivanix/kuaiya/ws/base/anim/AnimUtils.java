package com.brivanix.kuaiya.ws.base.anim;

import android.app.Activity;

/**
 * Screen transitions by type code. Enter: 10 fade in over the current screen, 11 slide in,
 * 12 cross-fade. Finish: 20 fade out, 21 slide out, 22 and 23 cross-fade. -1 or any other code: none.
 */
public class AnimUtils {

    public static void doEnterAnim(Activity activity, int type) {
        switch (type) {
            case 10:
                activity.overridePendingTransition(android.R.anim.fade_in, 0);
                break;
            case 11:
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                break;
            case 12:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    public static void doFinishAnim(Activity activity, int type) {
        switch (type) {
            case 20:
                activity.overridePendingTransition(0, android.R.anim.fade_out);
                break;
            case 21:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case 22:
            case 23:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
