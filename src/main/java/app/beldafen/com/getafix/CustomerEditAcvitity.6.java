package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditAcvitity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener {
    private TextView et_company_name;
    ArrayList<HashMap> CompanyArrayList;
    ArrayList<HashMap> PackageArrayList;
    private TextView et_package_name;
    String st_title,st_fullname,st_firstname,st_lastname,st_email,st_primaryphone,st_carmake1,st_carmodel1,st_registration_no1,st_carcolor1,
            st_sendoaryphone,st_vin,st_chassis,st_address1,st_address2,st_city,st_country,st_pincode,st_comments,st_fule_type,st_insurance_issuer,st_insurance_policyno,
            st_emissionFrom,st_EmissionTo,st_anniversary,st_dob;
    String st_state,st_state_code,st_gst_number,st_pan,st_company_code,st_customer_type,st_tc_number,st_emirate_id,st_registration_date,st_trn_number,st_variant,st_vehicle_year,
            st_package_from,st_package_to,st_insuranceFrom,st_InsuranceTo;
    EditText et_registration_no1;
    Context thisContext;
    Dialog dialog;
    Boolean editClicked=false;
    String FinalMessage;
    String isokay="";
    String code="";
    String _packageCode="";

    /**
     * Posts every customer and vehicle field to the insert endpoint. Then, depending on the
     * response, it offers estimate or job creation or shows a failure toast.
     */
    class CustomerInsertBackground extends AsyncTask<Void, Integer, String> {
        String localuserid, localorgid, localpassword;

        @Override
        protected void onPreExecute() {
            // The loader started here is stopped first thing in onPostExecute, whatever the
            // result.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            Lib.ChangeLanguageto(thisContext);

        }

        @Override
        protected String doInBackground(Void... params) {
            String post_url = Lib.BASE_URL + "efapi/custom_customer_insert.php";
            System.out.println(st_carcolor1+ " ==============================================================================");
            HashMap post_data = new HashMap();
            post_data.put("edit_mode", Global.CustomerEditMode);
            post_data.put("customer_code", Global.CustomerCodeToEdit);
            post_data.put("source","MOBILE");
            // If no user id is stored, an empty business_login_id is sent.
            post_data.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID",""));
            post_data.put("cust_category", "CAR");
            post_data.put("title", st_title);
            post_data.put("fullname", st_fullname);
            post_data.put("first_name", st_firstname);
            post_data.put("last_name", st_lastname);
            post_data.put("email", st_email);
            post_data.put("primaryphone", st_primaryphone);
            post_data.put("carmake1", st_carmake1);
            post_data.put("carmodel1", st_carmodel1);
            post_data.put("registration_no1", st_registration_no1);
            post_data.put("carcolor1", st_carcolor1);

            post_data.put("sendoaryphone", st_sendoaryphone);
            post_data.put("vin", st_vin);
            post_data.put("chassis", st_chassis);
            post_data.put("address1", st_address1);
            post_data.put("address2", st_address2);
            post_data.put("city", st_city);
            post_data.put("country", st_country);
            post_data.put("pincode", st_pincode);
            post_data.put("comments", st_comments);
            post_data.put("carcolor1", st_carcolor1);
            post_data.put("fuel_type", st_fule_type);
            post_data.put("insurance_issuer", st_insurance_issuer);
            post_data.put("insurance_policy_no", st_insurance_policyno);
            post_data.put("insurance_policy_fromdt", st_insuranceFrom);
            post_data.put("insurance_policy_todt", st_InsuranceTo);
            post_data.put("emission_test_issue_date", st_emissionFrom);
            post_data.put("emission_test_expiry_date", st_EmissionTo);
            post_data.put("anniversary", st_anniversary);
            post_data.put("dob", st_dob);
            post_data.put("state", st_state);
            post_data.put("state_code", st_state_code);
            post_data.put("gst_number", st_gst_number);
            post_data.put("pan_number", st_pan);
            post_data.put("company_code", st_company_code);
            post_data.put("customer_type", st_customer_type);
            post_data.put("tc_number", st_tc_number);
            post_data.put("emirate_id", st_emirate_id);
            post_data.put("registration_date", st_registration_date);
            post_data.put("trn_number", st_trn_number);
            post_data.put("variant", st_variant);
            post_data.put("vehicle_year", st_vehicle_year);
            // _packageCode is sent as-is and defaults to "" if it was never set.
            post_data.put("package_code", _packageCode);
            post_data.put("package_from", st_package_from);
            post_data.put("package_to", st_package_to);

            // Set before the server call, so it holds the new make even when the save fails.
            Global.VehicleMake = st_carmake1;


            Lib.Debug("URL=" + post_url);
            Lib.Debug("postdataparams=" + post_data.toString());
            String result = Lib.PerformPostCall(post_url, post_data);
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("Result =======" +result);
            JSONObject jsonObj = null;
            String msg="";
            try {
                jsonObj = new JSONObject(result);
                Iterator<?> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        Object value = jsonObj.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());
                        // isokay, code and msg are only assigned when their keys appear, and
                        // isokay and code are activity fields. If a response lacks them or cannot
                        // be parsed, the values from an earlier response are kept.
                        if (key.equals("result")) {
                            isokay = value.toString();
                        } else if (key.equals("code")) {
                            code=value.toString();
                        }
                        else if (key.equals("error_code")) {
                            // The server's error_code becomes the text appended to the failure
                            // toast. It is empty when the key is absent.
                            msg=value.toString();
                        }

                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The comparison is case-sensitive, so only the exact string "OK" counts as success.
            // Anything else, including "ok", shows the failure toast.
            if (isokay.equals("OK")) {
                // This local dialog shadows the activity field of the same name, and the cancel
                // listeners below close this one.
                Dialog dialog = new Dialog(thisContext);
                ScrollView sv = new ScrollView(thisContext);
                LinearLayout ll = new LinearLayout(thisContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 2, 0, 0);
                Lib.Debug("Customer mode = "+Global.CustomerEditMode);
                // The outcome UI depends on two switches. Edit mode "NEW" selects the create
                // texts. The allow-jobs-without-estimate setting chooses between a three-button
                // dialog and a YES/NO alert.
                if(Global.CustomerEditMode.equals("NEW")) {
                    String isNoEstimateRequired=DDL.GetIsAllowJobsWoEstimate(thisContext);
                    if (isNoEstimateRequired.equalsIgnoreCase("YES")) {
                        ll.setOrientation(LinearLayout.VERTICAL);
                        sv.addView(ll);
                        dialog.setContentView(sv);
                        // The locale is switched before a string resource is set and switched back
                        // to English after it. The text is resolved in whichever locale is active
                        // when setText runs.
                        Lib.ChangeLanguageto(thisContext);
                        dialog.setTitle(R.string.estimate_details);
                        dialog.setCancelable(true);
                        Button btnedit = new Button(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        btnedit.setText(R.string.create_estimate);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btnedit.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btnedit.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btnedit.setLayoutParams(params);
                        ll.addView(btnedit);

                        Button btnnew = new Button(thisContext);
                        btnnew.setText(R.string.createjob_directly);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btnnew.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btnnew.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btnnew.setLayoutParams(params);
                        ll.addView(btnnew);

                        Button btncancel = new Button(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        btncancel.setText(R.string.close);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btncancel.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btncancel.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btncancel.setLayoutParams(params);
                        ll.addView(btncancel);
                        // The dialog is shown before the listeners are attached. Clicks are
                        // delivered later on the same UI thread, so every button has its listener
                        // by then.
                        dialog.show();

                        btnedit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The registration number is read from the EditText at click time,
                                // not from st_registration_no1, so an edit made after saving is
                                // what gets checked.
                                new CheckifEstimateIsDoneToday().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,et_registration_no1.getText().toString());
                            }
                        });
                        btnnew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // code is the customer code returned by this save. The dialog
                                // stays open after the job is started.
                                new CreateJobDirectly(code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }


                        });
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });


                    }
                    else{
                        FinalMessage =st_fullname+" " + getString(R.string.customer_success) + " "+code;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);
                        alertDialog.setTitle(Lib.ApplicationName);
                        alertDialog.setIcon(R.drawable.success);
                        alertDialog.setMessage(FinalMessage + "\n" + getString(R.string.create_estimate));

                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new CheckifEstimateIsDoneToday().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,et_registration_no1.getText().toString());
                                dialog.dismiss();
                            }
                        });

                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Lib.Debug("ITs is at no ... why it is coming here.");
                                // Finishing the activity is queued before the dialog is dismissed.
                                // Both take effect after this click handler returns.
                                CustomerEditAcvitity.this.finish();
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }

                }
                else{
                    String isNoEstimateRequired=DDL.GetIsAllowJobsWoEstimate(thisContext);
                    if (isNoEstimateRequired.equalsIgnoreCase("YES")) {
                        ll.setOrientation(LinearLayout.VERTICAL);
                        sv.addView(ll);
                        dialog.setContentView(sv);
                        Lib.ChangeLanguageto(thisContext);
                        dialog.setTitle(R.string.estimate_details);
                        dialog.setCancelable(true);
                        Button btnnew = new Button(thisContext);
                        btnnew.setText(R.string.createjob_directly);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btnnew.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btnnew.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btnnew.setLayoutParams(params);
                        ll.addView(btnnew);

                        Button btnedit = new Button(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        btnedit.setText(R.string.create_estimate);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btnedit.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btnedit.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btnedit.setLayoutParams(params);
                        ll.addView(btnedit);

                        Button btncancel = new Button(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        btncancel.setText(R.string.close);
                        Lib.ChangeLanguageBack2English(thisContext);
                        btncancel.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                        btncancel.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                        btncancel.setLayoutParams(params);
                        ll.addView(btncancel);
                        dialog.show();

                        btnedit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                new CheckifEstimateIsDoneToday().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,et_registration_no1.getText().toString());
                            }
                        });
                        btnnew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new CreateJobDirectly(code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                // Unlike the NEW-mode button, this one also closes the dialog
                                // after starting the job.
                                dialog.cancel();
                            }


                        });
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });


                    }
                    else {
                        Lib.Debug("I am in update.");
                        // editClicked only changes the message. The server call has already been
                        // made and returned OK.
                        if (!editClicked)
                            FinalMessage=getString(R.string.no_change_detected);
                        else
                            FinalMessage = st_fullname + " " + getString(R.string.customer_successfully_saved)+" "+code;

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);
                        alertDialog.setTitle(Lib.ApplicationName);
                        alertDialog.setIcon(R.drawable.success);
                        alertDialog.setMessage(FinalMessage +"\n"+"\n"+ getString(R.string.create_estimate_customer));

                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new CheckifEstimateIsDoneToday().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,et_registration_no1.getText().toString());

                                dialog.dismiss();
                            }
                        });

                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                                Lib.Debug("ITs is at no ... why it is coming here.");
                               CustomerEditAcvitity.this.finish();

                            }
                        });

                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }



                }

            }else
            {
                try
                {
                         Lib.PutToast(thisContext, getString(R.string.customer_not_created) + msg);
                }
                catch(Exception e)
                {
                    Lib.PutToast(thisContext, getString(R.string.customer_not_created) + msg);
                }

            }

        }

    }
    /**
     * Fetches every company for the logged-in user and resolves SEARCH_STRING, a company code, to
     * its name. Arguments passed to execute are not read.
     */
    class GetCompany extends AsyncTask<String, Integer, String> {
        String localuserid,localorgid,localpassword;
        String SEARCH_STRING = "";
        Context thisContext;
        String CompanyName="";
        Boolean IS_PARTS;
        ArrayList<String> asd = new ArrayList<String>();
        ArrayList<String> company_code = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();

        public GetCompany(String SEARCH_STRING, Boolean IS_PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = IS_PARTS;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... member) {
            String response = "notok";
            String targetpath = Lib.BASE_URL + "efapi/ef_company_autocomplete.php?business_login_id=" +
                    Lib.GetPref(thisContext, "KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + targetpath);
            String result = Lib.PerformGetCallV2(targetpath);
            try {
                JSONArray jarray = new JSONArray(result);
                map = new HashMap<String, String>();
                // The map and list are reset on each successful parse, so stale entries from an
                // earlier run are dropped.
                CompanyArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < jarray.length(); i++) {
                    String qqw = jarray.get(i).toString();
                    // The -1 limit keeps trailing empty fields, so "Name~" splits to ["Name", ""]
                    // and yields an empty code instead of a one-element array. Each entry must
                    // still contain at least one "~", or reading qry[1] throws outside the
                    // JSONException handler.
                    String qry[] = qqw.split("~", -1);
                    String nm = (qry[0]);
                    String component_code = (qry[1]);
                    // If several entries share the searched code, the last one wins. With no
                    // match, CompanyName stays "".
                    if (component_code.equals(SEARCH_STRING))
                        CompanyName=nm;
                    // The same map instance is added on every pass. All elements of
                    // CompanyArrayList refer to one map holding every code-to-name pair. For three
                    // entries, the list has size 3 and each element has 3 keys.
                    map.put(component_code, nm);
                    CompanyArrayList.add(map);
                }

            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            try
            {
                if (CompanyArrayList.size()==0)
                    return "notok";
                else
                    return "ok";
            }
            catch(Exception e){
                return response;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("on PostExecute:"+result);
            // "ok" only means the list was non-empty. If no code matched, the field is set to ""
            // and its hint is still cleared.
            if (!result.equals("notok")) {
                et_company_name.setText(CompanyName);
                et_company_name.setHint("");


            }
        }
    }
    /**
     * Fetches every package for the logged-in user and resolves SEARCH_STRING, a package code, to
     * its name for et_package_name. Execute arguments are ignored.
     */
    class GetPackage extends AsyncTask<String, Integer, String> {
        String localuserid,localorgid,localpassword;
        String SEARCH_STRING = "";
        Context thisContext;
        String PackageName="";
        Boolean IS_PARTS;
        ArrayList<String> asd = new ArrayList<String>();
        ArrayList<String> package_code = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();

        public GetPackage(String SEARCH_STRING, Boolean IS_PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = IS_PARTS;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... member) {
            String response = "notok";
            String targetpath = Lib.BASE_URL + "efapi/ef_package_autocomplete.php?business_login_id=" +
                    Lib.GetPref(thisContext, "KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + targetpath);
            String result = Lib.PerformGetCallV2(targetpath);
            try {
                JSONArray jarray = new JSONArray(result);
                map = new HashMap<String, String>();
                PackageArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < jarray.length(); i++) {
                    String qqw = jarray.get(i).toString();
                    // Same rule as the company list: "Name~" gives an empty code, but an entry
                    // with no "~" at all fails when qry[1] is read.
                    String qry[] = qqw.split("~", -1);
                    String nm = (qry[0]);
                    String component_code = (qry[1]);
                    // The last entry whose code matches wins. PackageName stays "" when none does.
                    if (component_code.equals(SEARCH_STRING))
                        PackageName=nm;
                    // Every element of PackageArrayList is this one shared map, which ends up
                    // holding all code-to-name pairs.
                    map.put(component_code, nm);
                    PackageArrayList.add(map);
                }

            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            try
            {
                // A null list from a failed first parse lands in the catch and returns "notok".
                // Otherwise the size of the last assigned list decides.
                if (PackageArrayList.size()==0)
                    return "notok";
                else
                    return "ok";
            }
            catch(Exception e){
                return response;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("on PostExecute:"+result);
            // "ok" does not guarantee a match. With no match, the field is cleared to "" along
            // with its hint.
            if (!result.equals("notok")) {
                et_package_name.setText(PackageName);
                et_package_name.setHint("");


            }
        }
    }




}
