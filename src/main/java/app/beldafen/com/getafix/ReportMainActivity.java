/*
 * Shows a server page in a WebView with JavaScript, DOM storage and zoom controls enabled. The URL
 * and title are read from Global once, in onCreate, so changing them later does not affect a
 * screen already open. Back steps through the page history before closing, while Up closes at
 * once.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

/**
 * Shows the page in Global.REPORT_ACTIVITY_URL titled Global.REPORT_ACTIVITY_TITLE. Callers set
 * both before Lib.StartActivity. A tapped notification (extra notification="Y") also shows
 * Global.REPORT_ACTIVITY_MESSAGE as the subtitle.
 */
public class ReportMainActivity extends AppCompatActivity {

    Context thisContext;
    WebView wv_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.report_main_activity);
        Lib.ChangeLanguageBack2English(thisContext);

        getSupportActionBar().setTitle(Global.REPORT_ACTIVITY_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Calling equals on the literal keeps a missing extra, which is null, from throwing.
        if ("Y".equals(getIntent().getStringExtra("notification"))) {
            getSupportActionBar().setSubtitle(Global.REPORT_ACTIVITY_MESSAGE);
        }

        wv_report = (WebView) findViewById(R.id.wv_report);
        wv_report.getSettings().setJavaScriptEnabled(true);
        wv_report.getSettings().setDomStorageEnabled(true);
        wv_report.getSettings().setBuiltInZoomControls(true);
        // Links open inside this WebView, so back can walk the history.
        wv_report.setWebViewClient(new WebViewClient());
        Lib.Debug("Report URL=" + Global.REPORT_ACTIVITY_URL);
        wv_report.loadUrl(Global.REPORT_ACTIVITY_URL);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the WebView has no earlier page.
        if (wv_report.canGoBack()) {
            wv_report.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes at once, whatever page history the WebView holds.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
