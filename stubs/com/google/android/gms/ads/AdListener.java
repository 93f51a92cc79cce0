// Stand-in for the Google Mobile Ads SDK's AdListener (ad service): load results of an AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
