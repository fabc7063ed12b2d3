/*
 * Shows the privacy page in an in-app WebView by loading the URL kept in the privacy_link string
 * resource; nothing else is set on the view.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalio.quickscreenshotcapturelite.R;

public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
