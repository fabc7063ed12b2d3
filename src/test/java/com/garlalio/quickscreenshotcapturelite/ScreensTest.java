/*
 * Robolectric tests of two screens: the saved-screenshots grid reached from the main screen's
 * creation button, and the exit prompt. The grid test writes two PNG files into MainActivity.spth
 * with set modification times, then checks the adapter's order and the view intent sent on an item
 * click. ExitScreen records calls to finishAffinity, so the exit test can tell Yes, which closes
 * the whole app, from No, which closes one screen.
 */
package com.garlalio.quickscreenshotcapturelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.garlalio.quickscreenshotcapturelite.Activity.CreationActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.ExitActivity;
import com.garlalio.quickscreenshotcapturelite.Activity.MainActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ScreensTest extends AppTest {

    /**
     * Taps the creation view, checks that CreationActivity was asked for, then opens it with that
     * same intent; each call opens a new screen, so it sees files written after an earlier call.
     */
    private GridView savedScreenshots() {
        tap(open(MainActivity.class, null).findViewById(R.id.creation));
        Intent creation = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creation.getComponent().getClassName());
        return open(CreationActivity.class, creation).findViewById(R.id.grid);
    }

    @Test
    public void savedScreenshotsAreListedNewestFirstAndOpenInTheViewer() throws Exception {
        // Runs before the folder exists, so the screen must cope with a missing directory and list
        // nothing.
        assertEquals("no folder yet", 0, savedScreenshots().getAdapter().getCount());

        File folder = new File(MainActivity.spth);
        folder.mkdirs();
        File older = new File(folder, "Screenshot_1.png");
        File newer = new File(folder, "Screenshot_2.png");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // Only the timestamps set the order: 2,000,000 ms is later than 1,000,000 ms, so the test
        // expects Screenshot_2.png at position 0.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        GridView grid = savedScreenshots();
        assertEquals(2, grid.getAdapter().getCount());
        TextView firstName = grid.getAdapter().getView(0, null, grid).findViewById(R.id.name);
        assertEquals("Screenshot_2.png", firstName.getText().toString());

        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(older), view.getData());
        assertEquals("image/*", view.getType());
    }

    /** Tells Yes (the whole app) from No (this screen only). */
    public static class ExitScreen extends ExitActivity {
        /**
         * Set only in finishAffinity, so it stays false when No just finishes this screen.
         */
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            // The real finishAffinity still runs, so the screen closes as it would in the app.
            super.finishAffinity();
        }
    }

    @Test
    public void exitYesClosesTheAppAndNoGoesBack() {
        ExitScreen no = open(ExitScreen.class, null);
        no.findViewById(R.id.no).performClick();
        // No must finish this screen without calling finishAffinity.
        assertTrue(no.isFinishing());
        assertFalse(no.closedApp);

        ExitScreen yes = open(ExitScreen.class, null);
        yes.findViewById(R.id.yes).performClick();
        assertTrue(yes.closedApp);
    }
}
