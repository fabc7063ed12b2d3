/*
 * Holds the app-wide ad state: a static flag and one AppOpenAdManager for each Application
 * instance. The manager keeps at most one app-open ad. loadAd fills the slot asynchronously, and
 * showAdIfAvailable hands the ad out once and empties the slot, so loadAd must run again before
 * another ad can show.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MyApplication extends Application {

    // Raised while an interstitial of this app is on screen.
    public static boolean needToShow = false;
    public AppOpenAdManager appOpenAdManager = new AppOpenAdManager();

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    /**
     * An inner class, not a static one, so each manager belongs to its MyApplication; the
     * appOpenAdManager field is the instance that the outer showAdIfAvailable uses.
     */
    public class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        /**
         * Blocks a second request while the first load's callback has not yet come back.
         */
        private boolean isLoadingAd = false;
        /**
         * Set on the first failed load and never cleared in this class, so it stays true even
         * after a later load succeeds.
         */
        public boolean isFaildLoadingAd = false;

        /**
         * Loads one app-open ad for the splash unit. Nothing is asked while one is loading or loaded.
         */
        public void loadAd(Context context) {
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AppOpenAd.load(context, SplashActivity.appopenSplash, ConsentSDK.getAdRequest(context),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            isFaildLoadingAd = true;
                        }
                    });
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        /**
         * Shows the loaded ad once; the listener is called when it is dismissed or fails to show,
         * or at once when no ad is loaded.
         */
        public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
            if (!isAdAvailable()) {
                onShowAdCompleteListener.onShowAdComplete();
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onShowAdCompleteListener.onShowAdComplete();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onShowAdCompleteListener.onShowAdComplete();
                }
            });
            // The slot is emptied before show, so a second call in the meantime goes straight to
            // its listener, and loadAd may fetch a fresh ad.
            AppOpenAd shown = appOpenAd;
            appOpenAd = null;
            shown.show(activity);
        }
    }
}
