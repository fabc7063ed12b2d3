/*
 * Robolectric tests of the launch screen: its frame animation, the settings file fetched from a
 * local MockWebServer, the consent dialog for EEA users, and the wait before MainActivity starts,
 * with and without an app-open ad. The host is started before each test and shut down after it;
 * tests that need no network call offline() instead. Settings are checked in the bdcPref
 * preferences and in SplashActivity's static fields, so tests that reuse those statics set them
 * before opening the screen. Ad and consent behaviour is driven through the static fill and dialog
 * fields that the tests set and read.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.garlalio.quickscreenshotcapturelite.Activity.MainActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.SplashActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SplashTest extends AppTest {
    // srv_link's port on this machine
    private final MockWebServer settingsHost = new MockWebServer();

    @Before
    public void startHost() throws Exception {
        // start(8765) binds that exact port, so a test fails if another process already holds it.
        settingsHost.start(8765);
    }

    @After
    public void stopHost() throws Exception {
        settingsHost.shutdown();
    }

    /**
     * The preferences file where the screen is expected to cache settings; tests preset keys here
     * and read them back.
     */
    private SharedPreferences settings() {
        return app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
    }

    /**
     * Gives the resource id that the logo ImageView's current drawable was created from, so frames
     * can be compared with R.drawable ids.
     */
    private static int frame(Activity splash) {
        return shadowOf(((ImageView) splash.findViewById(R.id.txtlogo)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails unless the next activity started within maxMillis, as found by nextActivity, is
     * MainActivity.
     */
    private void assertMainNext(long maxMillis) throws InterruptedException {
        Intent next = nextActivity(maxMillis);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherShowsTheFramesOneASecond() {
        offline();
        Activity splash = open(SplashActivity.class, null);
        idle(0);
        // The expected ids fit two frames swapped each second: p1 at once, p2 after idle(1000),
        // and p1 again after a further idle(3000).
        assertEquals(R.drawable.p1, frame(splash));
        idle(1000);
        assertEquals(R.drawable.p2, frame(splash));
        idle(3000);
        assertEquals(R.drawable.p1, frame(splash));
    }

    @Test
    public void servedSettingsAreParsedStoredAndUsed() throws Exception {
        // Pairs are key$value, split by '#', with spaces and a newline around them; the body mixes
        // in malformed entries: pubid with no '$', appopen with an empty value, an unknown key,
        // and 'soon' where a number belongs.
        settingsHost.enqueue(new MockResponse().setBody(
                " mainAdFlagOnline$0#pubid#appopen$#native_bg_color$112233#appopenSplashtime$soon#appopenSplash$11#unknown$1 \n"));
        open(SplashActivity.class, null);

        RecordedRequest request = settingsHost.takeRequest(5, TimeUnit.SECONDS);
        // The fetched path is the package name followed by v2.txt, at the root of this host.
        assertEquals("/" + app.getPackageName() + "v2.txt", request.getPath());
        assertMainNext(5000);
        assertEquals("0", settings().getString("mainAdFlagOnline", null));
        // The stored colour gains a leading '#': the served 112233 is kept as #112233.
        assertEquals("#112233", settings().getString("native_bg_color", null));
        assertEquals("0", SplashActivity.mainAdFlagOnline);
        // 15 is used for appopenSplashtime because the served 'soon' is not a number.
        assertEquals(15, SplashActivity.appopenSplashtime);
    }

    @Test
    public void failedAnswerOrOfflineGoesOnWithCachedSettings() throws Exception {
        // Presets the cached value that the screen must fall back to in all three cases below.
        settings().edit().putString("mainAdFlagOnline", "0").commit();

        // First case: a 500 answer whose body would set 1; it must be ignored, leaving the cached
        // 0 in the preferences.
        settingsHost.enqueue(new MockResponse().setResponseCode(500).setBody("mainAdFlagOnline$1"));
        // Making the static 1 before each launch means the later check for 0 can only pass if the
        // screen reloads the cached value.
        SplashActivity.mainAdFlagOnline = "1";
        open(SplashActivity.class, null);
        assertMainNext(5000);
        assertEquals("0", SplashActivity.mainAdFlagOnline);
        assertEquals("0", settings().getString("mainAdFlagOnline", null));

        // Second case: nothing listens on the port any more, so the connection itself fails.
        settingsHost.shutdown();
        SplashActivity.mainAdFlagOnline = "1";
        open(SplashActivity.class, null);
        assertMainNext(5000);
        assertEquals("0", SplashActivity.mainAdFlagOnline);

        // Third case: offline(), with MainActivity awaited for at most 3000 ms.
        offline();
        SplashActivity.mainAdFlagOnline = "1";
        open(SplashActivity.class, null);
        assertMainNext(3000);
        assertEquals("0", SplashActivity.mainAdFlagOnline);
    }

    @Test
    public void consentIsAskedOnceInTheEea() throws Exception {
        // Makes the consent classes report an EEA user, which the test expects to bring up the
        // consent dialog.
        ConsentSDK.setUserLocationWithinEea(true);
        settingsHost.enqueue(new MockResponse().setResponseCode(404));
        // Clearing the static dialog lets the test see whether this launch built a new one.
        ConsentSDK.Builder.dialog = null;
        open(SplashActivity.class, null);
        // Nothing may start within 2000 ms while the dialog waits for an answer.
        assertNull(nextActivity(2000));
        AlertDialog dialog = ConsentSDK.Builder.dialog;
        assertTrue(dialog.isShowing());

        // OK answers the consent callback with true; the screen must then dismiss the dialog,
        // store isDone in consentpreff and go on to MainActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        assertMainNext(3000);

        // Second launch with isDone already stored: no dialog may be built, and MainActivity still
        // follows.
        settingsHost.enqueue(new MockResponse().setResponseCode(404));
        ConsentSDK.Builder.dialog = null;
        open(SplashActivity.class, null);
        assertMainNext(5000);
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void splashWaitsThreeSecondsWithoutAppOpenAd() {
        offline();
        open(SplashActivity.class, null);
        // The two checks bracket the delay: nothing has started after idle(2900), and MainActivity
        // has after a further idle(200).
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenTimerGoesOnAfterNoFillOrAfterTheAd() throws Exception {
        // A cached appopenSplash unit id makes the screen ask for an app-open ad; each 404 below
        // leaves this cached value in use.
        settings().edit().putString("appopenSplash", "app-open-unit").commit();

        settingsHost.enqueue(new MockResponse().setResponseCode(404));
        // AppOpenAd.fill is null here, so the load answers no fill; MainActivity must still follow
        // within 2500 ms, less than the three seconds the launch without an ad waits.
        open(SplashActivity.class, null);
        assertMainNext(2500);

        // A one-element array, because the anonymous class can only capture effectively final
        // locals.
        final boolean[] shown = {false};
        AppOpenAd.fill = new AppOpenAd() {
            @Override
            public void show(Activity activity) {
                shown[0] = true;
                // super.show still fires the shown and dismissed callbacks, which the screen is
                // expected to answer by moving on.
                super.show(activity);
            }
        };
        settingsHost.enqueue(new MockResponse().setResponseCode(404));
        open(SplashActivity.class, null);
        assertMainNext(2500);
        assertTrue(shown[0]);
    }
}
