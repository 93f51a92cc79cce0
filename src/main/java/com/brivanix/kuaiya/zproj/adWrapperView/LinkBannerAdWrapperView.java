/*
 * Banner ad wrapper for list rows. It turns off card styling, turns on bottom animation and
 * recycler-view mode, and supplies BannerAppAdView for app-install ads and BannerContentAdView2
 * for content ads, each flagged as living in a RecyclerView.
 */
package com.brivanix.kuaiya.zproj.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.ad.BaseBannerAdWrapperView;

public class LinkBannerAdWrapperView extends BaseBannerAdWrapperView {

	public LinkBannerAdWrapperView(Context context) {
		this(context, null);
	}

	public LinkBannerAdWrapperView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LinkBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// These flags are set after super returns, so anything the base constructor does with them
		// sees their earlier values.
		mAnimFromBottom = true;
		mInRecyclerView = true;
	}

	@Override
	protected boolean isCardStyle() {
		return false;
	}

	@Override
	protected BaseAppAdView createAppAdView() {
		BannerAppAdView appAdView = new BannerAppAdView(getContext());
		appAdView.setInRecyclerView(true);
		return appAdView;
	}

	@Override
	protected BaseContentAdView createContentAdView() {
		BannerContentAdView2 contentAdView = new BannerContentAdView2(getContext());
		contentAdView.setInRecyclerView(true);
		return contentAdView;
	}

}
