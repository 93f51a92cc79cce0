/*
 * Reads UMENG_CHANNEL from the application's manifest meta-data on every call, and the two checks
 * compare it with fixed channel names. Nothing is cached, so each check queries the package
 * manager again.
 */
package com.brivanix.kuaiya.ws.component.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * The distribution channel the app was built for, from the manifest meta-data UMENG_CHANNEL.
 */
public class ChannelConfig {
    private static final String FIRST_SHARE_CHANNEL = "google_play";
    private static final String SECOND_SHARE_CHANNEL = "amazon";

    /**
     * Empty when the manifest names no channel.
     */
    public static String getChannel() {
        try {
            Context context = ActivityTracker.getApplication();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle and a missing key both give an empty string, so both
            // checks then return false.
            return metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstShareChannel() {
        return FIRST_SHARE_CHANNEL.equals(getChannel());
    }

    public static boolean isSecondShareChannel() {
        return SECOND_SHARE_CHANNEL.equals(getChannel());
    }
}
