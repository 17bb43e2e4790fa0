/*
 * Shows a page named in its starting intent: MLaunchActivity sends the configured web_url as
 * "url", and the agreement links also send a title.
 */
package com.rentazo.exapp.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentazo.exapp.R;

/**
 * Loads extra "url" in a WebView, under the title from extra "weburls_title" when one is given.
 */
public class PywebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the lookups below find their views; with no title extra the title stays
        // empty.
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("weburls_title"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
