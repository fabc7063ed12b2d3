// Stand-in for the ConsentSDK library (com.ayoubfletcher.consentsdk, not served here). The user is
// outside the EEA unless a test's own call says otherwise; the consent form is a plain dialog with the
// privacy policy link and one button that answers the callback.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    private static boolean userLocationWithinEea;

    private final Context context;
    private final String privacyUrl;

    private ConsentSDK(Context context, String privacyUrl) {
        this.context = context;
        this.privacyUrl = privacyUrl;
    }

    public static void setUserLocationWithinEea(boolean withinEea) {
        userLocationWithinEea = withinEea;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Your data")
                .setMessage("Ads in this app may use your data. Privacy policy: " + privacyUrl)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> callback.onResult(true))
                .show();
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        /**
         * The library has no such field; checkConsent here stores its dialog in it so that tests
         * can reach the dialog and click it.
         */
        public static AlertDialog dialog;

        private final Context context;
        private String privacyUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyUrl = url;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context, privacyUrl);
        }
    }
}
