/*
 * Follows the launch path: resolves the launcher activity from the manifest, builds it through
 * resume, then advances the main looper until that activity starts another. It builds that second
 * activity too and then returns. Each activity reached is printed, and so is a failure to move on
 * in time.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: Robolectric stands in for the phone. It starts the launcher activity,
 * as a tap on the app's icon does, and prints each activity the app reaches. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher match is taken; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("reached " + activity.getClass().getSimpleName());
        // The splash fetches its settings on OkHttp's own thread, then waits on the main looper.
        for (int second = 0; second < 60; second++) {
            // The real sleep gives the network thread time to finish, and the looper then runs one
            // second of posted work, so 60 rounds allow 60 seconds of looper time.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Only the first hop is followed; the method returns after printing it.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("reached " + activity.getClass().getSimpleName());
                return;
            }
        }
        System.out.println("no activity after the splash in 60 s");
    }
}
