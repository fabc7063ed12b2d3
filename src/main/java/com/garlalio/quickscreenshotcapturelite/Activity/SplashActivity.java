/*
 * Shows a fullscreen splash with a cycling image, loads ad identifiers and colours into public
 * static fields, and then opens MainActivity. onCreate starts the image cycle and calls
 * getOnlineIds. getOnlineIds first restores the fields from the "bdcPref" preferences. If a
 * network is connected, it then fetches a '#'-separated key$value text file, overwrites the
 * matching fields, saves them back and calls next on the UI thread; with no network, or when the
 * request fails, next runs with the stored values. next asks for consent when needed, and goToMain
 * either waits a fixed three seconds or runs a countdown that lets an app-open ad show before
 * nextActivity starts MainActivity.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.garlalio.quickscreenshotcapturelite.Classes.HelperResizer;
import com.garlalio.quickscreenshotcapturelite.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static so other screens read the values this splash sets; these initial values hold only
     * until getOnlineIds replaces them from preferences.
     */
    static public String ads_loading_flg = "1";
    static public String ads_loading_flg_all = "0";
    static public String banner_Creation_id = "11";
    static public String banner_Preview_id = "11";
    static public String mainAdFlagOnline = "1";
    static public String fullscreen_main = "11";
    static public String fullscreen_preload = "11";
    static public String nativeid_main = "11";
    static public String nativeid_exit = "11";
    static public String banner_ShowDialog_id = "11";
    static public String nativeid_Start = "11";
    static public String fullscreen_ShowDialog = "11";
    static public String ShowDialogAdFlagOnline = "1";
    static public String appopen = "11";
    static public String appopenSplash = "11";
    /**
     * Length in seconds of the countdown in createTimer. Unlike the string fields it is never read
     * from or written to preferences, so each launch starts at 30 unless the fetched file sets it.
     */
    static public long appopenSplashtime = 30;
    static public String native_text_color = "#FFFFFF";
    static public String native_button_color = "#FF3F0C";
    static public String native_bg_color = "#F99A1E";
    static public String pubid = "11";
    /**
     * Created in getOnlineIds and committed from the network callback thread after parsing.
     */
    SharedPreferences.Editor myEdit;
    SharedPreferences sharedPreferences;
    ImageView proimg;
    private ConsentSDK consentSDK;
    /**
     * Shown in turn, one per second, by the runnable in onCreate.
     */
    int imageArray[] = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        proimg = findViewById(R.id.txtlogo);

        MainActivity.SetUILinear(SplashActivity.this, findViewById(R.id.logo), 566, 566, 0);
        MainActivity.SetUILinear(SplashActivity.this, findViewById(R.id.title), 985, 66, 80);
        // Scales a 383 x 53 box from a 1080 x 1920 layout to the real screen with truncating
        // integer division; on a 720 x 1280 screen that gives 383 * 720 / 1080 = 255 by 53 * 1280
        // / 1920 = 35 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 383) / 1080, (getResources().getDisplayMetrics().heightPixels * 53) / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        proimg.setLayoutParams(params);
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {

            // Index into imageArray, kept in the runnable so it survives between posts.
            int i = 0;

            public void run() {

                proimg.setImageResource(imageArray[i]);
                i++;

                // Wraps the index after the last image, giving the order p1, p2, p3, p4, p1 and so
                // on.
                if (i > imageArray.length - 1) {
                    i = 0;
                }
                // The cycle ends with the splash, so it holds no destroyed activity.
                if (!isDestroyed()) handler.postDelayed(this, 1000);
            }
        };
        // The first image appears at once; each later one follows one second after the previous
        // run.
        handler.post(r);
        // The fetch starts while the animation is already running, so the splash keeps animating
        // during the request.
        getOnlineIds();
    }

    private void getOnlineIds() {
        // For a key that was never saved, the getString default replaces the field's initial
        // value; on a first launch, for example, ads_loading_flg_all becomes "1" rather than "0".
        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "1");
        ads_loading_flg_all = sharedPreferences.getString("ads_loading_flg_all", "1");
        banner_Creation_id = sharedPreferences.getString("banner_Creation_id", "1");
        banner_Preview_id = sharedPreferences.getString("banner_Preview_id", "1");
        mainAdFlagOnline = sharedPreferences.getString("mainAdFlagOnline", "1");
        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "1");
        fullscreen_main = sharedPreferences.getString("fullscreen_main", "1");
        nativeid_main = sharedPreferences.getString("nativeid_main", "1");
        nativeid_exit = sharedPreferences.getString("nativeid_exit", "1");
        banner_ShowDialog_id = sharedPreferences.getString("banner_ShowDialog_id", "1");
        nativeid_Start = sharedPreferences.getString("nativeid_Start", "11");
        fullscreen_ShowDialog = sharedPreferences.getString("fullscreen_ShowDialog", "11");
        ShowDialogAdFlagOnline = sharedPreferences.getString("ShowDialogAdFlagOnline", "11");
        native_text_color = sharedPreferences.getString("native_text_color", "#ffffff");
        native_button_color = sharedPreferences.getString("native_button_color", "#ff3940");
        native_bg_color = sharedPreferences.getString("native_bg_color", "#34304C");
        appopen = sharedPreferences.getString("appopen", "11");
        appopenSplash = sharedPreferences.getString("appopenSplash", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Without a connection the request is skipped and next runs at once on the values just
        // loaded.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The URL is the srv_link string, then the package name, then "v2.txt".
                Request request = new Request.Builder().url(getResources().getString(R.string.srv_link) + getPackageName() + "v2.txt").build();
                // enqueue returns immediately and the callbacks run on an OkHttp worker thread,
                // which is why every path back to next goes through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });

                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // next is posted before the response is closed and the exception is
                        // thrown, so the splash still moves on when the server answers with an
                        // error status.
                        if (!response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        } else {
                            Headers responseHeaders = response.headers();
                            for (int i = 0; i < responseHeaders.size(); i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }
                            // Reads the whole body as one string, and trimming removes surrounding
                            // whitespace or a trailing newline before splitting.
                            String onl = response.body().string();
                            onl = onl.trim();
                            // Entries are separated by '#', each as key$value
                            String[] allArrs = onl.split("#");
                            // For example, "pubid$abc#appopenSplashtime$20" yields two entries,
                            // which set pubid to "abc" and appopenSplashtime to 20.
                            for (int i = 0; i < allArrs.length; i++) {

                                // Only the text before the first '$' is the key. Entries without a
                                // value and unknown keys are ignored, and if a key repeats, the later
                                // entry wins.
                                if (allArrs[i].split("\\$").length < 2) continue;
                                // Only the part between the first and second '$' becomes the
                                // value, so "pubid$a$b" sets pubid to "a".
                                switch (allArrs[i].split("\\$")[0].trim()) {
                                    case "ads_loading_flg":
                                        ads_loading_flg = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "ads_loading_flg_all":
                                        ads_loading_flg_all = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_Creation_id":
                                        banner_Creation_id = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_Preview_id":
                                        banner_Preview_id = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "mainAdFlagOnline":
                                        mainAdFlagOnline = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_main":
                                        fullscreen_main = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_preload":
                                        fullscreen_preload = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "nativeid_main":
                                        nativeid_main = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "nativeid_exit":
                                        nativeid_exit = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_ShowDialog_id":
                                        banner_ShowDialog_id = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "nativeid_Start":
                                        nativeid_Start = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_ShowDialog":
                                        fullscreen_ShowDialog = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "ShowDialogAdFlagOnline":
                                        ShowDialogAdFlagOnline = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "native_text_color":
                                        // The colour values arrive without '#' and get it
                                        // prepended here; for example, "FF0000" is stored as
                                        // "#FF0000".
                                        native_text_color = "#" + allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "native_button_color":
                                        native_button_color = "#" + allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "native_bg_color":
                                        native_bg_color = "#" + allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "appopen":
                                        appopen = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "appopenSplash":
                                        appopenSplash = allArrs[i].split("\\$")[1].trim();
                                        break;
                                    case "appopenSplashtime":
                                        // A value that is not a whole number, such as "20s", falls
                                        // back to 15 seconds.
                                        try {
                                            appopenSplashtime = Integer.parseInt(allArrs[i].split("\\$")[1].trim());
                                        } catch (Exception e) {
                                            appopenSplashtime = 15;
                                        }
                                        break;
                                    case "pubid":
                                        pubid = allArrs[i].split("\\$")[1].trim();
                                        break;

                                }
                            }
                            // Every string field is written back, including the ones the file did
                            // not mention, so the next launch starts from the merged values.
                            myEdit.putString("ads_loading_flg", ads_loading_flg);
                            myEdit.putString("ads_loading_flg_all", ads_loading_flg_all);
                            myEdit.putString("banner_Creation_id", banner_Creation_id);
                            myEdit.putString("banner_Preview_id", banner_Preview_id);
                            myEdit.putString("mainAdFlagOnline", mainAdFlagOnline);
                            myEdit.putString("fullscreen_main", fullscreen_main);
                            myEdit.putString("nativeid_main", nativeid_main);
                            myEdit.putString("nativeid_Start", nativeid_Start);
                            myEdit.putString("fullscreen_ShowDialog", fullscreen_ShowDialog);
                            myEdit.putString("banner_ShowDialog_id", banner_ShowDialog_id);
                            myEdit.putString("fullscreen_preload", fullscreen_preload);
                            myEdit.putString("ShowDialogAdFlagOnline", ShowDialogAdFlagOnline);
                            myEdit.putString("nativeid_exit", nativeid_exit);
                            myEdit.putString("native_text_color", native_text_color);
                            myEdit.putString("native_button_color", native_button_color);
                            myEdit.putString("native_bg_color", native_bg_color);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("appopenSplash", appopenSplash);
                            myEdit.putString("pubid", pubid);
                            // commit writes synchronously on this worker thread, so the stored
                            // values are saved before next is posted.
                            myEdit.commit();

                            // Returns to the UI thread because next builds the consent dialog and
                            // starts timers and activities.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });


                        }
                    }

                });
            } catch (Exception e) {
                // Reached when building or enqueueing the request throws; the splash then proceeds
                // on the stored values.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * The consent form appears only when consent has not yet been recorded, a network is available
     * and the user is placed in the EEA; in every other case goToMain runs directly.
     */
    void next() {
        // Builds the consent helper with the current pubid, so it must run after getOnlineIds has
        // filled that field.
        initConsentSDK(getApplicationContext());

        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Recording the flag here keeps later launches from asking again, whatever
                    // result the callback reports.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    /**
     * Continues after consent: it starts loading an app-open ad if none is ready, then chooses
     * between the ad countdown and a plain delay.
     */
    public void goToMain() {
        // Clears any value left from an earlier countdown before a new one may start.
        secondsRemaining = 0;

        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(SplashActivity.this);
        }
        // When appopenSplash equals "11", ignoring case, no app-open ad is waited for and
        // MainActivity follows after 3000 ms.
        if (!appopenSplash.equalsIgnoreCase("11")) {
            createTimer(appopenSplashtime);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextActivity();
                }
            }, 3000);
        }

    }

    /**
     * Every timer and ad path ends here, and nothing opens if the user has already left the
     * splash.
     */
    private void nextActivity() {
        // A splash that the user has left opens nothing.
        if (isFinishing() || isDestroyed()) return;
        // The interstitial load is started before MainActivity opens.
        HelperResizer.loadInterstitial(getApplicationContext());
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Seconds left in the countdown, rounded up by onTick and set to 0 by goToMain and onFinish.
     */
    private long secondsRemaining;

    /**
     * Ticks once a second for seconds * 1000 ms. Each tick leaves early as soon as one of three
     * conditions holds, and cancels the timer so onFinish does not open MainActivity a second
     * time.
     */
    private void createTimer(final long seconds) {
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up the remaining time, so 28,500 ms left gives 28 + 1 = 29.
                secondsRemaining = ((millisUntilFinished / 1000) + 1);

                // The secondsRemaining < seconds guard skips the first tick. With seconds = 30, a
                // tick at 29,999 ms gives 30, which is not below 30, while a tick at 28,500 ms
                // gives 29 and lets the checks run. The checks then go in order: no network, then
                // a failed ad load, then an ad ready to show.
                if (secondsRemaining < seconds && !isNetworkAvailable()) {
                    MyApplication.needToShow = false;
                    nextActivity();
                    cancel();
                } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                    MyApplication.needToShow = false;
                    ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                    nextActivity();
                    cancel();
                } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                    // When an ad is ready it is shown, and MainActivity opens from the completion
                    // listener rather than here.
                    Application application = getApplication();

                    if (!(application instanceof MyApplication)) {
                        MyApplication.needToShow = false;
                        nextActivity();
                        cancel();
                    } else {
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        SplashActivity.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                MyApplication.needToShow = false;
                                                nextActivity();
                                            }
                                        });
                        // The timer stops once the ad is handed over, so onFinish cannot show it a
                        // second time.
                        cancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                secondsRemaining = 0;

                Application application = getApplication();
                // If the application is not MyApplication, no ad can be shown, so MainActivity
                // opens directly.
                if (!(application instanceof MyApplication)) {
                    MyApplication.needToShow = false;
                    nextActivity();
                    return;
                }
                ((MyApplication) application)
                        .showAdIfAvailable(
                                SplashActivity.this,
                                new MyApplication.OnShowAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                        MyApplication.needToShow = false;
                                        nextActivity();
                                    }
                                });
            }
        }.start();
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context ctx) {
        // Uses this activity, the privacy link string and the pubid fetched or restored earlier.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(pubid)
                .build();
    }

    /**
     * Stores the one-time consent flag in its own "consentpreff" file, separate from the ad
     * settings.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Returns false until setPref has run once on this install.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }
}
