/*
 * A sticky foreground service that only shows the app's notification. FloatingButtonService also
 * uses its static notification builder, so both services share one channel.
 */
package com.garlalio.quickscreenshotcapturelite.Receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garlalio.quickscreenshotcapturelite.R;

/**
 * Started at boot; keeps the app running in the foreground with its notification.
 */
public class RecieverService extends Service {
    private static final String CHANNEL_ID = "capture";

    /**
     * The app's notification, which its foreground services show.
     */
    public static Notification notification(Context context) {
        // Channels exist only from O on; creating a channel whose ID already exists adds no second
        // one, so repeated calls keep a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.capture)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Tap the floating button to take a screenshot.")
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ID 1 keeps this notification apart from FloatingButtonService's, which uses ID 2.
        startForeground(1, notification(this));
        // Sticky: after the process is killed, the system may restart the service with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
