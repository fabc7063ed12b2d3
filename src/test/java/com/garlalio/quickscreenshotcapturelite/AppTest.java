/*
 * Base class for the Robolectric tests. Before each test it puts the app's static settings and ad
 * fills back into one known state. It also offers helpers that advance the main looper's clock,
 * open activities and wait for the next activity the app starts.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.garlalio.quickscreenshotcapturelite.Activity.MainActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.SplashActivity;
import com.garlalio.quickscreenshotcapturelite.Classes.HelperResizer;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * What the tests share: the app's static settings as a fresh start has them, and the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void freshStart() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields from test to test; a phone starts the app afresh.
        SplashActivity.fullscreen_main = "11";
        // With fullscreen_preload set to "11", loadInterstitial returns without loading; a test
        // that wants an ad turn sets fullscreen_main to a unit of its own.
        SplashActivity.fullscreen_preload = "11";
        SplashActivity.ads_loading_flg = "1";
        SplashActivity.mainAdFlagOnline = "1";
        SplashActivity.appopenSplashtime = 30;
        SplashActivity.native_text_color = "#FFFFFF";
        SplashActivity.native_button_color = "#FF3F0C";
        SplashActivity.native_bg_color = "#F99A1E";
        MainActivity.mainAdFlag = 0;
        // No cached interstitial and no fill for any ad type, so ad loads bring back nothing
        // unless a test sets a fill.
        HelperResizer.interstitialAd = null;
        InterstitialAd.fill = null;
        AppOpenAd.fill = null;
        NativeAd.fill = null;
        ConsentSDK.setUserLocationWithinEea(false);
        // Overlay permission starts out denied, so the start flow stops at the overlay request
        // until a test allows it.
        ShadowSettings.setCanDrawOverlays(false);
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within millis of looper time; idle(0) runs only the
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A tap past MainActivity's 1.5 s guard against double taps. */
    protected static void tap(View view) {
        idle(MainActivity.NEXT_CLICK_TIME);
        view.performClick();
        idle(0);
    }

    /** The next activity the app started, waiting up to maxMillis of looper time (with real time for network threads). */
    protected Intent nextActivity(long maxMillis) throws InterruptedException {
        // Each round sleeps 10 ms of real time so other threads can post back, then advances the
        // looper by 100 ms. With maxMillis of 500, the check runs at 0, 100 and so on up to 500,
        // and null comes back after the sixth check.
        for (long waited = 0; ; waited += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || waited >= maxMillis) {
                return next;
            }
            Thread.sleep(10);
            idle(100);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so it is visible and
        // clickable.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
