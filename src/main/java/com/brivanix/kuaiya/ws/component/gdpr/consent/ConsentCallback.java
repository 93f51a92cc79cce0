/*
 * Receives the consent status once a consent lookup has finished.
 */
package com.brivanix.kuaiya.ws.component.gdpr.consent;

import com.google.ads.consent.ConsentStatus;

public interface ConsentCallback {
    void onConsentResult(ConsentStatus status);
}
