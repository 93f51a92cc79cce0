// Stand-in for the Google Mobile Ads SDK's pre-20 formats.NativeContentAdView (ad service): registers the
// views that show a content ad's assets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View mLogoView;
    private View mAdvertiserView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }

    public View getLogoView() {
        return mLogoView;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public View getAdvertiserView() {
        return mAdvertiserView;
    }
}
