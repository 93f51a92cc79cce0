package com.brivanix.kuaiya.ws.base.network.wifiap;

import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reaches the hidden hotspot calls of WifiManager (public only to system apps) by reflection.
 */
public class WifiApCompat {

    /**
     * True when this device's WifiManager has the hotspot calls, so it can run a hotspot.
     */
    public static boolean isApAvailable() {
        return getMethod("isWifiApEnabled") != null;
    }

    /**
     * The hidden method, or null when the platform has none or hides it from apps.
     */
    static Method getMethod(String name, Class<?>... parameterTypes) {
        try {
            return WifiManager.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /**
     * Calls the hidden method; null when it is missing or fails.
     */
    static Object invoke(WifiManager wifiManager, String name, Class<?>[] parameterTypes, Object... args) {
        Method method = getMethod(name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(wifiManager, args);
        } catch (Exception e) {
            return null;
        }
    }
}
