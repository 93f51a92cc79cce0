/*
 * Reads this app's package name, label, version and apk path from the application held by
 * ActivityTracker, so callers need no Context. Both version getters go through getPackageInfo, and
 * they fall back to an empty name or to code 0 when that lookup fails.
 */
package com.brivanix.kuaiya.ws.base.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * Facts about this app's own package, read from the application context.
 */
public class AppContext {

    public static String getPackageName() {
        return ActivityTracker.getApplication().getPackageName();
    }

    public static String getAppName() {
        Context context = ActivityTracker.getApplication();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * Path of the installed apk.
     */
    public static String getApkPath() {
        return ActivityTracker.getApplication().getApplicationInfo().sourceDir;
    }

    /**
     * Flags 0 ask for the basic package info only, which covers the version fields read above. On
     * NameNotFoundException the trace is printed and null is returned, which the callers turn into
     * their defaults.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return ActivityTracker.getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
