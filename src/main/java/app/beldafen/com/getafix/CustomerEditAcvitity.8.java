package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.CustomerClass;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that checks a vehicle registration number against the server, creates a job for a
 * customer, and sends the customer an SMS. All requests are scoped to the business id stored under
 * KEY_USER_ID.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    Context thisContext;
    ArrayList<CustomerClass> CustomerArrayList;
    private ImageView checkRegistrationNumber;
    EditText et_registration_no1;
    /**
     * Written only by CreateJobDirectly. These are activity fields, so they keep the values from
     * the last response across runs. If a later response lacks "result", isokay still holds the
     * earlier value.
     */
    String isokay = "";
    String code = "";

    /**
     * Asks the server whether the registration number in params[0] is already on file for this
     * business. It updates the check/cross icon and offers to open the matching customer.
     */
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {
        String error = "";

        /**
         * Holds the "result" of the last array element parsed; that element alone decides the
         * icon.
         */
        String success="";
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            String reg_number = params[0];
            String url = Lib.BASE_URL + "efapi/get_is_registration_exists.php?business_login_id="+ Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&registration_no=" + reg_number;
            Lib.Debug(" PROCESS STARTED URL=" + url);
            String Result = Lib.PerformGetCallV2(url);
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
                JSONArray jsonArray = new JSONArray(result);
                // An empty array changes nothing: no dialog is shown and the icon keeps its
                // previous image.
                if(jsonArray.length()==0){

                }else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        success = jsonArray.getJSONObject(i).getString("result");
                        // Replaced on every pass, so the list never holds more than the current
                        // element. If any named field is missing, getString throws and that
                        // element is not added.
                        CustomerArrayList = new ArrayList<CustomerClass>();
                        try {
                            // Argument order must match the CustomerClass constructor exactly;
                            // every value is passed as a String.
                            CustomerArrayList.add(new CustomerClass(
                                    jsonArray.getJSONObject(i).getString("business_login_id"),
                                    jsonArray.getJSONObject(i).getString("customer_code"),
                                    jsonArray.getJSONObject(i).getString("cust_category"),
                                    jsonArray.getJSONObject(i).getString("title"),
                                    jsonArray.getJSONObject(i).getString("fullname"),
                                    jsonArray.getJSONObject(i).getString("first_name"),
                                    jsonArray.getJSONObject(i).getString("last_name"),
                                    jsonArray.getJSONObject(i).getString("email"),
                                    jsonArray.getJSONObject(i).getString("primaryphone"),
                                    jsonArray.getJSONObject(i).getString("sendoaryphone"),
                                    jsonArray.getJSONObject(i).getString("address1"),
                                    jsonArray.getJSONObject(i).getString("address2"),
                                    jsonArray.getJSONObject(i).getString("city"),
                                    jsonArray.getJSONObject(i).getString("state"),
                                    jsonArray.getJSONObject(i).getString("country"),
                                    jsonArray.getJSONObject(i).getString("pincode"),
                                    jsonArray.getJSONObject(i).getString("comments"),
                                    jsonArray.getJSONObject(i).getString("carmake1"),
                                    jsonArray.getJSONObject(i).getString("carmodel1"),
                                    jsonArray.getJSONObject(i).getString("registration_no1"),
                                    jsonArray.getJSONObject(i).getString("carcolor1"),
                                    jsonArray.getJSONObject(i).getString("vin"),
                                    jsonArray.getJSONObject(i).getString("chassis"),
                                    jsonArray.getJSONObject(i).getString("carmake2"),
                                    jsonArray.getJSONObject(i).getString("carmodel2"),
                                    jsonArray.getJSONObject(i).getString("registration_no2"),
                                    jsonArray.getJSONObject(i).getString("carcolor2"),
                                    jsonArray.getJSONObject(i).getString("fuel_type"),
                                    jsonArray.getJSONObject(i).getString("insurance_issuer"),
                                    jsonArray.getJSONObject(i).getString("insurance_policy_no"),
                                    jsonArray.getJSONObject(i).getString("insurance_policy_fromdt"),
                                    jsonArray.getJSONObject(i).getString("insurance_policy_todt"),
                                    jsonArray.getJSONObject(i).getString("emission_test_issue_date"),
                                    jsonArray.getJSONObject(i).getString("emission_test_expiry_date"),
                                    jsonArray.getJSONObject(i).getString("anniversary"),
                                    jsonArray.getJSONObject(i).getString("dob"),
                                    jsonArray.getJSONObject(i).getString("state_code"),
                                    jsonArray.getJSONObject(i).getString("gst_number"),
                                    jsonArray.getJSONObject(i).getString("pan_number"),
                                    jsonArray.getJSONObject(i).getString("company_code"),
                                    jsonArray.getJSONObject(i).getString("customer_type"),
                                    jsonArray.getJSONObject(i).getString("tc_number"),
                                    jsonArray.getJSONObject(i).getString("emirate_id"),
                                    jsonArray.getJSONObject(i).getString("registration_date"),
                                    jsonArray.getJSONObject(i).getString("trn_number"),
                                    jsonArray.getJSONObject(i).getString("vehicle_year"),
                                    jsonArray.getJSONObject(i).getString("variant"),
                                    jsonArray.getJSONObject(i).getString("package_code"),
                                    jsonArray.getJSONObject(i).getString("package_start_date"),
                                    jsonArray.getJSONObject(i).getString("package_end_date")
                            ));
                        } catch (Exception ex) {
                            ex.toString();
                            System.out.println("EXCEPTION : " + ex);
                        }
                        // A dialog is built and shown for each array element, whatever its
                        // "result" value.
                        try {
                            AlertDialog.Builder alert_User_Cancellation = new AlertDialog.Builder(thisContext);
                            alert_User_Cancellation.setTitle(Lib.ApplicationName);
                            alert_User_Cancellation.setIcon(R.drawable.success);
                            alert_User_Cancellation.setMessage(R.string.customer_exists);
                            alert_User_Cancellation.setCancelable(false);
                            alert_User_Cancellation.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // A fresh list is assigned before clear(), so the edit list
                                    // ends up with exactly one copied record.
                                    Global.CustomerArrayToEdit = new ArrayList<CustomerClass>();
                                    Global.CustomerArrayToEdit.clear();
                                    Global.CustomerArrayToEdit.add(new CustomerClass(
                                            CustomerArrayList.get(0).getBusiness_login_id(),
                                CustomerArrayList.get(0).getCustomer_code(),
                                CustomerArrayList.get(0).getCust_category(),
                                CustomerArrayList.get(0).getTitle(),
                                CustomerArrayList.get(0).getFullname(),
                                CustomerArrayList.get(0).getFirstname(),
                                CustomerArrayList.get(0).getLastname(),
                                CustomerArrayList.get(0).getEmail(),
                                CustomerArrayList.get(0).getPrimaryphone(),
                                CustomerArrayList.get(0).getSendoaryphone(),
                                CustomerArrayList.get(0).getAddress1(),
                                CustomerArrayList.get(0).getAddress2(),
                                CustomerArrayList.get(0).getCity(),
                                CustomerArrayList.get(0).getState(),
                                CustomerArrayList.get(0).getCountry(),
                                CustomerArrayList.get(0).getPincode(),
                                CustomerArrayList.get(0).getComments(),
                                CustomerArrayList.get(0).getCarmake1(),
                                CustomerArrayList.get(0).getCarmodel1(),
                                CustomerArrayList.get(0).getRegistration_no1(),
                                CustomerArrayList.get(0).getCarcolor1(),
                                CustomerArrayList.get(0).getVin(),
                                CustomerArrayList.get(0).getChassis(),
                                CustomerArrayList.get(0).getCarmake2(),
                                CustomerArrayList.get(0).getCarmodel2(),
                                CustomerArrayList.get(0).getRegistration_no2(),
                                CustomerArrayList.get(0).getCarcolor2(),
                                CustomerArrayList.get(0).getFuel_type(),
                                CustomerArrayList.get(0).getInsuranceIssuer(),
                                CustomerArrayList.get(0).getInsuranceNo(),
                                CustomerArrayList.get(0).getInsuranceFrom(),
                                CustomerArrayList.get(0).getInsuranceTo(),
                                CustomerArrayList.get(0).getEmissionFrom(),
                                CustomerArrayList.get(0).getEmissionTo(),
                                CustomerArrayList.get(0).getAnniversary(),
                                CustomerArrayList.get(0).getDOB(),
                                CustomerArrayList.get(0).getState_code(),
                                CustomerArrayList.get(0).getGst_number(),
                                CustomerArrayList.get(0).getPan_number(),
                                CustomerArrayList.get(0).getCompany_code(),
                                CustomerArrayList.get(0).getCustomer_type(),
                                CustomerArrayList.get(0).getTc_number(),
                                CustomerArrayList.get(0).getEmirate_id(),
                                CustomerArrayList.get(0).getRegistration_date(),
                                CustomerArrayList.get(0).getTrn_number(),
                                CustomerArrayList.get(0).getVehicleYear(),
                                CustomerArrayList.get(0).getVariant(),
                                            CustomerArrayList.get(0).getPackage_name(),
                                            CustomerArrayList.get(0).getPackage_from(),
                                            CustomerArrayList.get(0).getPackage_to()
                                    ));
                                    // These globals and the UPDATE mode are all set before
                                    // startActivity, so the new instance started next can read
                                    // them.
                                    Global.CustomerCodeToEdit = CustomerArrayList.get(0).getCustomer_code();
                                    Global.CustomerEmail = CustomerArrayList.get(0).getEmail();
                                    Global.CustomerPhone = CustomerArrayList.get(0).getPrimaryphone();
                                    Global.InsuranceFromDate=CustomerArrayList.get(0).getInsuranceFrom();
                                    Global.InsurancePolicyNo=CustomerArrayList.get(0).getInsuranceNo();
                                    Global.InsuranceIssuer=CustomerArrayList.get(0).getInsuranceIssuer();
                                    Global.InsuranceToDate=CustomerArrayList.get(0).getInsuranceTo();
                                    Global.CustomerEditMode = "UPDATE";

                                    Intent intent = new Intent(thisContext, CustomerEditAcvitity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisContext.startActivity(intent);
                                    // The current instance is finished so only the restarted one
                                    // remains.
                                    finish();


                                }
                            });
                            alert_User_Cancellation.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    Lib.Debug("ITs is at no ... why it is coming here.");
                                    dialog.dismiss();
                                }
                            });
                            // Create the alert box
                            AlertDialog alertDialog = alert_User_Cancellation.create();
                            // Show the alert box
                            alertDialog.show();
                        } catch (Exception ex) {
                            // If building or showing the dialog throws, the activity closes.
                            finish();
                        }
                    }
                    // Only the exact value NOT_EXISTS shows the check mark. Any other value,
                    // including an empty one, marks the field with an error and shows the cross.
                    if (success.equals("NOT_EXISTS")) {
                        checkRegistrationNumber.setImageDrawable(getResources().getDrawable(R.drawable.check));
                    } else {
                        // getString is bracketed by the two language switches so the error text is
                        // fetched in the switched language; keep it between them.
                        Lib.ChangeLanguageto(thisContext);
                        et_registration_no1.setError(getString(R.string.reg_no_exists));
                        Lib.ChangeLanguageBack2English(thisContext);
                        checkRegistrationNumber.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                    }
                }

            } catch (Exception ex) {
                // Any failure here is swallowed, including a response that is not a JSON array.
                // The icon then stays as it was.
                ex.toString();
            }



            Lib.Debug("inside onPostExecute");
        }
    }





    /**
     * class name CreateJobDirectly ...
     */
    class CreateJobDirectly extends AsyncTask<Void, Integer, String> {
        String customer_code;
        public CreateJobDirectly(String customer_code){
            this.customer_code=customer_code;
        }
        @Override
        protected void onPreExecute() {
            // Paired with LoadStop in onPostExecute. If the task is cancelled, onPostExecute does
            // not run and LoadStop is not reached.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            // Switches language for the strings fetched in onPostExecute; this task does not
            // switch back.
            Lib.ChangeLanguageto(thisContext);
        }

        @Override
        protected String doInBackground(Void... params) {

            String APPLY_DEBIT_CHARGES_URL = Lib.BASE_URL + "efapi/ef_create_job_directly.php";

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            System.out.println("Customer Code to Edit : "+Global.CustomerCodeToEdit);
            System.out.println("Customer Code to Edit : "+customer_code);
            // The code sent is the constructor argument, not Global.CustomerCodeToEdit; the two
            // are only logged together.
            postDataParams.put("customer_code", customer_code);
            postDataParams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postDataParams.put("job_category","GENERAL");

            Lib.Debug("URL=" + APPLY_DEBIT_CHARGES_URL);
            Lib.Debug("postdataparams=" + postDataParams.toString());
            String response = Lib.PerformPostCall(APPLY_DEBIT_CHARGES_URL, postDataParams);
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("Result =======" + result);

            try {
                JSONObject obj = new JSONObject(result);
                Iterator<String> keys = obj.keys();
                String error_code = "";
                // Keys can arrive in any order; only result, code and error_code are kept.
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Object value = obj.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());

                        if (key.equals("result")) {
                            isokay = value.toString();
                        } else if( key.equals("code")){
                            code=value.toString();
                        }else if( key.equals("error_code")){
                            error_code=value.toString();
                        }
                    } catch (JSONException e) {
                    }
                }
                // Only the exact value ERROR counts as failure. Any other result, including one
                // left over from a previous run, is treated as success.
                if (isokay.equals("ERROR")) {

                    try {
                        // The error code is appended with no separator: with error_code "E42", the
                        // message ends in "...E42". If PopError throws, the same text is shown as
                        // a toast.
                        Lib.PopError(thisContext, getString(R.string.unable_to_create_job)+error_code);
                    } catch (Exception ex) {
                        Lib.PutToast(thisContext, getString(R.string.unable_to_create_job)+error_code);

                    }
                } else {
                    Intent i=new Intent(thisContext, JobManageListViewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "result" value itself is passed as the job code.
                    i.putExtra("Job_code",isokay);
                    thisContext.startActivity(i);
                    finish();



                }
            } catch (JSONException e) {
                // If the response is not a JSON object, the loader is already stopped and nothing
                // else happens.
                e.printStackTrace();
            }
        }
    }


    /**
     * Send an SMS in the background to the customer.
     */
    class SendSMSBackground extends AsyncTask<String, Integer, String> {
        String message = "";
        String phonenumber = "";
        /**
         * Never changed in this class, so the bulk SMS branch always runs when both values are
         * present.
         */
        String enable_bulksms = "YES";
        String accesskey;

        public SendSMSBackground(String accesskey) {
            this.accesskey = accesskey;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = Lib.BASE_URL + "efapi/get_customer_access_key_format.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&customer_code=" + Global.CustomerCodeToEdit+ "&access_key=" + accesskey;
            Lib.Debug("URL=" + url);
            String Result = Lib.PerformGetCallV2(url);
            Lib.Debug("Result = " + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // When there are several elements, the last one's message and phone number are
                // used.
                for (int i = 0; i < jsonArray.length(); i++) {
                    message = jsonArray.getJSONObject(i).getString("message");
                    phonenumber = jsonArray.getJSONObject(i).getString("primaryphone");
                    System.out.println("MESSAGE : "+message);
                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }
            // Both sides are always evaluated because of the single &. Both strings start as ""
            // and stay that way if parsing fails, so no SMS is sent then.
            if (!message.equals("") & !phonenumber.equals("")) {
                Lib.Debug("Message = " + message);
                Lib.Debug("PhoneNumber = " + phonenumber);
                try {
                    if (enable_bulksms.equals("YES")) {
                        // The thread pool executor runs the send alongside other AsyncTasks
                        // instead of queuing it behind them. sendBulkSMS does not read params, so
                        // the null argument is never used.
                        new sendBulkSMS(phonenumber, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }


                    // The toast appears once the send has been started, before the server has
                    // answered.
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.sms_sent));
                    Lib.ChangeLanguageBack2English(thisContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    Lib.Debug("Unable to send SMS" + e);
                }
            }
        }
    }


    /**
     * Access key verification for whether the verification code matches or not.
     */
    class AccessKeyVerification extends AsyncTask<String, Integer, String> {
        String message = "";
        String phonenumber = "";
        String enable_bulksms = "YES";
        String accesskey;

        public AccessKeyVerification(String accesskey) {
            this.accesskey = accesskey;

        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("ACCESS KEY FOR VERIFICATION received");
            String url = Lib.BASE_URL + "efapi/ef_access_key_varification.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&customer_code=" + Global.CustomerCodeToEdit + "&access_key=" + accesskey;
            Lib.Debug("URL=" + url);
            String Result = Lib.PerformGetCallV2(url);
            Lib.Debug("Result = " + Result);
            System.out.println("RESULT FROM ACCESS VERIFICATION  : " + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Class Name : sendBulkSMS().
     */
    class sendBulkSMS extends AsyncTask<String, Integer, String> {
        String p_message = "";
        String p_to_number = "";
        String p_access_key = "";

        public sendBulkSMS(String p_to_number, String p_message) {
            this.p_message = p_message;
            this.p_to_number = p_to_number;

        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            // The one-argument URLEncoder.encode uses the platform default charset, which is UTF-8
            // on Android. With it, "Hi there" becomes "Hi+there" and "+971" becomes "%2B971".
            String url = Lib.BASE_URL + "efapi/ef_send_bulksms.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&to_mobile_no=" + URLEncoder.encode(p_to_number)
                    + "&messagetext=" + URLEncoder.encode(p_message);
            Lib.Debug("URL=" + url);
            String Result = Lib.PerformGetCallV2(url);
            Lib.Debug("Result = " + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
