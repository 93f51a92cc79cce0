package com.brivanix.kuaiya.ws.component.admob.core.nativead.loader;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.admob.AdMobConfigs;
import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.google.android.gms.ads.AdLoader;

/**
 * Loader of the mixed type (AdMobConfigs.TYPE_MIX): content ads are asked for as well as app-install ads.
 */
public class SendMixAdLoader extends NativeAdLoader {

    public SendMixAdLoader(Context context, AdMobConfigs configs) {
        super(context, configs);
    }

    @Override
    protected AdLoader.Builder newBuilder(String unitId) {
        return super.newBuilder(unitId).forContentAd(this);
    }
}
