/*
 * Shows the guide page at the address given in the "dvs_opt_url" extra in a WebView, with scripts
 * allowed and local file access turned off.
 */
package com.torlerix.iotliving.activity.home;

import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;

/**
 * Shows the guide video whose link it is given ("dvs_opt_url" in the extras).
 */
public class ChooseVideoActivity extends BaseActivity {
    private Toolbar toolbar;
    private WebView webView;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_choose_video);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.add_choose_product_video_guide));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        webView = findViewById(R.id.choose_video_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        // With a WebViewClient set, links on the page load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Requires extras holding "dvs_opt_url", because getExtras() returns null if the screen is
        // started without a bundle.
        webView.loadUrl(getIntent().getExtras().getString("dvs_opt_url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
