/*
 * Requests the address passed in the "url" extra on a worker thread, then opens ReportMainActivity
 * with Global.REPORT_ACTIVITY_URL pointing a Google Docs viewer at this user's temporary invoice
 * PDF. The request's response is only logged, and the viewer link does not depend on it.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

public class InvoiceTemplateView extends AppCompatActivity {

    Context thisContext;
    String url ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        thisContext = this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.web_view);
        Lib.ChangeLanguageBack2English(thisContext);

        // The starting intent must carry a "url" extra; with no extras at all getExtras returns
        // null and this line throws.
        url =i.getExtras().getString("url");

        new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


    }




    class CreatePDFFile extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The loading indicator started here is stopped in onPostExecute before
            // ReportMainActivity opens.
            Lib.LoadStart(thisContext);
        }
        @Override
        protected String doInBackground(Void... params) {
            String WEB_SERVICE_URL = url;

            String strReturn = "";
            Lib.Debug(" PROCESS STARTED URL=" + WEB_SERVICE_URL);

            strReturn = Lib.PerformGetCallV2(WEB_SERVICE_URL);

            Lib.Debug("PROCESS ENDED Result=" + strReturn);

            return strReturn;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            // Built from BASE_URL and the KEY_USER_ID preference; with user id 42 the PDF path
            // ends "temp_invoice_view_42.pdf". The response string is not read, so this is set
            // whatever the request returned.
            Global.REPORT_ACTIVITY_URL="https://docs.google.com/viewer?url="+Lib.BASE_URL+"reports/invoice_out/temp_invoice_view_"+Lib.GetPref(thisContext, "KEY_USER_ID", "")+".pdf";
            Lib.StartActivity(thisContext, ReportMainActivity.class);

        }
    }

}
