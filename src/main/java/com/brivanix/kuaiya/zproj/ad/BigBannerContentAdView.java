/*
 * A content native ad layout for the big banner. It inflates its own layout and registers only the
 * image, headline, advertiser and call-to-action views on the content ad view. It sizes the media
 * to nearly the full screen width, uses the teal ad badge, and answers false when the base class
 * asks whether to destroy the content ad.
 */
package com.brivanix.kuaiya.zproj.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.base.util.ViewSizeUtils;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BigBannerContentAdView extends BaseContentAdView {
    protected final String TAG =  getClass().getSimpleName();

    public BigBannerContentAdView(Context context) {
        super(context);
    }

    public BigBannerContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_discover_content, this);
        // The badge view is looked up on the root, before mAdView exists, because it lies outside
        // the ad view's subtree lookups.
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView = findViewById(R.id.native_content_adview);
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));

        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
    }

    /**
     * Same sizing as the app variant: the width is the screen width minus 12 dp on each side, and
     * the height is width divided by the aspect ratio, falling back to 180 dp for a ratio of 0 or
     * less. A 4:3 ratio on a 1008 px width gives a height of 756.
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
        params.height = height;
        mediaContent.setLayoutParams(params);
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }
}
