/*
 * Stand-in for the consent SDK, which no registry here serves. No consent service is reachable, so
 * every request reports a failure; no form is shown and no network is used.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
