// Stand-in for the Google Mobile Ads SDK (not served here): what interstitial and app-open ads share.
// show() shows nothing: it reports shown, then dismissed on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the real ad, nothing is displayed, and dismissal is posted straight away.
     */
    public void show(Activity activity) {
        if (callback != null) {
            final FullScreenContentCallback shown = callback;
            shown.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
        }
    }
}
