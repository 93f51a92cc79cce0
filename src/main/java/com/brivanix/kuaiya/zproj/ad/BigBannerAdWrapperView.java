/*
 * Gives BaseBannerAdWrapperView the big-banner views for content ads and app ads through its two
 * overridden factory methods.
 */
package com.brivanix.kuaiya.zproj.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;

/**
 * Card-style wrapper that shows the ad with the big media image.
 */
public class BigBannerAdWrapperView extends BaseBannerAdWrapperView {

    public BigBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs) {
        // The shorter constructors chain here, passing -1 as defStyleAttr on to the base class.
        this(context, attrs, -1);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseContentAdView createContentAdView() {
        // Each call builds a new view from this wrapper's context.
        return new BigBannerContentAdView(getContext());
    }

    @Override
    protected BaseAppAdView createAppAdView() {
        return new BigBannerAppAdView(getContext());
    }
}
