package app.beldafen.com.getafix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Lib;

/**
 * Loads the extra LOADING_URL (a server form). As soon as the WebView moves on to a page whose URL
 * starts with the extra REDIRECTING_URL, the form is done: the screen finishes with RESULT_OK and
 * the caller's list reloads in its onResume. The first load itself never counts, even when it
 * starts with REDIRECTING_URL; an empty REDIRECTING_URL finishes on any later page.
 */
public class WebviewActivity extends AppCompatActivity {

    String loadingUrl, redirectingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        loadingUrl = getIntent().getStringExtra("LOADING_URL");
        redirectingUrl = getIntent().getStringExtra("REDIRECTING_URL");

        WebView wv_loading = (WebView) findViewById(R.id.wv_loading);
        wv_loading.getSettings().setJavaScriptEnabled(true);
        wv_loading.getSettings().setDomStorageEnabled(true);
        wv_loading.setWebViewClient(new WebViewClient() {
            boolean firstLoadStarted;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Lib.Debug("WebviewActivity page=" + url);
                // onPageStarted also sees redirects and posted forms, which
                // shouldOverrideUrlLoading does not.
                if (firstLoadStarted && url.startsWith(redirectingUrl)) {
                    setResult(RESULT_OK);
                    finish();
                }
                firstLoadStarted = true;
            }
        });
        Lib.Debug("WebviewActivity URL=" + loadingUrl);
        wv_loading.loadUrl(loadingUrl);
    }
}
