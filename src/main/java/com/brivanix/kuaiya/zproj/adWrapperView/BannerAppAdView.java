/*
 * Compact banner layout for a Google native app-install ad. The init method inflates it and
 * registers the icon, headline, store, price, star-rating and call-to-action views with the ad
 * view; no media or large image view is registered. The call-to-action button gets extra
 * horizontal padding and a minimum width before it is registered.
 */
package com.brivanix.kuaiya.zproj.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BannerAppAdView extends BaseAppAdView {
	public BannerAppAdView(Context context) {
		super(context);
	}

	public BannerAppAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.adview_banner_app, this);

		mAdView = findViewById(R.id.native_appinstall_adview);
		mAdTagImageView = findViewById(R.id.imageview_adtag);

		mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_icon));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
		mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
		mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
		mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
		// The rating text is only stored in the inherited field, not registered as an ad asset.
		mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
		// The layout's call-to-action view must be a WsButton, or this assignment throws
		// ClassCastException.
		WsButton wsButton = mAdView.findViewById(R.id.button_appad_call_to_action);
		wsButton.setPaddingHorizontal(10.0F);
		wsButton.setMinWidth(62);
		mAdView.setCallToActionView(wsButton);
	}

	@Override
	protected boolean needDestroyNativeAppInstallAd() {
		return false;
	}
}
