package com.brivanix.kuaiya.ws.base.network;

import android.net.NetworkInfo;

import com.brivanix.kuaiya.ws.base.ContextHolder;
import com.brivanix.kuaiya.ws.base.system.SystemServices;

public class NetworkUtils {
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Returns null when no network is active or when the connectivity service call throws.
     */
    public static NetworkInfo getActiveNetwork() {
        try {
            return SystemServices.getConnectivityManager(ContextHolder.getInstance().getContext())
                    .getActiveNetworkInfo();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "NONE" unless a network is active and connected; otherwise it returns the platform
     * type name, such as "WIFI".
     */
    public static String getNetworkTypeName() {
        String type = "NONE";
        NetworkInfo info = getActiveNetwork();
        if (info != null && info.isConnected()) {
            type = info.getTypeName();
        }
        return type;
    }
}
