package com.brivanix.kuaiya.zproj.utils;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * How this app names itself to the server.
 */
public class AppInfo {
    private static final String PRODUCT_ID = "applockz";

    public static String getProductId() {
        return PRODUCT_ID;
    }

    public static String getPackageName() {
        return ActivityTracker.getApplication().getPackageName();
    }
}
