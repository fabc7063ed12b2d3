// Stand-in for the Google Mobile Ads SDK (not served here): loads a native ad. It answers on the main
// thread with NativeAd.fill when a test handed one in, else "no fill".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private AdListener adListener;
    private NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    /**
     * The real loader requests a native ad for its unit id; here the context, unit id and options
     * are ignored, and the answer is NativeAd.fill.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        AdLoadCallback.answer(new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loading = false;
                nativeAdListener.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                adListener.onAdFailedToLoad(loadAdError);
            }
        }, NativeAd.fill);
        NativeAd.fill = null;
    }

    public static class Builder {
        private final AdLoader adLoader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener listener) {
            adLoader.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            adLoader.nativeAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
