// Stand-in for the Google Mobile Ads SDK's pre-20 formats.NativeAdView (ad service): the frame around a native ad
// that holds the ad shown in it and the views both ad formats have (headline, image, call to action, media).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private View mHeadlineView;
    private View mImageView;
    private View mCallToActionView;
    private MediaView mMediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public View getImageView() {
        return mImageView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }
}
