/*
 * Fetches the package manager from the tracked application. The connectivity manager is always
 * looked up on the application context, whatever context the caller passes.
 */
package com.brivanix.kuaiya.ws.base.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

public class SystemServices {

    public static PackageManager getPackageManager() {
        return ActivityTracker.getApplication().getPackageManager();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
