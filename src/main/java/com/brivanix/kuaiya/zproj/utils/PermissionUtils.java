/*
 * Tells whether usage access is needed and granted; below Lollipop it is not needed and counts as
 * granted.
 */
package com.brivanix.kuaiya.zproj.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Usage access, which LockService needs to see the app in front (from Lollipop on).
 */
public class PermissionUtils {

    public static boolean hasUsageStatsPermission(Context context) {
        if (!isPermissionRequired(context)) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED or any other mode gives false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
