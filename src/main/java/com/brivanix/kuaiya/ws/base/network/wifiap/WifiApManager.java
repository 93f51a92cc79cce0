/*
 * Tracks the hotspot this app can open: a reservation is held while a local-only hotspot runs, and
 * a flag marks a start in progress. openWifiAp picks one of three paths by platform level and by
 * which hidden methods exist. The state and credential getters prefer the reservation over the
 * hidden calls. closeWifiAp ends whichever path applies. The callbacks publish the local-only
 * hotspot's start and stop through NetworkManager and NetworkChangeEvent.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.brivanix.kuaiya.ws.base.R;
import com.brivanix.kuaiya.ws.base.network.NetworkManager;
import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * The device's hotspot. From Android O apps get a local-only hotspot (location permission
 * needed); before O the hidden setWifiApEnabled runs the saved hotspot (WRITE_SETTINGS needed),
 * and where a device lacks that call the user turns the hotspot on in settings.
 */
public class WifiApManager {
    public static final WifiApManager INSTANCE = new WifiApManager();

    /**
     * Parameter types of the hidden setWifiApEnabled, used both to find it and to call it.
     */
    private static final Class<?>[] SET_ENABLED_TYPES = {WifiConfiguration.class, boolean.class};

    /**
     * Volatile, so a read on another thread sees the latest write.
     */
    private volatile boolean opening;
    private WifiManager.LocalOnlyHotspotReservation reservation;

    private WifiApManager() {
    }

    private static WifiManager getWifiManager(Context context) {
        // The service is fetched from the application context, even when an activity is passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiApEnabled() {
        // While a reservation is held the answer is true without asking the platform. Otherwise a
        // missing or failing hidden call gives null, which counts as false.
        return reservation != null || Boolean.TRUE.equals(WifiApCompat.invoke(
                getWifiManager(ActivityTracker.getApplication()), "isWifiApEnabled", new Class<?>[0]));
    }

    public String getSsid(Context context) {
        // getSoftApConfiguration exists from R on. On O to Q the reservation is read through its
        // WifiConfiguration in getConfiguration.
        if (reservation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return reservation.getSoftApConfiguration().getSsid();
        }
        WifiConfiguration config = getConfiguration(context);
        return config != null ? config.SSID : null;
    }

    public String getPassword(Context context) {
        if (reservation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return reservation.getSoftApConfiguration().getPassphrase();
        }
        WifiConfiguration config = getConfiguration(context);
        return config != null ? config.preSharedKey : null;
    }

    /**
     * Without a reservation, the saved hotspot configuration comes from the hidden getter; it is
     * null when that call is unavailable.
     */
    private WifiConfiguration getConfiguration(Context context) {
        if (reservation != null) {
            return reservation.getWifiConfiguration();
        }
        return (WifiConfiguration) WifiApCompat.invoke(getWifiManager(context), "getWifiApConfiguration",
                new Class<?>[0]);
    }

    public boolean requiresLocationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean requiresManualEnable() {
        // The user is sent to settings only before O, and only when the hidden setter is absent.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && WifiApCompat.getMethod("setWifiApEnabled", SET_ENABLED_TYPES) == null;
    }

    public boolean isOpening() {
        return opening;
    }

    /**
     * Returns whether the hotspot was asked to start; it is up once NetworkChangeEvent reports it.
     */
    public boolean openWifiAp(Context context) {
        // The local-only check comes first, so from O on that path is taken whatever hidden
        // methods exist.
        if (requiresLocationPermission()) {
            return startLocalOnlyHotspot(context);
        }
        if (requiresManualEnable()) {
            // NEW_TASK lets a non-activity context start the screen. The true result means
            // settings were opened, not that the hotspot is on.
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        // Before O the request runs in this call, so opening is set only for its duration, and
        // finally clears it on every exit.
        opening = true;
        try {
            WifiManager wifiManager = getWifiManager(context);
            // A hotspot before O can't run beside a Wi-Fi connection.
            wifiManager.setWifiEnabled(false);
            // The null configuration leaves the platform to pick one. A false, missing or failing
            // result returns false.
            return Boolean.TRUE.equals(WifiApCompat.invoke(wifiManager, "setWifiApEnabled", SET_ENABLED_TYPES,
                    null, true));
        } finally {
            opening = false;
        }
    }

    private boolean startLocalOnlyHotspot(Context context) {
        opening = true;
        try {
            // Callbacks run on the main thread through this handler; the returned true means only
            // that the request was made.
            getWifiManager(context).startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation started) {
                    reservation = started;
                    opening = false;
                    // The start is published here, so listeners get the hotspot mode without
                    // waiting for a broadcast.
                    notifyChanged(true);
                }

                @Override
                public void onStopped() {
                    // The platform stopped the hotspot, so the held reservation is dropped and the
                    // mode is removed.
                    reservation = null;
                    notifyChanged(false);
                }

                @Override
                public void onFailed(int reason) {
                    // A failed start publishes no change, only the warning toast.
                    opening = false;
                    ToastUtils.showWarning(R.string.comm_wifiap_open_error);
                }
            }, new Handler(Looper.getMainLooper()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            opening = false;
            return false;
        }
    }

    private static void notifyChanged(boolean enabled) {
        NetworkManager.getInstance().setWifiApEnabled(enabled);
        NetworkChangeEvent.getInstance().notifyChanged(NetworkManager.getInstance().getModes());
    }

    /**
     * Closes the hotspot this app opened.
     */
    public void closeWifiAp(Context context) {
        // A held reservation is closed and dropped, so isWifiApEnabled stops counting it.
        if (reservation != null) {
            reservation.close();
            reservation = null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before O the hidden setter turns the hotspot off. From O on, with no reservation,
            // nothing is done.
            WifiApCompat.invoke(getWifiManager(context), "setWifiApEnabled", SET_ENABLED_TYPES, null, false);
        }
    }
}
