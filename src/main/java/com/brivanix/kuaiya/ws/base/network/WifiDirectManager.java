package com.brivanix.kuaiya.ws.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * Runs a Wi-Fi Direct group with this device as its owner. The group state comes from the
 * (sticky) P2P connection broadcast; each change is passed on through NetworkChangeEvent.
 */
public class WifiDirectManager {
    private static WifiDirectManager instance;

    private final Context mContext;
    private final WifiP2pManager mManager;
    private final WifiP2pManager.Channel mChannel;
    private volatile WifiP2pGroup mGroup;
    private volatile boolean mCreating;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
            WifiP2pGroup group = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
            boolean owner = info != null && info.groupFormed && info.isGroupOwner && group != null;
            mGroup = owner ? group : null;
            if (owner) {
                mCreating = false;
            }
            NetworkManager.getInstance().setWifiDirectConnected(owner);
            NetworkChangeEvent.getInstance().notifyChanged(NetworkManager.getInstance().getModes());
        }
    };

    /**
     * The manager belongs to the running Application; a new one (a test's) gets a new manager.
     */
    public static synchronized WifiDirectManager getInstance() {
        if (instance == null || instance.mContext != ActivityTracker.getApplication()) {
            instance = new WifiDirectManager(ActivityTracker.getApplication());
        }
        return instance;
    }

    private WifiDirectManager(Context context) {
        mContext = context;
        mManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager != null ? mManager.initialize(context, Looper.getMainLooper(), null) : null;
        context.registerReceiver(mReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
    }

    public boolean isGroupCreated() {
        return mGroup != null;
    }

    public boolean isCreating() {
        return mCreating;
    }

    public String getNetworkName() {
        WifiP2pGroup group = mGroup;
        return group != null ? group.getNetworkName() : null;
    }

    public String getPassphrase() {
        WifiP2pGroup group = mGroup;
        return group != null ? group.getPassphrase() : null;
    }

    public void removeGroup(WifiP2pManager.ActionListener listener) {
        if (mChannel == null) {
            return;
        }
        mGroup = null;
        mManager.removeGroup(mChannel, listener);
    }

    /**
     * Asks for a group, first removing the current one when removeFirst is set. The listener hears
     * whether the request was taken; the group itself is reported by NetworkChangeEvent.
     */
    public void createGroup(final WifiP2pManager.ActionListener listener, boolean removeFirst) {
        if (mChannel == null) {
            return;
        }
        if (removeFirst) {
            removeGroup(null);
        }
        mCreating = true;
        try {
            mManager.createGroup(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(int reason) {
                    mCreating = false;
                    if (listener != null) {
                        listener.onFailure(reason);
                    }
                }
            });
        } catch (SecurityException e) {
            // Newer platforms want a location or nearby-devices permission for it.
            e.printStackTrace();
            mCreating = false;
        }
    }
}
