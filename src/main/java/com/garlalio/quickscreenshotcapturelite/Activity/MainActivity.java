/*
 * Runs the home screen. It sizes the menu images, wires five buttons, loads a native ad into a
 * hidden frame, and only opens the capture screen once storage and draw-over-other-apps
 * permissions are granted. The start and creation buttons share a static tap counter, so every
 * other accepted tap first tries an interstitial ad. That ad is either a cached one held in
 * HelperResizer or one loaded on demand behind a progress dialog, and navigation waits until it is
 * dismissed, fails or is skipped. All buttons share one debounce timestamp. Ad unit ids, flags and
 * colors are read from static strings on SplashActivity.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.garlalio.quickscreenshotcapturelite.Classes.HelperResizer;
import com.garlalio.quickscreenshotcapturelite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    ImageView start;
    ImageView creation;
    ImageView shareapp;
    ImageView rateapp;
    ImageView policyapp;
    ImageView logo, title;
    /**
     * Public static path of a folder named after the app under the shared Pictures directory; it
     * is reassigned on every onCreate, so it holds a value only after this activity has been
     * created at least once in the process.
     */
    public static String spth;
    /**
     * Debounce window in milliseconds, compared against SystemClock.elapsedRealtime differences in
     * every click listener.
     */
    public static final int NEXT_CLICK_TIME = 1500;
    /**
     * One timestamp shared by all five listeners, so a tap on any button within 1500 ms of the
     * last accepted tap on any other button is also ignored. It starts at 0, so the first tap
     * passes once the device has been up longer than the window.
     */
    private long mLastClickTime = 0;
    /**
     * Read only by checkPermissions, which requests these with code 101;
     * isStoragePermissionGranted builds its own array and uses code 1.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set to this activity in setView; the click listeners and ad callbacks start activities and
     * show toasts through it, so setView must run before any tap can be handled.
     */
    Context context;
    /**
     * Container for the native ad; kept GONE until forNativeAd delivers an ad, so a failed or slow
     * load leaves no empty box.
     */
    private FrameLayout flNativeAds;
    /**
     * Static counter shared by the start and creation buttons and kept for the life of the
     * process. An even value means the next accepted tap tries an interstitial, and an odd value
     * means it goes straight through. The rate, policy and share buttons set it to 0.
     */
    public static int mainAdFlag = 0;
    public static String mainAdFlagOnline = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setView and the native-ad setup call findViewById,
        // otherwise those lookups return null.
        setContentView(R.layout.activity_main);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setView must come before setClick because the listeners capture the image views and the
        // context field that setView assigns.
        setView();
        setClick();
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // SplashActivity color strings must hold valid values such as a #RRGGBB form before this
        // activity starts.
        flNativeAds.setBackgroundColor(Color.parseColor(SplashActivity.native_bg_color));
        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(SplashActivity.native_button_color));
        // Binds the ad asset views and then starts the asynchronous native ad request; the result
        // arrives later through the AdLoader callbacks.
        initNativeAdvanceAds();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Calls the StrictMode method by reflection, so plain file URIs passed in intents
                // do not raise FileUriExposedException on Android N and later.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                // A failed reflective call is only printed; startup continues with the default
                // StrictMode behavior.
                e.printStackTrace();
            }
        }
        spth = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name);
    }

    public void setView() {

        // Stored here so the anonymous listeners and ad callbacks can refer to the activity
        // without qualifying this.
        context = this;
        start = findViewById(R.id.start);
        creation = findViewById(R.id.creation);
        logo = findViewById(R.id.logo);
        title = findViewById(R.id.title);
        rateapp = findViewById(R.id.rateapp);
        shareapp = findViewById(R.id.shareapp);
        policyapp = findViewById(R.id.policyapp);

        // Called with this activity before the setSize calls below. Each pair of numbers given to
        // setSize is a width and a height argument, and only the logo call passes the extra true
        // flag.
        HelperResizer.getheightandwidth(MainActivity.this);
        HelperResizer.setSize(logo, 670, 900, true);
        HelperResizer.setSize(title, 958, 66);
        HelperResizer.setSize(start, 632, 187);
        HelperResizer.setSize(creation, 632, 187);
        HelperResizer.setSize(rateapp, 120, 120);
        HelperResizer.setSize(policyapp, 120, 120);
        HelperResizer.setSize(shareapp, 120, 120);

    }

    public void setClick() {
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Worked example: if the last accepted tap was at 10,000 ms, a tap at 11,200 ms
                // gives 1,200 < 1,500 and is dropped, while a tap at 11,600 ms passes and becomes
                // the new reference time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Resetting the shared counter means the next start or creation tap will try an
                // interstitial again.
                mainAdFlag = 0;

                // Opens the store listing for this app's own package id through whatever app
                // handles ACTION_VIEW for that URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        policyapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                mainAdFlag = 0;

                Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });

        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                mainAdFlag = 0;

                // The share text ends with the store URL built from the running package name, so
                // it stays correct if the application id changes.
                String ShereLink = "Hey Check Out this Wonderful App\n" +
                        "nAvailble On Google Play Store You can Donwload Using Below Link\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ShereLink);
                // Wrapping the send intent in a chooser makes the system show the app picker every
                // time, instead of reusing a default target.
                startActivity(Intent.createChooser(intent, "Share using"));
            }
        });


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This reset runs before the debounce check, so even a tap that is ignored as too
                // quick still zeroes ShowDialogActivity.ShowDialogAdFlag.
                ShowDialogActivity.ShowDialogAdFlag = 0;

                if (SystemClock.elapsedRealtime() - mLastClickTime < NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // When the remote flag string is "0", the counter is forced back to 0 on every
                // accepted tap, so the even branch below runs each time and an interstitial is
                // tried on every tap.
                if (SplashActivity.mainAdFlagOnline.equalsIgnoreCase("0")) {
                    mainAdFlag = 0;
                }

                // Parity gate. Starting from 0, tap one tries an ad and raises the counter to 1,
                // tap two skips the ad and raises it to 2, and tap three tries again.
                if (mainAdFlag % 2 == 0) {

                    try {
                        // The first branch reuses an interstitial already cached in HelperResizer,
                        // unless SplashActivity.fullscreen_main equals "11" ignoring case, in
                        // which case every ad branch is skipped.
                        if (HelperResizer.interstitialAd != null && !SplashActivity.fullscreen_main.equalsIgnoreCase("11")) {
                            // Raised while an interstitial is on screen and lowered again in the
                            // dismiss and fail callbacks.
                            MyApplication.needToShow = true;
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    MyApplication.needToShow = false;
                                    // Starts loading the next cached interstitial before
                                    // navigating, so a later even-numbered tap can show it without
                                    // waiting.
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    // Shared gate, repeated in every exit path of this listener.
                                    // Below API 23 only a toast is shown. Otherwise storage is
                                    // checked first, and if it is missing a request is fired and
                                    // nothing else happens. Only when storage is granted does the
                                    // overlay check decide between opening StartActivity and
                                    // sending the user to the overlay settings screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (isStoragePermissionGranted()) {
                                            if (isOverLayPermissionGranted()) {
                                                startActivity(new Intent(context, StartActivity.class));
                                            } else {
                                                getOverLayPermission();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (isStoragePermissionGranted()) {
                                            if (isOverLayPermissionGranted()) {
                                                startActivity(new Intent(context, StartActivity.class));
                                            } else {
                                                getOverLayPermission();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    HelperResizer.interstitialAd = null;
                                }
                            });
                            // Showing is asynchronous. Navigation happens only inside the dismiss
                            // or fail callbacks registered just above, not on the line after this
                            // call.
                            HelperResizer.interstitialAd.show(MainActivity.this);
                        } else if (!SplashActivity.fullscreen_main.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {

                            // Second branch, used when no ad is cached but the loading flag is
                            // "1": a non-cancelable dialog blocks the screen while an ad is
                            // fetched, so the back button cannot close it mid-load.
                            ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // fullscreen_main serves as the ad unit id, and the request is built
                            // by ConsentSDK for this activity. Success and failure both end in the
                            // same permission gate used by the other paths.
                            InterstitialAd.load(MainActivity.this, SplashActivity.fullscreen_main, ConsentSDK.getAdRequest(MainActivity.this), new InterstitialAdLoadCallback() {

                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd minterstitialAd) {
                                            // The callbacks are registered on the freshly loaded
                                            // ad before show is called, so dismissal or a show
                                            // failure still leads on to the next screen.
                                            minterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        if (isStoragePermissionGranted()) {
                                                            if (isOverLayPermissionGranted()) {
                                                                startActivity(new Intent(context, StartActivity.class));
                                                            } else {
                                                                getOverLayPermission();
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                                    // Called when fullscreen content failed to show.
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        if (isStoragePermissionGranted()) {
                                                            if (isOverLayPermissionGranted()) {
                                                                startActivity(new Intent(context, StartActivity.class));
                                                            } else {
                                                                getOverLayPermission();
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                }
                                            });
                                            // The flag is raised only once an ad has actually
                                            // loaded, unlike the cached branch, which raises it
                                            // before showing.
                                            MyApplication.needToShow = true;
                                            minterstitialAd.show(MainActivity.this);

                                            // The dialog is closed after show has been requested,
                                            // so it stays up for the whole load and disappears
                                            // once the ad is taking over.
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                            // A failed load closes the dialog, asks HelperResizer
                                            // to fetch an ad for next time, and then continues
                                            // without an ad.
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (isStoragePermissionGranted()) {
                                                    if (isOverLayPermissionGranted()) {
                                                        startActivity(new Intent(context, StartActivity.class));
                                                    } else {
                                                        getOverLayPermission();
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            );
                        } else {
                            // Third branch: no cached ad, and either the ad unit value is "11" or
                            // on-demand loading is off. It queues a background load and moves on
                            // at once.
                            HelperResizer.loadInterstitial(getApplicationContext());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionGranted()) {
                                    if (isOverLayPermissionGranted()) {
                                        startActivity(new Intent(context, StartActivity.class));
                                    } else {
                                        getOverLayPermission();
                                    }
                                }
                            } else {
                                Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception thrown while setting up or showing the ad falls back to
                        // the same reload-and-continue path, so a tap never ends with no response.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isStoragePermissionGranted()) {
                                if (isOverLayPermissionGranted()) {
                                    startActivity(new Intent(context, StartActivity.class));
                                } else {
                                    getOverLayPermission();
                                }
                            }
                        } else {
                            Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Odd counter values skip ads entirely and go straight to the permission gate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isStoragePermissionGranted()) {
                            if (isOverLayPermissionGranted()) {
                                startActivity(new Intent(context, StartActivity.class));
                            } else {
                                getOverLayPermission();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Features is Not Supported.", Toast.LENGTH_SHORT).show();
                    }
                }

                // The counter is raised as soon as the listener returns, even while an on-demand
                // ad is still loading, so the parity reflects taps, not ads actually shown.
                mainAdFlag = mainAdFlag + 1;
            }
        });

        // Same debounce, reset rule, parity and three-branch ad logic as the start button, but
        // every exit path opens CreationActivity directly with no permission checks, and
        // ShowDialogAdFlag is not touched.
        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (SplashActivity.mainAdFlagOnline.equalsIgnoreCase("0")) {
                    mainAdFlag = 0;
                }

                if (mainAdFlag % 2 == 0) {

                    try {
                        if (HelperResizer.interstitialAd != null && !SplashActivity.fullscreen_main.equalsIgnoreCase("11")) {
                            MyApplication.needToShow = true;
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    // Navigation waits until the ad has been closed, so the new
                                    // screen is not hidden behind the interstitial.
                                    startActivity(new Intent(context, CreationActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, CreationActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    HelperResizer.interstitialAd = null;
                                }
                            });
                            HelperResizer.interstitialAd.show(MainActivity.this);
                        } else if (!SplashActivity.fullscreen_main.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {

                            ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            InterstitialAd.load(MainActivity.this, SplashActivity.fullscreen_main, ConsentSDK.getAdRequest(MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd minterstitialAd) {

                                    minterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, CreationActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, CreationActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    minterstitialAd.show(MainActivity.this);

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    // A failed on-demand load still opens the creations screen,
                                    // after the dialog is closed and a background reload has been
                                    // queued.
                                    startActivity(new Intent(context, CreationActivity.class));

                                }
                            });
                        } else {
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, CreationActivity.class));
                        }
                    } catch (Exception e) {
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, CreationActivity.class));
                    }
                } else {
                    // An odd tap opens the screen with no ad attempt.
                    startActivity(new Intent(context, CreationActivity.class));
                }

                // Incremented whichever branch ran above, keeping the alternation in step with the
                // start button, since both share the same static counter.
                mainAdFlag = mainAdFlag + 1;
            }
        });
    }

    private boolean isOverLayPermissionGranted() {
        // Settings.canDrawOverlays exists only from API 23; the shown callers reach this only
        // inside an SDK_INT >= M check.
        return Settings.canDrawOverlays(context);
    }

    private void getOverLayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                String packageName = getPackageName();
                // The package URI makes the settings screen open directly on this app's overlay
                // toggle rather than on the full app list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                // Launched with request code 102. onActivityResult reacts only to code 100, so
                // returning from this screen produces no toast, and the user taps start again to
                // continue.
                startActivityForResult(intent, 102);
            }
        } else {
            Toast.makeText(this, "App is Not Supported.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isStoragePermissionGranted() {
        // Returns true only when both the write and the read storage permissions are granted; one
        // without the other counts as not granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Log.d("permission", "Permission is granted");
            return true;
        } else {

            Log.d("permission1", "Permission is not granted");
            // Has a side effect: it fires the runtime request with code 1 and returns false at
            // once, without waiting for the answer. The answer arrives in
            // onRequestPermissionsResult, which acts only on code 101, so after granting, the
            // start button must be tapped again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            return false;
        }

    }

    /**
     * Scales a 1080 by 1920 reference size to the real screen with integer math, then applies the
     * scaled value of t as a top margin. On a 720 by 1280 screen, WIDTH 632, HEIGHT 187 and t 50
     * give 720*632/1080 = 421, 1280*187/1920 = 124 and a margin of 1280*50/1920 = 33 (fractions
     * truncated). The view should sit in a LinearLayout, since these are LinearLayout params.
     */
    public static void SetUILinear(Context cn, View mview, int WIDTH, int HEIGHT, int t) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(cn.getResources().getDisplayMetrics()
                .widthPixels * WIDTH / 1080
                , cn.getResources().getDisplayMetrics().heightPixels * HEIGHT / 1920);

        int margintop = cn.getResources().getDisplayMetrics().heightPixels * t / 1920;
        lparams.setMargins(0, margintop, 0, 0);
        mview.setLayoutParams(lparams);

    }

    /**
     * Same scaling as SetUILinear, but the scaled value of t becomes a bottom margin and the top
     * margin is 0.
     */
    public static void SetUILinear1(Context cn, View mview, int WIDTH, int HEIGHT, int t) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(cn.getResources().getDisplayMetrics()
                .widthPixels * WIDTH / 1080
                , cn.getResources().getDisplayMetrics().heightPixels * HEIGHT / 1920);

        int marginbottom = cn.getResources().getDisplayMetrics().heightPixels * t / 1920;
        lparams.setMargins(0, 0, 0, marginbottom);
        mview.setLayoutParams(lparams);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close this screen; ExitActivity is started on top
        // of it instead.
        startActivity(new Intent(context, ExitActivity.class));
    }

    private void checkPermissions() {
        // Runtime requests exist only from API 23 (above LOLLIPOP_MR1); older devices go straight
        // to the overlay step, which itself does nothing below API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, 101);
        } else {
            onOverlayPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only code 101, from checkPermissions, is handled here; results for other codes, such as
        // the code 1 request made by isStoragePermissionGranted, fall through and are ignored.
        switch (requestCode) {
            case 101:
                // An empty result array means the request was interrupted before the user
                // answered, and that is treated like a denial: the activity finishes.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        // A single denied permission is enough to close the activity; the loop
                        // returns early, so the overlay step is never reached.
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            finish();
                            return;
                        }
                    }
                    // Reached only when every requested permission was granted.
                    onOverlayPermission();
                } else {
                    finish();
                }
                break;
        }
    }

    public void onOverlayPermission() {
        checkOverlayPermission();
    }

    public void checkOverlayPermission() {

        // Below API 23, or when the overlay permission is already held, this does nothing.
        // Otherwise it opens the settings toggle with code 100, which onActivityResult checks on
        // return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we already  have permission to draw over other apps
            if (!Settings.canDrawOverlays(this)) {
                String packageName = this.getPackageName();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName));
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so that results for fragments and other registered handlers are
        // still delivered.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {

            // After returning from the settings screen with code 100, the permission is checked
            // again, because the result code from that screen does not report whether it was
            // granted; if it is still missing, a toast explains why it is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(context)) {
                Toast.makeText(context, "Allow to use Floating Button", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Root of the native ad layout, resolved in initNativeAdvanceAds and filled by
     * populateNativeAdView.
     */
    public NativeAdView nativeAdView;
    /**
     * Kept as a field because the forNativeAd lambda reads isLoading on the same loader that built
     * it.
     */
    private AdLoader adLoader;

    private void initNativeAdvanceAds() {

        // Registers each asset view with the ad view before loading. This order matters:
        // populateNativeAdView calls requireNonNull on these getters and throws if any were left
        // unset.
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();     //here we are loading native ads

    }

    private void loadNativeAds() {
        // Video ads in this slot start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // SplashActivity.nativeid_main serves as the ad unit id, so it must be set before this
        // activity is created.
        adLoader = new AdLoader.Builder(this, SplashActivity.nativeid_main)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load is only logged; flNativeAds stays GONE, so the screen
                        // shows no ad space.
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(ad -> {
                    // The ad is placed only when isLoading reports false; an ad delivered while
                    // the loader still reports loading is not shown.
                    if (adLoader.isLoading()) {

                        // if ad loader still loading ad
                    } else {
                        // The container is made visible first, and then the ad's assets are copied
                        // into the already registered views.
                        flNativeAds.setVisibility(View.VISIBLE);
                        populateNativeAdView(ad, nativeAdView);
                    }

                }).build();

        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaContent mediaContent = nativeAd.getMediaContent();

        // Throws NullPointerException when the ad has no media content, which stops populating
        // before any view is changed.
        Objects.requireNonNull(mediaContent);
        mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor(SplashActivity.native_text_color));
        ((TextView) adView.getBodyView()).setTextColor(Color.parseColor(SplashActivity.native_text_color));
        // The call-to-action background reuses the same color string as the attribution label set
        // in onCreate; the headline and body use the text color string.
        adView.getCallToActionView().setBackgroundColor(Color.parseColor(SplashActivity.native_button_color));

        // The icon, star rating and advertiser are optional in an ad, so each is checked for null
        // and its view is hidden or filled accordingly.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the rest of the ad layout does
            // not shift when an asset is missing.
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating is a nullable Double; it is converted with floatValue only after the null
        // check.
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been filled, so the ad view registers the native
        // ad with all of its content already in place.
        adView.setNativeAd(nativeAd);
    }


}
