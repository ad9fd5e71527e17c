/*
 * Shows two spinners, fills them from one web request, and saves the user's picks in preferences
 * before opening the dashboard. onCreate binds the views and then starts GetDealers on the shared
 * thread pool. GetDealers requests a JSON list for the stored KEY_ACTUAL_USER_ID preference. On
 * the UI thread it sorts each NAME into the department list or the dealership list by its marker.
 * The button handler reads whatever item each spinner holds at click time, so it has something to
 * save only after the request has succeeded and returned at least one entry of each kind.
 */
package app.beldafen.com.getafix.mmm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads the dealerships and departments for the signed-in team leader and saves the
 * ones picked before opening the dashboard.
 */
public class DealerSelection extends AppCompatActivity {

    /**
     * setviews fills both spinners, but each gets an adapter only in GetDealers.onPostExecute, so
     * until then getSelectedItem returns null.
     */
    Spinner spDepartment;
    Button goToDashboard;
    /**
     * Assigned after setviews has run. The click handler reads it only when a click happens, so by
     * then it holds this activity.
     */
    Context thisContext;
    Spinner spDealer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_selection);
        // The views must be bound before the task starts, because onPostExecute writes adapters
        // into spDepartment and spDealer.
        setviews();
        thisContext = DealerSelection.this;
        GetDealers processPins = new GetDealers("",true,thisContext );
        // Running on the shared pool instead of the serial executor keeps this request from
        // waiting behind other AsyncTasks. The null params are not read by doInBackground.
        processPins.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    void setviews(){
        spDepartment = findViewById(R.id.sp_department);
        spDealer = findViewById(R.id.sp_dealer);

        goToDashboard = findViewById(R.id.goToDashboard);
        goToDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved texts are the names as shown in the spinners, with the DEPARTMENT_ and
                // DEALERSHIP_ markers already removed during parsing. The dealership name serves as
                // its code too.
                if (spDepartment.getSelectedItem() == null || spDealer.getSelectedItem() == null) {
                    // Returning here leaves all three preferences as they were from any earlier
                    // selection.
                    Lib.PopError(thisContext, "Please select a dealership and department");
                    return;
                }
                Lib.SetPref(thisContext, "DEPARTMENT", spDepartment.getSelectedItem().toString());
                Lib.SetPref(thisContext, "DEALERSHIP_NAME", spDealer.getSelectedItem().toString());
                Lib.SetPref(thisContext, "DEALERSHIP_CODE", spDealer.getSelectedItem().toString());
                // Launched only after all three preferences are written, so they are all in place
                // before the next screen starts.
                Lib.StartActivity(thisContext, Dashboardmmm.class);
            }
        });
    }

    /**
     * Follows the AsyncTask order: onPreExecute and onPostExecute run on the UI thread, around
     * doInBackground on a worker thread.
     */
    class GetDealers extends AsyncTask <String, Integer, String> {
        // Fetches the dealership and department names for the current team leader
        String SEARCH_STRING = "";
        Context thisContext;
        Boolean IS_PARTS = true;

        public GetDealers(String searchString, Boolean isParts, Context context) {
            this.SEARCH_STRING = searchString;
            this.thisContext = context;
            this.IS_PARTS = isParts;
        }

        String localorgid;
        String localuserid;
        String localpassword;

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... strings) {

            // If KEY_ACTUAL_USER_ID is unset, the default empty string gives teamleader= with no
            // value. Uri.encode escapes reserved characters; for example, a space becomes %20.
            String URL = Lib.BASE_URL + "efapi/efm_custom_dealer_department_return.php" + "?teamleader=" + Uri.encode(Lib.GetPref(thisContext,"KEY_ACTUAL_USER_ID",""));

            Lib.Debug(" PROCESS STARTED URL=" + URL );

            //Call the web service now...
            String result = Lib.PerformGetCallV2(URL);
            // The body is passed unchanged to onPostExecute, which does all the parsing.
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            ArrayList<String> pindata = new ArrayList<>();
            ArrayList<String> partData = new ArrayList<>();
            // The loading indicator is closed before parsing, so a parse failure below still
            // removes it.
            Lib.LoadStop(thisContext);
            try{
                // Expects a JSON array of objects that each have a NAME field. A body that is not
                // an array, or an entry without NAME, raises JSONException, which is logged and
                // reported to the user.
                JSONArray carService = new JSONArray(s);
                for (int index = 0; index< carService.length(); index++) {
                    JSONObject object = carService.getJSONObject(index);
                    String aa = object.getString("NAME");
                    // This is checked before the dealership marker, so a NAME containing both
                    // markers goes to departments. replace strips the marker wherever it occurs,
                    // not only at the start: DEALERSHIP_EAST becomes EAST. Names with neither
                    // marker are skipped.
                    if(aa.contains("DEPARTMENT_")){
                        partData.add(aa.replace("DEPARTMENT_", ""));
                    }else if(aa.contains("DEALERSHIP_")){
                        pindata.add(aa.replace("DEALERSHIP_", ""));
                    }
                }

                ArrayAdapter<String> dealerAdapter = new ArrayAdapter<String>(thisContext,
                        android.R.layout.simple_spinner_item, pindata);
                dealerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                ArrayAdapter<String> department = new ArrayAdapter<String>(thisContext,
                        android.R.layout.simple_spinner_item, partData);
                department.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Adapters are set only after the whole array has parsed. An exception part way
                // through leaves both spinners without adapters. An array with no marked names
                // gives empty spinners, which the click check then rejects.
                spDepartment.setAdapter(department);
                spDealer.setAdapter(dealerAdapter);

            }catch (JSONException e) {
                Lib.Debug("Bombed: carservice"+ e);
                e.printStackTrace();
                Lib.PopError(thisContext, "Something went Wrong");
            }
            catch (Exception e){
                Lib.PopError(thisContext, "Something went Wrong");
            }
        }
    }
}
