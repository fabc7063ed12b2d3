// Stand-in for the Google Mobile Ads SDK (not served here): an app-open ad. A load answers with
// AppOpenAd.fill when a test handed one in, else "no fill".
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
    public static AppOpenAd fill;

    /**
     * Unlike the real load, context, adUnitId and adRequest are ignored.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback callback) {
        AdLoadCallback.answer(callback, fill);
        fill = null;
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
