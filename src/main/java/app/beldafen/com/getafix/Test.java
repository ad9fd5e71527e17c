/*
 * Hands a sample invoice address to an external viewer through an ACTION_VIEW intent as soon as
 * the activity is created.
 */
package app.beldafen.com.getafix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Test extends AppCompatActivity {
    private WebView invoice_webview;
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the requested URL itself instead of handing it
            // to another app.
            return (false);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // Opens a sample invoice PDF through the Google Docs viewer in the browser
        Intent browserIntent = new
                Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewer?url=" + Uri.encode("http://203.0.113.10/development/account/ef_show_template_invoice_pdf.php?invoice_number=236&business_login_id=demobiz&template_name=INDIA-GST-INVOICE&customer_code=21019")));
        // The inner invoice address was escaped with Uri.encode, so its own ? and & stay inside
        // the viewer's url parameter instead of becoming separate query parameters.
        startActivity(browserIntent);

    }
}
