/*
 * Shows the FAQ page for a device type in a WebView. setUpContentView reads the "device_type"
 * intent extra once. init picks one of two fixed URLs from it and loads that page, and the refresh
 * action calls init again. Both home and back go through quit, which finishes the activity.
 */
package com.torlerix.iotliving.activity.home;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;

import java.util.Locale;

public class FAQActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private String mDvsNameFlag;

    private final String FAQ_URL_H100_EN = "http://www.camera-help.example/faq/l100en-new/index.html";
    private final String FAQ_URL_HIDEN_EN = "http://www.camera-help.example/faq/en/index.html";

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_faq);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        TextView text = findViewById(R.id.toolbar_title);
        text.setText(getString(R.string.jakeaddClock_faqan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getExtras() must be non-null and hold device_type, because init calls equals on the
        // value.
        mDvsNameFlag = getIntent().getExtras().getString(String.valueOf("device_type"));

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            quit(false);
            return true;
        } else if (id == R.id.action_refresh) {
            init();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The view is fetched and configured on every call, so refresh reuses the same WebView.
     * JavaScript and zoom are enabled and file access is turned off.
     */
    private void init() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        // Codes 11–17 and 26–28 load the first URL, and 21–25 and 29 load the second. Any other
        // code loads nothing, so the view stays blank. For example, "24" loads FAQ_URL_HIDEN_EN
        // and "30" loads nothing.
        if (mDvsNameFlag.equals("11")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("12")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("13")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("14")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("15")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("16")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("17")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("21")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        } else if (mDvsNameFlag.equals("22")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        } else if (mDvsNameFlag.equals("23")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        } else if (mDvsNameFlag.equals("24")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        } else if (mDvsNameFlag.equals("25")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        } else if (mDvsNameFlag.equals("26")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("27")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("28")) {
            webView.loadUrl(FAQ_URL_H100_EN);
        } else if (mDvsNameFlag.equals("29")) {
            webView.loadUrl(FAQ_URL_HIDEN_EN);
        }

        // Returning true after loading the URL in the same view keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    // Judge Chinese or English
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Locale.getLanguage returns a bare code such as "zh", so endsWith matches the Chinese
        // language code.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not consumed: quit finishes the activity and super still receives the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // Redefine return key's function
            quit(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Quit theActivity
    private void quit(boolean silent) {
        finish();
    }
}
