/*
 * Binds a Google native app-install ad to a send-screen layout. The init method inflates the
 * layout, finds the ad container and the badge, and registers each asset view with the ad view so
 * the ads SDK can fill them in. The setMediaViewSize method sets the media view's width to the
 * screen width minus a 12dp margin on each side, and derives its height from the ad's aspect
 * ratio.
 */
package com.brivanix.kuaiya.zproj.ad.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.base.util.ViewSizeUtils;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.google.android.gms.ads.formats.MediaView;

public class SendAppAdView extends BaseAppAdView {

	protected final String TAG = getClass().getSimpleName();

	public SendAppAdView(Context context) {
		super(context);
	}

	public SendAppAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.adview_send_app, this);

		// Asset views are looked up inside mAdView, not the whole layout, so they must be
		// descendants of the ad container.
		mAdView = findViewById(R.id.native_appinstall_adview);
		mAdTagImageView = findViewById(R.id.imageview_adtag);

		mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_appad));
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));
		mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
		mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
		mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
		mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
		// The rating text view is only kept in the inherited field; it is not registered with the
		// ad view.
		mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
		mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
	}

	@Override
	protected void setMediaViewSize(float aspectRatio, View mediaView) {
		// The cast requires the media view's parent to be a FrameLayout; any other parent type
		// throws ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		// With a 1080px screen and dpToPx(12) returning 36, width is 1080 - 72 = 1008.
		int width = ViewSizeUtils.getInstance().screenWidth - ViewSizeUtils.dpToPx(12) * 2;
		layoutParams.width = width;
		// With width 1008 and ratio 1.91, height is (int)(1008 / 1.91) = 527; a zero or negative
		// ratio falls back to a fixed 180dp height.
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
	protected boolean needDestroyNativeAppInstallAd() {
		return false;
	}
}
