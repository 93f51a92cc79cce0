package com.brivanix.kuaiya.zproj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.zproj.application.LockApplication;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS: on the home or recent-apps key it closes the app's
 * screens other than the lock screen.
 */
public class KeyWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                LockApplication.getInstance().finishActivities();
            }
        }
    }
}
