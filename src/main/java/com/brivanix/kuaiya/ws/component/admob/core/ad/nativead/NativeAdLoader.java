package com.brivanix.kuaiya.ws.component.admob.core.ad.nativead;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.admob.AdMobConfigs;
import com.brivanix.kuaiya.ws.component.admob.core.ad.ShowCondition;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the native ad of one slot through a waterfall: the slot's unit ids are tried in order until one fills
 * or all fail. The loaded ad is kept for the views that read it later; the listeners are told when it arrives,
 * if the show condition (when there is one) allows it at that moment.
 */
public class NativeAdLoader implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {
    protected final Context mContext;
    private final AdMobConfigs mConfigs;
    private final List<NativeAdListener> mListeners = new CopyOnWriteArrayList<>();
    private ShowCondition mShowCondition;
    private NativeAd mLoadedAd;
    private boolean mLoading;

    public NativeAdLoader(Context context, AdMobConfigs configs) {
        mContext = context;
        mConfigs = configs;
    }

    public void setShowCondition(ShowCondition showCondition) {
        mShowCondition = showCondition;
    }

    /**
     * The last ad loaded, or null.
     */
    public NativeAd getLoadedAd() {
        return mLoadedAd;
    }

    public void addListener(NativeAdListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(NativeAdListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts the waterfall at the first unit id, unless a load is already running.
     */
    public void loadAd() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        loadUnit(mConfigs.getUnitIds(), 0);
    }

    private void loadUnit(final String[] unitIds, final int index) {
        if (index >= unitIds.length) {
            mLoading = false;
            return;
        }
        newBuilder(unitIds[index]).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A released loader stops here; otherwise the next unit id is tried.
                if (mLoading) {
                    loadUnit(unitIds, index + 1);
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The request for one unit id. This loader asks for app-install ads.
     */
    protected AdLoader.Builder newBuilder(String unitId) {
        return new AdLoader.Builder(mContext, unitId).forAppInstallAd(this);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        onAdLoaded(ad);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        onAdLoaded(ad);
    }

    private void onAdLoaded(NativeAd ad) {
        mLoading = false;
        mLoadedAd = ad;
        if (mShowCondition == null || mShowCondition.canShow()) {
            for (NativeAdListener listener : mListeners) {
                listener.onNativeAdLoaded(ad);
            }
        }
    }

    /**
     * Stops a running waterfall, drops the listeners and destroys the loaded ad.
     */
    public void release() {
        mLoading = false;
        mListeners.clear();
        if (mLoadedAd != null) {
            mLoadedAd.destroy();
            mLoadedAd = null;
        }
    }
}
