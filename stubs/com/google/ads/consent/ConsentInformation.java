/*
 * Stand-in for the consent SDK, which no registry here serves. No consent service is reachable, so
 * every request reports a failure; no form is shown and no network is used.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("No consent service is reachable");
            }
        });
    }

    /** Whether the request comes from the EEA or an unknown place: not known here, so no. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // This is a fixed false; the SDK answers from its last consent update.
        return false;
    }
}
