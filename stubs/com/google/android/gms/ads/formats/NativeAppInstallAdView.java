// Stand-in for the Google Mobile Ads SDK's pre-20 formats.NativeAppInstallAdView (ad service): registers the
// views that show an app-install ad's assets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View mIconView;
    private View mStoreView;
    private View mPriceView;
    private View mStarRatingView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setters here only store the view, while the SDK's class also registers it so the ad tracks
     * its clicks.
     */
    public void setIconView(View view) {
        mIconView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public View getStoreView() {
        return mStoreView;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public View getPriceView() {
        return mPriceView;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public View getStarRatingView() {
        return mStarRatingView;
    }
}
