/*
 * A hidden FrameLayout that shows the ad currently held by a shared send-mix loader. Subclasses
 * create two child views, one for content ads and one for app-install ads; each is built on first
 * need and reused, and only one is visible at a time. While attached to a window, the view listens
 * to the loader. On attach, and on each load event, it re-reads the loader's latest ad and renders
 * it. An optional callback receives false when nothing can be shown. It receives true only from
 * the one-time entry animation, which subclasses opt into through mAnimFromBottom.
 */
package com.brivanix.kuaiya.zproj.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.AdUtils;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.NativeAdListener;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.loader.SendMixAdLoader;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class BaseBannerAdWrapperView extends FrameLayout{
    protected BaseContentAdView mContentAdView;
    protected BaseAppAdView mAppAdView;
    protected boolean mInRecyclerView = false;
    private SendMixAdLoader mSendMixAdLoader;
    private NativeAdListener mNativeAdLoadedListener;
    /**
     * Set when the entry animation is scheduled and never cleared, so each instance animates at
     * most once.
     */
    private boolean mHasAnimFromBottom;
    /**
     * Opt-in flag read by setNativeAd. It has an effect only if set before the first ad is
     * rendered, because it is checked only at render time.
     */
    public boolean mAnimFromBottom = false;
    private AdLoadedCallback adLoadedCallback;

    public BaseBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated straight into this view, and the child ad views are added beside
        // it later.
        inflate(context, R.layout.adwrapper_view_base_banner, this);
        if(isCardStyle()) {
            setBackgroundResource(R.drawable.comm_card_single_normal);
        }
        // The view stays hidden until setNativeAd renders a supported ad.
        setVisibility(GONE);
        // The result of getAd(0) is cast straight to SendMixAdLoader and may be null. Every use
        // below checks for null except hasLoadedAd.
        mSendMixAdLoader = (SendMixAdLoader) AdMixManager.getInstance().getAd(0);
        // The loaded ad passed to the listener is ignored; setSendBannerAd re-reads the loader's
        // current ad instead.
        mNativeAdLoadedListener = new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                setSendBannerAd();
            }
        };
    }

    private void setSendBannerAd() {
        if (mSendMixAdLoader != null) {
            setNativeAd(mSendMixAdLoader.getLoadedAd(), false);
        }
    }

    public boolean hasLoadedAd() {
        return mSendMixAdLoader.getLoadedAd() != null;
    }


    /**
     * Renders one ad, or reports false. A null ad, or a video ad when supportVideo is false, only
     * fires the callback and leaves the current visibility and children as they were. For example,
     * a content ad with video that arrives through setSendBannerAd, where supportVideo is false,
     * gives onAdLoadFinished(false), and the last ad shown stays on screen.
     */
    protected void setNativeAd(NativeAd nativeAd, boolean supportVideo) {
        if (nativeAd == null) {
            if (adLoadedCallback != null)
                adLoadedCallback.onAdLoadFinished(false);
            return;
        }
        if (!supportVideo && AdUtils.hasVideo(nativeAd)) {
            if (adLoadedCallback != null)
                adLoadedCallback.onAdLoadFinished(false);
            return;
        }

        // A content ad shows the wrapper and fills the lazily created content child. It also hides
        // the app child if that child exists.
        if (nativeAd instanceof NativeContentAd) {
            setVisibility(VISIBLE);
            if (mContentAdView == null) {
                mContentAdView = createContentAdView();
                addView(mContentAdView);
            }
            mContentAdView.setVisibility(VISIBLE);
            mContentAdView.populateContentAdView((NativeContentAd) nativeAd);
            if (mAppAdView != null)
                mAppAdView.setVisibility(GONE);
            // The entry animation runs only on the first successful render; later ads swap in
            // without animating.
            if (mAnimFromBottom && !mHasAnimFromBottom) {
                animFromBottom();
            }
        } else if (nativeAd instanceof NativeAppInstallAd) {
            setVisibility(VISIBLE);
            if (mAppAdView == null) {
                mAppAdView = createAppAdView();
                addView(mAppAdView);
            }
            mAppAdView.setVisibility(VISIBLE);
            mAppAdView.populateAppAdView((NativeAppInstallAd) nativeAd);
            if (mContentAdView != null)
                mContentAdView.setVisibility(GONE);
            if (mAnimFromBottom && !mHasAnimFromBottom) {
                animFromBottom();
            }
        } else {
            // An ad of any other type hides the whole wrapper, not just its children.
            setVisibility(GONE);
            if (adLoadedCallback != null)
                adLoadedCallback.onAdLoadFinished(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rendering right after adding the listener shows an ad that finished loading while the
        // view was detached.
        if (mSendMixAdLoader != null) {
            mSendMixAdLoader.addListener(mNativeAdLoadedListener);
            setSendBannerAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSendMixAdLoader != null) {
            // Removing the listener stops load events from re-rendering a detached view.
            mSendMixAdLoader.removeListener(mNativeAdLoadedListener);
        }
    }

    protected abstract BaseContentAdView createContentAdView();

    protected abstract BaseAppAdView createAppAdView();

    protected boolean isCardStyle() {
        return true;
    }

    /**
     * Hides the view while keeping its layout space, then shows it 600 ms later on the calling
     * thread's looper. If the network is not restricted, a 400 ms set slides the view up from 30%
     * of its own height below and fades it in from 0.2 to full alpha. For example, a 200 px tall
     * view starts 60 px lower. In either branch, the callback then gets true.
     */
    private void animFromBottom() {
        mHasAnimFromBottom = true;
        setVisibility(INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isRestricted(getContext())) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.0f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setDuration(400);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    setVisibility(VISIBLE);
                    startAnimation(animationSet);
                } else {
                    setVisibility(VISIBLE);
                }
                if (adLoadedCallback != null)
                    adLoadedCallback.onAdLoadFinished(true);
            }
        }, 600);
    }

    public void setAdLoadedCallback(AdLoadedCallback callback) {
        adLoadedCallback = callback;
    }

    public interface AdLoadedCallback {
        void onAdLoadFinished(boolean isShow);
    }
}
