/*
 * Singleton that builds the list of network modes that are up. The Wi-Fi or mobile mode is read
 * live from the active connection on each getModes call. The hotspot and Wi-Fi Direct modes are
 * flags that other code sets beforehand. Until init supplies a context, the live part is skipped.
 */
package com.brivanix.kuaiya.ws.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivanix.kuaiya.ws.base.system.SystemServices;

import java.util.ArrayList;

/**
 * Knows which network modes are up: the active connection, plus the hotspot state (from its
 * broadcast and WifiApManager) and this app's Wi-Fi Direct group (from WifiDirectManager).
 */
public class NetworkManager {
    public static final int MODE_WIFI = 1;
    public static final int MODE_MOBILE = 2;
    public static final int MODE_WIFI_AP = 3;
    public static final int MODE_WIFI_DIRECT = 4;

    private static NetworkManager instance;
    private Context mContext;
    private boolean mWifiApEnabled;
    private boolean mWifiDirectConnected;

    /**
     * Created lazily under the class lock, the same lock that release takes.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setWifiApEnabled(boolean enabled) {
        mWifiApEnabled = enabled;
    }

    public void setWifiDirectConnected(boolean connected) {
        mWifiDirectConnected = connected;
    }

    /**
     * At most one of Wi-Fi and mobile is added, then the hotspot, then Wi-Fi Direct. Example: on
     * Wi-Fi with the hotspot flag set, the result is [1, 3]. A connection of any other type adds
     * nothing.
     */
    public ArrayList<Integer> getModes() {
        ArrayList<Integer> modes = new ArrayList<>();
        if (mContext != null) {
            NetworkInfo info = SystemServices.getConnectivityManager(mContext).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    modes.add(MODE_WIFI);
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    modes.add(MODE_MOBILE);
                }
            }
        }
        if (mWifiApEnabled) {
            modes.add(MODE_WIFI_AP);
        }
        if (mWifiDirectConnected) {
            modes.add(MODE_WIFI_DIRECT);
        }
        return modes;
    }

    /**
     * Once the instance is cleared, the next getInstance builds a fresh manager with both flags
     * false and no context, so init must run again.
     */
    public void release() {
        synchronized (NetworkManager.class) {
            mContext = null;
            instance = null;
        }
    }
}
