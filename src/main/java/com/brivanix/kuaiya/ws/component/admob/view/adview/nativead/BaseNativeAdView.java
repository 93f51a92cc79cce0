package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * What the app-install and content ad views share: init(context) inflates the layout and registers the asset
 * views; populating fills those views from the ad and shows the ad badge.
 */
abstract class BaseNativeAdView extends FrameLayout {
    protected ImageView mAdTagImageView;
    protected boolean mInRecyclerView;

    BaseNativeAdView(Context context) {
        super(context);
        init(context);
    }

    BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(Context context);

    /**
     * Sizes the view that shows the ad's media (video or main image) for its aspect ratio. Nothing by default.
     */
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
    }

    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    /**
     * A view in a RecyclerView row never destroys the ad it showed before, because other rows may still show it.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
        mInRecyclerView = inRecyclerView;
    }

    void showAdTag() {
        if (mAdTagImageView != null) {
            mAdTagImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), getAdTagVectorId()));
        }
    }

    static void setText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            view.setVisibility(GONE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    static void setImage(View view, NativeAd.Image image) {
        if (view == null) {
            return;
        }
        if (image == null) {
            view.setVisibility(GONE);
        } else {
            ((ImageView) view).setImageDrawable(image.getDrawable());
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Video plays in the media view when the ad has it and the layout has one; otherwise the first image shows.
     */
    void setMedia(VideoController videoController, List<NativeAd.Image> images, MediaView mediaView, View imageView) {
        boolean video = mediaView != null && videoController != null && videoController.hasVideoContent();
        if (mediaView != null) {
            mediaView.setVisibility(video ? VISIBLE : GONE);
        }
        if (video) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            setMediaViewSize(videoController.getAspectRatio(), mediaView);
            return;
        }
        NativeAd.Image image = images == null || images.isEmpty() ? null : images.get(0);
        setImage(imageView, image);
        if (imageView != null && image != null) {
            Drawable drawable = image.getDrawable();
            float aspectRatio = drawable != null && drawable.getIntrinsicHeight() > 0
                    ? (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : 0;
            setMediaViewSize(aspectRatio, imageView);
        }
    }
}
