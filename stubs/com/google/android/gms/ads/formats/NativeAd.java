// Stand-in for the Google Mobile Ads SDK's pre-20 formats.NativeAd (ad service): the base of the native ad formats.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
