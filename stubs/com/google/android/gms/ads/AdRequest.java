/*
 * Stand-in for the mobile ads SDK, which no registry here serves. No ad service is reachable, so
 * every load reports a failure to its listener; nothing is shown and no network is used.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            // The extras are dropped, though the SDK request would carry them.
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Reports to the listener, on the main thread, that no ad could be loaded. */
    static void fail(final AdListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(new LoadAdError());
                }
            });
        }
    }
}
