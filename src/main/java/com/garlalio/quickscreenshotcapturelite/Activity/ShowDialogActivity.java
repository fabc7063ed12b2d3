/*
 * A plain holder of one static int that other screens share.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

/**
 * Only the ad turn counter that MainActivity resets; nothing opens a screen of this name.
 */
public class ShowDialogActivity {
    public static int ShowDialogAdFlag = 0;
}
