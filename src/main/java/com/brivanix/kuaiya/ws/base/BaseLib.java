package com.brivanix.kuaiya.ws.base;

import android.content.Context;

import com.brivanix.kuaiya.ws.base.log.LogUtils;

/**
 * Sets up the base library; in debug mode its log output is on.
 */
public class BaseLib {
    public static boolean crashHandlerEnabled;
    private static BaseLib instance;

    public static synchronized BaseLib getInstance() {
        if (instance == null) {
            instance = new BaseLib();
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        LogUtils.setEnabled(debug);
    }
}
