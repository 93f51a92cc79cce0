/*
 * Compact banner layout for a Google native content ad. The init method inflates the banner layout
 * and registers the logo, the advertiser, the headline and a padded, minimum-width call-to-action
 * button with the content ad view. No media or image view is registered.
 */
package com.brivanix.kuaiya.zproj.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BannerContentAdView extends BaseContentAdView {
	public BannerContentAdView(Context context) {
		super(context);
	}

	public BannerContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.adview_banner_content, this);

		mAdTagImageView = findViewById(R.id.imageview_adtag);

		mAdView = findViewById(R.id.native_content_adview);

		mAdView.setLogoView(mAdView.findViewById(R.id.imageview_contentad_logo));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		// Requires the layout's call-to-action view to be a WsButton; the button is styled before
		// it is handed to the ad view.
		WsButton wsButton = mAdView.findViewById(R.id.button_contentad_call_to_action);
		wsButton.setPaddingHorizontal(10.0F);
		wsButton.setMinWidth(62);
		mAdView.setCallToActionView(wsButton);
	}

	@Override
	protected boolean needDestroyNativeContentAd() {
		return false;
	}
}
