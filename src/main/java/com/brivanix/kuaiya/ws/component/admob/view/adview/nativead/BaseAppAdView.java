/*
 * Fills a NativeAppInstallAdView from an app-install ad. populateAppAdView may first destroy the
 * ad the view showed before. It then copies each asset into the registered views and finally hands
 * the ad to the view.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.Locale;

/**
 * Shows a native app-install ad. Subclasses inflate their layout in init(context) and register the asset views
 * with mAdView.
 */
public abstract class BaseAppAdView extends BaseNativeAdView {
    protected NativeAppInstallAdView mAdView;
    protected TextView mRatingTextView;

    public BaseAppAdView(Context context) {
        super(context);
    }

    public BaseAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the ad shown before is destroyed when another one replaces it.
     */
    protected boolean needDestroyNativeAppInstallAd() {
        return true;
    }

    public void populateAppAdView(NativeAppInstallAd ad) {
        NativeAd oldAd = mAdView.getNativeAd();
        // The old ad is kept when it is the same ad, when mInRecyclerView is set, or when a
        // subclass overrides needDestroyNativeAppInstallAd to return false.
        if (oldAd != null && oldAd != ad && !mInRecyclerView && needDestroyNativeAppInstallAd()) {
            oldAd.destroy();
        }
        setText(mAdView.getHeadlineView(), ad.getHeadline());
        setText(mAdView.getStoreView(), ad.getStore());
        setText(mAdView.getPriceView(), ad.getPrice());
        setText(mAdView.getCallToActionView(), ad.getCallToAction());
        setImage(mAdView.getIconView(), ad.getIcon());
        Double rating = ad.getStarRating();
        View ratingView = mAdView.getStarRatingView();
        // Hidden when the ad has no rating. A layout without a star view skips this step, but a
        // star view that is present must be a RatingBar.
        if (ratingView != null) {
            ratingView.setVisibility(rating == null ? GONE : VISIBLE);
            if (rating != null) {
                ((RatingBar) ratingView).setRating(rating.floatValue());
            }
        }
        // Locale.US keeps a dot as the decimal separator, so 4.56 is shown as 4.6.
        setText(mRatingTextView, rating == null ? null : String.format(Locale.US, "%.1f", rating));
        setMedia(ad.getVideoController(), ad.getImages(), mAdView.getMediaView(), mAdView.getImageView());
        showAdTag();
        // Set last, after every asset view holds the new ad's content.
        mAdView.setNativeAd(ad);
    }
}
