/*
 * Owns the overlay button and the screen capture grant. onStartCommand puts the service in the
 * foreground, replaces the MediaProjection when the intent carries a grant, and adds the button
 * once. A tap runs capture, which mirrors the screen into an ImageReader through a short-lived
 * virtual display. The first frame is copied into a bitmap, the display and the reader are
 * released, and save writes the PNG. Every callback runs on the main-looper handler, so the fields
 * are touched from one thread only.
 */
package com.garlalio.quickscreenshotcapturelite.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlalio.quickscreenshotcapturelite.Activity.StartActivity;
import com.garlalio.quickscreenshotcapturelite.R;
import com.garlalio.quickscreenshotcapturelite.Receivers.RecieverService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one floating button over other apps; a tap saves a PNG of the screen in Pictures/<app_name>.
 * Without a screen capture grant (started at boot) a tap asks for one through StartActivity.
 */
public class FloatingButtonService extends Service {
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_RESULT_DATA = "resultData";

    /**
     * The projection callback, the virtual display and the image listener all run here, on the
     * main thread, beside the Toast and window calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private ImageView button;
    private MediaProjection mediaProjection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from O on, so it must go to the foreground at once.
        startForeground(2, RecieverService.notification(this));
        // A start without a grant, such as a boot start or a repeated one, keeps the current
        // projection.
        if (intent != null && intent.hasExtra(EXTRA_RESULT_DATA)) {
            // A new grant replaces the old one, and the old projection is stopped first so that
            // two are never live at once.
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mediaProjection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                    intent.getParcelableExtra(EXTRA_RESULT_DATA));
            // From Android 14 a capture needs a callback registered first.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, handler);
        }
        // Later starts skip this step, so the service shows a single button however often it is
        // started.
        if (button == null) {
            addButton();
        }
        return START_STICKY;
    }

    private void addButton() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        button = new ImageView(this);
        button.setImageResource(R.drawable.capture);
        button.setOnClickListener(v -> capture());
        // Not focusable, so key input still goes to the app underneath; either overlay type needs
        // the draw-over-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(button, params);
    }

    private void capture() {
        if (mediaProjection == null) {
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Two buffers let a new frame arrive while another is still held.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // AUTO_MIRROR copies the default display onto the reader's surface; CaptureTest looks for
        // the name "screenshot".
        final VirtualDisplay display = mediaProjection.createVirtualDisplay("screenshot", width, height,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        reader.setOnImageAvailableListener(imageReader -> {
            // Takes the newest frame and drops any older ones; null means no frame is ready yet,
            // and the listener waits for the next call.
            Image image = imageReader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // A row may be longer than the screen: copy whole rows, then cut the screen out.
            Image.Plane plane = image.getPlanes()[0];
            // With a rowStride of 4352 bytes and a pixelStride of 4, each row holds 1088 pixels,
            // so a 1080-wide screen gets a 1088-wide bitmap, which the crop below trims to 1080.
            Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            rows.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            // The listener is removed first, so one tap saves one file even when more frames are
            // queued.
            imageReader.setOnImageAvailableListener(null, null);
            display.release();
            imageReader.close();
            save(Bitmap.createBitmap(rows, 0, 0, width, height));
        }, handler);
    }

    private void save(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        folder.mkdirs();
        // The current epoch milliseconds give each name its own value when taps are at least a
        // millisecond apart.
        File file = new File(folder, "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Screenshot saved: " + file.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Screenshot not saved.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        if (button != null) {
            windowManager.removeView(button);
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
