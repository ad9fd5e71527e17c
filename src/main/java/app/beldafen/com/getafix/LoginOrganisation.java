/*
 * Asks for an organisation ID and checks it against a remote lookup, then stores the matching
 * organisation and opens LoginActivity. The ID field starts with the last saved "org_id"
 * preference. LoginProcess reads that field on the UI thread, fetches the lookup response off it,
 * and on success saves the organisation's id and base URL and updates Lib.BASE_URL. onCreate must
 * set orgID and the launch-extra fields before any LoginProcess runs, because the task reads them.
 * Other links on the screen open a contact page, WhatsApp or Telegram.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class LoginOrganisation extends AppCompatActivity {

    Context thisContext;
    EditText orgID;
    TextView whatsapp,telegram,contactus;
    ImageButton whatsappIcon,telegramlogo;

    /**
     * Copied from the launch intent in onCreate. All but _passcode are passed on unchanged to
     * LoginActivity after a successful lookup.
     */
    String _sourceSystem,_estimationCode,_org_id,_mode,_passcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_organisation);
        this.setTitle(R.string.app_name);

        thisContext = this;

        this.orgID = (EditText) findViewById(R.id.organisationID);
        this.whatsapp = (TextView)findViewById(R.id.whatsappus);
        this.telegram = (TextView)findViewById(R.id.telegramus);
        this.contactus = (TextView)findViewById(R.id.contactus);

        // Prefilling lets a returning user just press next. It is also the value the VOGO
        // auto-lookup below sends, since LoginProcess reads the field itself.
        orgID.setText(Lib.GetPref(this.thisContext,"org_id",""));

        ImageButton button = (ImageButton) findViewById(R.id.next);
        this.whatsappIcon = (ImageButton)findViewById(R.id.whatsappicon);
        this.telegramlogo = (ImageButton)findViewById(R.id.telgramlogo);

        // getStringExtra gives null for any extra that is absent.
        Intent intent = getIntent();
        _sourceSystem=intent.getStringExtra("SOURCE_SYSTEM");
        _estimationCode=intent.getStringExtra("ESTIMATION_CODE");
        _org_id=intent.getStringExtra("ORG_ID");
        _mode=intent.getStringExtra("MODE");
        _passcode=intent.getStringExtra("PASSCODE");

        ///////////////VOGO////////////
        try{
            // If SOURCE_SYSTEM is absent, this call throws NullPointerException and the
            // surrounding try absorbs it, so the screen simply waits for input. This path starts
            // the lookup without the empty-field and internet checks that the next button makes.
            if (_sourceSystem.equalsIgnoreCase("VOGO")){
                new LoginProcess().execute();
            }
        }catch (Exception e){

        }

        this.contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/contact-us/"));
                startActivity(intent);
            }
        });

        this.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thisContext.getPackageManager();
                String text = "Hi I am interested in GetAFix. My name is:";
                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                // The target app's package name comes from the "whatsapp" preference and defaults
                // to "com.whatsapp".
                String _wa = Lib.GetPref(thisContext,"whatsapp","com.whatsapp");
                try {
                    String url = "https://api.whatsapp.com/send?phone="+"+910000000000"+"&text=" + URLEncoder.encode(text, "UTF-8");
                    // Setting the package limits the intent to that one app. If it is not
                    // installed, startActivity throws ActivityNotFoundException, which the catch
                    // turns into a toast.
                    waIntent.setPackage(_wa);
                    waIntent.setData(Uri.parse(url));
                    thisContext.startActivity(waIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(thisContext,"Unable to send WhatsApp Message",Toast.LENGTH_LONG).show();
                }
            }
        });

        this.telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thisContext.getPackageManager();
                Intent telIntent = new Intent(Intent.ACTION_VIEW);
                String text = "Hi I am interested in GetAFix. My name is:";
                try {
                    // The text travels as an extra on a plain view intent, so whichever app
                    // handles the link decides whether to use it.
                    telIntent.putExtra(Intent.EXTRA_TEXT, text);
                    telIntent.setData(Uri.parse("http://telegram.me/examplesupport"));
                    startActivity(telIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(thisContext,"Unable to send Telegram Message",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as the Telegram text link, but without the prefilled message extra.
        this.telegramlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thisContext.getPackageManager();
                Intent telIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    telIntent.setData(Uri.parse("http://telegram.me/examplesupport"));
                    startActivity(telIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(thisContext,"Unable to send Telegram Message",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same behaviour as the WhatsApp text link above, including the package preference and the
        // error toast.
        this.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thisContext.getPackageManager();
                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                String _wa = Lib.GetPref(thisContext,"whatsapp","com.whatsapp");
                String text = "Hi I am interested in GetAFix. My name is:";
                try {
                    String url = "https://api.whatsapp.com/send?phone="+"+910000000000"+"&text=" + URLEncoder.encode(text, "UTF-8");
                    waIntent.setPackage(_wa);
                    waIntent.setData(Uri.parse(url));
                    thisContext.startActivity(waIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(thisContext,"Unable to send WhatsApp Message",Toast.LENGTH_LONG).show();
                }
            }
        });



        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String enterDets = orgID.getText().toString();

                Uri.encode(enterDets.trim());

                // The check uses the trimmed text, as LoginProcess trims it before encoding.
                if (enterDets.trim().equals(""))
                {
                    Lib.PutToast(thisContext, getString(R.string.enter_organisation_id));
                    orgID.requestFocus();
                }
                else
                {
                    // The network check happens before the task starts, so no loading indicator is
                    // shown when offline.
                    if (Lib.isInternetAvailable(thisContext))
                    {
                        new LoginProcess().execute();
                    }
                    else
                    {
                        Lib.PutToast(thisContext, getString(R.string.no_internet_connection));
                    }
                }

            }
        });

    }

    /**
     * Runs the lookup. onPreExecute and onPostExecute run on the UI thread, so they may touch
     * views; doInBackground runs on a worker thread and returns the trimmed response body as a
     * string.
     */
    class LoginProcess extends AsyncTask<Void, Integer, String>
    {
        String orgnasationID;
        @Override
        protected void onPreExecute()
        {
            // Paired with LoadStop at the start of onPostExecute, which runs whatever the outcome.
            Lib.LoadStart(thisContext);
            // Encoded so it can be appended safely to the lookup URL
            orgnasationID = Uri.encode(orgID.getText().toString().trim());
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(Void... unused) {

            // Lib.getOrgID is the lookup URL prefix. When it is empty, no request is made and the
            // sentinel string goes straight to onPostExecute.
            if (Lib.getOrgID.equals("")){
                return "notokay10";
            }
            HttpClient httpclient = new DefaultHttpClient();
            String ResponseString = "";
            // The encoded ID is appended directly to the prefix; for example, an entry of "ab c"
            // is sent as "ab%20c".
            String raw_data = Lib.getOrgID+orgnasationID;
            Lib.Debug("URL="+raw_data);
            try {
                HttpResponse httpresponse = httpclient.execute(new HttpGet(raw_data));
                StatusLine statusLine = httpresponse.getStatusLine();
                // Any non-200 status is turned into an IOException and caught just below, so
                // ResponseString stays "" for that case.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    httpresponse.getEntity().writeTo(out);
                    // The bytes are decoded with the platform default charset. Trimming means a
                    // body such as "[]\n" still matches the exact "[]" test in onPostExecute.
                    ResponseString = out.toString();
                    ResponseString = ResponseString.trim();
                    out.close();
                    Lib.Debug("ResponseString=" + ResponseString);
                } else {
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (IOException e) {
                Lib.Debug("Error = " + e);
            }
            catch (Exception e){
                e.toString();
            }
            finally {
                // Closes the client's connections whether the request succeeded, failed or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return ResponseString;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String rs)
        {
            // The loader is closed before any branch, so the toasts and the screen change both
            // happen with it dismissed.
            Lib.LoadStop(thisContext);

            // Only an exact "[]" counts as an unknown organisation. An empty string from a failed
            // request and "notokay10" both reach the parsing branch, where parsing fails and nothing
            // is stored.
            if (!rs.equals("[]"))
            {
                String organisation_id = "";
                String org_url = "";

                try{
                    JSONArray jsonArray = new JSONArray(rs);

                    // Only the first element is used. If a field is missing, the catch shows a
                    // message and nothing is stored.
                    organisation_id = jsonArray.getJSONObject(0).getString("org_id");
                    jsonArray.getJSONObject(0).getString("organisation_name");
                    org_url = jsonArray.getJSONObject(0).getString("org_url");
                }catch (Exception e){
                    Lib.Debug("Error = " + e);
                    Lib.PutToast(thisContext, getString(R.string.wrong_organisation_id));
                    return;
                }

                // Saving org_id is what prefills the field on the next launch. Lib.BASE_URL is set
                // as well so the running process uses the new URL without reading preferences
                // again.
                Lib.SetPref(thisContext,"org_id",organisation_id);
                Lib.SetPref(thisContext,"base_url",org_url);
                Lib.BASE_URL = org_url;

                Intent intent = new Intent(thisContext, LoginActivity.class);
                // The launch extras are forwarded so LoginActivity receives the same context this
                // screen was started with.
                intent.putExtra("SOURCE_SYSTEM",_sourceSystem);
                intent.putExtra("ESTIMATION_CODE",_estimationCode);
                intent.putExtra("ORG_ID",_org_id);
                intent.putExtra("MODE",_mode);
                intent.putExtra("PASSCODE","<PASSCODE>");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back in
                // LoginActivity does not return here.
                finish();
            }
            else
            {
                // An exact "[]" is an empty result list, meaning the server found no organisation
                // for that ID.
                Lib.PutToast(thisContext, getString(R.string.wrong_organisation_id));
            }
        }
    }

}
