/*
 * Caches native ad loaders by slot in one lazily created manager. getAd builds a loader from
 * AdMobConfigs on the first request and returns that same loader afterwards. release tears all
 * loaders down and drops the manager, so the next getInstance starts empty.
 */
package com.brivanix.kuaiya.ws.component.admob.core.manager;

import android.util.SparseArray;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.admob.AdMobConfigs;
import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.loader.SendMixAdLoader;

/**
 * Holds one native ad loader per slot, made on first use from the slot's AdMobConfigs.
 */
public class AdMixManager {
    private static AdMixManager sInstance;
    private final SparseArray<NativeAdLoader> mLoaders = new SparseArray<>();

    public static synchronized AdMixManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMixManager();
        }
        return sInstance;
    }

    /**
     * The slot's loader, or null when the slot has no config. A mixed slot gets a SendMixAdLoader.
     */
    public synchronized NativeAdLoader getAd(int slot) {
        NativeAdLoader loader = mLoaders.get(slot);
        if (loader == null) {
            AdMobConfigs configs = AdMobConfigs.get(slot);
            // A missing config is not cached, so a config put later is still picked up.
            if (configs == null) {
                return null;
            }
            // Any other type gets the plain loader, which asks only for app-install ads.
            if (configs.getType() == AdMobConfigs.TYPE_MIX) {
                loader = new SendMixAdLoader(ActivityTracker.getApplication(), configs);
            } else {
                loader = new NativeAdLoader(ActivityTracker.getApplication(), configs);
            }
            mLoaders.put(slot, loader);
        }
        return loader;
    }

    /**
     * Loaders are released under the instance lock, then the singleton is cleared under the class
     * lock that getInstance also takes.
     */
    public void release() {
        synchronized (this) {
            for (int i = 0; i < mLoaders.size(); i++) {
                mLoaders.valueAt(i).release();
            }
            mLoaders.clear();
        }
        synchronized (AdMixManager.class) {
            sInstance = null;
        }
    }
}
