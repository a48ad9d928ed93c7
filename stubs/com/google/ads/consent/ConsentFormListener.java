/*
 * Stand-in for the consent SDK, which no registry here serves. No consent service is reachable, so
 * every request reports a failure; no form is shown and no network is used.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form has loaded. */
    public void onConsentFormLoaded() {
    }

    /** The form was opened. */
    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
