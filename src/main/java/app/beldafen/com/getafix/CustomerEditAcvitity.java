/*
 * Runs a customer-and-vehicle form. onCreate binds the views, applies settings-driven visibility
 * and attaches listeners. In UPDATE mode it also fills the form from Global.CustomerArrayToEdit
 * and locks it until Edit is confirmed. Saving runs CheckAllValidities, which copies the widgets
 * into the st_ fields, validates them, fetches the job status and reruns itself with that answer,
 * then starts CustomerInsertBackground directly or from a dialog. A successful insert leads to
 * estimate or direct-job creation, which pass data onward through Global. Inner AsyncTasks make
 * the network calls and write shared activity fields such as code, isokay, _company_code and
 * _packageCode, so later steps read whatever the last finished task stored.
 */
package app.beldafen.com.getafix;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.LineEditText;
import app.beldafen.com.getafix.modules.CustomerClass;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create and edit screen for a customer and vehicle, using the create layout. When
 * Global.CustomerEditMode is "UPDATE", the form is filled from the first entry of
 * Global.CustomerArrayToEdit. Any other mode starts empty with focus on the registration number.
 *
 * Screen for entering or editing a customer and vehicle. The activity is the listener for every
 * date picker it opens.
 *
 * Show/Edit existing customer
 *
 * Screen for viewing and editing a customer.
 *
 * Customer and vehicle form that switches between read-only and editing. It fills date fields from
 * picker dialogs, receiving their results through the listener interfaces.
 *
 * Activity that checks a vehicle registration number against the server, creates a job for a
 * customer, and sends the customer an SMS. All requests are scoped to the business id stored under
 * KEY_USER_ID.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set to the activity itself at the top of onCreate, before any Lib or DDL call reads it. The
     * inner tasks that declare their own thisContext field use that field instead, while the
     * others resolve this name to the activity.
     */
    Context thisContext;
    boolean proceed_insurance = false;
    boolean proceed_emission = false;
    EditText et_registration_no1, et_carcolor1, et_primaryphone, et_sendoaryphone;
    EditText et_email, et_fullname, et_tc_number, et_trn_number;
    EditText et_gst_number, et_pan,et_emirate_id;
    EditText et_firstname, et_lastname;
    EditText et_state, et_state_code;
    /**
     * Text views used as pickers rather than typed fields. A tap opens a searchable dialog, and
     * the chosen text drives the model, variant and vehicle-size lookups through the watchers
     * attached in setOnClickItems. Validation and the insert read their text as the vehicle make
     * and model.
     */
    TextView make_spinner;
    TextView model_spinner;
    SearchableSpinner modelspinner, makespinner;
    AutoCompleteTextView at_carmake1, at_carmodel1, at_variant, at_vehicle_year, at_vehicle_size;
    AutoCompleteTextView et_insurance_issuer;
    ImageView bt_additional_details;
    ScrollView scrollView;
    private EditText et_vin, et_chassis, et_address1, et_address2, et_country, et_city, et_pincode;
    private LineEditText et_comments;
    private Button bt_call, bt_emission_details, bt_insurance_details, bt_package_details, bt_company_details;
    private LinearLayout additioanlInfo, ll_package_details, ll_emission_details, ll_insurance_details, ll_company_details;
    private TextView additioanlinfos,et_insurance_policy_no,et_insurance_from_date,et_insurance_to_date,et_emission_from_date,et_emission_to_date,et_package_name,et_package_from_date, et_package_to_date, et_company_name;
    private ImageButton bt_call_calendar_insurance_from_date, bt_call_calendar_insurance_to_date;
    private ImageButton bt_call_calendar_emission_from_date, bt_call_calendar_emission_to_date;
    private ImageButton bt_call_calendar_package_from_date, bt_call_calendar_package_to_date;
    private RadioButton petrol, diesel, lpg, ev, others, cng;
    private RadioGroup radioGroup;
    private ImageButton bt_dob, bt_registration_date, bt_anniversary, bt_list_package, bt_list_company, bt_color_picker;
    private ImageView checkRegistrationNumber;
    private LinearLayout ll_reg_date, gstll, ind_plate;
    private TextView tv_dob, tv_registration_date, tv_anniversary;
    private TextInputLayout til_emirate_enable,til_trn_enable,til_tc_enable, til_pan_enable;
    /**
     * Issuer names filled by GetInsuranceListing on its worker thread and bound to the issuer
     * autocomplete once that task reaches onPostExecute. It is null until the task's background
     * step assigns a fresh list, so initialize_make_model_insurance must not run before then.
     */
    private List<String> al_insurance;


    Spinner sp_title, sp_customer_type;
    /**
     * Feature switches read once from DDL in setVisibleViews. An exact NO hides the matching
     * section. insuranceEnable and emissionEnable set to NO also blank the matching save warning,
     * and isWarningEnabled picks which of two warning dialogs a save shows. customer_progress
     * reads isWarningEnabled too, so it depends on setVisibleViews having run.
     */
    String ind_plateEnable, companyEnable, insuranceEnable, emissionEnable, isWarningEnabled, isPackageEnabled, is_Taxation_Enabled;

    /**
     * Rebuilt on every pass over a registration search result, so after the loop it holds only the
     * customer from the last pass. The YES button of the existing-customer dialog reads its first
     * entry at the moment it is tapped.
     */
    ArrayList<CustomerClass> CustomerArrayList;
    /**
     * Filled by the company and package tasks. Each task adds one shared map once per server
     * entry, so every slot of the list points at the same map. The picker dialogs therefore read
     * all codes and names from that single map.
     */
    ArrayList<HashMap> CompanyArrayList;
    ArrayList<HashMap> PackageArrayList;
    /**
     * Success text composed in CustomerInsertBackground for the alert shown after a save when jobs
     * without an estimate are not allowed.
     */
    String FinalMessage;

    /**
     * Form snapshot taken by CheckAllValidities. CustomerInsertBackground and
     * CheckifEstimateIsDoneToday read these fields rather than the widgets, so they carry the
     * values from the latest validation pass even if the form changed after it.
     */
    String st_fullname, st_firstname, st_lastname, st_email, st_primaryphone, st_sendoaryphone, st_dob,st_emirate_id, st_trn_number, st_tc_number,st_city;
    String st_carmake1, st_carmodel1, st_carmake2, st_carmodel2, st_carcolor1, st_carcolor2, st_registration_no2, st_registration_no1;
    String st_vin, st_chassis, st_address1, st_address2, st_country, st_state, st_state_code, st_pincode, st_comments, st_fule_type, st_anniversary, st_customer_type, st_title, st_registration_date, st_gst_number, st_pan, st_vehicle_year, st_variant;
    String st_insurance_policyno, st_insuranceFrom, st_InsuranceTo, st_insurance_issuer, st_emissionFrom, st_EmissionTo, st_package_name, st_package_from, st_package_to;
    String st_business_login_id;

    /**
     * App Indexing client built at the end of onCreate, connected in onStart and disconnected in
     * onStop. onCreate must reach its last statement before onStart can use it.
     */
    private GoogleApiClient client;
    private TextView toEdit;
    /**
     * True while the second menu item must stay hidden. It starts true, UPDATE mode sets it false,
     * and an exception while filling an existing record sets it back to true. onCreateOptionsMenu
     * reads it when the menu is built.
     */
    Boolean hideEdit = true;

    /**
     * Floating button that starts the same validation and save as the save menu item. It does not
     * apply the customization check that the menu item applies.
     */
    FloatingActionButton fab_goToEstimate;

    /**
     * Company code sent with the insert. Validation copies it from _company_code, so it reflects a
     * list pick or the stored record rather than the visible company name.
     */
    String st_company_code;

    /**
     * Warning texts set during validation; both are reset to empty at the start of each online
     * pass. When both are empty no warning dialog appears. customer_progress reuses the values
     * left by the latest pass.
     */
    String Insurance_warning_message = "";
    String Emission_warning_message = "";

    /**
     * Value of the result key from the latest insert or direct-job response. Both tasks write it.
     * The insert clears it first, so an insert response without that key, or one that fails to
     * parse, leaves it empty and counts as a failure.
     */
    String isokay = "";
    /**
     * Customer code from an insert response. The create-job and estimate buttons read it when
     * tapped, so they use whichever code the most recent response supplied. CreateJobDirectly can
     * overwrite it from its own response.
     */
    String code = "";
    /**
     * Codes sent on save. In UPDATE mode they start from the stored record, a pick in the company
     * or package list dialog replaces them, and a new customer sends empty strings until a pick is
     * made.
     */
    String _company_code = "";
    String _packageCode = "";
    /**
     * Address parts written on GetStateCountry's worker thread. That task's onPostExecute then
     * copies them into the city, state and country fields on the UI thread.
     */
    String city_name = "";
    String state_name = "";
    String country_name = "";


    /**
     * The make or model picker opened most recently. Each tap on a picker replaces this field, and
     * the list's click handler dismisses whatever dialog the field holds at that moment.
     */
    Dialog dialog;
    /**
     * Job-status response handed from the background fetch to the validation pass that follows
     * it. It is null at all other times.
     */
    String jobStatusResult = null;
    /**
     * Set when the Edit menu item is chosen. The date text views open their pickers while this is
     * true or the mode is NEW. After an UPDATE save without the direct-job option, the success
     * message uses it to choose between the saved text and the no-change text.
     */
    Boolean editClicked = false;

    /**
     * Symbols that the class-level filter tests each insertion against. onCreate applies that
     * filter to the full name, first name, last name, city, state and country fields.
     */
    private String blockCharacterSet = "_-/?'`@()+=::;\"'~#^|$%&*!<>,.{}[]";

    // Rejects input consisting of a blocked special character
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted text must occur as one run inside blockCharacterSet to be
            // dropped. A single typed "@" is rejected, and so is a pasted "()" because it appears
            // in the set, but "a@" or ")(" passes. Returning null keeps the input unchanged.
            // The inserted text is tested against blockCharacterSet as one string. Returning ""
            // drops the insertion; returning null keeps it as typed.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setFindItems and every Lib and DDL call below, since they all read
        // thisContext.
        thisContext = CustomerEditAcvitity.this;
        // Paired with the ChangeLanguageBack2English call after the title is set, so layout
        // inflation and the title lookup both happen between the two calls. Elsewhere the same
        // pair brackets each getString used for a message.
        Lib.ChangeLanguageto(CustomerEditAcvitity.this);
        setContentView(R.layout.activity_customer_create);
        // Up navigation is turned on here and again after the cluster checks. The press itself is
        // handled in onOptionsItemSelected, which asks for confirmation before finishing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Binds every view field and sets the fixed input filters. Nothing below may touch a view
        // before this runs, and setVisibleViews, the cluster checks and setOnClickItems all depend
        // on it.
        setFindItems();

        // Loads issuer names on the thread pool while setup continues. The null argument becomes
        // the varargs array itself, which this task does not read.
        new GetInsuranceListing(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


        // Logs a SELECT_CONTENT analytics event carrying the customer code being edited. It also
        // tags crash reports with the organisation, last login and app version read from
        // preferences and Lib. The catch branch repeats the same steps.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            String org_id = Lib.GetPref(thisContext, "org_id", "");
            String user = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
            String version = Lib.GetVersionNumber(thisContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Customer Code");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Global.CustomerCodeToEdit);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);




            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("org_id", org_id);
            crashlytics.setCustomKey("user", user);
            crashlytics.setCustomKey("version", version);
        } catch (Exception e) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            String org_id = Lib.GetPref(thisContext, "org_id", "");
            String user = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
            String version = Lib.GetVersionNumber(thisContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Customer Code");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Global.CustomerCodeToEdit);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("org_id", org_id);
            crashlytics.setCustomKey("user", user);
            crashlytics.setCustomKey("version", version);
        }

        // Runs before any make dialog can open, since that dialog lists Lib.al_listofcarmekes.
        DDL.PopulateCarMakesTest(thisContext);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.customer_details);

        Lib.ChangeLanguageBack2English(thisContext);

        // Must follow setFindItems, because it hides views bound there. The switches it stores are
        // read later during validation.
        setVisibleViews();

        // The country and cluster ids from DDL decide the phone length limit and which tax-id
        // fields appear.
        String CountryCode = DDL.GetCountryCode(thisContext);

        String ClusterId = DDL.GetClusterId(thisContext);
        if (CountryCode.equalsIgnoreCase("IN")) {
            // setFilters replaces the whole filter array, so for India the primary phone field
            // keeps only this 10-character cap.
            et_primaryphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }


        // Each call replaces any filters the view had, so these six fields get only the symbol
        // filter. An insertion that is itself a run of blocked symbols is dropped, and anything
        // else passes.
        et_fullname.setFilters(new InputFilter[]{filter});
        et_firstname.setFilters(new InputFilter[]{filter});
        et_lastname.setFilters(new InputFilter[]{filter});
        et_city.setFilters(new InputFilter[]{filter});
        et_state.setFilters(new InputFilter[]{filter});
        et_country.setFilters(new InputFilter[]{filter});


        // The Gulf cluster shows the emirate id, TC and TRN inputs with their layouts, and hides
        // PAN and the emission toggle. Other clusters keep the layout defaults for these views,
        // apart from what setVisibleViews already hid.
        if (ClusterId.equals("Gulf")) {
            til_pan_enable.setVisibility(View.GONE);
            til_emirate_enable.setVisibility(View.VISIBLE);
            til_tc_enable.setVisibility(View.VISIBLE);
            til_trn_enable.setVisibility(View.VISIBLE);
            et_pan.setVisibility(View.GONE);
            et_emirate_id.setVisibility(View.VISIBLE);
            et_trn_number.setVisibility(View.VISIBLE);
            et_tc_number.setVisibility(View.VISIBLE);
            bt_emission_details.setVisibility(View.GONE);
        }

        // The KOTHARI customization swaps the Others fuel choice for CNG and relabels the
        // registration date as an installation date. Every other customization shows Others and
        // hides CNG.
        String clusterID = DDL.GetCustomizationId(thisContext);
        if (clusterID.equalsIgnoreCase("KOTHARI")) {
            others.setVisibility(View.GONE);
            cng.setVisibility(View.VISIBLE);
            tv_registration_date.setHint("Installation Date");
        } else {
            others.setVisibility(View.VISIBLE);
            cng.setVisibility(View.GONE);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Listeners are attached before DisableEditTExts runs because setOnClickListener marks a
        // view clickable. Locking afterwards leaves the date views and buttons unclickable until
        // EnableEditText restores them.
        setOnClickItems();
        try {
            // UPDATE mode reads index 0 of Global.CustomerArrayToEdit. An exception while filling
            // goes to the catch below, which hides the second menu item and moves focus to the
            // registration field.
            if (Global.CustomerEditMode.equals("UPDATE")) {
                // Locks the form first. The Edit menu item's confirmation later unlocks it through
                // EnableEditText.
                DisableEditTExts();
                hideEdit = false;

                // Maps the stored fuel text to a radio button by exact, case-sensitive match. An
                // unlisted value, an empty one included, checks Petrol. Checking a button also
                // fires the group listener, which updates st_fule_type.
                if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("Petrol")) {
                    petrol.setChecked(true);
                } else if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("Diesel")) {
                    diesel.setChecked(true);
                } else if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("LPG")) {
                    lpg.setChecked(true);
                } else if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("CNG")) {
                    cng.setChecked(true);
                } else if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("EV")) {
                    ev.setChecked(true);
                } else if (Global.CustomerArrayToEdit.get(0).getFuel_type().equals("Other")) {
                    others.setChecked(true);
                } else {
                    petrol.setChecked(true);
                }

                // Fields are filled straight from the stored record. setText on a view with a text
                // watcher also runs that watcher.
                et_fullname.setText(Global.CustomerArrayToEdit.get(0).getFullname());
                et_firstname.setText(Global.CustomerArrayToEdit.get(0).getFirstname());
                et_lastname.setText(Global.CustomerArrayToEdit.get(0).getLastname());
                et_email.setText(Global.CustomerArrayToEdit.get(0).getEmail());
                et_primaryphone.setText(Global.CustomerArrayToEdit.get(0).getPrimaryphone());
                // The make is set before the model. The make watcher reloads the model list, and
                // the model watcher then reloads variants and vehicle size using the make already
                // in place; reversing the order would look up sizes against the wrong make.
                make_spinner.setText(Global.CustomerArrayToEdit.get(0).getCarmake1());
                model_spinner.setText(Global.CustomerArrayToEdit.get(0).getCarmodel1());
                at_variant.setText(Global.CustomerArrayToEdit.get(0).getVariant());
                at_vehicle_year.setText(Global.CustomerArrayToEdit.get(0).getVehicleYear());
                et_registration_no1.setText(Global.CustomerArrayToEdit.get(0).getRegistration_no1());

                et_carcolor1.setText(Global.CustomerArrayToEdit.get(0).getCarcolor1());
                // Tints the color button to match the stored color name, using the same mapping as
                // a fresh pick.
                setCarColor(Global.CustomerArrayToEdit.get(0).getCarcolor1());
                // Selects the spinner entries that match the stored title and customer type.
                Lib.setSpinText(sp_title, Global.CustomerArrayToEdit.get(0).getTitle());
                Lib.setSpinText(sp_customer_type, Global.CustomerArrayToEdit.get(0).getCustomer_type());


                et_vin.setText(Global.CustomerArrayToEdit.get(0).getVin());
                et_chassis.setText(Global.CustomerArrayToEdit.get(0).getChassis());
                et_sendoaryphone.setText(Global.CustomerArrayToEdit.get(0).getSendoaryphone());
                et_address1.setText(Global.CustomerArrayToEdit.get(0).getAddress1());
                et_address2.setText(Global.CustomerArrayToEdit.get(0).getAddress2());
                et_city.setText(Global.CustomerArrayToEdit.get(0).getCity());
                et_country.setText(Global.CustomerArrayToEdit.get(0).getCountry());
                et_address2.setText(Global.CustomerArrayToEdit.get(0).getAddress2());
                et_pincode.setText(Global.CustomerArrayToEdit.get(0).getPincode());
                et_comments.setText(Global.CustomerArrayToEdit.get(0).getComments());

                et_insurance_policy_no.setText(Global.CustomerArrayToEdit.get(0).getInsuranceNo());
                et_insurance_from_date.setText(Global.CustomerArrayToEdit.get(0).getInsuranceFrom());
                et_insurance_to_date.setText(Global.CustomerArrayToEdit.get(0).getInsuranceTo());

                et_insurance_issuer.setText(Global.CustomerArrayToEdit.get(0).getInsuranceIssuer());

                et_emission_from_date.setText(Global.CustomerArrayToEdit.get(0).getEmissionFrom());
                et_emission_to_date.setText(Global.CustomerArrayToEdit.get(0).getEmissionTo());


                // Date fields receive the stored strings unchanged. onDateSet writes new ones in
                // dd-Mon-yyyy form, so a record can show either form until a date is picked again.
                tv_anniversary.setText(Global.CustomerArrayToEdit.get(0).getAnniversary());
                tv_dob.setText(Global.CustomerArrayToEdit.get(0).getDOB());

                et_state.setText(Global.CustomerArrayToEdit.get(0).getState());
                et_state_code.setText(Global.CustomerArrayToEdit.get(0).getState_code());
                et_gst_number.setText(Global.CustomerArrayToEdit.get(0).getGst_number());
                et_pan.setText(Global.CustomerArrayToEdit.get(0).getPan_number());
                et_emirate_id.setText(Global.CustomerArrayToEdit.get(0).getEmirate_id());
                et_tc_number.setText(Global.CustomerArrayToEdit.get(0).getTc_number());
                et_trn_number.setText(Global.CustomerArrayToEdit.get(0).getTrn_number());
                tv_registration_date.setText(Global.CustomerArrayToEdit.get(0).getRegistration_date());


                et_package_from_date.setText(Global.CustomerArrayToEdit.get(0).getPackage_from());
                et_package_to_date.setText(Global.CustomerArrayToEdit.get(0).getPackage_to());
                // The save sends these codes; a pick from the lists replaces them.
                _company_code = Global.CustomerArrayToEdit.get(0).getCompany_code();
                _packageCode = Global.CustomerArrayToEdit.get(0).getPackage_name();


            } else {

                // New record: the second menu item stays hidden and input starts at the
                // registration number.
                hideEdit = true;
                et_registration_no1.requestFocus();

            }

        } catch (Exception e) {

            // The exception is printed, and the form keeps whatever fields were filled before it
            // was thrown.
            System.out.println("=====================> " + e);
            hideEdit = true;
            et_registration_no1.requestFocus();

        }


        // Built here but connected only in onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Reads the feature switches once into fields. Later code, such as the warning checks and
     * customer_progress, reuses these strings without reading DDL again.
     */
    private void setVisibleViews() {
        ind_plateEnable = DDL.Get_is_ind_plate(thisContext);
        companyEnable = DDL.Get_is_company_details(thisContext);
        insuranceEnable = DDL.Get_is_insurance_details(thisContext);
        emissionEnable = DDL.Get_is_emission_details(thisContext);
        isWarningEnabled = DDL.Get_is_WarningsEnabled(thisContext);
        isPackageEnabled = DDL.Get_is_PackageEnabled(thisContext);
        is_Taxation_Enabled = DDL.GetIsTaxEnabled(thisContext);

        // The Indian-plate switch set to NO hides the plate section and the GST block. Any other
        // value, an empty one included, leaves both visible.
        if (ind_plateEnable.equals("NO")) {
            ind_plate.setVisibility(View.GONE);
            gstll.setVisibility(View.GONE);
        }

        // The company, insurance, emission and package switches each hide only their section's
        // toggle button.
        if (companyEnable.equals("NO")) {
            bt_company_details.setVisibility(View.GONE);
        }

        if (insuranceEnable.equals("NO")) {
            bt_insurance_details.setVisibility(View.GONE);
        }

        if (emissionEnable.equals("NO")) {
            bt_emission_details.setVisibility(View.GONE);
        }

        if (isPackageEnabled.equals("NO")) {
            bt_package_details.setVisibility(View.GONE);
        }

        // The tax switch set to NO hides the GST number, PAN and state code inputs and the PAN
        // layout. The state field stays visible.
        if (is_Taxation_Enabled.equals("NO")) {
            et_gst_number.setVisibility(View.GONE);
            et_pan.setVisibility(View.GONE);
            til_pan_enable.setVisibility(View.GONE);
            et_state_code.setVisibility(View.GONE);
        }


    }



    /**
     * Attaches every listener. onCreate calls it before locking an existing record, so the locking
     * calls can override the clickable state that the listeners set.
     */
    private void setOnClickItems() {
        // Opens a fixed list of color names. A choice writes the name into the color field and
        // tints this button through setCarColor.
        bt_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder=new AlertDialog.Builder(CustomerEditAcvitity.this);
                builder.setTitle("Choose a color...");
                final  String [] colors={"White","Grey","Dark Grey","Black","Blue","Brown","Maroon","Silver","Orange","Green","Gold","Red","Others"};
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, so which 2 yields Dark Grey.
                        final String mycolor=Arrays.asList(colors).get(which);
                        et_carcolor1.setText(mycolor);setCarColor(mycolor);
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        });
        // The color field is not focusable, so a tap opens the same list as the color button
        // instead of a keyboard.
        et_carcolor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder=new AlertDialog.Builder(CustomerEditAcvitity.this);
                builder.setTitle("Choose a color...");
                final  String [] colors={"White","Grey","Dark Grey","Black","Blue","Brown","Maroon","Silver","Orange","Green","Gold","Red","Others"};
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String mycolor=Arrays.asList(colors).get(which);
                        et_carcolor1.setText(mycolor);setCarColor(mycolor);
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        });
        // Fetches the company list and shows it for picking. The empty search string plays no part
        // in the list task.
        bt_list_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCompanyList getCompanies;
                getCompanies = new GetCompanyList("",false,thisContext);
                getCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        // Same flow for packages. A pick sets the package name field and _packageCode.
        bt_list_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPackageList getCompanies;
                getCompanies = new GetPackageList("",false,thisContext);
                getCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        // On a new-customer form, moving focus into the name field starts a registration lookup.
        // An existing customer can then be offered before more is typed.
        et_fullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In UPDATE mode focus changes do nothing. Otherwise gaining focus starts a
                // customer search whenever a registration number is present.
                if(Global.CustomerEditMode.equals("UPDATE")){

                }else{
                    // One lookup runs per focus gain while the registration field is non-empty, so
                    // focusing twice starts two lookups, and two dialogs can appear.
                    if(hasFocus && !et_registration_no1.getText().toString().equals(""))
                    {
                        CustomerSearchBackground customerSearch = new CustomerSearchBackground();
                        customerSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et_registration_no1.getText().toString());
                    }
                }
            }
        });
        et_firstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the full-name field: skipped in UPDATE mode, and run only on
                // focus gain.
                if(Global.CustomerEditMode.equals("UPDATE")){

                }else{
                    if(hasFocus && !et_registration_no1.getText().toString().equals(""))
                    {
                        CustomerSearchBackground customerSearch = new CustomerSearchBackground();
                        customerSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et_registration_no1.getText().toString());
                    }
                }
            }
        });

        // Opens a searchable list of makes in a 650 by 800 pixel dialog with a transparent
        // background. Typing in its box filters the list through the adapter's filter.
        make_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(CustomerEditAcvitity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                TextView textView = dialog.findViewById(R.id.select_text);
                textView.setText("Select Make");
                dialog.getWindow().setLayout(650,800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);

                // The adapter wraps the shared Lib make list. Filtering changes only the rows the
                // adapter shows, not that list.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(CustomerEditAcvitity.this, android.R.layout.simple_list_item_1, Lib.al_listofcarmekes);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering runs asynchronously. getItem returns from the filtered rows,
                        // so a click position matches the row that was tapped.
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Sets the make, reloads models with single quotes doubled (A'B becomes
                        // A''B), and preselects the first model. The make watcher also reloads
                        // models on this setText, so the load runs twice.
                        make_spinner.setText(adapter.getItem(position));
                        DDL.PopulateCarModelTest(thisContext, make_spinner.getText().toString().replace("'", "''"));
                        // Setting the model text fires the model watcher, which reloads variants
                        // and vehicle size for the preselected model.
                        model_spinner.setText(Lib.al_listofcarodel.get(0));
                        dialog.dismiss();
                    }
                });

            }
        });

        // Any change to the make text, whether from the dialog or from loading a record, reloads
        // the model list for that make with quotes doubled.
        make_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DDL.PopulateCarModelTest(thisContext, make_spinner.getText().toString().replace("'", "''"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same dialog pattern for models. It lists Lib.al_listofcarodel as loaded for the current
        // make.
        model_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(CustomerEditAcvitity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                TextView textView = dialog.findViewById(R.id.select_text);
                textView.setText("Select Model");
                dialog.getWindow().setLayout(650,800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(CustomerEditAcvitity.this, android.R.layout.simple_list_item_1, Lib.al_listofcarodel);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A pick refreshes the variant suggestions and the vehicle size. DDL looks
                        // the size up from make and model without doubling quotes.
                        model_spinner.setText(adapter.getItem(position));
                        DDL.PopulateCarVariantsTest(thisContext, model_spinner.getText().toString().replace("'", "''"));
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofVariant);
                        at_variant.setAdapter(adapter1);
                        String vehicleSize = DDL.PopulateVehicleSizeTest(thisContext, make_spinner.getText().toString(), model_spinner.getText().toString());
                        at_vehicle_size.setText(vehicleSize);
                        dialog.dismiss();
                    }
                });

            }
        });

        // Keeps variants and vehicle size in step with every model text change, including those
        // made by a make pick and by record loading.
        model_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DDL.PopulateCarVariantsTest(thisContext, model_spinner.getText().toString().replace("'", "''"));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofVariant);
                at_variant.setAdapter(adapter);
                String vehicleSize = DDL.PopulateVehicleSizeTest(thisContext, make_spinner.getText().toString(), model_spinner.getText().toString());
                at_vehicle_size.setText(vehicleSize);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When the variant field loses focus, years for the model and variant, both with quotes
        // doubled, are loaded into the year suggestions. Gaining focus does nothing.
        at_variant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Lib.Debug("On focus fired");
                if (hasFocus) {

                } else {

                    DDL.PopulateCarYearTest(thisContext, model_spinner.getText().toString().replace("'", "''"), at_variant.getText().toString().replace("'", "''"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofYear);
                    at_vehicle_year.setAdapter(adapter);

                }
            }
        });

        // When the year field loses focus, DDL.PopulateCarFuelTest is called with the variant and
        // year. Its return value is not read here.
        at_vehicle_year.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Lib.Debug("On focus fired");
                if (hasFocus) {

                } else {

                    DDL.PopulateCarFuelTest(thisContext, at_variant.getText().toString(), at_vehicle_year.getText().toString());

                }
            }
        });


        // The additional-details block starts collapsed. Both its header text and its arrow toggle
        // it.
        additioanlInfo.setVisibility(View.GONE);


        // Toggles the insurance section and swaps the right-hand arrow. Opening scrolls to the
        // emission toggle below it, which brings the section into view.
        bt_insurance_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_insurance_issuer.requestFocus();
                if (ll_insurance_details.getVisibility() == View.VISIBLE) {
                    ll_insurance_details.setVisibility(View.GONE);
                    bt_insurance_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_insurance, 0, R.drawable.down, 0);
                } else {
                    ll_insurance_details.setVisibility(View.VISIBLE);
                    bt_insurance_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_insurance, 0, R.drawable.up, 0);
                    focusOnView(bt_emission_details);
                }
            }
        });
        // Opening the company section fetches the stored record's company name. When no record is
        // loaded the catch leaves the code empty, so no entry matches and the name is set to
        // empty.
        bt_company_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_company_name.requestFocus();
                if (ll_company_details.getVisibility() == View.VISIBLE) {
                    ll_company_details.setVisibility(View.GONE);
                    bt_company_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.company, 0, R.drawable.down, 0);
                } else {
                    String companyCode ="";
                    try{ companyCode = Global.CustomerArrayToEdit.get(0).getCompany_code();}catch(Exception e){}
                    GetCompany getCompany = new GetCompany(companyCode,false,thisContext);
                    getCompany.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                    ll_company_details.setVisibility(View.VISIBLE);
                    bt_company_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.company, 0, R.drawable.up, 0);
                    focusOnView(bt_insurance_details);
                }
            }
        });

        // Toggles the emission section and, on opening, scrolls to its expiry calendar button.
        bt_emission_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emission_details.getVisibility() == View.VISIBLE) {
                    ll_emission_details.setVisibility(View.GONE);
                    bt_emission_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.emission, 0, R.drawable.down, 0);
                } else {
                    ll_emission_details.setVisibility(View.VISIBLE);
                    bt_emission_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.emission, 0, R.drawable.up, 0);
                    focusOnView(bt_call_calendar_emission_to_date);
                }
            }
        });
        // Toggles the package section and fetches the stored package's name on both opening and
        // closing.
        bt_package_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_package_details.getVisibility() == View.VISIBLE) {
                    ll_package_details.setVisibility(View.GONE);
                } else {
                    ll_package_details.setVisibility(View.VISIBLE);
                }
                String packageName ="";
                try{ packageName = Global.CustomerArrayToEdit.get(0).getPackage_name();}catch(Exception e){}
                GetPackage getPackages = new GetPackage(packageName,false,thisContext);
                getPackages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        // Header text and arrow both toggle the additional-details block. Opening scrolls to the
        // PAN field.
        additioanlinfos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additioanlInfo.getVisibility() == View.VISIBLE) {
                    additioanlInfo.setVisibility(View.GONE);
                    bt_additional_details.setImageResource(R.drawable.down);
                } else {
                    additioanlInfo.setVisibility(View.VISIBLE);
                    bt_additional_details.setImageResource(R.drawable.up);
                    focusOnView(et_pan);
                }
            }
        });
        bt_additional_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additioanlInfo.getVisibility() == View.VISIBLE) {
                    additioanlInfo.setVisibility(View.GONE);
                    bt_additional_details.setImageResource(R.drawable.down);
                } else {
                    additioanlInfo.setVisibility(View.VISIBLE);
                    bt_additional_details.setImageResource(R.drawable.up);
                    focusOnView(et_pan);
                }
            }
        });



        // Validation reads a JSON field list. A JSONException from it is rethrown as unchecked,
        // which on the UI thread ends the app with an uncaught exception.
        fab_goToEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    CheckAllValidities();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        // A long press offers to fill a default address from Lib.DefaultEmail. Returning false
        // lets the platform's own long-press handling run as well.
        et_email.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.default_string) + "!?")
                        .setContentText(getString(R.string.default_email))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                et_email.setText(Lib.DefaultEmail(thisContext));
                                sDialog.dismiss();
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
                return false;
            }
        });
        // Same offer for the primary phone, using Lib.DefaultPhone.
        et_primaryphone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.default_string) + "!?")
                        .setContentText(getString(R.string.default_phone))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                et_primaryphone.setText(Lib.DefaultPhone(thisContext));
                                sDialog.dismiss();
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
                return false;
            }
        });
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isDigit(source.charAt(i))) {
                        return "";     //Do not allow numbers
                    }
                }
                return null;
            }
        };
        // Opens the anniversary picker only while editing or in NEW mode. The latest selectable
        // day is today, and onDateSet routes the result by the dialog tag given to show.
        tv_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    // One second before now, so today is the latest day the picker offers.
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Aniversary Date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_Aniversary");
                    dpd.setCancelable(true);
                }

            }
        });
        // The button opens the same picker without the edit check. DisableEditTExts makes it
        // unclickable for a locked record.
        bt_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Aniversary Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_Aniversary");
                dpd.setCancelable(true);


            }
        });
        // Date of birth picker, with the same edit gate and today as the latest day.
        tv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick DOB");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_DOB");
                    dpd.setCancelable(true);
                }

            }
        });
        bt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick DOB");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_DOB");
                dpd.setCancelable(true);

            }
        });
        // Registration date picker with the same rules. The tag routes the result to
        // tv_registration_date.
        tv_registration_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Registration Date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_RegDate");
                    dpd.setCancelable(true);
                }

            }
        });
        bt_registration_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Registration Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_RegDate");
                dpd.setCancelable(true);

            }
        });

        // Package dates have no range limit.
        bt_call_calendar_package_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Package Start date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_package_from_date");
                dpd.setCancelable(true);


            }
        });

        // Emission issue date picker with no range limit. onDateSet writes only the picked date
        // for this tag.
        bt_call_calendar_emission_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Emission Issue date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_emission_from_date");
                dpd.setCancelable(true);


            }
        });

        // Insurance start picker. onDateSet also fills the end date one year ahead, minus a day.
        bt_call_calendar_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(new Date());
                maxDate.add(Calendar.YEAR, -1);
                Calendar minDate = Calendar.getInstance();
                minDate.setTime(new Date());
                minDate.add(Calendar.YEAR, 0);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Insurance from date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                dpd.setCancelable(true);


            }
        });

        bt_call_calendar_package_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Package expiry date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_package_to_date");
                dpd.setCancelable(true);

            }
        });

        bt_call_calendar_emission_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(new Date());
                maxDate.add(Calendar.MONTH, -6);
                Calendar minDate = Calendar.getInstance();
                minDate.setTime(new Date());
                minDate.add(Calendar.MONTH, 0);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Emission expiry date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_emission_to_date");
                dpd.setCancelable(true);

            }
        });

        // Insurance end picker. onDateSet also fills the start date one year back, plus a day.
        bt_call_calendar_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Insurance to date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                dpd.setCancelable(true);

            }
        });
        // Default before any radio event. Validation recomputes the fuel type from the checked
        // button in any case.
        st_fule_type = "Petrol";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked id to the fuel string. An id not listed leaves the previous
                // value.
                if (i == R.id.fuel_petrol){
                    st_fule_type = "Petrol";
                }
                else if (i == R.id.fuel_diesel){
                    st_fule_type = "Diesel";
                }
                else if (i == R.id.fuel_others){
                    st_fule_type = "Others";
                }
                else if (i == R.id.fuel_ev){
                    st_fule_type = "EV";
                }
                else if (i == R.id.fuel_lpg){
                    st_fule_type = "LPG";
                }
                else if (i == R.id.fuel_cng){
                    st_fule_type = "CNG";
                }

            }
        });


        // Tapping the insurance start field works like its calendar button, but only while editing
        // or in NEW mode.
        et_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTime(new Date());
                    maxDate.add(Calendar.YEAR, -1);
                    Calendar minDate = Calendar.getInstance();
                    minDate.setTime(new Date());
                    minDate.add(Calendar.YEAR, 0);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Insurance from date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        // The remaining date fields follow the same edit-or-NEW gate and reuse the button tags, so
        // onDateSet treats a field tap and a button tap the same way.
        et_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Insurance to date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                    dpd.setCancelable(true);

                }
            }
        });


        et_emission_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Emission Issue date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_emission_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_emission_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTime(new Date());
                    maxDate.add(Calendar.MONTH, -6);
                    Calendar minDate = Calendar.getInstance();
                    minDate.setTime(new Date());
                    minDate.add(Calendar.MONTH, 0);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Emission expiry date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_emission_to_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_package_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Package Start date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_package_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_package_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Package expiry date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_package_to_date");
                    dpd.setCancelable(true);

                }
            }
        });

        // Looks up city, state and country once the pincode exceeds five characters.
        et_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length = et_pincode.getText().toString().length();

                // Every change past five characters starts another lookup. Typing 123456 fires at
                // the sixth digit, and a seventh character fires again. Lookups can finish out of
                // order, so the fields show the one that finished last.
                if(length > 5) {
                    GetStateCountry getcountrystate;
                    getcountrystate = new GetStateCountry("", false,thisContext);
                    getcountrystate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps a color name to a resource color for the picker button. Grey, Dark Grey and Silver
     * share one resource, and so do Maroon and Red. An unknown name such as Others falls back to
     * the resource used for White.
     */
    private void setCarColor(String color) {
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

    /**
     * Back asks for confirmation. Yes finishes the activity; No only closes the dialog.
     */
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

    /**
     * The second menu item is hidden while hideEdit is true, that is for new records and after a
     * failed fill.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_creation, menu);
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
        // when a check fails, while the job status is fetched (the fetch runs this method again),
        // or when a dialog takes over, and in that case the dialog's buttons start the save or
        // customer_progress themselves.
        st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
        st_firstname = et_firstname.getText().toString();
        st_lastname = et_lastname.getText().toString();
        // The full name is rebuilt from the two parts: first X and last Y give X Y. An empty last
        // name leaves a trailing space.
        st_fullname = st_firstname + " " + st_lastname;
        st_email = et_email.getText().toString();
        st_primaryphone = et_primaryphone.getText().toString();
        st_registration_no1 = et_registration_no1.getText().toString();
        st_carcolor1 = et_carcolor1.getText().toString();
        st_vehicle_year = at_vehicle_year.getText().toString();
        st_vin = et_vin.getText().toString();
        st_chassis = et_chassis.getText().toString();

        // Server-configured field rules for the CUSTOMER category, each with field_name and
        // is_mandatory. The loop stops at the first mandatory field whose value is empty, names it
        // in a toast and returns false. Without a list for the category no mandatory checks run,
        // and field names not listed here are ignored.
        List<JSONObject> fields = FieldVisibilityRequest.categoryMap.get("CUSTOMER");
        if (fields != null) {
            for (JSONObject field : fields) {
                String fieldName = field.getString("field_name");
                if ("YES".equalsIgnoreCase(field.getString("is_mandatory"))) {
                    if ("registration_number".equalsIgnoreCase(fieldName) && st_registration_no1.isEmpty()) {
                        // formatFieldName turns customer_phone_no into Customer Phone No for the
                        // toast.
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
        // A missing selection throws here. The fallbacks are Mr and GENERAL.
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
        // The make must be non-empty and must not be the placeholder, compared without regard to
        // case.
        if (!make_spinner.getText().toString().equalsIgnoreCase("Select Make") && !make_spinner.getText().toString().equals("")) {
            st_carmake1 = make_spinner.getText().toString();
        } else {
            Toast.makeText(thisContext, "Please Enter Vehicle Make", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The model must not be the placeholder text, compared without regard to case.
        if (!model_spinner.getText().toString().equalsIgnoreCase("Select Model") && !model_spinner.getText().toString().equals("  ")) {
            st_carmodel1 = model_spinner.getText().toString();
        } else {
            Toast.makeText(thisContext, "Please Enter Vehicle Model", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Codes come from the fields set by record loading and list picks, not from the visible
        // company and package names.
        st_company_code = _company_code;

        // The optional fields below are copied without checks. Empty strings are sent as they are.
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
        // The registration date, like the other dates, is sent as the text shown, in either the
        // stored form or the picker's dd-Mon-yyyy form.
        st_registration_date = tv_registration_date.getText().toString();
        st_emirate_id = et_emirate_id.getText().toString();
        st_variant = at_variant.getText().toString();
        st_vehicle_year = at_vehicle_year.getText().toString();
        st_package_from = et_package_from_date.getText().toString(); // Package From Date
        st_package_to = et_package_to_date.getText().toString(); // Package TO Date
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

        // An empty year skips the check. Otherwise the year needs at least four characters and
        // must be neither zero nor later than the current year: 199 fails on length, and 0000
        // fails as zero.
        if (!st_vehicle_year.equalsIgnoreCase("")) {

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
        // Clusters whose id contains one of these words accept a registration of any length.
        if (cust_mandatory.contains("LUXURY") || cust_mandatory.contains("Generic") || cust_mandatory.contains("General")) {

        } else {
            // Elsewhere the registration needs six characters: AB123 fails and AB1234 passes.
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


        // An empty email passes. A non-empty one must satisfy Lib.isValidEmail.
        if (!Lib.isValidEmail(st_email) && !st_email.equals("")) {

            Lib.ChangeLanguageto(thisContext);
            et_email.setError(getString(R.string.invalid_email));
            Lib.ChangeLanguageBack2English(thisContext);
            et_email.requestFocus();
            return false;
        } else {
            et_email.setError(null);
        }



        // The primary phone is checked by Lib.isValidMobile whether or not the field rules mark it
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
        // A color made only of digits, such as 123, is rejected; 123Red passes.
        if (st_carcolor1.matches("[0-9]+")) {
            Lib.ChangeLanguageto(thisContext);
            et_carcolor1.setError(getString(R.string.carcolor_shouldnot_contain_onlynumbers));
            Lib.ChangeLanguageBack2English(thisContext);
            et_carcolor1.requestFocus();
            return false;
        } else
            et_carcolor1.setError(null);

        // A VIN that is present but not 17 characters long only shows a toast, and validation
        // continues.
        if (!st_vin.equals("") && st_vin.length() != 17) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.VIN_not_17characters));
            Lib.ChangeLanguageBack2English(thisContext);
        }

        // Without a connection the save stops before the warnings and the job-status fetch.
        if (!Lib.isInternetAvailable(thisContext)) {

            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.internet_not_available_tosavedata));
            Lib.ChangeLanguageBack2English(thisContext);
            return false;
        } else {
            Lib.ChangeLanguageBack2English(thisContext);

            ///////////////////// ONLY Insurance Warning BEGINS //////////////////////
            Insurance_warning_message = "";
            Emission_warning_message = "";
            if (et_insurance_policy_no.getText().toString().equals("") || et_insurance_issuer.getText().toString().equals("") || et_insurance_to_date.getText().toString().equals("")) {
                Lib.ChangeLanguageto(thisContext);
                // This message is set when any of policy number, issuer or to-date is empty.
                // It is cleared above, so filling them in removes it on the next save.
                Insurance_warning_message = getString(R.string.insurancedetails_notentered);
                Lib.ChangeLanguageBack2English(thisContext);
            }
            // The insurance warning is dropped when the insurance feature is switched off.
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
                // For customizations whose id contains 6THGEAR, an empty VIN blocks the save and
                // moves focus to that field.
                if (DDL.GetCustomizationId(thisContext).contains("6THGEAR")) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.enter_vin));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_vin.requestFocus();
                    return false;
                }
            }

            // The customization id decides below whether the access-key step applies.
            String cusType = DDL.GetCustomizationId(thisContext);
            System.out.println("customizationId : "+cusType);
            String result = "";
            // The job status is fetched in the background first; its response then runs this
            // validation again with jobStatusResult set.
            if (jobStatusResult == null) {
                // First pass: fetch the job status and return false. The fetch uses execute, so it
                // waits on the serial executor behind other tasks started that way. Its
                // onPostExecute reruns this method, which re-reads the form as it stands at that
                // moment.
                new Get_job_status() {
                    @Override
                    protected void onPostExecute(String response) {
                        // A null response becomes an empty string, so the rerun tries to parse it
                        // and fails rather than starting another fetch.
                        jobStatusResult = (response == null) ? "" : response;
                        try {
                            CheckAllValidities();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared after the rerun, so the next save fetches a fresh status.
                        jobStatusResult = null;
                    }
                }.execute();
                return false;
            }
            try {
                // If the response cannot be read or lacks "result", the access-key customization
                // stops here instead of saving.
                JSONObject job_json = new JSONObject(jobStatusResult);
                // For other customizations a failed parse leaves result empty, and they continue
                // to the warning checks.
                result = (String) job_json.get("result");

            } catch (Exception e) {
                e.printStackTrace();
                // The autonova customization stops on a failed parse and reports that the status
                // could not be checked.
                if (cusType.equalsIgnoreCase("autonova")) {
                    Toast.makeText(thisContext, "Unable to check job status", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // autonova with ALLOW requires an access key before saving. Any other result continues
            // to the warnings.
            if (cusType.equalsIgnoreCase("autonova") && result.equalsIgnoreCase("ALLOW")) {
                // A six-digit key is generated once per dialog; Resend sends the same key again.
                final String access_key = getRandomNumberString();
                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                builder.setCancelable(false);
                Lib.ChangeLanguageto(thisContext);

                builder.setTitle(Lib.ApplicationName);
                Lib.ChangeLanguageto(thisContext);
                builder.setMessage("Do you want to send Access key ?");


                // SEND asks the server for the message text for this key and customer, then opens
                // the key entry dialog at once, without waiting for the SMS task.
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
                        // Key entry dialog with verify, resend and cancel buttons.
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
                                String passKey = et_access_key.getText().toString();
                                System.out.println("ACCESS key entered");
                                // An empty key skips the verification call, so the dialog stays
                                // open with no message.
                                if (!passKey.equals("")) {
                                    // The verification task's onPostExecute is replaced here. It
                                    // reads a JSON object with a result key, and SUCCESS closes
                                    // the dialog and continues with customer_progress. Any other
                                    // result shows a toast. A response that is not a JSON object
                                    // is printed, and the dialog stays open.
                                    new AccessKeyVerification(passKey) {
                                        @Override
                                        protected void onPostExecute(String response) {
                                            try {
                                                System.out.println("SMS SENT ?????? " + response);
                                                JSONObject job_json = new JSONObject(response);
                                                String result = (String) job_json.get("result");
                                                System.out.println("SMS ........................ " + result);
                                                if (result.equalsIgnoreCase("SUCCESS")) {
                                                    accessKeyDialog.cancel();
                                                    // customer_progress relies on the warning messages
                                                    // set earlier in this validation pass.
                                                    customer_progress();
                                                } else {
                                                    Toast.makeText(thisContext, "Verification Failed", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.execute();
                                }

                            }
                        });
                        // Resend sends the key generated for this dialog again; it does not make a
                        // new one.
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
                                // Cancel closes the key dialog without saving.
                                accessKeyDialog.cancel();
                            }
                        });
                        accessKeyDialog.show();
                    }
                });


                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // CANCEL ends this save attempt.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // From here the save continues from the dialogs, not from this return value.
                return false;
            }

            // With warnings enabled the dialog lists the insurance and emission texts. Otherwise
            // it only asks whether to proceed. In both cases Yes starts the insert and No stops.
            if (isWarningEnabled.equalsIgnoreCase("YES")) {
                if ((!(Insurance_warning_message + Emission_warning_message).equals(""))) {

                    Lib.ChangeLanguageto(thisContext);
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    builder.setCancelable(false);
                    Lib.ChangeLanguageto(thisContext);

                    builder.setTitle(Lib.ApplicationName + " " + getString(R.string.warnings_do_you_want_toproceed));
                    Lib.ChangeLanguageBack2English(thisContext);
                    builder.setMessage(Insurance_warning_message + "\n" + Emission_warning_message);


                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // PUSH TO SERVER
                            arg0.dismiss();

                            // Yes posts the snapshot taken in this pass.
                            new CustomerEditAcvitity.CustomerInsertBackground()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        }
                    });


                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No leaves the form open for corrections.
                            proceed_insurance = false;
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    Lib.ChangeLanguageBack2English(thisContext);
                    // The insert starts only from the Yes button.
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
                // No warnings: the insert starts straight away and the method returns true.
                new CustomerEditAcvitity.CustomerInsertBackground()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }


        return true;
    }

    /**
     * Splits on underscores and capitalises the first letter of each part: vehicle_chassis becomes
     * Vehicle Chassis.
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
     * nextInt(999999) gives 0 to 999998, and %06d pads the number to six digits: 4217 becomes
     * 004217.
     */
    public static String getRandomNumberString() {
        Random rnd = new Random();
        int number = rnd.nextInt(999999);
        return String.format("%06d", number);
    }

    /**
     * Both branches return false, so the result does not tell the caller whether the save went
     * ahead. With no warnings, the insert task starts at once. With warnings, it starts only
     * from the Yes button, asynchronously, after this method has returned. isWarningEnabled must
     * be non-null before this is called, or equalsIgnoreCase throws.
     */
    boolean customer_progress() {

        // Same warning rules as CheckAllValidities, applied to the messages that method stored.
        if (isWarningEnabled.equalsIgnoreCase("YES")) {
            if (!(Insurance_warning_message +
                    Emission_warning_message).equals("")) {
                Lib.ChangeLanguageto(thisContext);
                AlertDialog.Builder me = new AlertDialog.Builder(thisContext);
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
                        proceed_insurance = false;
                        dialogInterface.dismiss();
                    }
                });
                me.create().show();
                Lib.ChangeLanguageBack2English(thisContext);
            } else {
                new CustomerInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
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
                new CustomerInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.mbtn_save:
                // The CLEANSECAR customization may neither save nor edit from the menu.
                if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                    return false;
                }
                try {
                    // Save runs the same validation as the floating button.
                    CheckAllValidities();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.mEdit:
                if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                    return false;
                }
                // Set before the confirmation appears, so it stays true even if No is chosen.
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
                                // Unlocks the form. Focusing the full-name field and then the
                                // first-name field leaves focus on first name. In UPDATE mode
                                // their focus listeners do nothing.
                                EnableEditText();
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
            // Up asks for the same confirmation as Back.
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
                // Other items go to the default handling, and its result is returned.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Binds views and sets the input rules that do not depend on settings. It runs before
     * setVisibleViews and the listeners.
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
        // The MCUSTOMZ customization switches the registration field to plain text input and
        // focuses it.
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("MCUSTOMZ")) {
            et_registration_no1.setInputType(InputType.TYPE_CLASS_TEXT);
            et_registration_no1.requestFocus();
        }
        et_carcolor1 = (EditText) findViewById(R.id.et_carcolor1);
        // Not focusable, so a tap opens the color list instead of a keyboard. Long press is off as
        // well.
        et_carcolor1.setFocusable(false);
        et_carcolor1.setLongClickable(false);
        fab_goToEstimate = (FloatingActionButton) findViewById(R.id.goToEstimate);
        et_sendoaryphone = (EditText) findViewById(R.id.et_sendoaryphone);
        et_vin = (EditText) findViewById(R.id.et_vin);
        // VIN letters are upper-cased as they are typed.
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
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_package_name = (EditText) findViewById(R.id.et_package_name);
        et_insurance_policy_no = (EditText) findViewById(R.id.et_insurance_policy_no);
        bt_call_calendar_insurance_from_date = findViewById(R.id.bt_call_calendar_insurance_from_date);
        bt_call_calendar_insurance_to_date = findViewById(R.id.bt_call_calendar_insurance_to_date);
        // Company and package names are filled only from list picks and lookups, so these fields
        // take no focus.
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
                // Returning "" drops the whole inserted chunk, so pasting AB 12 inserts nothing
                // rather than AB12.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Filters run in array order: AllCaps upper-cases the insertion, then the whitespace check
        // may drop it.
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

        // Image that shows a check or a cross after a registration lookup.
        checkRegistrationNumber = (ImageView) findViewById(R.id.progressBar);

        // Title choices come from Lib.PopulateTitle.
        ArrayList<String> arrayList = Lib.PopulateTitle(thisContext);
        ArrayAdapter charAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayList);
        charAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_title.setAdapter(charAdapter);


        // If loading customer types throws, the spinner gets a one-entry fallback list.
        ArrayList<String> typesList = new ArrayList<>();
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
     * Starts the App Indexing view action and the Firebase user action for this screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CustomerEditAcvitity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://app.beldafen.com.getafix/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    /**
     * Ends both actions started in onStart, then disconnects the client.
     */
    @Override
    public void onStop() {
        super.onStop();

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


    /**
     * Locks an existing record. setFocusable(false) also turns off focus in touch mode, and
     * setClickable(false) stops the date views and buttons from opening pickers.
     */
    public void DisableEditTExts() {

        toEdit.setVisibility(View.VISIBLE);
        sp_title.setEnabled(false);
        sp_customer_type.setEnabled(false);
        et_fullname.setFocusable(false);
        et_firstname.setFocusable(false);
        et_lastname.setFocusable(false);
        et_email.setFocusable(false);
        et_primaryphone.setFocusable(false);
        make_spinner.setFocusable(false);
        make_spinner.setEnabled(false);
        model_spinner.setFocusable(false);
        model_spinner.setEnabled(false);
        et_registration_no1.setFocusable(false);
        et_carcolor1.setFocusable(false);
        et_sendoaryphone.setFocusable(false);
        et_vin.setFocusable(false);
        et_vin.setFocusable(false);
        et_chassis.setFocusable(false);
        et_address1.setFocusable(false);
        et_address2.setFocusable(false);
        et_city.setFocusable(false);
        et_country.setFocusable(false);
        et_pincode.setFocusable(false);
        et_insurance_issuer.setFocusable(false);
        et_insurance_policy_no.setFocusable(false);
        bt_call.setClickable(false);
        et_insurance_from_date.setFocusable(false);
        et_tc_number.setFocusable(false);
        et_trn_number.setFocusable(false);
        et_emirate_id.setFocusable(false);
        et_insurance_to_date.setFocusable(false);
        bt_call_calendar_insurance_from_date.setFocusable(false);
        bt_call_calendar_insurance_from_date.setClickable(false);
        bt_call_calendar_insurance_from_date.setFocusableInTouchMode(false);
        bt_call_calendar_insurance_to_date.setFocusable(false);
        bt_call_calendar_insurance_to_date.setClickable(false);
        bt_call_calendar_insurance_to_date.setFocusableInTouchMode(false);
        bt_list_company.setFocusable(false);
        bt_list_company.setClickable(false);
        bt_list_company.setFocusableInTouchMode(false);
        bt_list_package.setFocusable(false);
        bt_list_package.setClickable(false);
        bt_list_package.setFocusableInTouchMode(false);
        et_emission_from_date.setFocusable(false);
        et_emission_to_date.setFocusable(false);
        tv_anniversary.setFocusable(false);
        tv_anniversary.setFocusable(false);
        tv_anniversary.setClickable(false);
        tv_dob.setFocusable(false);
        tv_dob.setFocusable(false);
        tv_dob.setClickable(false);
        tv_registration_date.setFocusable(false);
        tv_registration_date.setFocusable(false);
        tv_registration_date.setClickable(false);
        et_insurance_from_date.setClickable(false);
        et_insurance_to_date.setClickable(false);
        et_emission_from_date.setClickable(false);
        et_emission_to_date.setClickable(false);
        et_package_from_date.setClickable(false);
        et_package_to_date.setClickable(false);
        bt_call_calendar_emission_from_date.setFocusable(false);
        bt_call_calendar_emission_from_date.setClickable(false);
        bt_call_calendar_emission_from_date.setFocusableInTouchMode(false);
        bt_registration_date.setFocusable(false);
        bt_registration_date.setClickable(false);
        bt_registration_date.setFocusableInTouchMode(false);
        bt_call_calendar_emission_to_date.setFocusable(false);
        bt_call_calendar_emission_to_date.setClickable(false);
        bt_call_calendar_emission_to_date.setFocusableInTouchMode(false);
        bt_call_calendar_package_to_date.setFocusable(false);
        bt_call_calendar_package_to_date.setClickable(false);
        bt_call_calendar_package_to_date.setFocusableInTouchMode(false);
        bt_call_calendar_package_from_date.setFocusable(false);
        bt_call_calendar_package_from_date.setClickable(false);
        bt_call_calendar_package_from_date.setFocusableInTouchMode(false);
        bt_anniversary.setFocusable(false);
        bt_anniversary.setClickable(false);
        bt_anniversary.setFocusableInTouchMode(false);
        bt_dob.setFocusable(false);
        bt_dob.setClickable(false);
        bt_dob.setFocusableInTouchMode(false);
        bt_color_picker.setFocusable(false);
        bt_color_picker.setClickable(false);
        bt_color_picker.setFocusableInTouchMode(false);
        // Disabling the color field blocks its tap as well.
        et_carcolor1.setEnabled(false);
        // Radio buttons are made unclickable rather than disabled, so the stored fuel stays
        // visibly checked.
        radioGroup.setClickable(false);
        petrol.setClickable(false);
        diesel.setClickable(false);
        ev.setClickable(false);
        others.setClickable(false);
        lpg.setClickable(false);
        cng.setClickable(false);
        et_country.setFocusable(false);
        et_state.setFocusable(false);
        et_state_code.setFocusable(false);
        et_gst_number.setFocusable(false);
        et_pan.setFocusable(false);
        at_variant.setFocusable(false);
        at_vehicle_year.setFocusable(false);

    }


    /**
     * Reverses the lock. setFocusableInTouchMode(true) also makes a view focusable, which is how
     * email and phone regain focus without a setFocusable call.
     */
    public void EnableEditText() {

        toEdit.setVisibility(View.GONE);
        sp_title.setEnabled(true);
        sp_customer_type.setEnabled(true);
        et_fullname.setFocusable(true);
        et_firstname.setFocusable(true);
        et_lastname.setFocusable(true);

        et_fullname.setFocusableInTouchMode(true);
        et_firstname.setFocusableInTouchMode(true);
        et_lastname.setFocusableInTouchMode(true);
        et_email.setFocusableInTouchMode(true);
        et_primaryphone.setFocusableInTouchMode(true);
        make_spinner.setFocusableInTouchMode(true);
        make_spinner.setEnabled(true);

        at_variant.setFocusableInTouchMode(true);
        at_vehicle_year.setFocusableInTouchMode(true);

        model_spinner.setFocusableInTouchMode(true);
        model_spinner.setEnabled(true);
        et_registration_no1.setFocusableInTouchMode(true);
        et_carcolor1.setFocusableInTouchMode(true);
        et_sendoaryphone.setFocusableInTouchMode(true);
        et_vin.setFocusableInTouchMode(true);
        et_chassis.setFocusableInTouchMode(true);
        et_address1.setFocusableInTouchMode(true);
        et_address2.setFocusableInTouchMode(true);
        et_emirate_id.setFocusableInTouchMode(true);
        et_trn_number.setFocusableInTouchMode(true);
        et_tc_number.setFocusableInTouchMode(true);
        et_city.setFocusableInTouchMode(true);
        et_country.setFocusableInTouchMode(true);
        et_pincode.setFocusableInTouchMode(true);
        bt_call_calendar_insurance_from_date.setFocusable(true);
        bt_call_calendar_insurance_from_date.setClickable(true);
        bt_call_calendar_insurance_to_date.setFocusable(true);
        bt_call_calendar_insurance_to_date.setClickable(true);

        radioGroup.setClickable(true);
        petrol.setClickable(true);
        diesel.setClickable(true);
        ev.setClickable(true);
        others.setClickable(true);
        lpg.setClickable(true);
        cng.setClickable(true);
        bt_call_calendar_emission_from_date.setFocusable(true);
        bt_call_calendar_emission_from_date.setClickable(true);
        bt_call_calendar_emission_to_date.setFocusable(true);
        bt_registration_date.setFocusable(true);
        bt_call_calendar_emission_to_date.setClickable(true);
        bt_registration_date.setClickable(true);
        bt_call_calendar_package_to_date.setFocusable(true);
        bt_call_calendar_package_to_date.setClickable(true);
        bt_call_calendar_package_from_date.setFocusable(true);
        bt_call_calendar_package_from_date.setClickable(true);
        bt_anniversary.setFocusable(true);
        bt_anniversary.setClickable(true);
        bt_list_company.setFocusable(true);
        bt_list_company.setClickable(true);
        bt_list_package.setFocusable(true);
        bt_list_package.setClickable(true);
        bt_dob.setFocusable(true);
        bt_dob.setClickable(true);
        bt_color_picker.setFocusable(true);
        bt_color_picker.setClickable(true);
        // The color field is enabled but kept non-focusable, so taps open the color list.
        et_carcolor1.setEnabled(true);
        et_carcolor1.setFocusable(false);

        et_insurance_issuer.setFocusableInTouchMode(true);
        et_insurance_policy_no.setFocusableInTouchMode(true);
        et_insurance_from_date.setFocusable(true);
        et_insurance_to_date.setFocusable(true);
        et_trn_number.setFocusable(true);
        et_tc_number.setFocusable(true);
        et_emirate_id.setFocusable(true);

        et_insurance_from_date.setClickable(true);
        et_insurance_to_date.setClickable(true);
        et_trn_number.setClickable(true);
        et_tc_number.setClickable(true);
        et_emirate_id.setClickable(true);

        et_emission_from_date.setFocusable(true);
        et_emission_to_date.setFocusable(true);
        tv_anniversary.setFocusable(true);
        tv_registration_date.setFocusable(true);
        tv_dob.setFocusable(true);

        et_emission_from_date.setClickable(true);
        et_emission_to_date.setClickable(true);
        et_package_from_date.setClickable(true);
        et_package_to_date.setClickable(true);
        tv_anniversary.setClickable(true);
        tv_registration_date.setClickable(true);
        tv_dob.setClickable(true);

        et_state.setFocusable(true);
        et_state_code.setFocusable(true);
        et_gst_number.setFocusable(true);
        et_pan.setFocusable(true);

        et_state.setClickable(true);
        et_state_code.setClickable(true);
        et_gst_number.setClickable(true);
        et_pan.setClickable(true);

        et_state.setFocusableInTouchMode(true);
        et_state_code.setFocusableInTouchMode(true);
        et_gst_number.setFocusableInTouchMode(true);
        et_pan.setFocusableInTouchMode(true);


    }


    // Dates are shown as dd-Mon-yyyy; insurance periods run one year from/to the picked date
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Picker months are zero-based, so mMonth is the calendar month number. mYear is the year
        // after the pick.
        int mMonth = monthOfYear + 1;
        int mYear = year + 1;
        int mYearPrevious = year - 1;

        Calendar c_pre = Calendar.getInstance();
        Calendar c_next = Calendar.getInstance();
        String format_1;
        final String[] format_3 = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // c_pre is the day before the pick: 01-Mar-2024 gives 29-Feb-2024.
        c_pre.set(year, (monthOfYear), dayOfMonth);
        System.out.println("Calendar Previous " + c_pre);
        c_pre.add(Calendar.DATE, -1);
        System.out.println("Calendar Previous after " + c_pre);

        // c_next is the day after the pick, and mYearPrevious is one less than c_next's year:
        // 31-Dec-2025 gives 01-Jan-2026 and 2025.
        c_next.set(year, (monthOfYear), dayOfMonth);
        c_next.add(Calendar.DATE, 1);
        mYearPrevious = c_next.get(Calendar.YEAR) - 1;

        Date target = c_next.getTime();
        String date = (String) DateFormat.format("dd", target);
        String month_name = (String) DateFormat.format("MM", target);

        Calendar c_prev2 = Calendar.getInstance();
        c_prev2.set(year, (monthOfYear), dayOfMonth);
        c_prev2.add(Calendar.DATE, -1);

        Date target_prev2 = c_pre.getTime();

        System.out.println("Calendar Next day calprev " + target_prev2);

        String date_next2 = (String) DateFormat.format("dd", target_prev2);
        System.out.println("Calendar Next day " + date_next2);
        String month_name_next2 = (String) DateFormat.format("MM", target_prev2);
        System.out.println("Calendar Next month " + month_name_next2);

        // format_1 is the pick itself as dd-Mon-yyyy: 5 March 2025, month index 2, gives
        // 05-Mar-2025.
        if (dayOfMonth < 10) {
            format_1 = "0" + dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
        } else {
            format_1 = dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
        }

        // format_2 is the day before the pick, one year later: picking 15-Mar-2024 gives
        // 14-Mar-2025. Picking 1 January gives 31-Dec of the same year, since the day before
        // already falls in the previous year.
        String format_2 = "";
        if (Integer.parseInt(date_next2) < 10) {
            if (mMonth == 1 && Integer.parseInt(date_next2) == 31) {
                format_2 = date_next2 + "-" + format_3[Integer.parseInt(month_name_next2) - 1] + "-" + (mYear - 1);
                System.out.println("Calendar Next Date " + format_2);
            } else {
                format_2 = date_next2 + "-" + format_3[Integer.parseInt(month_name_next2) - 1] + "-" + mYear;
                System.out.println("Calendar Next Date " + format_2);
            }
        } else {
            if (mMonth == 1 && Integer.parseInt(date_next2) == 31) {
                format_2 = date_next2 + "-" + format_3[Integer.parseInt(month_name_next2) - 1] + "-" + (mYear - 1);
                System.out.println("Calendar Next Date " + format_2);
            } else {
                format_2 = date_next2 + "-" + format_3[Integer.parseInt(month_name_next2) - 1] + "-" + mYear;
                System.out.println("Calendar Next Date " + format_2);
            }
        }

        // format_4 is the day after the pick, one year earlier: picking 15-Mar-2025 gives
        // 16-Mar-2024.
        String format_4 = "";
        if (Integer.parseInt(date) < 10) {
            format_4 = date + "-" + format_3[Integer.parseInt(month_name) - 1] + "-" + mYearPrevious;
        } else {


            format_4 = date + "-" + format_3[Integer.parseInt(month_name) - 1] + "-" + mYearPrevious;

        }

        // The dialog tag picks the target. Choosing an insurance start fills the end with
        // format_2, and choosing an end fills the start with format_4.
        if (view.getTag().equals("Datepickerdialog_insurance_from_date")) {
            et_insurance_from_date.setText(format_1);
            et_insurance_to_date.setText(format_2);
        }
        if (view.getTag().equals("Datepickerdialog_insurance_to_date")) {
            et_insurance_to_date.setText(format_1);
            et_insurance_from_date.setText(format_4);
        }
        // Emission dates receive only the picked date, with or without the LUXURY customization.
        if (view.getTag().equals("Datepickerdialog_emission_to_date")) {
            if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("LUXURY")) {
                et_emission_to_date.setText(format_1);
            } else {
                if (dayOfMonth < 10) {
                    format_1 = "0" + dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
                } else {
                    format_1 = dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
                }
                et_emission_to_date.setText(format_1);
                String newMonth = "";
                if (mMonth <= 6) {
                    mMonth = 12 - (mMonth % 6);
                } else {
                    mMonth = mMonth - 6;
                }
                if (Integer.parseInt(date) < 10) {
                    newMonth = (format_3[mMonth - 1]);
                } else {
                    newMonth = (format_3[mMonth - 1]);
                }

            }
        }

        if (view.getTag().equals("Datepickerdialog_emission_from_date")) {
            if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("LUXURY")) {
                et_emission_from_date.setText(format_1);
            } else {
                if (dayOfMonth < 10) {
                    format_1 = "0" + dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
                } else {
                    format_1 = dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
                }
                et_emission_from_date.setText(format_1);
                String newMonth = "";
                int p = 0;
                if (mMonth <= 6) {
                    p = mMonth + 6;
                } else {
                    p = mMonth % 6;
                    if (p == 0) {
                        p = 5;
                    }
                    p = p + 1;
                }
                if (Integer.parseInt(date) < 10) {
                    newMonth = (format_3[p - 1]);
                } else {
                    newMonth = (format_3[p - 1]);
                }

            }
        }

        // The remaining tags write the picked date to their single field.
        if (view.getTag().equals("Datepickerdialog_Aniversary")) {
            tv_anniversary.setText(format_1);
        }
        if (view.getTag().equals("Datepickerdialog_DOB")) {
            tv_dob.setText(format_1);
        }
        if (view.getTag().equals("Datepickerdialog_RegDate")) {
            tv_registration_date.setText(format_1);
        }
        if (view.getTag().equals("Datepickerdialog_package_from_date")) {
            et_package_from_date.setText(format_1);
        }
        if (view.getTag().equals("Datepickerdialog_package_to_date")) {
            et_package_to_date.setText(format_1);
        }
    }


    /**
     * Binds the issuer names to the issuer autocomplete. GetInsuranceListing.onPostExecute calls
     * it after the list has been assigned.
     */
    void initialize_make_model_insurance() {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, al_insurance);
        et_insurance_issuer.setAdapter(arrayAdapter);


    }

    /**
     * Required by the time-picker listener interface. None of this screen's handlers opens a time
     * picker.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

    }

    /**
     * Posts to the scroll view so the scroll runs after the pending layout pass. The target is the
     * view's top plus its grandparent's top: 1200 + 40 scrolls to 1240.
     */
    private final void focusOnView(final View view) {
        scrollView.post(() -> {
            View parent = (View) view.getParent().getParent();
            System.out.println("VIEWWWWWWWWWWWWWWWW 1: " + "======>" + parent.getTop());
            System.out.println("VIEWWWWWWWWWWWWWWWW 2: " + "======>" + view.getTop());
            int y = parent.getTop() + view.getTop();
            scrollView.smoothScrollTo(0, y);
        });
    }

    /**
     * Downloads issuer names for the business and fills al_insurance.
     */
    class GetInsuranceListing extends AsyncTask<String, Integer, String> {

        Context thisContext;
        String localuserid;
        String localpassword;
        String localorgid;

        public GetInsuranceListing(Context context) {
            this.thisContext = context;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The business id from KEY_USER_ID is the only query parameter.
            String URL = Lib.BASE_URL + "efapi/get_insurance_listing.php?" + "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");

            String resultjson = null;
            Lib.Debug(" PROCESS STARTED URL=" + URL);

            resultjson = Lib.PerformGetCallV2(URL);
            // A fresh list is assigned before parsing, so a failed parse leaves it empty or partly
            // filled rather than null.
            al_insurance = new ArrayList<>();


            JSONArray ja_insurance = null;
            try {
                ja_insurance = new JSONArray(resultjson);
                System.out.println("INSURANCE LISTING : " + ja_insurance);

                // Each element contributes its fullname string.
                for (int i = 0; i < ja_insurance.length(); i++) {
                    JSONObject jsonObject = ja_insurance.getJSONObject(i);
                    System.out.println("INSURANCE LISTING ELEMENTS: " + jsonObject);
                    String fullname = jsonObject.getString("fullname");
                    al_insurance.add(fullname);
                    System.out.println("INSURANCE LISTING STRING: " + al_insurance);

                }

                System.out.println("INSURANCE LISTING FINAL: " + al_insurance);

                // On an empty array this lookup throws JSONException. The catch absorbs it, and
                // the list is already complete.
                System.out.println("INSURANCE LISTING NAME: " + ja_insurance.getJSONObject(0).get("fullname"));


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The result string is not used; onPostExecute only needs to know that the task has
            // finished.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("on PostExecute:" + result);
            initialize_make_model_insurance();
        }


    }


    /**
     * Fetches the job status for the customer being edited. CheckAllValidities subclasses it with
     * its own onPostExecute.
     */
    class Get_job_status extends AsyncTask<String, Integer, String> {
        String accesskey;
        String phonenumber = "";
        String enable_bulksms = "YES";
        String message = "";


        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {

            System.out.println("ACCESS KEY FOR VERIFICATION :" + accesskey);
            // Scoped by business id and Global.CustomerCodeToEdit. In NEW mode that code is
            // whatever the global already holds.
            String URL = Lib.BASE_URL + "efapi/ef_get_job_status.php?"
                    + "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") +
                    "&customer_code=" + Global.CustomerCodeToEdit;


            String resultjson = null;
            Lib.Debug("URL=" + URL);

            resultjson = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + resultjson);
            System.out.println("RESULT FROM ACCESS VERIFICATION  : " + resultjson);

            // The raw response, possibly null, goes to onPostExecute.
            return resultjson;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // The base handler only checks whether the response parses as an array.
            try {
                JSONArray ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {


                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();

            }


        }


    }

    /**
     * Posts the st_ snapshot as a customer insert or update, then offers the next step.
     */
    class CustomerInsertBackground extends AsyncTask<Void, Integer, String> {
        String localuserid, localorgid, localpassword;

        @Override
        protected void onPreExecute() {
            // Shows the loading indicator, which onPostExecute hides.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            Lib.ChangeLanguageto(thisContext);

        }

        @Override
        protected String doInBackground(Void... params) {
            String post_url = Lib.BASE_URL + "efapi/custom_customer_insert.php";
            System.out.println(st_carcolor1+ " ==============================================================================");
            HashMap post_data = new HashMap();
            // edit_mode tells the server NEW or UPDATE. customer_code is Global.CustomerCodeToEdit
            // in both modes.
            post_data.put("edit_mode", Global.CustomerEditMode);
            post_data.put("customer_code", Global.CustomerCodeToEdit);
            post_data.put("source","MOBILE");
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
            // _packageCode is sent as-is: the customer's own code in UPDATE, "" in NEW until a pick.
            post_data.put("package_code", _packageCode);
            post_data.put("package_from", st_package_from);
            post_data.put("package_to", st_package_to);

            // Global.VehicleMake is written from the worker thread.
            Global.VehicleMake = st_carmake1;


            Lib.Debug("URL=" + post_url);
            Lib.Debug("postdataparams=" + post_data.toString());
            // Lib.PerformPostCall sends the map, and its string result goes to onPostExecute.
            String result = Lib.PerformPostCall(post_url, post_data);
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading indicator before examining the result.
            Lib.LoadStop(thisContext);
            Lib.Debug("Result =======" +result);
            JSONObject jsonObj = null;
            String msg="";
            // isokay is cleared, so a response without a result key, or one that fails to parse,
            // counts as a failure.
            isokay = "";
            try {
                jsonObj = new JSONObject(result);
                Iterator<?> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        Object value = jsonObj.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());
                        // isokay, code and msg are only assigned when their keys appear. isokay
                        // is cleared first, so a response without "result" counts as a failure;
                        // code keeps the value from an earlier response.
                        if (key.equals("result")) {
                            isokay = value.toString();
                        } else if (key.equals("code")) {
                            code=value.toString();
                        }
                        else if (key.equals("error_code")) {
                            msg=value.toString();
                        }

                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // OK: the next-step choices depend on the mode and on whether jobs without an estimate
            // are allowed.
            if (isokay.equals("OK")) {
                Dialog dialog = new Dialog(thisContext);
                ScrollView sv = new ScrollView(thisContext);
                LinearLayout ll = new LinearLayout(thisContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 2, 0, 0);
                Lib.Debug("Customer mode = "+Global.CustomerEditMode);
                if(Global.CustomerEditMode.equals("NEW")) {
                    // With jobs without an estimate allowed, a dialog offers estimate, direct job
                    // or close.
                    String isNoEstimateRequired=DDL.GetIsAllowJobsWoEstimate(thisContext);
                    if (isNoEstimateRequired.equalsIgnoreCase("YES")) {
                        ll.setOrientation(LinearLayout.VERTICAL);
                        sv.addView(ll);
                        dialog.setContentView(sv);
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
                        dialog.show();

                        btnedit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Create estimate checks whether an estimate exists today for the
                                // registration currently typed in the field.
                                new CheckifEstimateIsDoneToday().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,et_registration_no1.getText().toString());
                            }
                        });
                        btnnew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Direct job uses the code from this response. This dialog stays
                                // open while the task runs.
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
                        // Without that option, an alert reports success with the new code and
                        // offers to create an estimate. NO closes the activity.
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
                                CustomerEditAcvitity.this.finish();
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }

                }
                else{
                    // UPDATE with direct jobs allowed offers the same three actions with the job
                    // first, and choosing the job also closes this dialog.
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
                        // If Edit was never chosen, the message says no change was detected, even
                        // though the update was posted.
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
                // Failure: a toast with the error_code value appended, which is empty when the
                // response has none.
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
     * Finds the display name for one company code. Each entry is split on '~', the second part is
     * compared with SEARCH_STRING, and a match keeps the first part for the company name field.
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
                CompanyArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < jarray.length(); i++) {
                    String qqw = jarray.get(i).toString();
                    // A limit of -1 keeps trailing empty parts, so X~ splits into X and an empty
                    // code.
                    String qry[] = qqw.split("~", -1);
                    String nm = (qry[0]);
                    String component_code = (qry[1]);
                    if (component_code.equals(SEARCH_STRING))
                        CompanyName=nm;
                    map.put(component_code, nm);
                    // The shared map is added once per entry, so the list's size equals the entry
                    // count.
                    CompanyArrayList.add(map);
                }

            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            try
            {
                // An empty list gives notok. So does a list still null after a failed request,
                // through the catch.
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
            // Only ok updates the field. A code with no match still sets the name to empty and
            // clears the hint.
            if (!result.equals("notok")) {
                et_company_name.setText(CompanyName);
                et_company_name.setHint("");


            }
        }
    }
    /**
     * Same lookup for the package name, compared with the stored package value.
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
                    String qry[] = qqw.split("~", -1);
                    String nm = (qry[0]);
                    String component_code = (qry[1]);
                    if (component_code.equals(SEARCH_STRING))
                        PackageName=nm;
                    map.put(component_code, nm);
                    PackageArrayList.add(map);
                }

            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            try
            {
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
            if (!result.equals("notok")) {
                et_package_name.setText(PackageName);
                et_package_name.setHint("");


            }
        }
    }

    /**
     * Looks up city, state and country for the typed pincode.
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

            // The pincode is read from the field on the worker thread when the request is built.
            String URL = Lib.BASE_URL + "efapi/pincode_search_autocomplete_query.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&pincode=" + et_pincode.getText().toString();
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);


            try {
                JSONArray js = new JSONArray(Result);
                map = new HashMap<String, String>();
                if (js.length() > 0) {
                    // each entry is "city~state~country"; the last one wins
                    for (int i = 0; i < js.length(); i++) {
                        String[] local = js.get(i).toString().split("~", -1);

                        String cityname = local[0];
                        String statename = local[1];
                        String countryname = local[2];
                        city_name = cityname;
                        state_name = statename;
                        country_name = countryname;

                    }
                    return "ok";
                } else {
                    // the fields are cleared on the UI thread in onPostExecute
                    return "notok";

                }

            } catch (JSONException e) {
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

            // notok blanks all three fields; ok writes the parsed parts.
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
     * Loads the package list and shows it in a single-choice dialog.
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
                PackageArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < js.length(); i++) {
                    String[] local = js.get(i).toString().split("~", -1);

                    // The second '~' part becomes the map key and the first the value, so entries
                    // that repeat a second part collapse into one.
                    String packageCode = local[0];
                    String packageName = local[1];
                    map.put(packageName, packageCode);

                    // the same map is added once per entry
                    PackageArrayList.add(map);


                }


            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();

            }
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


                // Walks the map's keys by index. Every list slot is the same map, so get(i) reads
                // it each time. The order follows HashMap iteration, not the server's order.
                for (int i = 0; i < PackageArrayList.get(0).size(); i++) {

                    HashMap<String, String> packageList = new HashMap<String, String>();
                    packageList = PackageArrayList.get(i);
                    final Object key = packageList.keySet().toArray()[i];
                    package_code.add(key.toString());
                    asd.add((String) packageList.get(key));

                }


                // The dialog lists the first parts. Tapping row which writes that text into the
                // package field and stores the matching second part in _packageCode.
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
                        _packageCode = code;

                    }
                });
                ab.show();
            }


        }

    }


    /**
     * Company counterpart of GetPackageList. It lists the first '~' parts and, on a pick, stores
     * the matching second part in _company_code.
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
                CompanyArrayList = new ArrayList<HashMap>();
                for (int i = 0; i < js.length(); i++) {
                    String[] local = js.get(i).toString().split("~", -1);

                    String companyCode = local[0];
                    String companyName = local[1];
                    map.put(companyName, companyCode);

                    // the same map is added once per entry
                    CompanyArrayList.add(map);

                }


            } catch (JSONException e) {
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();

            }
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

                // Same key walk as the package list.
                for (int i = 0; i < CompanyArrayList.get(0).size(); i++) {

                    HashMap<String, String> companyList = new HashMap<String, String>();
                    companyList = CompanyArrayList.get(i);
                    final Object key = companyList.keySet().toArray()[i];
                    company_code.add(key.toString());
                    asd.add((String) companyList.get(key));

                }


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
                        _company_code = code;


                    }
                });
                ab.show();
            }


        }

    }
    /**
     * Asks whether an estimate already exists today for a registration, then opens the estimate
     * flow.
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


            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            String[] monthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

            // today's date as dd-Mon-yyyy
            String dayOrDate = "";

            // Today as dd-Mon-yyyy: 5 March gives 05-Mar followed by the year.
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
                if (js.length() != 0) {


                    // The last element's result wins.
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject obj = js.getJSONObject(i);
                        success = obj.getString("result");
                    }


                    // NOT_EXISTS: copy the snapshot and the insert's customer code into Global,
                    // prepare the estimate, open the first estimate screen and close this one.
                    if (success.equals("NOT_EXISTS")) {
                        Lib.Debug("YES i wan to tcreate estimate now.... ");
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

                        // The scratch-mark screen opens unless its switch is NO; then the
                        // condition screen unless that switch is NO too; otherwise the service
                        // screen.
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


                    } else {

                        // Otherwise the user is asked whether to create another estimate today.
                        // YES runs the same handoff, and NO closes the activity.
                        final AlertDialog.Builder ab = new AlertDialog.Builder(thisContext);
                        ab.setTitle(Lib.ApplicationName);
                        ab.setIcon(R.drawable.success);
                        ab.setMessage("Estimate is already created for this customer Today do you want to create the estimate again?");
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
            Lib.ChangeLanguageBack2English(thisContext);

            Lib.Debug("inside onPostExecute");

        }


    }

    /**
     * Checks whether a registration number belongs to an existing customer and offers to open that
     * record.
     */
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {
        String error = "";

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
                // An empty array changes nothing, not even the check icon.
                if(jsonArray.length()==0){

                }else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // success is overwritten for each element, so after the loop the last one
                        // decides the icon.
                        success = jsonArray.getJSONObject(i).getString("result");
                        // A fresh list for each element holds just that element's customer.
                        CustomerArrayList = new ArrayList<CustomerClass>();
                        try {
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
                        // A dialog is built and shown for each array element whose "result"
                        // is not NOT_EXISTS.
                        if (success.equals("NOT_EXISTS")) continue;
                        try {
                            AlertDialog.Builder alert_User_Cancellation = new AlertDialog.Builder(thisContext);
                            alert_User_Cancellation.setTitle(Lib.ApplicationName);
                            alert_User_Cancellation.setIcon(R.drawable.success);
                            alert_User_Cancellation.setMessage(R.string.customer_exists);
                            alert_User_Cancellation.setCancelable(false);
                            // YES copies the customer into Global.CustomerArrayToEdit, sets the
                            // edit code, contact and insurance globals, switches the mode to
                            // UPDATE and relaunches this activity, which then loads in UPDATE
                            // mode.
                            alert_User_Cancellation.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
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
                                    // Closes this instance, so only the relaunched one remains.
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
                    // The last result decides the icon: NOT_EXISTS shows a check, and anything
                    // else shows a cross and an error on the registration field.
                    if (success.equals("NOT_EXISTS")) {
                        checkRegistrationNumber.setImageDrawable(getResources().getDrawable(R.drawable.check));
                    } else {
                        Lib.ChangeLanguageto(thisContext);
                        et_registration_no1.setError(getString(R.string.reg_no_exists));
                        Lib.ChangeLanguageBack2English(thisContext);
                        checkRegistrationNumber.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                    }
                }

            } catch (Exception ex) {
                ex.toString();
            }



            Lib.Debug("inside onPostExecute");
        }
    }





    /**
     * class name CreateJobDirectly ...
     */
    class CreateJobDirectly extends AsyncTask<Void, Integer, String> {
        /**
         * Creates a job for a customer code without an estimate, then opens the job list.
         */
        String customer_code;
        public CreateJobDirectly(String customer_code){
            this.customer_code=customer_code;
        }
        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            Lib.ChangeLanguageto(thisContext);
        }

        @Override
        protected String doInBackground(Void... params) {

            String APPLY_DEBIT_CHARGES_URL = Lib.BASE_URL + "efapi/ef_create_job_directly.php";

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            System.out.println("Customer Code to Edit : "+Global.CustomerCodeToEdit);
            System.out.println("Customer Code to Edit : "+customer_code);
            postDataParams.put("customer_code", customer_code);
            postDataParams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            // job_category is fixed at GENERAL.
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
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Object value = obj.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());

                        // isokay and code are shared with the insert task, so this response
                        // overwrites them.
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
                // ERROR shows the error code. Any other result is treated as the job code and
                // passed to the job list as Job_code.
                if (isokay.equals("ERROR")) {

                    try {
                        Lib.PopError(thisContext, getString(R.string.unable_to_create_job)+error_code);
                    } catch (Exception ex) {
                        Lib.PutToast(thisContext, getString(R.string.unable_to_create_job)+error_code);

                    }
                } else {
                    Intent i=new Intent(thisContext, JobManageListViewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("Job_code",isokay);
                    thisContext.startActivity(i);
                    finish();



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Send an SMS in the background to the customer.
     */
    class SendSMSBackground extends AsyncTask<String, Integer, String> {
        /**
         * Fetches the SMS text for an access key and sends it to the phone number the server
         * returns.
         */
        String message = "";
        String phonenumber = "";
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
            // The key and the customer code go in the query; the message text comes back in the
            // response.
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
                // The last element's message and phone win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    message = jsonArray.getJSONObject(i).getString("message");
                    phonenumber = jsonArray.getJSONObject(i).getString("primaryphone");
                    System.out.println("MESSAGE : "+message);
                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }
            // Both message and phone must be non-empty. The single & evaluates both sides.
            if (!message.equals("") & !phonenumber.equals("")) {
                Lib.Debug("Message = " + message);
                Lib.Debug("PhoneNumber = " + phonenumber);
                try {
                    // enable_bulksms is initialised to YES and not changed in this class, so the
                    // send follows whenever the check above passes.
                    if (enable_bulksms.equals("YES")) {
                        new sendBulkSMS(phonenumber, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }


                    Lib.ChangeLanguageto(thisContext);
                    // The sent toast appears as soon as the send task starts, before its result
                    // arrives.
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
        /**
         * Sends an entered key to the server for checking. The save flow overrides onPostExecute
         * to act on the answer.
         */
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
            // The key is checked against Global.CustomerCodeToEdit for this business.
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

        /**
         * The base handler only attempts an array parse; the override in the save flow replaces
         * it.
         */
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
        /**
         * Sends one SMS through the server's bulk-SMS endpoint.
         */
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
            // The number and text are URL-encoded with the one-argument URLEncoder.encode, which
            // uses the platform default charset.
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

        /**
         * The send result is not examined.
         */
        @Override
        protected void onPostExecute(String result) {

        }
    }
}
