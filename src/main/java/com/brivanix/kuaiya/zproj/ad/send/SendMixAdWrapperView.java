/*
 * Send-screen banner wrapper that supplies send-specific content and app ad views, and starts
 * loading through the shared AdMixManager.
 */
package com.brivanix.kuaiya.zproj.ad.send;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.ad.BaseBannerAdWrapperView;

/**
 * Wrapper for the send screen's mixed ads. loadAd() starts the waterfall of slot 0, whose ad every banner
 * wrapper shows.
 */
public class SendMixAdWrapperView extends BaseBannerAdWrapperView {

    /**
     * Only this code constructor exists, so the wrapper is built in code, as SendAdManager does,
     * and not inflated from a layout.
     */
    public SendMixAdWrapperView(Context context) {
        super(context);
    }

    public void loadAd() {
        NativeAdLoader loader = AdMixManager.getInstance().getAd(0);
        // When AdMixManager has no loader for slot 0, loadAd does nothing.
        if (loader != null) {
            loader.loadAd();
        }
    }

    @Override
    protected BaseContentAdView createContentAdView() {
        return new SendContentAdView(getContext());
    }

    @Override
    protected BaseAppAdView createAppAdView() {
        return new SendAppAdView(getContext());
    }
}
