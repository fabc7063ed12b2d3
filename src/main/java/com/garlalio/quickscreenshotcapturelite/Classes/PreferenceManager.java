/*
 * Only writes debug messages to Logcat under the PreferenceManager tag.
 */
package com.garlalio.quickscreenshotcapturelite.Classes;

import android.util.Log;

public class PreferenceManager {

    public static void printIt(String message) {
        Log.d("PreferenceManager", message);
    }
}
