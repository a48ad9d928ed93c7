/*
 * Stand-in for the mobile ads SDK, which no registry here serves. No ad service is reachable, so
 * every load reports a failure to its listener; nothing is shown and no network is used.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad was loaded. */
    public void onAdLoaded() {
    }

    /** An ad was closed. */
    public void onAdClosed() {
    }

    /** An ad was opened. */
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
