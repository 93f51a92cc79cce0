// Stand-in for the Google Mobile Ads SDK's pre-20 formats.NativeAppInstallAd (ad service): the assets of an app-install ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract Double getStarRating();

    public abstract CharSequence getStore();

    public abstract CharSequence getPrice();

    public abstract VideoController getVideoController();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
