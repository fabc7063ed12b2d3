/*
 * Reacts to any broadcast it receives by starting RecieverService and FloatingButtonService, but
 * only when no running service matches FloatingButtonService's expected class name.
 */
package com.garlalio.quickscreenshotcapturelite.Receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garlalio.quickscreenshotcapturelite.Classes.PreferenceManager;
import com.garlalio.quickscreenshotcapturelite.Service.FloatingButtonService;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceManager.printIt("ON RECEIVE BootUpReceiver");

        // Only FloatingButtonService is checked; RecieverService is started alongside it whatever
        // its own state.
        if (!isServiceRunning(context, "FloatingButtonService")) {
            // Carries FROM set to RECEIVER for the started FloatingButtonService to read.
            Intent i = new Intent(context, FloatingButtonService.class).putExtra("FROM", "RECEIVER");

            // From Android 8.0 a background start must use startForegroundService, and each
            // started service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(new Intent(context, RecieverService.class));
                context.startForegroundService(i);
            } else {

                context.startService(new Intent(context, RecieverService.class));
                context.startService(i);
            }
        }

    }

    private boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // At most 10 running services are returned, so a match beyond those gives false and
            // both services are started again.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(10)) {
                String runningServiceClassName = service.service.getClassName();
                // Matches only the exact class name formed as package + ".Service." +
                // serviceName.
                if (runningServiceClassName.equals(context.getPackageName() + ".Service." + serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
