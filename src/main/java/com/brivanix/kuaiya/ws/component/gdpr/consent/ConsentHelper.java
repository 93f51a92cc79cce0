package com.brivanix.kuaiya.ws.component.gdpr.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentHelper {

    /**
     * Asks the consent SDK for the user's consent status and answers the callback with it, whatever it is. A
     * failed update answers UNKNOWN.
     */
    public static void requestConsent(Context context, boolean debug, String[] publisherIds,
                                      final ConsentCallback callback) {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        callback.onConsentResult(consentStatus);
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                        callback.onConsentResult(ConsentStatus.UNKNOWN);
                    }
                });
    }
}
