/*
 * Lazily creates one SendMixAdWrapperView and hands that same wrapper to every caller, until
 * release() drops both it and the singleton.
 */
package com.brivanix.kuaiya.zproj.ad.send;

import android.content.Context;

/**
 * Keeps the one send-screen ad wrapper of the app.
 */
public class SendAdManager {
    private static SendAdManager instance;
    private SendMixAdWrapperView adView;

    public static synchronized SendAdManager getInstance() {
        if (instance == null) {
            instance = new SendAdManager();
        }
        return instance;
    }

    public SendMixAdWrapperView createAdView(Context context) {
        // Later calls return the first wrapper even when they pass another context.
        if (adView == null) {
            adView = new SendMixAdWrapperView(context);
        }
        return adView;
    }

    public void release() {
        adView = null;
        synchronized (SendAdManager.class) {
            instance = null;
        }
    }
}
