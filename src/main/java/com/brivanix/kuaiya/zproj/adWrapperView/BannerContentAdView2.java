/*
 * Does the same binding as the other content banner, but against a second banner layout. The init
 * method inflates adview_banner_content2 and registers the logo, the advertiser, the headline and
 * a padded, minimum-width WsButton call to action with the content ad view, so that layout must
 * use these view ids.
 */
package com.brivanix.kuaiya.zproj.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BannerContentAdView2 extends BaseContentAdView {
	public BannerContentAdView2(Context context) {
		super(context);
	}

	public BannerContentAdView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerContentAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.adview_banner_content2, this);

		mAdTagImageView = findViewById(R.id.imageview_adtag);

		mAdView = findViewById(R.id.native_content_adview);

		mAdView.setLogoView(mAdView.findViewById(R.id.imageview_contentad_logo));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		// The return type of findViewById is inferred here as WsButton, so a non-WsButton view
		// with this id throws ClassCastException.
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
