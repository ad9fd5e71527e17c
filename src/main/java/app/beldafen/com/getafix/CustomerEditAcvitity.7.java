package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Copied into Global.CustomerCodeForEstimate when an estimate is started.
     */
    String code = "";
    private EditText et_country, et_city;
    EditText et_state;
    private TextView et_company_name, et_package_name;
    private EditText et_pincode;
    /**
     * Used by CheckifEstimateIsDoneToday; the other tasks carry their own context. It must be set
     * before that task runs.
     */
    Context thisContext;
    String st_primaryphone, st_email, st_insuranceFrom, st_InsuranceTo,
            st_insurance_policyno, st_insurance_issuer, st_carmodel1, st_registration_no1, st_carmake1;
    String _company_code = "";
    String _packageCode = "";
    /**
     * Written by GetStateCountry on its background thread and read in onPostExecute on the UI
     * thread. AsyncTask makes writes in doInBackground visible to onPostExecute.
     */
    String city_name = "", state_name = "", country_name = "";
    ArrayList<HashMap> PackageArrayList, CompanyArrayList;

    /**
     * Looks up city, state and country for the pincode in et_pincode and fills the three fields,
     * clearing them when nothing is found.
     */
    class GetStateCountry extends AsyncTask<String, Integer, String> {
        String SEARCH_STRING = "";
        String localuserid;
        String localorgid;
        String localpassword;
        ArrayList<String> asd = new ArrayList<String>();
        ArrayList<String> company_code = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        Boolean IS_PARTS = false;
        Context thisContext;
        String CompanyName = "";

        public GetStateCountry(String SEARCH_STRING, Boolean PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = PARTS;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {

            // The pincode is read from the field at the moment the task runs, not when it was
            // created.
            String URL = Lib.BASE_URL + "efapi/pincode_search_autocomplete_query.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&pincode=" + et_pincode.getText().toString();
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);


            try {
                JSONArray js = new JSONArray(Result);
                map = new HashMap<String, String>();
                if (js.length() > 0) {
                    // each entry is "city~state~country"; the last one wins
                    for (int i = 0; i < js.length(); i++) {
                        // The limit of -1 keeps trailing empty fields, so "X~~" splits into three
                        // elements with empty state and country, not into one element. An entry
                        // with fewer than two "~" separators still yields too few elements.
                        String[] local = js.get(i).toString().split("~", -1);

                        String cityname = local[0];
                        String statename = local[1];
                        String countryname = local[2];
                        city_name = cityname;
                        state_name = statename;
                        country_name = countryname;

                    }
                    // "ok" is returned only when at least one entry was read.
                    return "ok";
                } else {
                    // the fields are cleared on the UI thread in onPostExecute
                    return "notok";

                }

            } catch (JSONException e) {
                // A response that is not a JSON array, for example empty or error text, lands here
                // and clears the fields.
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
                return "notok";

            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("on PostExecute:" + result);

            // The result is only ever "ok" or "notok".
            if (result.equals("notok")) {
                et_city.setText("");
                et_state.setText("");
                et_country.setText("");
            } else {

                try {
                    et_city.setText(city_name);
                    et_state.setText(state_name);
                    et_country.setText(country_name);
                } catch (Exception e) {
                }
            }


        }

    }

    /**
     * Loads the user's packages and shows a single-choice dialog; a choice sets et_package_name
     * and _packageCode.
     */
    class GetPackageList extends AsyncTask<String, Integer, String> {
        String SEARCH_STRING = "";
        String localuserid;
        String localorgid;
        String localpassword;
        ArrayList<String> asd = new ArrayList<String>();
        ArrayList<String> package_code = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        Boolean IS_PARTS = false;
        Context thisContext;

        public GetPackageList(String SEARCH_STRING, Boolean PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = PARTS;
        }

        @Override
        protected void onPreExecute() {
            // Paired with LoadStop at the start of onPostExecute, which runs for both "ok" and
            // "notok".
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {

            String URL = Lib.BASE_URL + "efapi/ef_package_autocomplete.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);

            try {
                JSONArray js = new JSONArray(Result);
                map = new HashMap<String, String>();
                // Replaced on each run, so results from an earlier run are not mixed in.
                PackageArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < js.length(); i++) {
                    String[] local = js.get(i).toString().split("~", -1);

                    String packageCode = local[0];
                    String packageName = local[1];
                    // Keyed by name, so two entries with the same name leave only the last code.
                    map.put(packageName, packageCode);

                    // the same map is added once per entry
                    PackageArrayList.add(map);


                }


            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();

            }
            // On a first run whose response is not a JSON array, PackageArrayList is still null
            // here. The NullPointerException from size() is caught below and reported as "notok".
            // On later runs it keeps the previous run's list.
            try {
                if (PackageArrayList.size() == 0) {
                    return "notok";
                } else {
                    return "ok";
                }
            } catch (Exception e) {
                return "notok";
            }


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);

            if (result.equals("notok")) {
                //err dialog
                Lib.PopError(thisContext, "No Companies Found in database");
            } else {


                for (int i = 0; i < PackageArrayList.size(); i++) {

                    HashMap<String, String> packageList = new HashMap<String, String>();
                    packageList = PackageArrayList.get(i);
                    final Object key = packageList.keySet().toArray()[i];
                    package_code.add(key.toString());
                    asd.add((String) packageList.get(key));

                }


                // thisContext must be an Activity context for the dialog to have a window to show
                // in.
                final AlertDialog.Builder ab = new AlertDialog.Builder(thisContext);
                ab.setTitle("Select a Company");
                final ArrayAdapter<String> ad = new ArrayAdapter<String>(thisContext,
                        android.R.layout.select_dialog_singlechoice, asd);
                ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                ab.setAdapter(ad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = package_code.get(which).toString();
                        String name = ad.getItem(which).toString();

                        et_package_name.setText(name);
                        // Kept in the activity field so the chosen code outlives this task.
                        _packageCode = code;

                    }
                });
                ab.show();
            }


        }

    }


    /**
     * Loads the user's companies and shows a single-choice dialog; a choice sets et_company_name
     * and _company_code.
     */
    class GetCompanyList extends AsyncTask<String, Integer, String> {
        String SEARCH_STRING = "";
        String localuserid;
        String localorgid;
        String localpassword;
        ArrayList<String> asd = new ArrayList<String>();
        ArrayList<String> company_code = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        Boolean IS_PARTS = false;
        Context thisContext;

        public GetCompanyList(String SEARCH_STRING, Boolean PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = PARTS;
        }

        @Override
        protected void onPreExecute() {
            // Paired with LoadStop at the start of onPostExecute, which runs for both "ok" and
            // "notok".
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {

            String URL = Lib.BASE_URL + "efapi/ef_company_autocomplete.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);

            try {
                JSONArray js = new JSONArray(Result);
                map = new HashMap<String, String>();
                // Replaced on each run, so results from an earlier run are not mixed in.
                CompanyArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < js.length(); i++) {
                    String[] local = js.get(i).toString().split("~", -1);

                    String companyCode = local[0];
                    String companyName = local[1];
                    // Keyed by name, so two entries with the same name leave only the last code.
                    map.put(companyName, companyCode);

                    // the same map is added once per entry
                    CompanyArrayList.add(map);

                }


            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();

            }
            // On a first run whose response is not a JSON array, CompanyArrayList is still null
            // here. The NullPointerException from size() is caught below and reported as "notok".
            // On later runs it keeps the previous run's list.
            try {
                if (CompanyArrayList.size() == 0) {
                    return "notok";
                } else {
                    return "ok";
                }
            } catch (Exception e) {
                return "notok";
            }


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);

            if (result.equals("notok")) {
                //err dialog
                Lib.PopError(thisContext, "No Companies Found in database");
            } else {

                for (int i = 0; i < CompanyArrayList.size(); i++) {

                    HashMap<String, String> companyList = new HashMap<String, String>();
                    companyList = CompanyArrayList.get(i);
                    final Object key = companyList.keySet().toArray()[i];
                    company_code.add(key.toString());
                    asd.add((String) companyList.get(key));

                }


                // thisContext must be an Activity context for the dialog to have a window to show
                // in.
                final AlertDialog.Builder ab = new AlertDialog.Builder(thisContext);
                ab.setTitle("Select a Company");
                final ArrayAdapter<String> ad = new ArrayAdapter<String>(thisContext,
                        android.R.layout.select_dialog_singlechoice, asd);
                ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                ab.setAdapter(ad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = company_code.get(which).toString();
                        String name = ad.getItem(which).toString();


                        et_company_name.setText(name);
                        // Kept in the activity field so the chosen code outlives this task.
                        _company_code = code;


                    }
                });
                ab.show();
            }


        }

    }
    /**
     * params[0] is the registration number. The task asks the server whether an estimate for it
     * exists today, then opens the estimate screens directly or after confirmation.
     */
    class CheckifEstimateIsDoneToday extends AsyncTask<String, Integer, String> {

        String success = "";
        String error = "";

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            String Car_Registration_NO = params[0];


            // Calendar.MONTH is zero-based, so it indexes monthName directly. Day 5 with MONTH 2
            // gives "05-Mar-" followed by the year.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // English names are hard-coded so the date sent does not depend on the device locale.
            String[] monthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

            // today's date as dd-Mon-yyyy
            String dayOrDate = "";

            // Days below 10 are zero-padded so the day always has two digits.
            if (day < 10) {
                dayOrDate = "0" + day + "-" + monthName[month] + "-" + year;
            } else {
                dayOrDate = day + "-" + monthName[month] + "-" + year;
            }

            String URL = Lib.BASE_URL + "efapi/get_is_estimate_exists.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&registration_no=" + Car_Registration_NO + "&today_date=" + dayOrDate;
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + Result);
            return Result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONArray js = new JSONArray(result);
                // An empty array does nothing here; only the language reset below runs.
                if (js.length() != 0) {


                    // Only the "result" of the last object is kept. An object without "result"
                    // throws and ends in the catch below.
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject obj = js.getJSONObject(i);
                        success = obj.getString("result");
                    }


                    // Any value other than "NOT_EXISTS" is treated as an existing estimate and
                    // leads to the confirmation dialog.
                    if (success.equals("NOT_EXISTS")) {
                        Lib.Debug("YES i wan to tcreate estimate now.... ");
                        // Customer and vehicle details reach the estimate screens through Global,
                        // because the Intent below carries no extras.
                        Global.CustomerCodeForEstimate = code;
                        Global.EstimateEditMode = "NEW";
                        Global.EstimateCarRegistrationNo = st_registration_no1;
                        Global.InsuranceFromDate = st_insuranceFrom;
                        Global.InsuranceIssuer = st_insurance_issuer;
                        Global.InsurancePolicyNo = st_insurance_policyno;
                        Global.InsuranceToDate = st_InsuranceTo;

                        Global.CustomerEmail = st_email;
                        Global.CustomerPhone = st_primaryphone;
                        Global.VehicleMake = st_carmake1;
                        Global.VehicleModel = st_carmodel1;

                        Lib.MakeEstimateAdditionReady(thisContext);

                        String scratchmarks_screen = DDL.Get_is_scratchmarks_screen(thisContext);
                        String car_condition_screen = DDL.Get_is_car_condition(thisContext);

                        Intent i;

                        // Scratch marks come first when enabled, then car condition, otherwise the
                        // service screen. Any value other than "NO", in any case, counts as
                        // enabled.
                        if (scratchmarks_screen.equalsIgnoreCase("NO")) {

                            if (car_condition_screen.equalsIgnoreCase("NO")) {
                                i = new Intent(thisContext, EstimateEditCarServiceActivity.class);
                            } else {
                                i = new Intent(thisContext, EstimateEditCarConditionActivity.class);

                            }

                        } else {

                            i = new Intent(thisContext, EstimateEditCarScratchMarkerActivity.class);


                        }

                        // NEW_TASK allows starting from a Context that is not an Activity.
                        // finish() closes this screen so Back does not return to it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        thisContext.startActivity(i);

                        finish();


                    } else {

                        final AlertDialog.Builder ab = new AlertDialog.Builder(thisContext);
                        ab.setTitle(Lib.ApplicationName);
                        ab.setIcon(R.drawable.success);
                        ab.setMessage("Estimate is already created for this customer Today do you want to create the estimate again?");
                        // YES repeats the same setup and screen choice as the "NOT_EXISTS" path.
                        ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Global.CustomerCodeForEstimate = code;
                                Global.EstimateEditMode = "NEW";
                                Global.EstimateCarRegistrationNo = st_registration_no1;
                                Global.InsuranceFromDate = st_insuranceFrom;
                                Global.InsuranceIssuer = st_insurance_issuer;
                                Global.InsurancePolicyNo = st_insurance_policyno;
                                Global.InsuranceToDate = st_InsuranceTo;

                                Global.CustomerEmail = st_email;
                                Global.CustomerPhone = st_primaryphone;
                                Global.VehicleMake = st_carmake1;
                                Global.VehicleModel = st_carmodel1;

                                Lib.MakeEstimateAdditionReady(thisContext);

                                String scratchmarks_screen = DDL.Get_is_scratchmarks_screen(thisContext);
                                String car_condition_screen = DDL.Get_is_car_condition(thisContext);

                                Intent i;

                                if (scratchmarks_screen.equalsIgnoreCase("NO")) {

                                    if (car_condition_screen.equalsIgnoreCase("NO")) {
                                        i = new Intent(thisContext, EstimateEditCarServiceActivity.class);
                                    } else {
                                        i = new Intent(thisContext, EstimateEditCarConditionActivity.class);

                                    }

                                } else {

                                    i = new Intent(thisContext, EstimateEditCarScratchMarkerActivity.class);


                                }

                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                thisContext.startActivity(i);

                                finish();

                            }
                        });
                        // NO closes this activity without starting an estimate.
                        ab.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Lib.Debug("ITs is at no ... why it is coming here.");
                                finish();

                                dialog.dismiss();

                            }
                        });
                        final AlertDialog alert = ab.create();
                        alert.show();
                    }
                }

            } catch (Exception e) {

                e.toString();

            }
            // This sits outside the try, so it runs on every path, including an unparseable
            // response.
            Lib.ChangeLanguageBack2English(thisContext);

            Lib.Debug("inside onPostExecute");

        }


    }


}
