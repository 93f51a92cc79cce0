/*
 * isGranted answers from Settings.canDrawOverlays on M and later, and from an app-ops check before
 * that. request only opens the app's settings page, where the user changes the permission.
 */
package com.brivanix.kuaiya.ws.component.overlay;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.brivanix.kuaiya.ws.base.share.ShareHelper;

/**
 * The draw-over-other-apps permission. Before M some vendors gate it through app ops, changed on
 * the app's settings page.
 */
public class OverlayPermissionUtils {

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Without an AppOpsManager the permission counts as granted; otherwise only MODE_ALLOWED
        // counts, so ignored or errored modes mean not granted.
        return appOps == null || appOps.checkOpNoThrow("android:system_alert_window", Binder.getCallingUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void request(Activity activity) {
        ShareHelper.openAppSettings(activity);
    }
}
