package com.brivanix.kuaiya.ws.component.gdpr;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class GdprHelper {

    public static class ConsentChecker {

        /**
         * Opens the ad consent screen when consent is needed (the user may be in the EEA) and not yet given.
         */
        public static void check(Activity activity) {
            ConsentInformation information = ConsentInformation.getInstance(activity);
            if (information.isRequestLocationInEeaOrUnknown()
                    && information.getConsentStatus() == ConsentStatus.UNKNOWN) {
                GdprActivity.launcher.start(activity);
            }
        }
    }
}
