package com.brivanix.kuaiya.ws.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.base.receiver.ReceiverManager;

/**
 * Turns connectivity, hotspot and Wi-Fi Direct broadcasts into NetworkChangeEvent notifications.
 */
public class NetworkStateMonitor {
    private static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final int WIFI_AP_STATE_ENABLED = 13;

    private static NetworkStateMonitor instance;
    private Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_WIFI_AP_STATE_CHANGED.equals(action)) {
                NetworkManager.getInstance().setWifiApEnabled(
                        intent.getIntExtra("wifi_state", 0) == WIFI_AP_STATE_ENABLED);
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                NetworkManager.getInstance().setWifiDirectConnected(info != null && info.isConnected());
            }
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
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        ReceiverManager.registerReceiver(mContext, mReceiver, filter);
    }

    public synchronized void stop() {
        if (mContext != null) {
            ReceiverManager.unregisterReceiver(mContext, mReceiver);
            mContext = null;
        }
    }
}
