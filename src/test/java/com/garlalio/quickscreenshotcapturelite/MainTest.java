/*
 * Drives MainActivity through its buttons and its permission callbacks. It checks view sizes and
 * native ad styling, the store links, the permission chain before StartActivity, the ad turn
 * before CreationActivity, and the exit screen. Each test starts from AppTest's reset, and most of
 * them read the next intent the app started.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlalio.quickscreenshotcapturelite.Activity.CreationActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.ExitActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.MainActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.PolicyActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.SplashActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.StartActivity;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {
    /**
     * This package's store page, expected as the rate link and at the end of the shared text.
     */
    private final String storePage = "https://play.google.com/store/apps/details?id=com.garlalio.quickscreenshotcapturelite";

    private MainActivity main() {
        MainActivity main = open(MainActivity.class, null);
        // Runs the tasks MainActivity posted during setup before the test looks at it.
        idle(0);
        return main;
    }

    private String nextActivityName() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenIsSizedAndFillsTheNativeAdInTheRemoteColours() {
        SplashActivity.native_text_color = "#112233";
        SplashActivity.native_button_color = "#445566";
        // The first MainActivity receives this native ad; its headline and colours are checked
        // below.
        NativeAd.fill = new NativeAd("Headline", "Body", "Install", null, 4.0, null);
        MainActivity main = main();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The width follows the 1080-wide grid: start is 632 pixels on a 1080-wide screen and 421
        // on a 720-wide one.
        assertEquals(width * 632 / 1080, main.findViewById(R.id.start).getLayoutParams().width);
        ViewGroup.LayoutParams logo = main.findViewById(R.id.logo).getLayoutParams();
        // The logo keeps its 670:900 ratio, so a width of 446 gives a height of 599.
        assertEquals(logo.width * 900 / 670, logo.height);

        assertEquals(View.VISIBLE, main.findViewById(R.id.flNativeAds).getVisibility());
        TextView headline = main.findViewById(R.id.ad_headline);
        assertEquals("Headline", headline.getText().toString());
        // A six-digit colour gains full alpha, so #112233 reads back as 0xFF112233.
        assertEquals(0xFF112233, headline.getCurrentTextColor());
        assertEquals(0xFF445566, ((ColorDrawable) main.findViewById(R.id.ad_call_to_action).getBackground()).getColor());
        // The advertiser view is hidden but keeps its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ad_advertiser).getVisibility());

        // The first screen uses up the fill, so a second MainActivity finds no native ad and
        // removes the frame from the layout.
        assertEquals(View.GONE, main().findViewById(R.id.flNativeAds).getVisibility());
    }

    @Test
    public void rateOpensTheStorePage() {
        tap(main().findViewById(R.id.rateapp));
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        tap(main().findViewById(R.id.shareapp));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end is checked, so any text may come before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));
    }

    @Test
    public void policyShowsThePrivacyPage() {
        tap(main().findViewById(R.id.policyapp));
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        WebView page = open(PolicyActivity.class, policy).findViewById(R.id.webview);
        assertEquals(app.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startAsksForStorageThenOverlayThenOpensStartActivity() {
        MainActivity main = main();
        View start = main.findViewById(R.id.start);
        tap(start);
        // Without storage permission, the first tap asks for it with request code 1 through the
        // system permission activity.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(start);
        // Once storage is granted, the next tap opens the overlay setting and waits for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        tap(start);
        assertEquals(StartActivity.class.getName(), nextActivityName());
    }

    @Test
    public void creationOpensAfterTheAdTurnFindsNoAd() {
        // A unit id makes the ad turn run; with no fill it finds no ad, so the dialog it shows
        // must be closed by the time CreationActivity opens.
        SplashActivity.fullscreen_main = "interstitial-unit";
        tap(main().findViewById(R.id.creation));
        assertEquals(CreationActivity.class.getName(), nextActivityName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void remoteMainAdFlagZeroGivesEveryTapTheAdTurn() {
        SplashActivity.fullscreen_main = "interstitial-unit";
        View creation = main().findViewById(R.id.creation);
        tap(creation);
        Dialog first = ShadowDialog.getLatestDialog();
        tap(creation);
        // With the remote flag at "1" from AppTest, a tap right after an ad turn shows no new
        // dialog.
        assertSame("the second tap skips the ad", first, ShadowDialog.getLatestDialog());

        // With "0", every tap takes the ad turn, so each tap shows a new dialog.
        SplashActivity.mainAdFlagOnline = "0";
        tap(creation);
        Dialog third = ShadowDialog.getLatestDialog();
        assertNotSame(first, third);
        tap(creation);
        assertNotSame(third, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksToExit() {
        // Back does not finish the activity; it opens ExitActivity.
        main().onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextActivityName());
    }

    @Test
    public void permissionResultsGoToOverlayOrFinish() {
        int granted = PackageManager.PERMISSION_GRANTED;
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        MainActivity main = main();
        // Code 101 with both permissions granted goes on to the overlay request with code 100, and
        // the activity stays open.
        main.onRequestPermissionsResult(101, storage, new int[]{granted, granted});
        assertFalse(main.isFinishing());
        assertEquals(100, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // A single denial finishes the activity.
        main.onRequestPermissionsResult(101, storage, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
        Activity other = main();
        // An empty result array, as after an interrupted request, also finishes it.
        other.onRequestPermissionsResult(101, storage, new int[0]);
        assertTrue(other.isFinishing());

        // Coming back from the overlay setting while overlays are still denied shows this toast.
        main.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("Allow to use Floating Button", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        main.onActivityResult(100, Activity.RESULT_OK, null);
        // Once overlays are allowed, no second toast appears, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
