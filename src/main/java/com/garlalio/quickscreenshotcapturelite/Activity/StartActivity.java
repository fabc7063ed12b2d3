/*
 * A step with no layout between the floating button and the capture. On creation it opens the
 * system capture consent dialog. It forwards an accepted result to FloatingButtonService and
 * finishes in either case.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalio.quickscreenshotcapturelite.Service.FloatingButtonService;

/**
 * Asks for screen capture and hands the grant to FloatingButtonService.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Used only to recognise the answer to this one request in onActivityResult.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        // The data intent carries the grant itself, and without it the service cannot build a
        // MediaProjection, so a missing one is handled as a refusal.
        if (resultCode == RESULT_OK && data != null) {
            Intent service = new Intent(this, FloatingButtonService.class)
                    .putExtra(FloatingButtonService.EXTRA_RESULT_CODE, resultCode)
                    .putExtra(FloatingButtonService.EXTRA_RESULT_DATA, data);
            // From O on, a service started this way must become a foreground service, and
            // FloatingButtonService calls startForeground as soon as it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        } else {
            Toast.makeText(this, "Screen capture was not allowed.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
