/*
 * Binds a Google native content ad to a send-screen layout, in the same way as the app-install
 * variant. The init method inflates the layout and registers the media, image, headline,
 * advertiser and call-to-action views with the content ad view. The setMediaViewSize method
 * stretches the media view across the screen minus 12dp per side.
 */
package com.brivanix.kuaiya.zproj.ad.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.base.util.ViewSizeUtils;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.google.android.gms.ads.formats.MediaView;

public class SendContentAdView extends BaseContentAdView {

	public SendContentAdView(Context context) {
		super(context);
	}

	public SendContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.adview_send_content, this);

		// The badge is looked up on this view, while the asset views below are searched for only
		// inside mAdView.
		mAdTagImageView = findViewById(R.id.imageview_adtag);

		mAdView = findViewById(R.id.native_content_adview);
		mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_contentad));
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
	}

	@Override
	protected void setMediaViewSize(float aspectRatio, View mediaView) {
		// Throws ClassCastException unless the media view's parent is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		int width = ViewSizeUtils.getInstance().screenWidth - ViewSizeUtils.dpToPx(12) * 2;
		layoutParams.width = width;
		// A positive ratio keeps the proportions: width 1008 and ratio 2.0 give height 504.
		// Otherwise a 180dp placeholder height is used.
		if (aspectRatio > 0) {
			layoutParams.height = (int) (width / aspectRatio);
		} else {
			layoutParams.height = ViewSizeUtils.dpToPx(180);
		}
		mediaView.setLayoutParams(layoutParams);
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
