package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.LineEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************************************
 * Show/Edit existing customer
 ************************************************************************************************/

public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    Dialog dialog;

    EditText et_firstname, et_lastname, et_email, et_primaryphone, et_registration_no1;

    EditText et_sendoaryphone;
    EditText et_carcolor1, et_pan, et_gst_number, et_tc_number, et_trn_number, et_emirate_id, et_state_code, et_state;
    AutoCompleteTextView at_variant, at_vehicle_year;
    private EditText et_vin, et_chassis;
    TextView make_spinner, model_spinner;
    private ImageButton bt_color_picker;
    Spinner sp_title, sp_customer_type;
    AutoCompleteTextView et_insurance_issuer;
    private EditText et_address1, et_address2, et_city, et_country, et_pincode;
    private RadioButton petrol, diesel, lpg, cng, ev;
    private LineEditText et_comments;
    private TextView tv_anniversary, tv_dob, tv_registration_date;
    private TextView et_insurance_policy_no, et_insurance_from_date, et_insurance_to_date;
    private TextView et_emission_from_date, et_emission_to_date;
    private TextView et_package_from_date, et_package_to_date;

    String st_registration_date, st_state, st_state_code, st_gst_number, st_pan, st_tc_number, st_trn_number;
    String st_title, st_firstname, st_lastname, st_fullname, st_email, st_primaryphone, st_registration_no1;
    String st_anniversary, st_dob, st_sendoaryphone, st_vin, st_chassis;
    String st_carcolor1, st_carmake1, st_carmodel1, st_company_code, st_package_from, st_package_to;
    String st_insurance_issuer, st_emissionFrom, st_insuranceFrom, st_EmissionTo, st_InsuranceTo, st_insurance_policyno;
    String st_customer_type, st_vehicle_year, st_variant, st_package_name, st_fule_type, st_emirate_id;
    String st_address1, st_address2, st_city, st_country, st_pincode, st_comments;

    Context thisContext;
    String _company_code = "";
    String _packageCode = "";
    String isWarningEnabled;
    String st_business_login_id;
    boolean proceed_insurance = false;
    String Insurance_warning_message = "", Emission_warning_message = "";
    String insuranceEnable, emissionEnable;
    Boolean hideEdit = true;

    private void setCarColor(String color) {
        // Several names share a colour resource: Grey, Dark Grey and Silver all use grey, and
        // Maroon and Red both use red. White and any unrecognised name fall back to gblue.
        if (color == "White") {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.gblue));
        } else if (color.equals("White")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.gblue));
        } else if (color.equals("Grey")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.grey));
        } else if (color.equals("Dark Grey")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.grey));
        } else if (color.equals("Black")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.black));
        } else if (color.equals("Blue")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (color.equals("Brown")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.darkbrown));
        } else if (color.equals("Maroon")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (color.equals("Silver")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.grey));
        } else if (color.equals("Orange")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.orange));
        } else if (color.equals("Green")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.ggreen));
        } else if (color.equals("Gold")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.gyello));
        } else if (color.equals("Red")) {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            bt_color_picker.setBackgroundColor(getResources().getColor(R.color.gblue));
        }
    }

    @Override
    public void onBackPressed() {
        Lib.ChangeLanguageto(thisContext);
        new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.cancel))
                .setContentText(getString(R.string.doyou_want_to_cancel))
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finish();

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // just close sweet alert dialog
                        sDialog.cancel();
                    }
                })
                .show();
        Lib.ChangeLanguageBack2English(thisContext);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_creation, menu);
        // hideEdit starts as true, so the menu item is hidden unless hideEdit is set to false
        // before the menu is created.
        if(hideEdit) {
            for(int i=0;i<menu.size();i++) {
                menu.getItem(1).setVisible(false);

            }
        }
        return true;
    }

    // ====================== GET ALL SPINNER VALUES AND VALIDATE THEM ================
    public boolean CheckAllValidities() throws JSONException {
        // Returns true only when the save task was started directly at the end. It returns false
        // when a check fails or when a dialog takes over, and in that case the dialog's buttons
        // start the save or customer_progress themselves.
        st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
        st_firstname = et_firstname.getText().toString();
        st_lastname = et_lastname.getText().toString();
        // The full name is always first + space + last. "First" and "" give "First " with a
        // trailing space.
        st_fullname = st_firstname + " " + st_lastname;
        st_email = et_email.getText().toString();
        st_primaryphone = et_primaryphone.getText().toString();
        st_registration_no1 = et_registration_no1.getText().toString();
        st_carcolor1 = et_carcolor1.getText().toString();
        st_vehicle_year = at_vehicle_year.getText().toString();
        st_vin = et_vin.getText().toString();
        st_chassis = et_chassis.getText().toString();

        // Mandatory fields are checked in list order, and the first empty one stops validation
        // with a toast. If there is no "CUSTOMER" entry, no mandatory-field check runs here.
        List<JSONObject> fields = FieldVisibilityRequest.categoryMap.get("CUSTOMER");
        if (fields != null) {
            for (JSONObject field : fields) {
                String fieldName = field.getString("field_name");
                // Only fields whose is_mandatory is "YES" (any case) are checked. Field names not
                // listed in this chain are ignored even when mandatory.
                if ("YES".equalsIgnoreCase(field.getString("is_mandatory"))) {
                    if ("registration_number".equalsIgnoreCase(fieldName) && st_registration_no1.isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("first_name".equalsIgnoreCase(fieldName) && st_firstname.isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("customer_email".equalsIgnoreCase(fieldName) && st_email.isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("customer_phone_no".equalsIgnoreCase(fieldName) && st_primaryphone.isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_make".equalsIgnoreCase(fieldName) && make_spinner.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_model".equalsIgnoreCase(fieldName) && model_spinner.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_year".equalsIgnoreCase(fieldName) && at_vehicle_year.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_color".equalsIgnoreCase(fieldName) && et_carcolor1.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_vin".equalsIgnoreCase(fieldName) && et_vin.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    } else if ("vehicle_chassis".equalsIgnoreCase(fieldName) && et_chassis.getText().toString().isEmpty()) {
                        Lib.PutToast(thisContext, "Please Enter " + formatFieldName(fieldName));
                        return false;
                    }
                }
            }
        }
        // getSelectedItem() returns null when nothing is selected, so toString() throws. The catch
        // then falls back to "Mr" or "GENERAL".
        try {
            st_title = sp_title.getSelectedItem().toString();
        } catch (Exception e) {
            st_title = "Mr";
        }
        try {
            st_customer_type = sp_customer_type.getSelectedItem().toString();
        } catch (Exception e) {
            st_customer_type = "GENERAL";
        }
        // Vehicle make is always required, whatever the mandatory list says. The placeholder
        // "Select Make" (any case) or empty text is rejected.
        if (!make_spinner.getText().toString().equalsIgnoreCase("Select Make") && !make_spinner.getText().toString().equals("")) {
            st_carmake1 = make_spinner.getText().toString();
        } else {
            Toast.makeText(thisContext, "Please Enter Vehicle Make", Toast.LENGTH_SHORT).show();
            return false;
        }
        // This rejects the "Select Model" placeholder (any case) or text of exactly two spaces.
        // Empty model text passes here, so only the mandatory list above can catch it.
        if (!model_spinner.getText().toString().equalsIgnoreCase("Select Model") && !model_spinner.getText().toString().equals("  ")) {
            st_carmodel1 = model_spinner.getText().toString();
        } else {
            Toast.makeText(thisContext, "Please Enter Vehicle Model", Toast.LENGTH_SHORT).show();
            return false;
        }

        st_company_code = _company_code;

        st_sendoaryphone = et_sendoaryphone.getText().toString();
        st_address1 = et_address1.getText().toString();
        st_address2 = et_address2.getText().toString();
        st_city = et_city.getText().toString();
        st_country = et_country.getText().toString();
        st_pincode = et_pincode.getText().toString();
        st_comments = et_comments.getText().toString();
        st_insurance_issuer = et_insurance_issuer.getText().toString();

        st_insurance_policyno = et_insurance_policy_no.getText().toString();
        st_insuranceFrom = et_insurance_from_date.getText().toString();
        st_InsuranceTo = et_insurance_to_date.getText().toString();
        st_emissionFrom = et_emission_from_date.getText().toString();
        st_EmissionTo = et_emission_to_date.getText().toString();
        st_anniversary = tv_anniversary.getText().toString();
        st_dob = tv_dob.getText().toString();

        st_state = et_state.getText().toString();
        st_state_code = et_state_code.getText().toString();
        st_gst_number = et_gst_number.getText().toString();
        st_pan = et_pan.getText().toString();
        st_tc_number = et_tc_number.getText().toString();
        st_trn_number = et_trn_number.getText().toString();
        st_registration_date = tv_registration_date.getText().toString();
        st_emirate_id = et_emirate_id.getText().toString();
        st_variant = at_variant.getText().toString();
        st_vehicle_year = at_vehicle_year.getText().toString();
        // Package dates are read as displayed text. No ordering or format check is applied between
        // the from and to dates.
        st_package_from = et_package_from_date.getText().toString(); // Package From Date
        st_package_to = et_package_to_date.getText().toString(); // Package TO Date
        // The package is sent as the stored code in _packageCode, not as any displayed name.
        st_package_name = _packageCode;

        /****************************** Fuel type *********************************/
        if (petrol.isChecked())
            st_fule_type = "Petrol";
        else if (diesel.isChecked())
            st_fule_type = "Diesel";
        else if (lpg.isChecked())
            st_fule_type = "LPG";
        else if (cng.isChecked())
            st_fule_type = "CNG";
        else if (ev.isChecked())
            st_fule_type = "EV";
        else
            st_fule_type = "Others";
        /****************************** Fuel type *********************************/

        Lib.GetPref(thisContext, "cluster_id", "");

        if (!st_vehicle_year.equalsIgnoreCase("")) {

            // The length test runs before parseInt. "199" fails on length, "0000" fails the zero
            // test, and any year above the current calendar year fails, e.g. "2031" is rejected
            // when the current year is 2030.
            if (st_vehicle_year.length() < 4 || Integer.parseInt(st_vehicle_year) > Calendar.getInstance().get(Calendar.YEAR) || Integer.parseInt(st_vehicle_year) == 0) {
                Lib.ChangeLanguageto(thisContext);
                at_vehicle_year.setError(getString(R.string.invalid_year));
                Lib.ChangeLanguageBack2English(thisContext);
                at_vehicle_year.requestFocus();
                return false;
            } else {
                at_vehicle_year.setError(null);
            }

        }

        // Registration number length is only checked outside the LUXURY / Generic / General clusters
        String cust_mandatory = DDL.GetClusterId(thisContext);
        // contains() is case-sensitive. "LUXURY" must appear in upper case, while "Generic" and
        // "General" must match as written. A cluster id of "luxury" would still get the
        // 6-character check.
        if (cust_mandatory.contains("LUXURY") || cust_mandatory.contains("Generic") || cust_mandatory.contains("General")) {

        } else {
            // The length check runs even when the registration number is not mandatory, so an
            // empty value fails outside these clusters.
            if (st_registration_no1.length() < 6) {
                Lib.ChangeLanguageto(thisContext);
                et_registration_no1.setError(getString(R.string.registration_no_shouldbe_minimum_6characters));
                Lib.ChangeLanguageBack2English(thisContext);
                et_registration_no1.requestFocus();
                return false;
            } else {
                et_registration_no1.setError(null);
            }
        }


        // An empty email is allowed. Format is only validated when something was entered.
        if (!Lib.isValidEmail(st_email) && !st_email.equals("")) {

            Lib.ChangeLanguageto(thisContext);
            et_email.setError(getString(R.string.invalid_email));
            Lib.ChangeLanguageBack2English(thisContext);
            et_email.requestFocus();
            return false;
        } else {
            et_email.setError(null);
        }



        // The phone is always passed to Lib.isValidMobile, whether or not customer_phone_no is
        // mandatory.
        if (!Lib.isValidMobile(st_primaryphone)) {
            Lib.ChangeLanguageto(thisContext);
            et_primaryphone.setError(getString(R.string.invalid_mobileno));
            Lib.ChangeLanguageBack2English(thisContext);
            et_primaryphone.requestFocus();
            return false;
        } else {
            et_primaryphone.setError(null);
        }


        Lib.ChangeLanguageto(thisContext);
        // Only all-digit text is rejected: "123" fails, while "Red 2" and an empty string pass,
        // because "+" needs at least one character.
        if (st_carcolor1.matches("[0-9]+")) {
            Lib.ChangeLanguageto(thisContext);
            et_carcolor1.setError(getString(R.string.carcolor_shouldnot_contain_onlynumbers));
            Lib.ChangeLanguageBack2English(thisContext);
            et_carcolor1.requestFocus();
            return false;
        } else
            et_carcolor1.setError(null);

        // A VIN that is not 17 characters only triggers a toast. Validation continues and the
        // value is still saved.
        if (!st_vin.equals("") && st_vin.length() != 17) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.VIN_not_17characters));
            Lib.ChangeLanguageBack2English(thisContext);
        }

        // Connectivity is checked here and again before the direct save, because the state can
        // change while the user answers the dialogs.
        if (!Lib.isInternetAvailable(thisContext)) {

            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.internet_not_available_tosavedata));
            Lib.ChangeLanguageBack2English(thisContext);
            return false;
        } else {
            Lib.ChangeLanguageBack2English(thisContext);

            ///////////////////// ONLY Insurance Warning BEGINS //////////////////////
            if (et_insurance_policy_no.getText().toString().equals("") || et_insurance_issuer.getText().toString().equals("") || et_insurance_to_date.getText().toString().equals("")) {
                Lib.ChangeLanguageto(thisContext);
                // This message is set when any of policy number, issuer or to-date is empty.
                // Filling them in does not clear it within this method.
                Insurance_warning_message = getString(R.string.insurancedetails_notentered);
                Lib.ChangeLanguageBack2English(thisContext);
            }
            // An insuranceEnable value of exactly "NO" (case-sensitive) clears any insurance
            // warning built above. The emission block below does the same with emissionEnable.
            if (insuranceEnable.equals("NO")) {
                Insurance_warning_message = "";
            }

            ///////////////////// ONLY Insurance Warning ENDS //////////////////////

            ///////////////////// ONLY Emission Warning BEGINS //////////////////////
            if (et_emission_from_date.getText().toString().equals("") || et_emission_to_date.getText().toString().equals("")) {
                Lib.ChangeLanguageto(thisContext);
                Emission_warning_message = getString(R.string.emissiondetails_notentered);
                Lib.ChangeLanguageBack2English(thisContext);
            }

            if (emissionEnable.equals("NO")) {
                Emission_warning_message = "";
            }

            ///////////////////// ONLY Emission Warning ENDS //////////////////////

            ///////////////////// INSURANCE & EMISSION Warning BEGINS //////////////////////




            if (et_vin.getText().toString().equals("")) {
                // An empty VIN blocks saving only when the customization id contains "6THGEAR"
                // (case-sensitive).
                if (DDL.GetCustomizationId(thisContext).contains("6THGEAR")) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.enter_vin));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_vin.requestFocus();
                    return false;
                }
            }

            String cusType = DDL.GetCustomizationId(thisContext);
            System.out.println("customizationId : "+cusType);
            String result = "";
            try {
                // execute().get() waits here for the job-status task to finish. If it fails or its
                // JSON lacks "result", result stays "" and the access-key branch below is skipped.
                String getJobStatus = new Get_job_status()
                        .execute()
                        .get();
                JSONObject job_json = new JSONObject(getJobStatus);
                result = (String) job_json.get("result");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The access-key path runs only for the "autonova" customization id (any case) and
            // only when the job-status call returned "ALLOW". It always returns false, so saving
            // continues solely through customer_progress after a successful verification.
            if (cusType.equalsIgnoreCase("autonova") && result.equalsIgnoreCase("ALLOW")) {
                // The key is generated once per outer dialog. Send and Resend both pass this same
                // value to SendSMSBackground.
                final String access_key = getRandomNumberString();
                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                builder.setCancelable(false);
                Lib.ChangeLanguageto(thisContext);

                builder.setTitle(Lib.ApplicationName);
                Lib.ChangeLanguageto(thisContext);
                builder.setMessage("Do you want to send Access key ?");


                builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            System.out.println("PHONE NUMBER : " + Global.CustomerPhone);
                            String countryCode = Global.CustomerPhone;
                            System.out.println("ACCESS KEY generated");
                            new SendSMSBackground(access_key)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Dialog accessKeyDialog = new Dialog(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        accessKeyDialog.setContentView(R.layout.sendaccesskey);
                        final EditText et_access_key = (EditText) accessKeyDialog.findViewById(R.id.access_key);
                        Button btnVerify = (Button) accessKeyDialog.findViewById(R.id.btn_verify);
                        Button btnResend = (Button) accessKeyDialog.findViewById(R.id.btn_resend);
                        Button btnCancel = (Button) accessKeyDialog.findViewById(R.id.btn_cancel);
                        btnVerify.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String smsResponse = "";
                                String passKey = et_access_key.getText().toString();
                                System.out.println("ACCESS key entered");
                                try {
                                    // An empty key skips the verification call and leaves
                                    // smsResponse as "". Parsing "" then throws JSONException,
                                    // which is only printed, so the dialog stays open with no
                                    // message.
                                    if (!passKey.equals("")) {
                                        smsResponse = new AccessKeyVerification(passKey)
                                                .execute()
                                                .get();
                                    }
                                    System.out.println("SMS SENT ?????? " + smsResponse);
                                    JSONObject job_json = new JSONObject(smsResponse);
                                    String result = (String) job_json.get("result");
                                    System.out.println("SMS ........................ " + result);
                                    // Only a "SUCCESS" result (any case) closes the dialog and
                                    // proceeds. Any other result keeps the dialog open so the user
                                    // can retry or resend.
                                    if (result.equalsIgnoreCase("SUCCESS")) {
                                        accessKeyDialog.cancel();
                                        customer_progress();
                                    } else {
                                        Toast.makeText(thisContext, "Verification Failed", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        btnResend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    new SendSMSBackground(access_key)
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    System.out.println("SMS SENT ??????");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accessKeyDialog.cancel();
                            }
                        });
                        accessKeyDialog.show();
                    }
                });


                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }

            // With "YES" (any case), the dialog lists the individual warnings. Otherwise the
            // branch below shows only the generic proceed question.
            if (isWarningEnabled.equalsIgnoreCase("YES")) {
                // A dialog is shown if either warning is non-empty. The save then starts only from
                // its Yes button, which is why this branch returns false.
                if ((!(Insurance_warning_message + Emission_warning_message).equals(""))) {

                    Lib.ChangeLanguageto(thisContext);
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    builder.setCancelable(false);
                    Lib.ChangeLanguageto(thisContext);

                    builder.setTitle(Lib.ApplicationName + " " + getString(R.string.warnings_do_you_want_toproceed));
                    Lib.ChangeLanguageBack2English(thisContext);
                    // The two warnings are joined with a newline. With only the emission warning
                    // set, the message starts with a blank line.
                    builder.setMessage(Insurance_warning_message + "\n" + Emission_warning_message);


                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // PUSH TO SERVER
                            arg0.dismiss();

                            // The save task runs on the thread pool with a null params array.
                            new CustomerEditAcvitity.CustomerInsertBackground()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        }
                    });


                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing No leaves the screen open with the entered data, so the
                            // user can add the missing details and save again.
                            proceed_insurance = false;
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    Lib.ChangeLanguageBack2English(thisContext);
                    return false; // Return false because of insurance and emission details not entered

                }
            } else if (!isWarningEnabled.equalsIgnoreCase("YES")) {
                if ((!(Insurance_warning_message + Emission_warning_message).equals(""))) {
                    Lib.ChangeLanguageto(thisContext);

                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    builder.setCancelable(false);
                    Lib.ChangeLanguageto(thisContext);

                    builder.setTitle(Lib.ApplicationName);
                    Lib.ChangeLanguageBack2English(thisContext);
                    builder.setMessage("" + getString(R.string.warnings_do_you_want_toproceed));


                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // PUSH TO SERVER
                            arg0.dismiss();

                            new CustomerEditAcvitity.CustomerInsertBackground()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        }
                    });


                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            proceed_insurance = false;
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    Lib.ChangeLanguageBack2English(thisContext);
                    return false; // Return false because of insurance and emission details not entered
                }
            }

            ///////////////////// INSURANCE & EMISSION Warning ENDS //////////////////////

            if (!Lib.isInternetAvailable(thisContext)) {
                Lib.ChangeLanguageto(thisContext);
                Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
                Lib.ChangeLanguageBack2English(thisContext);

                return false;
            } else {
                new CustomerEditAcvitity.CustomerInsertBackground()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }


        return true;
    }

}
