/*
 * Stand-in for the consent SDK, which no registry here serves. No consent service is reachable, so
 * every request reports a failure; no form is shown and no network is used.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        /** Offers the ad-free option. */
        public Builder withAdFreeOption() {
            return this;
        }

        /** Builds the form. */
        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }

    /** Loads the form, which fails here. */
    public void load() {
        // This fails at once, synchronously, whereas the SDK loads its form asynchronously.
        if (listener != null) {
            listener.onConsentFormError("No consent service is reachable");
        }
    }

    /** Shows the form; there is none. */
    public void show() {
    }
}
