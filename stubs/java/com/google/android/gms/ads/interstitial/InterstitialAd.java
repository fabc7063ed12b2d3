// Stand-in for the Google Mobile Ads SDK (not served here): an interstitial ad. A load answers with
// InterstitialAd.fill when a test handed one in, else "no fill".
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static InterstitialAd fill;

    /**
     * Context, adUnitId and adRequest are ignored, unlike the real load.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answer(callback, fill);
        fill = null;
    }
}
