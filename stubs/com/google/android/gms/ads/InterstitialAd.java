/*
 * Stand-in for the mobile ads SDK, which no registry here serves. No ad service is reachable, so
 * every load reports a failure to its listener; nothing is shown and no network is used.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // This always fails, where the SDK fetches an ad.
        AdRequest.fail(listener);
    }

    /** Whether an ad is loaded: never here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
