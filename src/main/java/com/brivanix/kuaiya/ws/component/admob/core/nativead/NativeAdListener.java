/*
 * Called by NativeAdLoader with each loaded ad that its show condition lets through.
 */
package com.brivanix.kuaiya.ws.component.admob.core.nativead;

import com.google.android.gms.ads.formats.NativeAd;

public interface NativeAdListener {
    void onNativeAdLoaded(NativeAd nativeAd);
}
