/*
 * Keeps one app-wide locale-change receiver registered on the application context. getInstance
 * creates the single manager lazily. register binds the receiver once and ignores later calls
 * until unregister clears mContext, after which register and unregister can be paired again.
 * unregister goes through the static unregisterReceiver helper.
 */
package com.brivanix.kuaiya.ws.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

/**
 * The app-wide receivers: a locale change updates the layout direction of the current screen.
 */
public class ReceiverManager {
    private static ReceiverManager instance;
    /**
     * Non-null exactly while the receiver is registered, so it also serves as the registered flag.
     */
    private Context mContext;

    private final BroadcastReceiver mLocaleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no tracked BaseActivity the broadcast is simply dropped.
            BaseActivity activity = ActivityTracker.getBaseActivity();
            if (activity != null) {
                activity.updateLayoutDirection();
            }
        }
    };

    public static synchronized ReceiverManager getInstance() {
        if (instance == null) {
            instance = new ReceiverManager();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (mContext != null) {
            return;
        }
        // The application context outlives any activity, so the receiver is not tied to the screen
        // that called register.
        mContext = context.getApplicationContext();
        mContext.registerReceiver(mLocaleReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public synchronized void unregister() {
        if (mContext != null) {
            unregisterReceiver(mContext, mLocaleReceiver);
            mContext = null;
        }
    }

    /**
     * Unregisters a receiver; one the system no longer holds (its context is gone) is skipped.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignore) {
        }
    }
}
