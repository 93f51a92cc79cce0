package com.brivanix.kuaiya.ws.component.admob.core.manager;

/**
 * Manager of the banner ads. The app places only native ads, so it holds nothing; release drops the manager.
 */
public class BannerAdManager {
    private static BannerAdManager sInstance;

    public static synchronized BannerAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new BannerAdManager();
        }
        return sInstance;
    }

    public void release() {
        synchronized (BannerAdManager.class) {
            sInstance = null;
        }
    }
}
