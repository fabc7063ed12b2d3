/*
 * Covers the capture chain without a device: StartActivity asks for the grant and forwards it,
 * FloatingButtonService keeps one overlay and asks again when it has no grant, a tap with a grant
 * creates the mirror display, and a boot broadcast starts both services. The assertions read the
 * starts, toasts and views that Robolectric records on its shadows.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.garlalio.quickscreenshotcapturelite.Activity.StartActivity;
import com.garlalio.quickscreenshotcapturelite.Receivers.RecieverService;
import com.garlalio.quickscreenshotcapturelite.Service.FloatingButtonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.List;

public class CaptureTest extends AppTest {

    /** What the system's capture dialog hands back when the user allows it: a projection token. */
    private static Intent captureGrant() {
        Binder token = new Binder();
        // A dynamic proxy implements IMediaProjection: asBinder returns the token, boolean calls
        // answer true and all other calls return null, so getMediaProjection's checks on the
        // projection pass.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return token;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // Attaching the proxy lets the token resolve back to it inside the process, without IPC.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        // The token goes under the extra from which the platform's getMediaProjection reads the
        // projection.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    private FloatingButtonService startButtonService(Intent intent) {
        // Creates the service and runs one onStartCommand with start ID 1.
        return Robolectric.buildService(FloatingButtonService.class, intent).create().startCommand(0, 1).get();
    }

    private List<View> overlays(Service service) {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(Service.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void startAsksForScreenCaptureAndHandsTheGrantToTheButton() {
        StartActivity start = open(StartActivity.class, null);
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        // filterEquals compares action, data, type, component and categories, but not extras.
        assertTrue(ask.filterEquals(((MediaProjectionManager) app.getSystemService(Activity.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent()));

        Intent grant = captureGrant();
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, grant);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatingButtonService.class.getName(), service.getComponent().getClassName());
        // The grant must reach the button service's data extra unchanged.
        assertEquals(grant, service.getParcelableExtra(FloatingButtonService.EXTRA_RESULT_DATA));
        assertTrue(start.isFinishing());

        StartActivity refused = open(StartActivity.class, null);
        // The refused activity sent a capture request equal to ask, so ask can carry its result.
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void buttonServiceKeepsOneButtonAndAsksForAGrantWhenItHasNone() {
        // Like a boot start: an extra that the service does not read, and no grant.
        Intent fromBoot = new Intent(app, FloatingButtonService.class).putExtra("FROM", "RECEIVER");
        FloatingButtonService service = startButtonService(fromBoot);
        // A second start must not add a second button.
        service.onStartCommand(fromBoot, 0, 2);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, overlays(service).size());

        // Without a projection, a tap opens StartActivity in a new task to get a grant.
        overlays(service).get(0).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapWithAGrantMirrorsTheScreenForCapture() {
        // Robolectric has no screen content to mirror: the capture runs to the virtual display, no image comes.
        FloatingButtonService service = startButtonService(new Intent(app, FloatingButtonService.class)
                .putExtra(FloatingButtonService.EXTRA_RESULT_CODE, Activity.RESULT_OK)
                .putExtra(FloatingButtonService.EXTRA_RESULT_DATA, captureGrant()));
        overlays(service).get(0).performClick();
        idle(0);
        // No activity start means the grant was used instead of being asked for again.
        assertNull(shadowOf(app).getNextStartedActivity());
        boolean mirrored = false;
        // A display named "screenshot" shows that capture reached createVirtualDisplay; no frame
        // arrives here, so save never runs.
        for (Display display : ((DisplayManager) app.getSystemService(Service.DISPLAY_SERVICE)).getDisplays()) {
            mirrored |= display.getName().equals("screenshot");
        }
        assertTrue(mirrored);
    }

    @Test
    public void bootStartsBothServices() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // The broadcast must start RecieverService first, then the button service with FROM set to
        // RECEIVER.
        assertEquals(RecieverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent button = shadowOf(app).getNextStartedService();
        assertEquals(FloatingButtonService.class.getName(), button.getComponent().getClassName());
        assertEquals("RECEIVER", button.getStringExtra("FROM"));

        RecieverService kept = Robolectric.buildService(RecieverService.class).create().get();
        // A null intent, as on a sticky restart, must still put the service in the foreground.
        assertEquals(Service.START_STICKY, kept.onStartCommand(null, 0, 1));
        assertNotNull(shadowOf(kept).getLastForegroundNotification());
    }
}
