/*
 * A yes-or-no screen that back on the main screen opens; it keeps no state and only wires its two
 * buttons.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalio.quickscreenshotcapturelite.R;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Yes closes every screen of the app; No returns to the main screen.
        findViewById(R.id.yes).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.no).setOnClickListener(v -> finish());
    }
}
