/*
 * Stand-in for the mobile ads SDK, which no registry here serves. No ad service is reachable, so
 * every load reports a failure to its listener; nothing is shown and no network is used.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // This always fails; the SDK fetches ads.
        AdRequest.fail(listener);
    }
}
