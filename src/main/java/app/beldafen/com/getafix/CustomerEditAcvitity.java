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

/**
 * Create and edit screen for a customer and vehicle, using the create layout. When
 * Global.CustomerEditMode is "UPDATE", the form is filled from the first entry of
 * Global.CustomerArrayToEdit. Any other mode starts empty with focus on the registration number.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    Context thisContext;
    boolean proceed_insurance = false;
    boolean proceed_emission = false;
    EditText et_registration_no1, et_carcolor1, et_primaryphone, et_sendoaryphone;
    EditText et_email, et_fullname, et_tc_number, et_trn_number;
    EditText et_gst_number, et_pan,et_emirate_id;
    EditText et_firstname, et_lastname;
    EditText et_state, et_state_code;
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
    private List<String> al_insurance;


    Spinner sp_title, sp_customer_type;
    String ind_plateEnable, companyEnable, insuranceEnable, emissionEnable, isWarningEnabled, isPackageEnabled, is_Taxation_Enabled;

    ArrayList<CustomerClass> CustomerArrayList;
    ArrayList<HashMap> CompanyArrayList;
    ArrayList<HashMap> PackageArrayList;
    String FinalMessage;

    String st_fullname, st_firstname, st_lastname, st_email, st_primaryphone, st_sendoaryphone, st_dob,st_emirate_id, st_trn_number, st_tc_number,st_city;
    String st_carmake1, st_carmodel1, st_carmake2, st_carmodel2, st_carcolor1, st_carcolor2, st_registration_no2, st_registration_no1;
    String st_vin, st_chassis, st_address1, st_address2, st_country, st_state, st_state_code, st_pincode, st_comments, st_fule_type, st_anniversary, st_customer_type, st_title, st_registration_date, st_gst_number, st_pan, st_vehicle_year, st_variant;
    String st_insurance_policyno, st_insuranceFrom, st_InsuranceTo, st_insurance_issuer, st_emissionFrom, st_EmissionTo, st_package_name, st_package_from, st_package_to;
    String st_business_login_id;

    private GoogleApiClient client;
    private TextView toEdit;
    Boolean hideEdit = true;

    FloatingActionButton fab_goToEstimate;

    String st_company_code;

    String Insurance_warning_message = "";
    String Emission_warning_message = "";

    String isokay = "";
    String code = "";
    String _company_code = "";
    String _packageCode = "";
    String city_name = "";
    String state_name = "";
    String country_name = "";


    Dialog dialog;
    Boolean editClicked = false;

    private String blockCharacterSet = "_-/?'`@()+=::;\"'~#^|$%&*!<>,.{}[]";

    // Rejects input consisting of a blocked special character
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted text must occur as one run inside blockCharacterSet to be
            // dropped. A single typed "@" is rejected, and so is a pasted "()" because it appears
            // in the set, but "a@" or ")(" passes. Returning null keeps the input unchanged.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = CustomerEditAcvitity.this;
        // The layout and the action bar title are applied between this call and
        // ChangeLanguageBack2English further down. Keep them inside that span.
        Lib.ChangeLanguageto(CustomerEditAcvitity.this);
        setContentView(R.layout.activity_customer_create);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        setFindItems();

        // This task runs on the shared thread pool, so it does not queue behind other AsyncTasks.
        // It is started only after setFindItems has bound the views.
        new GetInsuranceListing(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


        // The catch repeats the same logging calls. An exception thrown inside it is not caught
        // and ends onCreate.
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

        DDL.PopulateCarMakesTest(thisContext);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.customer_details);

        Lib.ChangeLanguageBack2English(thisContext);

        // This must run after setFindItems so the views exist. It only hides views, so the Gulf
        // and customization blocks below can still change visibility.
        setVisibleViews();

        String CountryCode = DDL.GetCountryCode(thisContext);

        String ClusterId = DDL.GetClusterId(thisContext);
        if (CountryCode.equalsIgnoreCase("IN")) {
            // Indian numbers are capped at 10 characters. This replaces every other filter on the
            // phone field, including one from the layout.
            et_primaryphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }


        // setFilters replaces the field's entire filter array, so these name and place fields lose
        // any length limit set in the layout. A later setFilters call on the same field would drop
        // this filter.
        et_fullname.setFilters(new InputFilter[]{filter});
        et_firstname.setFilters(new InputFilter[]{filter});
        et_lastname.setFilters(new InputFilter[]{filter});
        et_city.setFilters(new InputFilter[]{filter});
        et_state.setFilters(new InputFilter[]{filter});
        et_country.setFilters(new InputFilter[]{filter});


        // This is a case-sensitive match, unlike the country and customization checks. The Gulf
        // layout swaps PAN for emirate ID, TRN and TC fields and hides emission details whatever
        // emissionEnable says.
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

        String clusterID = DDL.GetCustomizationId(thisContext);
        // For this customization id, CNG replaces Others and the registration date is hinted as an
        // installation date. Every other id shows Others and hides CNG.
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


        setOnClickItems();
        try {
            // Any exception in this block lands in the catch below, and the screen then behaves as
            // create mode while keeping the fields already filled. Examples are a null mode, an
            // empty CustomerArrayToEdit or a null fuel type.
            if (Global.CustomerEditMode.equals("UPDATE")) {
                DisableEditTExts();
                hideEdit = false;

                // Fuel type is handled before every other field, so a null value here leaves the
                // whole form unfilled. Unmatched values fall back to Petrol. A CNG or Other value
                // still checks its button even when the customization block above has hidden it.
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

                et_fullname.setText(Global.CustomerArrayToEdit.get(0).getFullname());
                et_firstname.setText(Global.CustomerArrayToEdit.get(0).getFirstname());
                et_lastname.setText(Global.CustomerArrayToEdit.get(0).getLastname());
                et_email.setText(Global.CustomerArrayToEdit.get(0).getEmail());
                et_primaryphone.setText(Global.CustomerArrayToEdit.get(0).getPrimaryphone());
                // Make and model are shown in the plain TextViews, not in the searchable spinners.
                make_spinner.setText(Global.CustomerArrayToEdit.get(0).getCarmake1());
                model_spinner.setText(Global.CustomerArrayToEdit.get(0).getCarmodel1());
                at_variant.setText(Global.CustomerArrayToEdit.get(0).getVariant());
                at_vehicle_year.setText(Global.CustomerArrayToEdit.get(0).getVehicleYear());
                et_registration_no1.setText(Global.CustomerArrayToEdit.get(0).getRegistration_no1());

                et_carcolor1.setText(Global.CustomerArrayToEdit.get(0).getCarcolor1());
                setCarColor(Global.CustomerArrayToEdit.get(0).getCarcolor1());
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


            } else {

                hideEdit = true;
                et_registration_no1.requestFocus();

            }

        } catch (Exception e) {

            // Falls back to create-mode state after a failed fill.
            System.out.println("=====================> " + e);
            hideEdit = true;
            et_registration_no1.requestFocus();

        }


        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Reads the feature flags from DDL and hides the sections that are switched off. Only the
     * exact value "NO" hides a section, and any other value leaves the layout as inflated. Nothing
     * is made visible here. A null flag throws, and this call sits outside onCreate's try blocks.
     */
    private void setVisibleViews() {
        ind_plateEnable = DDL.Get_is_ind_plate(thisContext);
        companyEnable = DDL.Get_is_company_details(thisContext);
        insuranceEnable = DDL.Get_is_insurance_details(thisContext);
        emissionEnable = DDL.Get_is_emission_details(thisContext);
        isWarningEnabled = DDL.Get_is_WarningsEnabled(thisContext);
        isPackageEnabled = DDL.Get_is_PackageEnabled(thisContext);
        is_Taxation_Enabled = DDL.GetIsTaxEnabled(thisContext);

        // Turning off the plate option also hides the GST row.
        if (ind_plateEnable.equals("NO")) {
            ind_plate.setVisibility(View.GONE);
            gstll.setVisibility(View.GONE);
        }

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

        // With taxation off, the GST, PAN and state code fields are hidden. The state field itself
        // stays visible.
        if (is_Taxation_Enabled.equals("NO")) {
            et_gst_number.setVisibility(View.GONE);
            et_pan.setVisibility(View.GONE);
            til_pan_enable.setVisibility(View.GONE);
            et_state_code.setVisibility(View.GONE);
        }


    }

}
