/*
 * Answers connectivity questions from the platform connectivity manager: whether any network is
 * connected, its type name, whether it is Wi-Fi, and whether Data Saver limits background data.
 * The methods without a Context use the Application held by ActivityTracker, so that must be set
 * first. The Context variants use the caller's context instead.
 */
package com.brivanix.kuaiya.ws.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brivanix.kuaiya.ws.base.system.SystemServices;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

public class NetworkUtils {
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static NetworkInfo getActiveNetwork() {
        try {
            // Any exception or error here is printed and turned into null, so isConnected then
            // reports false and getNetworkTypeName reports "NONE".
            return SystemServices.getConnectivityManager(ActivityTracker.getApplication())
                    .getActiveNetworkInfo();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getNetworkTypeName() {
        // "NONE" is kept when there is no active network or it is not connected.
        String type = "NONE";
        NetworkInfo info = getActiveNetwork();
        if (info != null && info.isConnected()) {
            type = info.getTypeName();
        }
        return type;
    }

    public static boolean isWifiConnected(Context context) {
        // Unlike getActiveNetwork, this call is not wrapped in a catch, so failures reach the
        // caller.
        NetworkInfo info = SystemServices.getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when Data Saver restricts this app's background data (Android N and later).
     */
    public static boolean isRestricted(Context context) {
        // Below API 24 this short-circuits to false, so getRestrictBackgroundStatus is never
        // reached there. Only ENABLED counts; a whitelisted or disabled status gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && SystemServices.getConnectivityManager(context).getRestrictBackgroundStatus()
                == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * Screen animations are left out while the network is restricted.
     */
    public static boolean shouldSkipAnimation(Context context) {
        return isRestricted(context);
    }
}
