// Stand-in for Google's consent SDK ConsentInformation (ad consent service). There is no consent server here, so
// the user's location is unknown (treated as possibly in the EEA) and the status is the one stored on this device
// through setConsentStatus, UNKNOWN until then. Answers come on the main thread.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS = "consent_stand_in";
    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences mPrefs;

    private ConsentInformation(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The state lives in the preferences, so each call may hand out a fresh object.
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPrefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        mPrefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
