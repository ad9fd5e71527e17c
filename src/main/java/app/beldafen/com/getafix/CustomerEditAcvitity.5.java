package app.beldafen.com.getafix;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer and vehicle form that switches between read-only and editing. It fills date fields from
 * picker dialogs, receiving their results through the listener interfaces.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {


    private ImageButton bt_dob, bt_color_picker,bt_anniversary,bt_call_calendar_emission_from_date,bt_call_calendar_emission_to_date,bt_registration_date,bt_call_calendar_package_to_date,bt_call_calendar_package_from_date,bt_call_calendar_insurance_from_date, bt_call_calendar_insurance_to_date,bt_list_package, bt_list_company;
    private Button bt_call;
    EditText et_trn_number,et_tc_number, et_emirate_id,et_registration_no1, et_carcolor1, et_state_code,et_pan,et_gst_number,et_state, et_firstname, et_lastname, et_email, et_fullname, et_primaryphone, et_sendoaryphone;
    private EditText et_chassis, et_vin, et_address1,et_address2,et_city,et_country,et_pincode;
    AutoCompleteTextView et_insurance_issuer;
    private TextView et_insurance_policy_no;
    private TextView et_insurance_from_date, et_emission_from_date, et_emission_to_date, et_insurance_to_date,tv_registration_date,et_package_from_date,et_package_to_date,tv_anniversary,tv_dob;
    private RadioButton diesel, petrol,ev,lpg,cng,others;
    private RadioGroup radioGroup;
    Spinner sp_customer_type, sp_title;
    Context thisContext;
    private List<String> al_insurance;
    TextView make_spinner, model_spinner;
    private TextView toEdit;
    AutoCompleteTextView at_variant,at_vehicle_year;


    /**
     * Switches the form to read-only and shows toEdit. setFocusable(false) also clears a view's
     * focusable-in-touch-mode flag, so text fields stop taking focus from a tap.
     * setClickable(false) stops taps being handled as clicks. This only holds if no listener is
     * attached afterwards, because setOnClickListener turns clickable back on.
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
        // The colour field is disabled as well as unfocused.
        et_carcolor1.setEnabled(false);
        // Each radio button is made non-clickable on its own. The group's flag alone does not stop
        // a child from being checked.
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
     * Reverses DisableEditTExts and hides toEdit. Text fields need setFocusableInTouchMode(true),
     * which also makes them focusable. setFocusable(true) alone leaves them unable to take focus
     * from a tap.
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
        // The colour field is enabled but kept non-focusable, so it cannot be typed into while
        // editing.
        et_carcolor1.setEnabled(true);
        et_carcolor1.setFocusable(false);

        et_insurance_issuer.setFocusableInTouchMode(true);
        et_insurance_policy_no.setFocusableInTouchMode(true);
        // Date fields are made focusable and clickable but not focusable in touch mode. A tap then
        // counts as a click instead of placing a cursor.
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

        // Same rule as the insurance dates: clickable, but with no touch-mode focus.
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

        // These four fields need all three flags because DisableEditTExts cleared their focus.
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

        // Insurance pairs come from the day before and the day after the picked date. Month names
        // come from format_3, and years are shifted by one.
        int mMonth = monthOfYear + 1;
        int mYear = year + 1;
        int mYearPrevious = year - 1;

        Calendar c_pre = Calendar.getInstance();
        Calendar c_next = Calendar.getInstance();
        String format_1;
        final String[] format_3 = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // c_pre is the day before the picked date. Its day and month feed the insurance to-date,
        // so a period starting 15-Mar-2023 ends 14-Mar-2024.
        c_pre.set(year, (monthOfYear), dayOfMonth);
        System.out.println("Calendar Previous " + c_pre);
        c_pre.add(Calendar.DATE, -1);
        System.out.println("Calendar Previous after " + c_pre);

        // c_next is the day after the picked date. Its day and month feed the insurance from-date
        // when the to-date is picked.
        c_next.set(year, (monthOfYear), dayOfMonth);
        c_next.add(Calendar.DATE, 1);

        Date target = c_next.getTime();
        // The "dd" and "MM" patterns always give two digits, so they parse back to 1-31 and 1-12.
        // The month minus one indexes format_3.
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

        // monthOfYear is zero-based (0 = Jan), so it indexes format_3 directly. Days below 10 get
        // a leading zero, so 5 March 2023 gives "05-Mar-2023".
        if (dayOfMonth < 10) {
            format_1 = "0" + dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
        } else {
            format_1 = dayOfMonth + "-" + format_3[monthOfYear] + "-" + year;
        }

        String format_2 = "";
        if (Integer.parseInt(date_next2) < 10) {
            // Only a 1 January pick has a previous day on the 31st while mMonth is 1. That
            // previous day lies in the prior December, so the year is not advanced: 01-Jan-2024
            // gives "31-Dec-2024", not "31-Dec-2025".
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

        String format_4 = "";
        // The from-date is the day after the picked to-date, one year earlier. Picking 14-Mar-2024
        // gives "15-Mar-2023".
        if (Integer.parseInt(date) < 10) {
            format_4 = date + "-" + format_3[Integer.parseInt(month_name) - 1] + "-" + mYearPrevious;
        } else {


            format_4 = date + "-" + format_3[Integer.parseInt(month_name) - 1] + "-" + mYearPrevious;

        }

        // getTag() must be one of these strings, matched case-sensitively. A dialog shown without
        // a tag makes these equals calls throw NullPointerException. Picking either insurance date
        // overwrites the other one, so the last pick decides the pair.
        if (view.getTag().equals("Datepickerdialog_insurance_from_date")) {
            et_insurance_from_date.setText(format_1);
            et_insurance_to_date.setText(format_2);
        }
        if (view.getTag().equals("Datepickerdialog_insurance_to_date")) {
            et_insurance_to_date.setText(format_1);
            et_insurance_from_date.setText(format_4);
        }
        if (view.getTag().equals("Datepickerdialog_emission_to_date")) {
            // The customization id is read on every pick. With either value, the field ends up
            // holding the picked date.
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

        // Anniversary, birth, registration and package dates are stored exactly as picked, with no
        // derived counterpart.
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


    void initialize_make_model_insurance() {

        // Binds whatever al_insurance holds at call time. Calling it before GetInsuranceListing
        // has assigned the list binds nothing useful.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, al_insurance);
        et_insurance_issuer.setAdapter(arrayAdapter);


    }

    /**
     * Required by TimePickerDialog.OnTimeSetListener; picked times are not used.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

    }

    ScrollView scrollView;

    /**
     * Posted so it runs after pending layout, when getTop() values are set. The offset adds the
     * top of the view's grandparent to the view's own top. This assumes the grandparent's top is
     * measured from the scroll content: a grandparent at 400 px and a view at 30 px scroll to 430.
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
     * Loads insurer names for the et_insurance_issuer suggestions.
     */
    class GetInsuranceListing extends AsyncTask<String, Integer, String> {

        /**
         * Shadows the activity's thisContext. The user id for the URL is read through the context
         * passed to the constructor.
         */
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
            String URL = Lib.BASE_URL + "efapi/get_insurance_listing.php?" + "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");

            String resultjson = null;
            Lib.Debug(" PROCESS STARTED URL=" + URL);

            resultjson = Lib.PerformGetCallV2(URL);
            // A fresh list is assigned on every run. If parsing stops, the adapter gets the names
            // added before the failure, or none.
            al_insurance = new ArrayList<>();


            JSONArray ja_insurance = null;
            try {
                ja_insurance = new JSONArray(resultjson);
                System.out.println("INSURANCE LISTING : " + ja_insurance);

                for (int i = 0; i < ja_insurance.length(); i++) {
                    JSONObject jsonObject = ja_insurance.getJSONObject(i);
                    System.out.println("INSURANCE LISTING ELEMENTS: " + jsonObject);
                    // A missing "fullname" throws JSONException and ends the loop, but names
                    // already added are kept.
                    String fullname = jsonObject.getString("fullname");
                    al_insurance.add(fullname);
                    System.out.println("INSURANCE LISTING STRING: " + al_insurance);

                }

                System.out.println("INSURANCE LISTING FINAL: " + al_insurance);

                // On an empty array this throws JSONException, which is caught below, and the list
                // stays empty.
                System.out.println("INSURANCE LISTING NAME: " + ja_insurance.getJSONObject(0).get("fullname"));


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Always returns null. The names travel through al_insurance, which onPostExecute
            // reads on the UI thread after this method finishes.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("on PostExecute:" + result);
            // Runs on the UI thread, so the adapter is built only after al_insurance has been
            // filled.
            initialize_make_model_insurance();
        }


    }


    /**
     * Fetches job status for Global.CustomerCodeToEdit, read when the task runs rather than when
     * it is created.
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
            String URL = Lib.BASE_URL + "efapi/ef_get_job_status.php?"
                    + "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") +
                    "&customer_code=" + Global.CustomerCodeToEdit;


            String resultjson = null;
            Lib.Debug("URL=" + URL);

            resultjson = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + resultjson);
            System.out.println("RESULT FROM ACCESS VERIFICATION  : " + resultjson);

            return resultjson;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A parse failure is only logged and changes nothing else.
                JSONArray ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {


                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();

            }


        }


    }

}
