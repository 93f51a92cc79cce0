// Stand-in for the Google Mobile Ads SDK's MobileAds (ad service): there is no ad server to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
