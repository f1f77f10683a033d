/*
 * Shows a full-screen WebView under a styled action bar, loading the title and URL passed in the
 * launching intent. onCreate requests the no-title feature before setContentView, because window
 * features cannot be requested once content is set. JavaScript is enabled before any page loads.
 */
package com.dradetro.eononproai.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradetro.eononproai.R;
import com.dradetro.eononproai.storage.AppPreferences;

public class WebviewActivity extends AppCompatActivity {

    private Context context; // Base context

    /**
     * The up arrow finishes the activity, returning to whatever launched it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Activity initialization
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
            getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
            getSupportActionBar().show();
        }


        setContentView(R.layout.activitywebview);

        context = getBaseContext();

        AppPreferences.getInstance(context);

        WebView webView = findViewById(R.id.webview);

        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // Get intent data
        Intent intent = getIntent();
        // Nothing is loaded unless the intent carries all three extras title, url and local;
        // otherwise the WebView stays blank and the default title remains.
        if (intent != null && intent.hasExtra("title") && intent.hasExtra("url") && intent.hasExtra("local")) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            intent.getBooleanExtra("local", false);

            // hasExtra is true even when a key holds a null value, so title and url are checked
            // again here, and both must be non-null for either to be applied.
            if (title != null && url != null) {
                setTitle(title);
                webView.loadUrl(url); // Load the URL
            }
        }
    }

}
