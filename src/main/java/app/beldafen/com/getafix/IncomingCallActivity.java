/*
 * Shows a caller-lookup screen for the number passed in the "phone_number" extra. onCreate copies
 * the stored base URL into Lib.BASE_URL, removes a prefix from the number, starts
 * CustomerSearchBackground on the thread pool and binds the text views. The task sends a GET
 * request built from the base URL, the stored user id and the number. onPostExecute splits the
 * reply on '-' to fill and reveal five customer fields. Exceptions in onCreate and in the parsing
 * are caught and logged or ignored, so a bad reply leaves the customer views as they were.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.CustomerClass;

import java.util.ArrayList;

public class IncomingCallActivity extends Activity {

    TextView fullname,carmake,carmodel,reg,status;

    Context thisContext;

    ArrayList<CustomerClass> CustomerArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        thisContext = this;
        // This is set before the task starts, because doInBackground builds its URL from this
        // static field.
        Lib.BASE_URL = Lib.GetPref(this, "base_url", "");

        try
        {
        Log.d("inc: onCreate: ", "flag2");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(16);

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach whatever is behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        Log.d("inc: onCreate: ", "flagy");
        setContentView(R.layout.activity_incoming_call);
        Log.d("ic: onCreate: ", "flagz");
        getIntent().getStringExtra("incoming_number");
        String phoneNumber = getIntent().getStringExtra("phone_number");

        // replace removes every occurrence of the prefix, not only a leading one.
        phoneNumber = phoneNumber.replace("+91","");


        Lib.Debug("Som"+phoneNumber);


        // The task starts before the views below are looked up. This is fine because onPostExecute
        // runs on the main thread, so it cannot run until onCreate has returned and assigned them.
        new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber);
        TextView text = (TextView) findViewById(R.id.text);

        fullname = (TextView) findViewById(R.id.fullname);
        carmake = (TextView) findViewById(R.id.carmake);
        carmodel = (TextView) findViewById(R.id.carmodel);
        reg = (TextView) findViewById(R.id.reg);
        status = (TextView) findViewById(R.id.status);

        text.setText("Incoming call \n" + phoneNumber);
        }
        catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }
    }


    /***********************************************************************************************************/
    /**********************************  This code is TO SEARCH IN THE BACKGROUND ******************************/
    /**********************************************************************************************************/
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {

        String error = "";
        String success = "";

        protected void onPreExecute() {

            Lib.Debug("On preExceute...");
        }

        /**
         * The user id is appended to the query string as it is; the phone number is URL-encoded.
         */
        protected String doInBackground(String... params) {
            String phoneNumber = params[0];

            String urlstring = "";

            // The path is appended straight after BASE_URL, so the stored base URL needs a
            // trailing slash for the path to join correctly.
            urlstring = Lib.BASE_URL
                    + "efapi/get_is_phone_exists.php?"
                    + "business_login_id="+ Lib.GetPref(thisContext, "KEY_USER_ID","")
                    + "&primaryphone="+ Uri.encode(phoneNumber);


            Lib.Debug(" PROCESS STARTED URL=" + urlstring);
            // Whatever PerformGetCallV2 returns, including null, is passed unchanged to
            // onPostExecute.
            String res = Lib.PerformGetCallV2(urlstring);
            Lib.Debug("PROCESS ENDED Result=" + res);

            return res;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // the response carries the customer fields separated by '-'
            try {
            // Index 0 is skipped; parts 1 to 5 go to the name, make, model, registration and
            // status views. A reply with fewer than six parts, or a null one, throws, and the
            // catch leaves the views untouched. For example, with six parts, part 5 is shown with
            // every double quote removed.
            String[] separated = result.split("-");

            Lib.Debug(separated[1]);
                Lib.Debug(separated[2]);
                Lib.Debug(separated[3]);
                Lib.Debug(separated[4]);
                Lib.Debug(separated[5]);
                String mystring5 = separated[5].replace("\"", "");



            fullname.setVisibility(View.VISIBLE);
               carmake.setVisibility(View.VISIBLE);
                carmodel.setVisibility(View.VISIBLE);
                reg.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);

            fullname.setText(separated[1]);
            carmake.setText(""+separated[2]);
            carmodel.setText(""+separated[3]);
                reg.setText(separated[4]);
                status.setText(mystring5);
        }catch(Exception e){e.toString();}

            Lib.Debug("inside onPostExecute");



        }
    }

}
