/*
 * An app-install native ad layout for the big banner. It inflates its own layout and registers the
 * image, icon, headline, store, price, star rating and call-to-action views on the native ad view,
 * which the base class then fills. It sizes the media to nearly the full screen width, supplies
 * the teal ad badge, and answers false when the base class asks whether to destroy the install ad.
 */
package com.brivanix.kuaiya.zproj.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.base.util.ViewSizeUtils;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BigBannerAppAdView extends BaseAppAdView {
    protected final String TAG =  getClass().getSimpleName();

    public BigBannerAppAdView(Context context) {
        super(context);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mAdTagImageView is found on this view's root, while the other asset views are looked up
     * inside mAdView.
     */
    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_discover_app, this);
        mAdView = findViewById(R.id.native_appinstall_adview);
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));

        mAdTagImageView = findViewById(R.id.imageview_adtag);

        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        // The rating text view is only stored as a field; it is not registered with the ad view.
        mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
    }

    /**
     * The media width is the screen width minus a 12 dp margin on each side. The height follows
     * the aspect ratio, or is a fixed 180 dp when the ratio is not positive. For example, on a
     * 1080 px screen at density 3 the margin is 36 px, so the width is 1008; a 16:9 ratio (about
     * 1.778) gives a truncated height of 566. The cast assumes the media's parent is a
     * FrameLayout.
     */
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaContent) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaContent.getLayoutParams();
        int margin = ViewSizeUtils.dpToPx(12);
        params.width = ViewSizeUtils.getInstance().screenWidth - 2 * margin;
        int height;
        if (aspectRatio > 0) {
            height = (int) (params.width / aspectRatio);
        } else {
            height = ViewSizeUtils.dpToPx(180);
        }
        // The computed params are set back on the view so that the new size takes effect.
        params.height = height;
        mediaContent.setLayoutParams(params);
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
