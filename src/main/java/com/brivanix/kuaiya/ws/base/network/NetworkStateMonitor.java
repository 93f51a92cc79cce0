/*
 * Listens for connectivity and hotspot broadcasts on the application context between start and
 * stop. Each broadcast may update the hotspot flag. It then re-reads the modes from NetworkManager
 * and sends them out, so NetworkManager must be initialised for the connection part to be known.
 */
package com.brivanix.kuaiya.ws.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.base.receiver.ReceiverManager;

/**
 * Turns connectivity and hotspot broadcasts into NetworkChangeEvent notifications. Wi-Fi Direct
 * changes are reported by WifiDirectManager, which tracks the group itself.
 */
public class NetworkStateMonitor {
    private static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final int WIFI_AP_STATE_ENABLED = 13;

    private static NetworkStateMonitor instance;
    private Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the hotspot broadcast carries a hotspot state. Its extra is compared with the
            // enabled constant, so any other state, or a missing extra read as 0, marks the
            // hotspot off.
            if (ACTION_WIFI_AP_STATE_CHANGED.equals(intent.getAction())) {
                NetworkManager.getInstance().setWifiApEnabled(
                        intent.getIntExtra("wifi_state", 0) == WIFI_AP_STATE_ENABLED);
            }
            // This runs for both actions, so a plain connectivity change also republishes the
            // current hotspot and Wi-Fi Direct flags.
            NetworkChangeEvent.getInstance().notifyChanged(NetworkManager.getInstance().getModes());
        }
    };

    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        // A non-null context marks the receiver as registered, so a second start does nothing and
        // can't register it twice.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
    }

    public synchronized void stop() {
        if (mContext != null) {
            // Clearing the context lets a later start register again.
            ReceiverManager.unregisterReceiver(mContext, mReceiver);
            mContext = null;
        }
    }
}
