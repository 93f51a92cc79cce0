/*
 * Fills a NativeContentAdView from a content ad in the same order as the app-install view: an
 * optional destroy of the previous ad, then the asset copy, then setNativeAd.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Shows a native content ad. Subclasses inflate their layout in init(context) and register the asset views
 * with mAdView.
 */
public abstract class BaseContentAdView extends BaseNativeAdView {
    protected NativeContentAdView mAdView;

    public BaseContentAdView(Context context) {
        super(context);
    }

    public BaseContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the ad shown before is destroyed when another one replaces it.
     */
    protected boolean needDestroyNativeContentAd() {
        return true;
    }

    public void populateContentAdView(NativeContentAd ad) {
        NativeAd oldAd = mAdView.getNativeAd();
        // The old ad survives when it is the ad being shown again, when mInRecyclerView is set, or
        // when needDestroyNativeContentAd is overridden to return false.
        if (oldAd != null && oldAd != ad && !mInRecyclerView && needDestroyNativeContentAd()) {
            oldAd.destroy();
        }
        setText(mAdView.getHeadlineView(), ad.getHeadline());
        setText(mAdView.getAdvertiserView(), ad.getAdvertiser());
        setText(mAdView.getCallToActionView(), ad.getCallToAction());
        // Content ads carry a logo and an advertiser instead of the icon, store, price and rating
        // of app-install ads.
        setImage(mAdView.getLogoView(), ad.getLogo());
        setMedia(ad.getVideoController(), ad.getImages(), mAdView.getMediaView(), mAdView.getImageView());
        showAdTag();
        mAdView.setNativeAd(ad);
    }
}
