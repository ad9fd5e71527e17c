package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.LineEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;

/**
 * Screen for viewing and editing a customer.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    Spinner sp_customer_type, sp_title;
    AutoCompleteTextView at_vehicle_year,
            at_variant, at_vehicle_size;
    TextView make_spinner, model_spinner;
    /**
     * The whole inserted text, turned into a string, is looked up in blockCharacterSet. A match
     * returns "" and drops the insertion; null keeps the input unchanged. This field is not the
     * filter attached to the registration number in setFindItems, because a local variable there
     * has the same name and hides it.
     */
    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source != null && blockCharacterSet.contains((source + ""))) {
                return "";
            }
            return null;
        }
    };
    EditText et_fullname, et_firstname, et_lastname, et_email, et_registration_no1, et_carcolor1, et_sendoaryphone, et_primaryphone;

    private EditText et_city, et_country, et_pincode;
    EditText et_state, et_state_code, et_gst_number, et_trn_number, et_pan, et_tc_number, et_emirate_id;
    FloatingActionButton fab_goToEstimate;
    private EditText et_vin, et_chassis, et_address1, et_address2;

    AutoCompleteTextView et_insurance_issuer;
    private TextView et_package_from_date, et_company_name, et_package_name;
    private TextView et_emission_to_date, et_package_to_date;

    private TextView et_insurance_policy_no;
    private LineEditText et_comments;
    private RadioGroup radioGroup;
    private RadioButton petrol, diesel, ev, lpg, cng, others;
    private TextView tv_anniversary;
    private TextView tv_dob, tv_registration_date;

    private ImageButton bt_call_calendar_insurance_to_date, bt_call_calendar_package_to_date;
    private ImageButton bt_call_calendar_insurance_from_date, bt_call_calendar_package_from_date;
    private ImageButton bt_call_calendar_emission_from_date, bt_call_calendar_emission_to_date;
    private ImageButton bt_list_company, bt_list_package, bt_color_picker;
    ImageView bt_additional_details;
    private Button bt_call, bt_insurance_details, bt_company_details, bt_package_details, bt_emission_details;
    private LinearLayout additioanlInfo, gstll, ind_plate;
    private TextInputLayout til_trn_enable, til_pan_enable, til_tc_enable, til_emirate_enable;

    private TextView additioanlinfos, toEdit, et_insurance_from_date;
    private TextView et_emission_from_date, et_insurance_to_date;


    private LinearLayout ll_insurance_details, ll_company_details, ll_emission_details, ll_package_details;
    boolean proceed_insurance = false;
    private ImageButton bt_registration_date, bt_dob, bt_anniversary;

    Boolean editClicked = false;
    ScrollView scrollView;
    private ImageView checkRegistrationNumber;
    Context thisContext;
    /**
     * Both warning texts start empty. customer_progress treats an empty concatenation of the two
     * as "no warnings".
     */
    String Insurance_warning_message = "";
    String Emission_warning_message = "";

    /**
     * Turns a snake_case name into spaced title case, for example "insurance_to_date" into
     * "Insurance To Date". Every part between underscores must be non-empty. An empty name, a
     * leading underscore or a doubled underscore yields an empty part, and charAt(0) then throws.
     * Trailing underscores are harmless because split drops trailing empty parts.
     */
    private String formatFieldName(String fieldName) {
        String[] parts = fieldName.split("_");
        StringBuilder formattedName = new StringBuilder();
        for (String part : parts) {
            formattedName.append(Character.toUpperCase(part.charAt(0)))
                    .append(part.substring(1)).append(" ");
        }
        return formattedName.toString().trim();
    }

    /**
     * nextInt(999999) gives 0 to 999998, and %06d left-pads with zeros, so the result is always
     * six digits. For example, 4521 becomes "004521".
     */
    public static String getRandomNumberString() {
        Random rnd = new Random();
        int number = rnd.nextInt(999999);
        return String.format("%06d", number);
    }

    /**
     * Both branches return false, so the result does not tell the caller whether the save went
     * ahead. With no warnings, nothing is started here. With warnings, the insert task starts only
     * from the Yes button, asynchronously, after this method has returned. isWarningEnabled must
     * be non-null before this is called, or equalsIgnoreCase throws.
     */
    boolean customer_progress() {

        // With warnings enabled, the title carries the question and the body lists the insurance
        // and emission warnings on two lines. Otherwise the body shows only the question and the
        // warning texts are not shown.
        if (isWarningEnabled.equalsIgnoreCase("YES")) {
            if (!(Insurance_warning_message +
                    Emission_warning_message).equals("")) {
                // The dialog is built between ChangeLanguageto and ChangeLanguageBack2English.
                // Keep every getString meant for it inside that pair, and keep the trailing switch
                // back after show().
                Lib.ChangeLanguageto(thisContext);
                AlertDialog.Builder me = new AlertDialog.Builder(thisContext);
                // The dialog cannot be dismissed by back or an outside tap, so the user must pick
                // Yes or No.
                me.setCancelable(false);
                Lib.ChangeLanguageto(thisContext);
                me.setTitle(Lib.ApplicationName + " " + getString(R.string.warnings_do_you_want_toproceed));
                Lib.ChangeLanguageBack2English(thisContext);
                me.setMessage(Insurance_warning_message + "\n" + Emission_warning_message);
                me.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new CustomerInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                });
                me.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining clears proceed_insurance, so a later save starts from "not
                        // confirmed".
                        proceed_insurance = false;
                        dialogInterface.dismiss();
                    }
                });
                me.create().show();
                Lib.ChangeLanguageBack2English(thisContext);
            } else {
                return false;
            }
        } else {
            if (!(Insurance_warning_message + Emission_warning_message).equals("")) {

                Lib.ChangeLanguageto(thisContext);
                AlertDialog.Builder me = new AlertDialog.Builder(thisContext);
                me.setCancelable(false);
                Lib.ChangeLanguageto(thisContext);
                me.setTitle(Lib.ApplicationName);
                Lib.ChangeLanguageBack2English(thisContext);
                me.setMessage(getString(R.string.warnings_do_you_want_toproceed));
                me.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new CustomerInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                });
                me.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        proceed_insurance = false;
                        dialogInterface.dismiss();
                    }
                });
                me.create().show();
                Lib.ChangeLanguageBack2English(thisContext);
            } else {
                return false;
            }
        }
        return false;
    }


    Dialog dialog;
    String isWarningEnabled;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.mbtn_save:
                // The CLEANSECAR customization may not save or edit. Returning false leaves the
                // menu event unconsumed.
                if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                    return false;
                }
                try {
                    CheckAllValidities();
                } catch (JSONException e) {
                    // A JSON failure during validation is rethrown unchecked and ends the activity
                    // instead of being reported to the user.
                    throw new RuntimeException(e);
                }
                break;
            case R.id.mEdit:
                if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                    return false;
                }
                // Set before the confirmation, so it stays true even when the user answers No.
                editClicked = true;
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.edit))
                        .setContentText(getString(R.string.do_you_want_toedit_thiscustomer))
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                EnableEditText();
                                // Both fields request focus in turn, and the last call wins, so
                                // the first-name field ends up focused.
                                et_fullname.requestFocus();
                                et_firstname.requestFocus();
                                sDialog.cancel();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                            }
                        })
                        .show();
                Lib.ChangeLanguageBack2English(thisContext);
                break;
            // Returning true after the dialog consumes the Up event, so the screen closes only
            // through finish() on confirmation.
            case android.R.id.home:
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.cancel) + "!?")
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

                                sDialog.cancel();
                            }
                        })
                        .show();
                Lib.ChangeLanguageBack2English(thisContext);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Must run after the layout is set, because every view comes from findViewById, and after
     * thisContext is assigned, because it is passed to DDL and Lib here.
     */
    private void setFindItems() {

        scrollView = (ScrollView) findViewById(R.id.sc);
        sp_title = (Spinner) findViewById(R.id.sp_title);
        sp_customer_type = (Spinner) findViewById(R.id.sp_customer_type);
        et_fullname = (EditText) findViewById(R.id.et_fullname);
        et_firstname = (EditText) findViewById(R.id.et_firstname);
        et_lastname = (EditText) findViewById(R.id.et_lastname);
        et_email = findViewById(R.id.et_email);
        et_primaryphone = (EditText) findViewById(R.id.et_primaryphone);
        make_spinner = findViewById(R.id.make_sspinner);
        model_spinner = findViewById(R.id.model_sspinner);
        at_variant = (AutoCompleteTextView) findViewById(R.id.at_variant);
        at_vehicle_size = (AutoCompleteTextView) findViewById(R.id.at_vehicle_size);
        at_vehicle_year = (AutoCompleteTextView) findViewById(R.id.at_vehicle_year);
        et_registration_no1 = (EditText) findViewById(R.id.et_registration_no1);
        // For the MCUSTOMZ customization, the registration number takes plain text and gets
        // initial focus.
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("MCUSTOMZ")) {
            et_registration_no1.setInputType(InputType.TYPE_CLASS_TEXT);
            et_registration_no1.requestFocus();
        }
        et_carcolor1 = (EditText) findViewById(R.id.et_carcolor1);
        // The colour cannot be typed or pasted, because long-click is off as well. Its value has
        // to be set by code.
        et_carcolor1.setFocusable(false);
        et_carcolor1.setLongClickable(false);
        fab_goToEstimate = (FloatingActionButton) findViewById(R.id.goToEstimate);
        et_sendoaryphone = (EditText) findViewById(R.id.et_sendoaryphone);
        et_vin = (EditText) findViewById(R.id.et_vin);
        et_vin.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        et_chassis = (EditText) findViewById(R.id.et_chassis);

        et_address1 = (EditText) findViewById(R.id.et_address1);
        et_address2 = (EditText) findViewById(R.id.et_address2);
        et_city = (EditText) findViewById(R.id.et_city);
        et_country = (EditText) findViewById(R.id.et_country);
        et_pincode = (EditText) findViewById(R.id.et_pincode);
        et_comments = (LineEditText) findViewById(R.id.et_comments);
        bt_additional_details = findViewById(R.id.bt_additional_details);
        bt_call = (Button) findViewById(R.id.bt_call);
        additioanlInfo = findViewById(R.id.additioanlInfo);
        ind_plate = findViewById(R.id.ind_plate);
        gstll = findViewById(R.id.gstll);
        additioanlinfos = findViewById(R.id.additioanlinfos);
        toEdit = findViewById(R.id.toEdit);

        bt_insurance_details = findViewById(R.id.btn_insurance);
        bt_company_details = findViewById(R.id.btn_company);
        bt_emission_details = findViewById(R.id.btn_emmission);
        bt_package_details = findViewById(R.id.btn_package);

        ll_insurance_details = findViewById(R.id.ll_insurance_details);
        ll_company_details = findViewById(R.id.ll_company_details);

        et_insurance_from_date = findViewById(R.id.et_insurance_from_date);
        et_insurance_to_date = findViewById(R.id.et_insurance_to_date);

        radioGroup = findViewById(R.id.radiogroup);
        petrol = findViewById(R.id.fuel_petrol);
        diesel = findViewById(R.id.fuel_diesel);
        others = findViewById(R.id.fuel_others);
        ev = findViewById(R.id.fuel_ev);
        lpg = findViewById(R.id.fuel_lpg);
        cng = findViewById(R.id.fuel_cng);

        et_insurance_issuer = findViewById(R.id.et_insurance_issuer);
        // These views are cast to EditText although the fields are TextView. The layout must
        // declare them as EditText or the cast throws.
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_package_name = (EditText) findViewById(R.id.et_package_name);
        et_insurance_policy_no = (EditText) findViewById(R.id.et_insurance_policy_no);
        bt_call_calendar_insurance_from_date = findViewById(R.id.bt_call_calendar_insurance_from_date);
        bt_call_calendar_insurance_to_date = findViewById(R.id.bt_call_calendar_insurance_to_date);
        // Company and package names cannot be typed. They are meant to be filled by code, not the
        // keyboard.
        et_company_name.setFocusable(false);
        et_package_name.setFocusable(false);
        et_emission_from_date = findViewById(R.id.et_emission_from_date);
        et_emission_to_date = findViewById(R.id.et_emission_to_date);
        et_package_from_date = findViewById(R.id.et_package_from_date);
        et_package_to_date = findViewById(R.id.et_package_to_date);
        ll_emission_details = findViewById(R.id.ll_emssion_details);
        ll_package_details = findViewById(R.id.ll_package_details);
        bt_call_calendar_emission_from_date = findViewById(R.id.bt_call_calendar_emission_from_date);
        bt_call_calendar_emission_to_date = findViewById(R.id.bt_call_calendar_emission_to_date);

        bt_call_calendar_package_from_date = findViewById(R.id.bt_call_calendar_package_from_date);
        bt_call_calendar_package_to_date = findViewById(R.id.bt_call_calendar_package_to_date);

        bt_list_company = findViewById(R.id.bt_list_company);
        bt_list_package = findViewById(R.id.bt_list_package);
        bt_registration_date = findViewById(R.id.bt_registration_date);
        bt_color_picker = findViewById(R.id.colorPicker);
        // Rejects any input containing whitespace
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        et_registration_no1.setFilters(new InputFilter[]{new InputFilter.AllCaps(), filter});


        tv_anniversary = findViewById(R.id.tv_aniversary);
        tv_dob = findViewById(R.id.tv_dob);
        tv_registration_date = (TextView) findViewById(R.id.tv_registration_date);

        bt_anniversary = findViewById(R.id.bt_aniversary);
        bt_dob = findViewById(R.id.bt_dob);

        et_state = findViewById(R.id.et_state);
        et_state_code = findViewById(R.id.et_state_code);
        et_gst_number = findViewById(R.id.et_gstn);
        et_pan = findViewById(R.id.et_pan_number);
        et_tc_number = findViewById(R.id.et_tc_number);
        et_trn_number = findViewById(R.id.et_trn_number);
        et_emirate_id = findViewById(R.id.et_emirate_id);

        til_trn_enable = findViewById(R.id.trn_enable);
        til_tc_enable = findViewById(R.id.tc_enable);
        til_emirate_enable = findViewById(R.id.emirate_enable);
        til_pan_enable = findViewById(R.id.pan_enable);

        checkRegistrationNumber = (ImageView) findViewById(R.id.progressBar);

        ArrayList<String> arrayList = Lib.PopulateTitle(thisContext);
        ArrayAdapter charAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayList);
        charAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_title.setAdapter(charAdapter);


        ArrayList<String> typesList = new ArrayList<>();
        // If loading the types throws, typesList is still the empty list created above, so "Red"
        // becomes the only spinner entry. The spinner never ends up with no items.
        try {
            typesList = Lib.PopulateCustomerTypes(thisContext);

        } catch (Exception e) {
            if (typesList.size() == 0) {
                typesList.add("Red");
            }
        }

        ArrayAdapter insurance_type = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typesList);
        insurance_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_customer_type.setAdapter(insurance_type);
    }


    /**
     * Must be built before onStart runs, because onStart calls connect() on it without a null
     * check.
     */
    private GoogleApiClient client;

    @Override
    public void onStart() {
        super.onStart();

        // Connect first: the AppIndex start call below uses this client.
        client.connect();
        // This Action must match the one built in onStop, so the start and end calls refer to the
        // same view.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CustomerEditAcvitity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://app.beldafen.com.getafix/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The indexing calls end before disconnect(), because AppIndex.end still needs the
        // connected client.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CustomerEditAcvitity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://app.beldafen.com.getafix/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }


    public com.google.firebase.appindexing.Action getIndexApiAction() {
        return Actions.newView("CustomerEditAcvitity", "http://[ENTER-YOUR-URL-HERE]");
    }

}
