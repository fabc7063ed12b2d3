/*
 * Static helpers that the screens share: they size views against the current screen and keep one
 * preloaded interstitial. getheightandwidth caches the display size that both setSize methods
 * read, so it must be called first; until then both sizes are 0 and every sized view collapses to
 * zero.
 */
package com.garlalio.quickscreenshotcapturelite.Classes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.garlalio.quickscreenshotcapturelite.Activity.SplashActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class HelperResizer {

    // The cached interstitial; the screens that show it set it back to null.
    public static InterstitialAd interstitialAd;
    private static boolean loadingInterstitial = false;
    private static int screenWidth, screenHeight;

    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Sizes the view on the 1080×1920 grid, as MainActivity.SetUILinear does, keeping the view's own
     * layout params so that any parent accepts them.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer arithmetic truncates: on a 720×1280 screen, a 632×100 request gives 720·632/1080
        // = 421 wide and 1280·100/1920 = 66 high. The view must already have layout params, or
        // getLayoutParams returns null.
        params.width = screenWidth * width / 1080;
        params.height = screenHeight * height / 1920;
        view.setLayoutParams(params);
    }

    /**
     * With sameRatio, the height follows the scaled width in the proportion width:height.
     */
    public static void setSize(View view, int width, int height, boolean sameRatio) {
        setSize(view, width, height);
        if (sameRatio) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The height is derived from the truncated width, so width must not be 0 here: at 720
            // wide, 670×900 gives a width of 446 and a height of 446·900/670 = 599.
            params.height = params.width * height / width;
            view.setLayoutParams(params);
        }
    }

    public static void loadInterstitial(Context context) {
        // Skips the load when an ad is cached, when a load is in flight, or when the preload unit
        // is "11" in any case.
        if (interstitialAd != null || loadingInterstitial || SplashActivity.fullscreen_preload.equalsIgnoreCase("11")) {
            return;
        }
        loadingInterstitial = true;
        InterstitialAd.load(context, SplashActivity.fullscreen_preload, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                loadingInterstitial = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure resets only the loading flag, so the next call tries again.
                loadingInterstitial = false;
            }
        });
    }
}
