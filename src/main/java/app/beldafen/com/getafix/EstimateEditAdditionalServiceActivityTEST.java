/*
 * Edits the closing details of a car estimate (odometer, fuel, amounts, dates, insurance,
 * approval, test ride, employee) and posts the whole estimate to the server. onCreate fills the
 * widgets from static Global fields. The previous, save and more-pictures paths copy the widgets
 * back into those fields before EstimatesInsertBackground reads them on a worker thread. Date
 * pickers are told apart by fragment tag in onDateSet, and the delivery date chains to a time
 * picker handled by onTimeSet. A successful reply passes the returned estimation code to
 * AsyncTasks that upload the scratch-mark and signature images, then any extra images, and then
 * start the email scheduler.
 */
package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.beldafen.com.getafix.Adapters.CarInventoryListViewAdapter;
import app.beldafen.com.getafix.Adapters.SummaryListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.RunEmailSchedularBackground;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

public class EstimateEditAdditionalServiceActivityTEST extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    public static final String GALLERY_DIRECTORY_NAME = "HelloCamera";
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String VIDEO_EXTENSION = "mp4";
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Passed, together with imageStoragePath, to CameraUtils.optimizeBitmap in
     * previewCapturedImage when a captured photo is shown in one of the four slots.
     */
    public static final int BITMAP_SAMPLE_SIZE = 8;
    /**
     * Bundle key for imageStoragePath. onSaveInstanceState writes it and onRestoreInstanceState
     * reads it back, so a camera result that arrives after the activity was recreated still finds
     * its file.
     */
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    static final int  REQUEST_TAKE_PHOTO = 1;
    /**
     * Static list of already encoded image strings shared with other screens. onCreate replaces it
     * with an empty list. EstimateAdditionalImagesInsert joins its entries with commas for upload.
     * EstimatesInsertImagesFullBackground starts that upload only when the list holds at least one
     * entry.
     */
    public static ArrayList<String> EncodedBitmpas = new ArrayList<String>();
    /**
     * Static handle to the summary dialog opened by the info button; each tap builds a new dialog
     * and replaces it.
     */
    public static AlertDialog alertDialogObjectForSummary;
    /**
     * Organisation id from the org_id preference. It is re-read just before the
     * save-and-create-jobs branches, and the result dialog compares it with a fixed id to pick
     * where the user goes next.
     */
    String _localorgid;
    /**
     * Estimate code returned by the server. EstimatesInsertBackground.onPostExecute clears and
     * refills it, the image upload tasks post it, and UpdateCustomerInformation.onPostExecute
     * clears it as well.
     */
    String estimation_code = "";
    boolean proceed_estimate = false;
    boolean proceed_insurance = false;
    /**
     * Set by createImageFile to the absolute path it builds; nothing else in this class reads it.
     */
    String currentPhotoPath;
    Context thisContext;
    ExplosionField mExplosionField;
    public static CarInventoryListViewAdapter carInventoryListViewAdapter;
    SummaryListViewAdapter summaryListViewAdapter;
    /**
     * Records which date picker a button opened: 1 for the estimate date, 2 for the delivery date,
     * 3 and 4 for the insurance dates. Only value 2 is read, by onTimeSet, to decide whether a
     * picked time is appended to the delivery field. It starts at 1, so a time reported before any
     * delivery picker opened changes nothing.
     */
    int selectedDate = 1;
    /**
     * Read from Lib.GetMandatoryImageCount in onCreate and printed by the more-pictures handler.
     */
    int mandatoryImageCount = 0;
    ExpandableLinearLayout expandableLayout;
    ImageButton bt_estimate_info;
    Button bt_prev_button;
    Button bt_save_button;
    Button bt_insurance_details;
    Button bt_want_more_pictures, btn_signature,btn_car_inventory;
    ContentValues values;
    CheckBox cb_customer_approval;
    CheckBox cb_test_ride_taken;
    ImageButton bt_call_calendar;
    ImageButton bt_call_calendar_estimation_date;
    ImageButton bt_call_calendar_insurance_from_date;
    ImageButton bt_call_calendar_insurance_to_date;
    /**
     * Per-row scratch values used while the inventory dialog's OK handler writes each row back to
     * carinventory_temp.
     */
    String inventoryName, inventoryvalue,  isCheck;

      /**
       * Static, so other classes can reach the form fields; they always point at the widgets of
       * the most recently created instance of this screen.
       */
      public static EditText et_getFocus, et_odometer, et_estimated_amount, et_completion_datetime, et_estimation_date, et_insurance_from_date, et_insurance_to_date, et_insurance_policy_no, et_insurance_issuer, et_advance_amount,et_internal_reference_number;

    Button bt_extra;

    String is_Estimate_Pictures;
    /**
     * Posted as is_estimate_freeze: "N" for a plain save and "Y" for the save-and-create-jobs
     * option. Each handler sets it just before starting the insert task.
     */
    String is_frozen = "N";
    /**
     * "Y" or "N", set from the email checkbox of the send dialog and posted as send_email. No
     * other handler resets it, so a later plain save posts whatever the previous send dialog
     * chose.
     */
    String send_email = "N";
    /**
     * Same as send_email, but for the SMS checkbox; posted as send_bulk_sms.
     */
    String send_bulk_sms = "N";
    /**
     * Replaced in onCreate by DDL.Get_is_email_mandatory. When it equals YES in any case, the
     * email checkbox in each send dialog is disabled, so the user cannot change its state.
     */
    String is_email_mandatory = "YES";
    String is_sms_mandatory = "YES";
    /**
     * Global.TotalEstimatedAmount rounded to two places by Lib.Round; it appears in the value
     * column of the summary dialog's total row.
     */
    Double total_em = 0.0;

    LinearLayout ll_insurance_details;
    ImageView iv_additional_image1, iv_additional_image2, iv_additional_image3, iv_additional_image4;
    Button bt_additional_image1, bt_additional_image2, bt_additional_image3, bt_additional_image4;
    Button bt_additional_image1_clear, bt_additional_image2_clear, bt_additional_image3_clear, bt_additional_image4_clear;
    /**
     * Request codes for the four camera slots. onActivityResult compares the returned code with
     * each of them to pick which ImageView shows the new photo.
     */
    int ACTION_REQUEST_CAMERA1 = 100;
    int ACTION_REQUEST_CAMERA2 = 200;
    int ACTION_REQUEST_CAMERA3 = 300;
    int ACTION_REQUEST_CAMERA4 = 400;
    /**
     * Value of the "result" key in the last server reply. The insert task clears it before
     * parsing, so "OK" means that reply succeeded. The SMS success dialog and the result dialog
     * both branch on it, and UpdateCustomerInformation overwrites it without clearing it first.
     */
    String isokay = "";
    String code = "";
    String _company_code = "";
    SeekBar custom;
    TextView custom_seek_progress;
    /**
     * Inventory descriptions for the open inventory dialog. It is rebuilt each time the dialog
     * opens, and its size bounds the OK handler's write-back loop.
     */
    private List<String> list = new ArrayList<String>();
    Uri imageUri;
    private Spinner sp_estimate_done_by;

    /**
     * "YES" on the save path and "NO" on the more-pictures path. With YES, a successful insert
     * writes the two bitmaps to disk, starts the image upload chain and shows the result dialog;
     * with NO, none of these happen.
     */
    String is_Save = "YES";
    /**
     * Cluster id from preferences. One fixed value hides the test-ride box and turns the estimated
     * amount into the sum of the selected service charges.
     */
    String cluster_id="";
    /**
     * Path of the last camera output file, read by onActivityResult and previewCapturedImage and
     * carried across recreation in the saved-instance bundle.
     */
    private static String imageStoragePath;



    /**
     * Builds the form: binds the widgets, applies visibility and locks taken from settings, fills
     * the fields from Global and wires every button and picker. Nothing is sent to the server
     * here; posting starts only from the save and more-pictures handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the inner listeners and AsyncTasks use it as their Context for
        // dialogs, preferences and database calls.
        thisContext = this;
        // Throughout this class, Lib.ChangeLanguageto and Lib.ChangeLanguageBack2English bracket
        // the string lookups that need the user's language, and the code between and after them
        // runs after the switch back.
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.estimate_activity_additional_service);
        setTitle(getString(R.string.additional_service) + " [ " + Global.EstimateCarRegistrationNo + " ]");

        DDL.GetCarServiceTempJsonTest(thisContext);

        Lib.GetPref(thisContext,"org_id", "");
        Lib.ChangeLanguageBack2English(thisContext);

        // A fresh list for each screen, so strings encoded for an earlier estimate are not
        // uploaded with this one unless another screen adds them again.
        EncodedBitmpas = new ArrayList<String>();
        _localorgid = Lib.GetPref(thisContext,"org_id", "");
        // Keeps the keyboard closed when the screen opens, even though the odometer field requests
        // focus further down.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        /* Connect the variables within code with who they are */
        custom_seek_progress = (TextView) findViewById(R.id.custom_seek_progress);
        custom = (SeekBar) findViewById(R.id.custom_seekbar);
        bt_prev_button = (Button) findViewById(R.id.bt_prev_button);
        bt_save_button = (Button) findViewById(R.id.bt_save_button);
        bt_call_calendar = (ImageButton) findViewById(R.id.bt_call_calendar);
        bt_call_calendar_estimation_date = (ImageButton) findViewById(R.id.bt_call_calendar_estimation_date);
        bt_call_calendar_insurance_from_date = (ImageButton) findViewById(R.id.bt_call_calendar_insurance_from_date);
        bt_call_calendar_insurance_to_date = (ImageButton) findViewById(R.id.bt_call_calendar_insurance_to_date);
        bt_estimate_info = (ImageButton) findViewById(R.id.estimate_info);
        et_odometer = (EditText) findViewById(R.id.et_odometer);
        et_estimated_amount = (EditText) findViewById(R.id.et_estimated_amount);
        et_completion_datetime = (EditText) findViewById(R.id.et_completion_datetime);
        // Not focusable, so a tap reaches the click listener that opens the date picker instead of
        // the keyboard; the text can only come from the pickers.
        et_completion_datetime.setFocusable(false);
        et_estimation_date = (EditText) findViewById(R.id.et_estimation_date);
        et_advance_amount = (EditText) findViewById(R.id.et_advance_amount);
        et_insurance_from_date = (EditText) findViewById(R.id.et_insurance_from_date);
        et_insurance_to_date = (EditText) findViewById(R.id.et_insurance_to_date);
        et_internal_reference_number = (EditText) findViewById(R.id.et_internal_reference_number);
        et_insurance_issuer = (EditText) findViewById(R.id.et_insurance_issuer);
        et_insurance_policy_no = (EditText) findViewById(R.id.et_insurance_policy_no);
        cb_customer_approval = (CheckBox) findViewById(R.id.cb_customer_approval);
        cb_test_ride_taken = (CheckBox) findViewById(R.id.cb_test_ride_taken);

        cluster_id = Lib.GetPref(this,"cluster_id", "");
        // For this one cluster id the test-ride box is hidden. Its checked state is still set from
        // Global below and is still copied back and posted on save.
        if (cluster_id.equalsIgnoreCase("3MSERVICES")) {
            cb_test_ride_taken.setVisibility(View.GONE);
        }

        bt_insurance_details = (Button) findViewById(R.id.btn_insurance);
        bt_want_more_pictures = (Button) findViewById(R.id.bt_want_more_pictures);
        expandableLayout = (ExpandableLinearLayout)findViewById(R.id.expandableLayout);
        bt_additional_image1 = (Button) findViewById(R.id.bt_additional_image1);
        bt_additional_image2 = (Button) findViewById(R.id.bt_additional_image2);
        bt_additional_image3 = (Button) findViewById(R.id.bt_additional_image3);
        bt_additional_image4 = (Button) findViewById(R.id.bt_additional_image4);
        iv_additional_image1 = (ImageView) findViewById(R.id.iv_additional_image1);
        iv_additional_image2 = (ImageView) findViewById(R.id.iv_additional_image2);
        iv_additional_image3 = (ImageView) findViewById(R.id.iv_additional_image3);
        iv_additional_image4 = (ImageView) findViewById(R.id.iv_additional_image4);
        bt_additional_image1_clear = (Button) findViewById(R.id.bt_additional_image1_clear);
        bt_additional_image2_clear = (Button) findViewById(R.id.bt_additional_image2_clear);
        bt_additional_image3_clear = (Button) findViewById(R.id.bt_additional_image3_clear);
        bt_additional_image4_clear = (Button) findViewById(R.id.bt_additional_image4_clear);
        bt_extra = (Button) findViewById(R.id.bt_extra);
        btn_signature = (Button) findViewById(R.id.btn_signature);
        btn_car_inventory= (Button) findViewById(R.id.btn_car_inventory);
        sp_estimate_done_by = (Spinner) findViewById(R.id.sp_estimate_done_by);
        ll_insurance_details = (LinearLayout) findViewById(R.id.ll_insurance_details);
        et_odometer.requestFocus();

        // When the setting reads NO in any case, the amount can't be edited by hand; it shows
        // whatever onCreate puts into it.
        if (DDL.GetEstimateAmountEditAllowed(thisContext).equalsIgnoreCase("NO")) {
            et_estimated_amount.setFocusable(false);
            et_estimated_amount.setClickable(false);
        }

        // Full employee list for the spinner; the block below may narrow it to the logged-in
        // person.
        ArrayList<String> employee_names = Lib.PopulateEstimateEmployeeArray(thisContext);

        mandatoryImageCount = Lib.GetMandatoryImageCount(thisContext);

        try {
            // A login id that contains an underscore is split once, and the part after the first
            // underscore is matched case-insensitively against the employee names. For example,
            // "shop_tech" keeps only names equal to "tech", and "a_b_c" is compared as "b_c". If
            // nothing matches, or any exception occurs, the full list is loaded again.
            if (Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID", "").contains("_")) {
                ArrayList<String> matched_employees = new ArrayList<String>();
                String[] split = Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID", "").trim().split("_", 2);
                Log.d("", "onPreExecute: " + split[0]);
                for (int i = 0; i < employee_names.size(); i++) {
                    String isitmatched = employee_names.get(i).toString();
                    if (isitmatched.equalsIgnoreCase(split[1])) {
                        matched_employees.add(employee_names.get(i).toString());
                    }
                }//End of search

                try {
                    if (matched_employees.size() < 1) {
                        employee_names = Lib.PopulateEstimateEmployeeArray(thisContext);
                    } else {
                        employee_names = matched_employees;
                    }
                } catch (Exception e) {
                    employee_names = Lib.PopulateEstimateEmployeeArray(thisContext);
                }

            }
        } catch (Exception e) {
            employee_names = Lib.PopulateEstimateEmployeeArray(thisContext);
        }


        // The spinner shows either the narrowed or the full list; index positions here are the
        // ones setSpinText and getItem refer to.
        ArrayAdapter<String> dataAdapterEmployees = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, employee_names);
        dataAdapterEmployees.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_estimate_done_by.setAdapter(dataAdapterEmployees);

        // Fallback used when no preference is stored. It is replaced by the adapter's second entry
        // (index 1). With fewer than two entries getItem throws, the exception is swallowed and
        // the placeholder text stays.
        String default_employeename= "Select Employee";
        try {
            default_employeename = (String)dataAdapterEmployees.getItem(1);
        }catch(Exception e) {

        }

        // Read once per screen; each send dialog built later consults these two values to decide
        // whether its checkboxes can be toggled.
        is_email_mandatory = DDL.Get_is_email_mandatory(thisContext);
        System.out.println("IS EMAIL MANDATORY : " + is_email_mandatory);
        is_sms_mandatory = DDL.Get_is_sms_mandatory(thisContext);
        System.out.println("IS SMS MANDATORY : "+ is_sms_mandatory);

        // An employee saved earlier under the "Employee Selected" preference takes priority over
        // the default, and setSpinText moves the spinner to that name.
        Global.Estimate_done_by = Lib.GetPref(thisContext,"Employee Selected", default_employeename);
        Lib.setSpinText(sp_estimate_done_by, Global.Estimate_done_by);

        mExplosionField = ExplosionField.attach2Window(this);

        // Restores the values goprev and the save paths wrote to Global, so coming back to this
        // screen shows what was typed before.
        et_odometer.setText(Global.OdometerReadingForEstimate);
        et_internal_reference_number.setText(Global.InternalReferenceNumber);
        custom.setProgress(Global.FuelIndicatorForEstimate);
        Lib.ChangeLanguageto(thisContext);
        // The label is the approx string followed by the progress and a percent sign, for example
        // a stored fuel value of 40 shows as the prefix then 40%.
        custom_seek_progress.setText(getString(R.string.approx) +  custom.getProgress() + "%");
        Lib.ChangeLanguageBack2English(thisContext);

        Lib.Debug("Estimated amount Taken from  Global.TotalEstimatedAmount=" + Global.TotalEstimatedAmount);
        System.out.println("=====> "+ Global.TotalEstimatedAmount);

        // An empty total leaves total_em at 0.0. A non-empty value must parse as a number, or
        // parseDouble throws here and onCreate stops. Lib.Round keeps two places, so "1234.567"
        // becomes about 1234.57.
        if (!Global.TotalEstimatedAmount.equals("")) {
            Double est2= Double.parseDouble(Global.TotalEstimatedAmount);
            total_em = Lib.Round(est2,2);
        }
        // For that cluster id the amount is the sum of the charge column (index 2) of every
        // selected service row and non-standard row; for example, charges of 500 and 250.5 give
        // "750.5". Any charge that is not numeric makes parseDouble throw. Other clusters show
        // Global.UserEstimatedAmount as last saved.
        if (cluster_id.equalsIgnoreCase("3MSERVICES")) {
            Double total_amount = 0.0;
            ArrayList<ArrayList<String>> carServices = DDL.GetCarServicesArrayTest(thisContext, "SAVE");
            ArrayList<ArrayList<String>> carNonStandard = DDL.GetCarNonStandardArray(thisContext, "SAVE");
            ArrayList<String> carServices_desc = new ArrayList<String>();
            for (int i = 0; i < carServices.size(); i++) {
                ArrayList<String> entry = carServices.get(i);
                carServices_desc.add(entry.get(2));
                total_amount = total_amount + Double.parseDouble(entry.get(2));
            }
            for (int i = 0; i < carNonStandard.size(); i++) {
                ArrayList<String> entry = carNonStandard.get(i);
                carServices_desc.add(entry.get(2));
                total_amount = total_amount + Double.parseDouble(entry.get(2));
            }
            et_estimated_amount.setText(String.valueOf(total_amount));
        } else {
            et_estimated_amount.setText(Global.UserEstimatedAmount);
        }


        // The delivery text may hold a time after the date. The dd-MMM-yyyy parsers below read
        // only the leading date and ignore the rest.
        et_completion_datetime.setText(Global.EstimatedDateTime);
        Lib.ChangeLanguageBack2English(thisContext);
        et_estimation_date.setText(Global.EstimateDate);

        System.out.println("ADVANCE AMOUNT : "+Global.AdvanceAmount);
        et_advance_amount.setText(Global.AdvanceAmount);

        // The insurance fields are filled inside a guarded block; an exception is dropped, and the
        // fields not yet reached keep their layout text.
        try {
            et_insurance_from_date.setText(Global.InsuranceFromDate);
            et_insurance_to_date.setText(Global.InsuranceToDate);
            et_insurance_issuer.setText(Global.InsuranceIssuer);
            et_insurance_policy_no.setText(Global.InsurancePolicyNo);
        } catch (Exception e) {
            String err = e.toString();
        }

        // Opens a picker set to today. The fragment tag is what onDateSet uses to send the result
        // to the insurance-from field; selectedDate is left unchanged here.
        et_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);

                  datePickerDialog.setTitle(getString(R.string.pick_insurance_from_date));
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_insurance_from_date");
                datePickerDialog.setCancelable(false);
            }
        });

        // Same as the from-date field, but tagged so that onDateSet fills the insurance-to field.
        et_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);
                datePickerDialog.setTitle(getString(R.string.pick_insurance_to_date));
                datePickerDialog.show( getFragmentManager(),"Datepickerdialog_insurance_to_date");
                datePickerDialog.setCancelable(false);
            }
        });

        // Shows a read-only summary built from three parallel lists (description, value, charge),
        // one entry per selected service or non-standard row, plus a closing Total row. The Total
        // row's value column holds total_em, and its charge column holds the summed charges
        // rounded to two places; for example, charges of 100 and 49.999 show about 150.0.
        bt_estimate_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ArrayList<String> > carServices = DDL.GetCarServicesArrayTest(thisContext,"SAVE");
                ArrayList<ArrayList<String> > carNonStandard= DDL.GetCarNonStandardArray(thisContext,"SAVE");
                ArrayList<String> carServices_desc = new ArrayList<String>();
                ArrayList<String> carServices_values = new ArrayList<String>();
                ArrayList<String> carServices_charges = new ArrayList<String>();
                Double total_amount = 0.0;

                for (int i = 0; i < carServices.size(); i++) {
                    ArrayList<String> entry = carServices.get(i);
                    carServices_desc.add(entry.get(0));
                    carServices_values.add(entry.get(1));
                    carServices_charges.add(entry.get(2));
                    total_amount = total_amount +  Double.parseDouble(entry.get(2));
                }
                for (int i = 0; i < carNonStandard.size(); i++) {
                    ArrayList<String> entry = carNonStandard.get(i);
                    carServices_desc.add(entry.get(0));
                    carServices_values.add(entry.get(1));
                    carServices_charges.add(entry.get(2));
                    total_amount = total_amount +  Double.parseDouble(entry.get(2));
                }

                Lib.ChangeLanguageto(thisContext);
                // The Total label is added only to the description list here; the matching value
                // and charge entries follow, so the three lists stay the same length.
                carServices_desc.add(getString(R.string.total));
                Lib.ChangeLanguageBack2English(thisContext);

                // total_em is refreshed from Global on each tap, so the summary reflects the
                // current total rather than the value seen in onCreate.
                if (!Global.TotalEstimatedAmount.equals("")) {
                    Double est2= Double.parseDouble(Global.TotalEstimatedAmount);
                    total_em = Lib.Round(est2,2);
                }
                carServices_values.add(String.valueOf(total_em));
                carServices_charges.add(Double.valueOf(Lib.Round(total_amount,2)).toString());

                // The last argument, false, is passed to SummaryListViewAdapter together with the
                // three equal-length lists.
                summaryListViewAdapter = new SummaryListViewAdapter(thisContext, carServices_desc, carServices_values,carServices_charges,false);

                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);

                Lib.ChangeLanguageto(thisContext);
                builder.setTitle(R.string.selected_Services);
                Lib.ChangeLanguageBack2English(thisContext);

                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.summary_listview, null);
                final ListView lv = (ListView) view1.findViewById(R.id.carinventory_list);
                lv.setItemsCanFocus(true);
                builder.setView(view1);
                lv.setAdapter(summaryListViewAdapter);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Stored in the static field so code outside this listener can reach the open
                // summary dialog.
                alertDialogObjectForSummary = builder.create();
                alertDialogObjectForSummary.show();
            }
        });

        // Only an exact "Y" checks each box; any other value, including an empty one, leaves it
        // unchecked.
        if (Global.IsCustomerApprovalDone.equals("Y")) {
            cb_customer_approval.setChecked(true);
        } else {
            cb_customer_approval.setChecked(false);
        }
        if (Global.IsTestDriveDone.equals("Y")) {
            cb_test_ride_taken.setChecked(true);
        } else {
            cb_test_ride_taken.setChecked(false);
        }

        // Loads the digital-7.ttf asset and uses it for the odometer field only.
        final Typeface font = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
        et_odometer.setTypeface(font);

        // Toggles the insurance panel between visible and gone; the signature and inventory
        // buttons hide it again before opening their screens.
        bt_insurance_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ll_insurance_details.getVisibility() == View.VISIBLE){
                    ll_insurance_details.setVisibility(View.GONE);
                } else{
                    ll_insurance_details.setVisibility(View.VISIBLE);
                }
            }
        });

        // Keeps the percent label in step with the seek bar while the user drags and once the drag
        // ends; the value is read from the bar itself when saving.
        custom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                custom_seek_progress.setText(getString(R.string.approx) + progress +"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                custom_seek_progress.setText(getString(R.string.approx) + progress +"%");
            }
        });

        // The extra-images button is hidden only when the setting equals "No" in any case; any
        // other value, an empty one included, shows it.
        if(!(DDL.GetAdditionalPhotosAllowed(thisContext).equalsIgnoreCase("No"))) {
            bt_extra.setVisibility(View.VISIBLE);
        } else {
            bt_extra.setVisibility(View.GONE);
        }

        // Opens AdditionalImagesView. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the
        // back stack and closes the activities above it.
        bt_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(thisContext, AdditionalImagesView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(intent);
            }
        });

        // Copies the typed amount into Global before leaving, because onCreate reloads this field
        // from Global.UserEstimatedAmount outside the cluster case.
        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_insurance_details.setVisibility(View.GONE);
                Global.UserEstimatedAmount = et_estimated_amount.getText().toString();
                Intent intent = new Intent(thisContext, EstimateSignatureCallOutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(intent);
            }
        });

        // Opens a checklist read from carinventory_temp in sortorder. It builds three parallel
        // lists: descriptions, values (nulls turned into spaces by DDL.Null2Space) and a selected
        // flag that is true only for "Y".
        btn_car_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_insurance_details.setVisibility(View.GONE);

                //LOAD DATA FROM TEMP INVENTORY TABLE
                list = new ArrayList<String>();
                final List<String> listInventory_code = new ArrayList<String>();
                final List<Boolean> listSelected = new ArrayList<Boolean>();
                // Opens a handle on the local database; the cursor and the database are both
                // closed once the three lists are built, before the dialog appears.
                DDL langdb = new DDL(thisContext);
                SQLiteDatabase ldb = langdb.getWritableDatabase();

                String sql = "select inventory_desc,inventory_value,selected from carinventory_temp order by sortorder ASC";
                Cursor c = ldb.rawQuery(sql, null);

                while (c.moveToNext()) {
                    list.add(c.getString(0));
                    System.out.println("INVENTORY LIST  1:  "+c.getString(0));
                    listInventory_code.add(DDL.Null2Space(c.getString(1)));
                    String selected1 = "" + c.getString(2);
                    if (selected1.equals("Y")) {
                        listSelected.add(true);
                    } else {
                        listSelected.add(false);
                    }
                }
                c.close();
                ldb.close();

                // The adapter is kept in the static field. The OK handler reads the edited rows
                // back from the static CarInventoryListViewAdapter.allSelected rather than from
                // these lists.
                carInventoryListViewAdapter = new CarInventoryListViewAdapter(thisContext, list, listInventory_code, listSelected);
                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                Lib.ChangeLanguageto(thisContext);
                builder.setTitle(R.string.select_car_inventory);
                Lib.ChangeLanguageBack2English(thisContext);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.carinventory_listview, null);
                final ListView lv = (ListView) view1.findViewById(R.id.carinventory_list);
                lv.setItemsCanFocus(true);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                builder.setView(view1);
                lv.setAdapter(carInventoryListViewAdapter);

                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes each row back by its description: the selected flag and the
                        // value. Single quotes are doubled so they stay inside the SQL literal,
                        // for example Driver's becomes Driver''s. The loop runs list.size() times,
                        // so allSelected must hold at least that many rows, each with three
                        // entries.
                        for (int r = 0; r < list.size(); r++) {
                            inventoryName = CarInventoryListViewAdapter.allSelected.get(r).get(0).replace("'", "''");
                            inventoryvalue = CarInventoryListViewAdapter.allSelected.get(r).get(1);
                            isCheck = CarInventoryListViewAdapter.allSelected.get(r).get(2);
                            lv.setItemChecked(r, true);

                            String sql = "update carinventory_temp set selected='" + isCheck + "', inventory_value = '" + (inventoryvalue == null ? null : inventoryvalue.replace("'", "''")) + "' where inventory_desc = '" + inventoryName + "'";
                            DDL.ExecuteDML(thisContext, sql);
                            carInventoryListViewAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Cancel closes the dialog without writing anything, so carinventory_temp keeps
                // its earlier state.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Saves the form into Global and closes the screen; nothing is posted.
        bt_prev_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprev();
            }
        });

        // For this customization id the summary button is hidden and the amount is locked.
        if( DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR") ) {
          bt_estimate_info.setVisibility(View.GONE);
          et_estimated_amount.setFocusable(false);
        }

        // More-pictures path: it saves the estimate without freezing and, once the server answers,
        // opens the picture screen instead of the result dialog. is_Save "NO" keeps the insert
        // task from writing bitmaps or starting the image uploads.
        bt_want_more_pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_Estimate_Pictures = "YES";
                is_Save= "NO";
                double estimated_amount=0.0;
                try {
                    Lib.Debug("Estimated amount available in edit text = " + et_estimated_amount.getText().toString());
                    // An empty or non-numeric amount is treated as 0.0 rather than ending the
                    // flow.
                    estimated_amount = Double.parseDouble(et_estimated_amount.getText().toString());
                    Lib.Debug("Now estimated amount = " + estimated_amount);
                } catch (NumberFormatException e) {
                    estimated_amount = 0.0;
                    Lib.Debug("Estimate amount bombed = "+ e+estimated_amount);
                }

                double adv_amount = 0.0;
                // An empty field or a lone dot counts as 0.0; any other text must parse, or
                // parseDouble throws.
                if (et_advance_amount.getText().toString().equals("") || et_advance_amount.getText().toString().equals(".")) {
                    adv_amount = 0.0;
                } else {
                    adv_amount = Double.parseDouble(et_advance_amount.getText().toString());
                }

                // Stops the flow when the advance exceeds the estimate, for example an advance of
                // 1200 against 1000; equal amounts pass. The error marker is set on the advance
                // field and a snackbar repeats the message.
                if (adv_amount > estimated_amount) {
                    Lib.ChangeLanguageto(thisContext);
                    et_advance_amount.setError(getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_advance_amount.requestFocus();
                    try {
                        if (et_advance_amount.getText().toString().equals("") || et_advance_amount.getText().toString().equals(null)) {
                            et_advance_amount.setText("0");
                        }
                    } catch (Exception e) {

                    }
                    Lib.ChangeLanguageto(thisContext);
                    Lib.SnackError(thisContext, getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return;
                } else {
                    et_advance_amount.setError(null);
                }
                String job_closed_date = et_completion_datetime.getText().toString();
                String job_estimate_date = et_estimation_date.getText().toString();

                // An empty estimate date ends this path with an error before any date arithmetic.
                if (et_estimation_date.getText().toString().equals("")) {
                    Lib.ChangeLanguageto(thisContext);
                    et_estimation_date.setError(getString(R.string.estimate_date_can_not_be_empty));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_estimation_date.setFocusable(true);
                    Lib.ChangeLanguageto(thisContext);
                    Lib.SnackError(thisContext, getString(R.string.estimate_date_can_not_be_empty));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return ;
                }
                // dd-MMM-yyyy matches the text onDateSet writes. TimeUnit.DAYS.convert truncates
                // toward zero, so a completion date two days before the estimate date gives -2 and
                // marks the field, yet the flow continues. A field that fails to parse is only
                // logged.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(et_completion_datetime.getText().toString());
                    d2 = sdf.parse(et_estimation_date.getText().toString());
                    long difference =  d1.getTime() - d2.getTime();

                    long difference_In_Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

                    if ( difference_In_Days < 0) {
                        Lib.ChangeLanguageto(thisContext);
                        et_completion_datetime.setError(getString(R.string.completion_date_cannot));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_completion_datetime.requestFocus();
                    }

                } catch (ParseException e) {
                    Lib.Debug("Parse error :" + e);
                }

                // Same range check for the insurance dates. An empty field fails to parse, so this
                // check is skipped when either date is missing.
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                try {
                    d1 = sdf1.parse(et_insurance_to_date.getText().toString());
                    d2 = sdf1.parse(et_insurance_from_date.getText().toString());
                    long difference = d1.getTime() - d2.getTime();

                    long difference_In_Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                    if (difference_In_Days < 0) {
                        Lib.ChangeLanguageto(thisContext);
                        et_insurance_to_date.setError(getString(R.string.insurance_to_date_cannot));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_insurance_to_date.requestFocus();
                    }


                } catch (ParseException e) {
                    Lib.Debug("Parse error :" + e);
                }

                // These date checks run only for new estimates. The delivery date is compared with
                // the current time minus 24 hours. A parsed date means midnight, so today passes,
                // while yesterday's midnight lies before that mark and is rejected with a return.
                if (Global.EstimateEditMode.equals("NEW")) {
                    SimpleDateFormat completion_date = new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        Date date2 = completion_date.parse(job_closed_date);
                        Date today = new Date();
                        long yesterday_mills = today.getTime() - DateUtils.DAY_IN_MILLIS;
                        Date yesterday_date = new Date(yesterday_mills);
                        Lib.Debug("DAte1 = " + date2.toString());
                        Lib.Debug("tomorrow = " + yesterday_date.toString());
                        if (date2.before(yesterday_date)) {
                            Lib.ChangeLanguageto(thisContext);
                            et_completion_datetime.setError(getString(R.string.delivery_date_cannot_past));
                            et_completion_datetime.requestFocus();
                            Lib.SnackError(thisContext,getString(R.string.delivery_date_cannot_past));
                            Lib.ChangeLanguageBack2English(thisContext);
                            return;
                        } else {
                            Lib.Debug("Its fine");
                        }

                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }

                    // The estimate date may not lie after the current time. Tomorrow's midnight
                    // fails and ends the flow; today's midnight is earlier than now and passes.
                    try {
                        Date date2 = completion_date.parse(job_estimate_date);
                        Date today = new Date();
                        long yesterday_mills = today.getTime() - DateUtils.DAY_IN_MILLIS;
                        Date yesterday_date = new Date(yesterday_mills);
                        Lib.Debug("DAte1 = " + date2.toString());
                        Lib.Debug("tomorrow = " + yesterday_date.toString());
                        if (date2.after(today)) {
                            Lib.ChangeLanguageto(thisContext);
                            et_estimation_date.setError(getString(R.string.Estimate_date_cannot));
                            et_estimation_date.requestFocus();
                            Lib.SnackError(thisContext,getString(R.string.Estimate_date_cannot));
                            Lib.ChangeLanguageBack2English(thisContext);
                            return;
                        } else {
                            Lib.Debug("Its fine");
                        }

                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }
                }

               System.out.println("MANDATE IMAGE COUNT===================> " + mandatoryImageCount);

                String err_text = "";

                if (estimated_amount <= 0) {
                    Lib.ChangeLanguageto(thisContext);
                    err_text = getString(R.string.estimate_amount_is_zero);
                    Lib.ChangeLanguageBack2English(thisContext);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                builder.setCancelable(false);
                Lib.ChangeLanguageto(thisContext);
                builder.setTitle(Lib.ApplicationName + getString(R.string.warning_do_you_want_to_proceed));
                Lib.ChangeLanguageBack2English(thisContext);

                builder.setMessage("\n" + err_text);

                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                final List<String> savelist = new ArrayList<String>();
                                Lib.ChangeLanguageto(thisContext);
                                savelist.add(getString(R.string.save));
                                savelist.add(getString(R.string.save_Createjobs));
                                Lib.ChangeLanguageBack2English(thisContext);

                                Global.EstimateSaveMethod = "S"; /* Save */

                                /* assign */
                                Global.FuelIndicatorForEstimate = custom.getProgress();
                                Global.OdometerReadingForEstimate = et_odometer.getText().toString();
                                Global.InternalReferenceNumber = et_internal_reference_number.getText().toString();
                                Global.UserEstimatedAmount = et_estimated_amount.getText().toString();
                                Global.EstimatedDateTime = et_completion_datetime.getText().toString();
                                Global.EstimateDate = et_estimation_date.getText().toString();
                                Global.InsuranceFromDate = et_insurance_from_date.getText().toString();
                                Global.InsuranceToDate = et_insurance_to_date.getText().toString();
                                Global.AdvanceAmount = et_advance_amount.getText().toString();
                                Global.InsurancePolicyNo = et_insurance_policy_no.getText().toString();
                                Global.InsuranceIssuer = et_insurance_issuer.getText().toString();
                                et_completion_datetime.getText().toString();
                                if (cb_customer_approval.isChecked()) {
                                    Global.IsCustomerApprovalDone = "Y";
                                } else {
                                    Global.IsCustomerApprovalDone = "N";
                                }
                                if (cb_test_ride_taken.isChecked()) {
                                    Global.IsTestDriveDone = "Y";
                                } else {
                                    Global.IsTestDriveDone = "N";
                                }
                                Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
                                Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);
                                final CharSequence[] saveOptions = savelist.toArray(new String[savelist.size()]);
                                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                                Lib.ChangeLanguageto(thisContext);
                                builder.setTitle(getString(R.string.estimate_save));
                                Lib.ChangeLanguageBack2English(thisContext);
                                builder.setItems(saveOptions, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveOptions[which].toString();
                                        if (which == 0) {
                                            is_frozen= "N";
                                            new EstimatesInsertBackground().execute();
                                        } else {
                                            if (which == 1) {
                                                is_frozen= "Y";
                                                String cust_id = DDL.GetCustomizationId(thisContext);
                                                _localorgid = Lib.GetPref(thisContext,"org_id", "");
                                                if (!cust_id.equalsIgnoreCase("CLEANSECAR") && !_localorgid.equalsIgnoreCase("VOGO") && !cust_id.equalsIgnoreCase("VOGO")) {

                                                    final Dialog dialogs = new Dialog(thisContext);
                                                    Lib.ChangeLanguageto(thisContext);
                                                    dialogs.setContentView(R.layout.sendemail);
                                                    Lib.ChangeLanguageBack2English(thisContext);
                                                    final CheckBox cb = (CheckBox) dialogs.findViewById(R.id.checkBox);
                                                    final CheckBox cb2 = (CheckBox) dialogs.findViewById(R.id.checkBox2);

                                                    if(is_email_mandatory.equalsIgnoreCase("YES")){
                                                        cb.setEnabled(false);
                                                    }
                                                    if(is_sms_mandatory.equalsIgnoreCase("YES")){
                                                        cb2.setEnabled(false);
                                                    }

                                                    final Button button = (Button) dialogs.findViewById(R.id.button1);
                                                    final Button button2 = (Button) dialogs.findViewById(R.id.button2);
                                                    final Button edit = (Button) dialogs.findViewById(R.id.edit_details);
                                                    cb.setText(getString(R.string.email) + " : " + Global.CustomerEmail);
                                                    cb2.setText(getString(R.string.sms) + "  : " + Global.CustomerPhone);
                                                    button.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (cb.isChecked()) {
                                                                send_email = "Y";
                                                            } else {
                                                                send_email = "N";
                                                            }
                                                            if (cb2.isChecked()) {
                                                                send_bulk_sms = "Y";
                                                            } else {
                                                                send_bulk_sms = "N";
                                                            }
                                                            String msg = null;
                                                            try {
                                                                msg = (String) new EstimatesInsertBackground().execute().get();
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                            dialogs.dismiss();
                                                        }
                                                    });
                                                    button2.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogs.dismiss();
                                                        }
                                                    });
                                                    edit.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogs.dismiss();
                                                            final Dialog dialog1 = new Dialog(thisContext);
                                                            Lib.ChangeLanguageto(thisContext);
                                                            dialog1.setContentView(R.layout.edit_customer_email_ph);
                                                            Lib.ChangeLanguageBack2English(thisContext);
                                                            final EditText email = (EditText) dialog1.findViewById(R.id.et_email);
                                                            final EditText phoneNo = (EditText) dialog1.findViewById(R.id.et_primaryphone);
                                                            final Button button = (Button) dialog1.findViewById(R.id.save_details);
                                                            email.setText(Global.CustomerEmail);
                                                            phoneNo.setText(Global.CustomerPhone);
                                                            Global.SecondaryPhone=Global.CustomerPhone;
                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (phoneNo.getText().toString().length() < 1) {
                                                                        Lib.PutToast(EstimateEditAdditionalServiceActivityTEST.this.thisContext, "Enter a valid phone number");
                                                                    } else {
                                                                        Global.CustomerEmail = email.getText().toString();
                                                                        Global.CustomerPhone = phoneNo.getText().toString();
                                                                        new UpdateCustomerInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                                        dialog1.dismiss();
                                                                    }
                                                                }
                                                            });
                                                            dialog1.show();
                                                        }
                                                    });
                                                    dialogs.show();
                                                }
                                            }
                                        }
                                    }
                                });
                                builder.create();

                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();

                et_odometer.getText().toString();

                // Copies every field into Global, where EstimatesInsertBackground reads them, and
                // stores the chosen employee in preferences for the next estimate.
                Global.EstimateSaveMethod = "S"; /* Save */

                /* assign */
                Global.FuelIndicatorForEstimate = custom.getProgress();
                Global.OdometerReadingForEstimate = et_odometer.getText().toString();
                Global.InternalReferenceNumber = et_internal_reference_number.getText().toString();
                Global.UserEstimatedAmount = et_estimated_amount.getText().toString();
                Global.EstimatedDateTime = et_completion_datetime.getText().toString();
                Global.EstimateDate = et_estimation_date.getText().toString();
                Global.InsuranceFromDate = et_insurance_from_date.getText().toString();
                Global.InsuranceToDate = et_insurance_to_date.getText().toString();
                Global.AdvanceAmount = et_advance_amount.getText().toString();
                Global.InsurancePolicyNo = et_insurance_policy_no.getText().toString();
                Global.InsuranceIssuer = et_insurance_issuer.getText().toString();
                if (cb_customer_approval.isChecked()) {
                    Global.IsCustomerApprovalDone = "Y";
                } else {
                    Global.IsCustomerApprovalDone = "N";
                }
                if (cb_test_ride_taken.isChecked()) {
                    Global.IsTestDriveDone = "Y";
                } else {
                    Global.IsTestDriveDone = "N";
                }
                // getSelectedItem returns null when the spinner has no entries, and toString would
                // then throw; unlike goprev, this is not guarded.
                Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
                Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);

                // Starts the insert on the shared thread pool with freezing off; the send flags
                // keep whatever values they already hold.
                is_frozen= "N";
                new EstimateEditAdditionalServiceActivityTEST.EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        // Save path: mandatory-field check, amount and date checks, an optional warning when the
        // amount is zero or below, then a list dialog offering a plain save or
        // save-and-create-jobs.
        bt_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A JSONException from the field-settings list is rethrown as a RuntimeException;
                // a false result ends the click, and the toast has already been shown.
                boolean isValid = false;
                try {
                    isValid = validateMandatoryFields();
                } catch (JSONException e1) {
                    throw new RuntimeException(e1);
                }
                if (!isValid) {
                    return;
                }
                // Marks this as a full save, so a successful reply writes the bitmaps, starts the
                // image chain and shows the result dialog.
                is_Estimate_Pictures = "NO";
                is_Save = "YES";

                // Same delivery-versus-estimate check as on the more-pictures path; a negative gap
                // only marks the field and does not stop the save.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(et_completion_datetime.getText().toString());
                    d2 = sdf.parse(et_estimation_date.getText().toString());
                    long difference =  d1.getTime() - d2.getTime();

                    long difference_In_Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                    if ( difference_In_Days < 0) {
                        Lib.ChangeLanguageto(thisContext);
                        et_completion_datetime.setError(getString(R.string.completion_date_cannot));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_completion_datetime.requestFocus();
                    }

                } catch (ParseException e) {
                    Lib.Debug("Parse error :" + e);
                }

                double estimated_amount=0.0;
                try {
                    Lib.Debug("Estimated amount available in edit text = " + et_estimated_amount.getText().toString());
                    estimated_amount = Double.parseDouble(et_estimated_amount.getText().toString());
                    Lib.Debug("Now estimated amount = " + estimated_amount);
                } catch (NumberFormatException e) {
                    estimated_amount = 0.0;
                    Lib.Debug("Estimate amount bombed = "+ e+estimated_amount);
                }

                // An empty field or a lone dot counts as 0.0; other text must be numeric, or
                // parseDouble throws.
                double adv_amount = 0.0;
                if (et_advance_amount.getText().toString().equals("")||et_advance_amount.getText().toString().equals(".")) {
                    adv_amount = 0.0;
                } else {
                    adv_amount = Double.parseDouble(et_advance_amount.getText().toString());
                }

                if (adv_amount > estimated_amount) {
                    Lib.ChangeLanguageto(thisContext);
                    et_advance_amount.setError(getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_advance_amount.requestFocus();
                    try {
                        if (et_advance_amount.getText().toString().equals("")|| et_advance_amount.getText().toString().equals(null)) {
                            et_advance_amount.setText("0");
                        }
                    } catch (Exception e) {

                    }
                    Lib.ChangeLanguageto(thisContext);
                    Lib.SnackError(thisContext,getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return;
                } else {
                    et_advance_amount.setError(null);
                }

                // Insurance range check; parse failures, including empty fields, are only logged.
                SimpleDateFormat insuranceSdf = new SimpleDateFormat("dd-MMM-yyyy");

                try {
                    d1 = insuranceSdf.parse(et_insurance_to_date.getText().toString());
                    d2 = insuranceSdf.parse(et_insurance_from_date.getText().toString());
                    long difference = d1.getTime() - d2.getTime();

                    long difference_In_Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                    if (difference_In_Days < 0) {
                        Lib.ChangeLanguageto(thisContext);
                        et_insurance_to_date.setError(getString(R.string.insurance_to_date_cannot));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_insurance_to_date.requestFocus();
                    }
                } catch (ParseException e) {
                    Lib.Debug("Parse error :" + e);
                }

                // New estimates only: the delivery date may not be before the current time minus
                // 24 hours, and the estimate date may not be after now. Either failure returns
                // before any dialog opens.
                if (Global.EstimateEditMode.equals("NEW")) {
                    String job_closed_date = et_completion_datetime.getText().toString();
                    String job_estimate_date = et_estimation_date.getText().toString();

                    SimpleDateFormat completion_date = new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        Date date2 = completion_date.parse(job_closed_date);
                        Date today = new Date();
                        long yesterday_mills = today.getTime() - DateUtils.DAY_IN_MILLIS;
                        Date yesterday_date = new Date(yesterday_mills);
                        Lib.Debug("DAte1 = " + date2.toString());
                        Lib.Debug("tomorrow = " + yesterday_date.toString());
                        if (date2.before(yesterday_date)) {
                            Lib.ChangeLanguageto(thisContext);
                            et_completion_datetime.setError(getString(R.string.delivery_date_cannot_past));
                            et_completion_datetime.requestFocus();
                            Lib.SnackError(thisContext, getString(R.string.delivery_date_cannot_past));
                            Lib.ChangeLanguageBack2English(thisContext);
                            return;
                        } else {
                            Lib.Debug("Its fine");
                        }

                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }

                    try {
                        Date date2 = completion_date.parse(job_estimate_date);
                        Date today = new Date();
                        long yesterday_mills = today.getTime() - DateUtils.DAY_IN_MILLIS;
                        Date yesterday_date = new Date(yesterday_mills);
                        Lib.Debug("DAte1 = " + date2.toString());
                        Lib.Debug("tomorrow = " + yesterday_date.toString());
                        if (date2.after(today)) {
                            Lib.ChangeLanguageto(thisContext);
                            et_estimation_date.setError(getString(R.string.Estimate_date_cannot));
                            et_estimation_date.requestFocus();
                            Lib.SnackError(thisContext, getString(R.string.Estimate_date_cannot));
                            Lib.ChangeLanguageBack2English(thisContext);
                            return;
                        } else {
                            Lib.Debug("Its fine");
                        }
                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }
                }

                // err_text is non-empty only when the amount is zero or below. In that case the
                // user confirms first; otherwise the save options open directly in the else
                // branch.
                String err_text = "";

                if (estimated_amount <= 0) {
                    Lib.ChangeLanguageto(thisContext);
                    err_text = getString(R.string.estimate_amount_is_zero);
                    Lib.ChangeLanguageBack2English(thisContext);
                }

                if (!("" + err_text).equals("")) {
                    /* There is some error so ask the user if they want to proceed */
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    builder.setCancelable(false);
                    Lib.ChangeLanguageto(thisContext);
                    builder.setTitle(Lib.ApplicationName + getString(R.string.warning_do_you_want_to_proceed));
                    Lib.ChangeLanguageBack2English(thisContext);
                    builder.setMessage("\n" + err_text);

                    builder.setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // Option list: index 0 is a plain save and index 1 is
                                    // save-and-create-jobs; the item handler matches them by
                                    // position.
                                    final List<String> list = new ArrayList<String>();
                                    Lib.ChangeLanguageto(thisContext);
                                    list.add(getString(R.string.save));
                                    list.add(getString(R.string.save_Createjobs));
                                    Lib.ChangeLanguageBack2English(thisContext);
                                    // Copies the fields into Global only after the user confirmed,
                                    // so declining the warning leaves Global untouched.
                                    Global.EstimateSaveMethod = "S"; /* Save */

                                    Global.FuelIndicatorForEstimate = custom.getProgress();
                                    Global.OdometerReadingForEstimate = et_odometer.getText().toString();
                                    Global.InternalReferenceNumber = et_internal_reference_number.getText().toString();
                                    Global.UserEstimatedAmount = et_estimated_amount.getText().toString();

                                    Global.EstimatedDateTime = et_completion_datetime.getText().toString();
                                    Global.EstimateDate = et_estimation_date.getText().toString();
                                    Global.InsuranceFromDate = et_insurance_from_date.getText().toString();
                                    Global.InsuranceToDate = et_insurance_to_date.getText().toString();
                                    Global.AdvanceAmount = et_advance_amount.getText().toString();
                                    Global.InsurancePolicyNo = et_insurance_policy_no.getText().toString();
                                    Global.InsuranceIssuer = et_insurance_issuer.getText().toString();
                                    // The delivery date is checked here after confirmation. An
                                    // empty date returns with an error, and the approval and
                                    // employee values are not copied.
                                    String start_job_date = et_completion_datetime.getText().toString();
                                    if (start_job_date.equals("")) {
                                        Lib.ChangeLanguageto(thisContext);
                                        et_completion_datetime.setError(getString(R.string.delivery_date_can_not_be_empty));
                                        Lib.ChangeLanguageBack2English(thisContext);
                                        et_completion_datetime.requestFocus();
                                        Lib.ChangeLanguageto(thisContext);
                                        Lib.SnackError(thisContext, getString(R.string.delivery_date_can_not_be_empty));
                                        Lib.ChangeLanguageBack2English(thisContext);
                                        return;
                                    } else {
                                        et_completion_datetime.setError(null);
                                        if (cb_customer_approval.isChecked()) {
                                            Global.IsCustomerApprovalDone = "Y";
                                        } else {
                                            Global.IsCustomerApprovalDone = "N";
                                        }
                                        if (cb_test_ride_taken.isChecked()) {
                                            Global.IsTestDriveDone = "Y";
                                        } else {
                                            Global.IsTestDriveDone = "N";
                                        }
                                        Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
                                        Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);
                                        // The option labels become an array for setItems; the
                                        // click index refers to this order.
                                        final CharSequence[] saveOptions = list.toArray(new String[list.size()]);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                                        Lib.ChangeLanguageto(thisContext);
                                        builder.setTitle(getString(R.string.estimate_save));
                                        Lib.ChangeLanguageBack2English(thisContext);
                                        builder.setItems(saveOptions, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveOptions[which].toString();
                                                // Option 0 posts with is_frozen "N". Option 1 posts
                                                // with is_frozen "Y": for the fixed customization or
                                                // organisation ids it posts at once, and for any
                                                // other it first asks which messages to send.
                                                if (which == 0) {
                                                    is_frozen= "N";
                                                    // execute() runs on AsyncTask's serial executor,
                                                    // while the other starts here use the thread pool.
                                                    new EstimatesInsertBackground().execute();
                                                } else {
                                                    if (which == 1) {
                                                        is_frozen= "Y";
                                                        String cust_id = DDL.GetCustomizationId(thisContext);
                                                        _localorgid = Lib.GetPref(thisContext,"org_id", "");
                                                        if (cust_id.equalsIgnoreCase("CLEANSECAR") || _localorgid.equalsIgnoreCase("VOGO") || cust_id.equalsIgnoreCase("VOGO")) {
                                                            new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                        } else {

                                                            final Dialog dialogs = new Dialog(thisContext);
                                                            Lib.ChangeLanguageto(thisContext);
                                                            dialogs.setContentView(R.layout.sendemail);
                                                            Lib.ChangeLanguageBack2English(thisContext);
                                                            final CheckBox cb = (CheckBox) dialogs.findViewById(R.id.checkBox);
                                                            final CheckBox cb2 = (CheckBox) dialogs.findViewById(R.id.checkBox2);

                                                            // A mandatory channel's checkbox is disabled so the
                                                            // user cannot change it; its checked state comes
                                                            // from the layout.
                                                            if(is_email_mandatory.equalsIgnoreCase("YES")){
                                                                cb.setEnabled(false);
                                                            }
                                                            if(is_sms_mandatory.equalsIgnoreCase("YES")){
                                                                cb2.setEnabled(false);
                                                            }
                                                            final Button button = (Button) dialogs.findViewById(R.id.button1);
                                                            final Button button2 = (Button) dialogs.findViewById(R.id.button2);
                                                            final Button edit = (Button) dialogs.findViewById(R.id.edit_details);
                                                            cb.setText(getString(R.string.email) + " : " + Global.CustomerEmail);
                                                            cb2.setText(getString(R.string.sms) + "  : " + Global.CustomerPhone);
                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The send flags are set from the boxes before the
                                                                    // task starts, because the task reads them when it
                                                                    // builds the post.
                                                                    if (cb.isChecked()) {
                                                                        send_email = "Y";
                                                                    } else {
                                                                        send_email = "N";
                                                                    }
                                                                    if (cb2.isChecked()) {
                                                                        send_bulk_sms = "Y";
                                                                    } else {
                                                                        send_bulk_sms = "N";
                                                                    }
                                                                    // The insert task runs in the background, and its
                                                                    // onPostExecute reports the result.
                                                                    new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                                    dialogs.dismiss();
                                                                }
                                                            });
                                                            // Cancel closes the send dialog without posting;
                                                            // is_frozen stays "Y" until the next option is
                                                            // picked.
                                                            button2.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialogs.dismiss();
                                                                }
                                                            });
                                                            // Edit replaces the send dialog with a form for
                                                            // email and phone. The current phone is first copied
                                                            // into Global.SecondaryPhone, so the old number is
                                                            // posted with the update as the secondary one.
                                                            edit.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialogs.dismiss();
                                                                    final Dialog dialog1 = new Dialog(thisContext);
                                                                    Lib.ChangeLanguageto(thisContext);
                                                                    dialog1.setContentView(R.layout.edit_customer_email_ph);
                                                                    Lib.ChangeLanguageBack2English(thisContext);
                                                                    final EditText email = (EditText) dialog1.findViewById(R.id.et_email);
                                                                    final EditText phoneNo = (EditText) dialog1.findViewById(R.id.et_primaryphone);
                                                                    final Button button = (Button) dialog1.findViewById(R.id.save_details);
                                                                    email.setText(Global.CustomerEmail);
                                                                    phoneNo.setText(Global.CustomerPhone);
                                                                    Global.SecondaryPhone=Global.CustomerPhone;
                                                                    button.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // An empty phone keeps the form open and shows a
                                                                            // toast. Otherwise Global takes the new values and
                                                                            // UpdateCustomerInformation posts them; the estimate
                                                                            // itself is not sent from this form.
                                                                            if (phoneNo.getText().toString().length() < 1) {
                                                                                Lib.PutToast(EstimateEditAdditionalServiceActivityTEST.this.thisContext, "Enter a valid phone number");
                                                                            } else {
                                                                                Global.CustomerEmail = email.getText().toString();
                                                                                Global.CustomerPhone = phoneNo.getText().toString();
                                                                                new UpdateCustomerInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                                                dialog1.dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                                    dialog1.show();
                                                                }
                                                            });
                                                            dialogs.show();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            });
                    builder.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // No-warning branch: the same empty-delivery check, then the same copy into
                    // Global and the same two save options.
                    if (et_completion_datetime.getText().toString().equals("")) {
                        Lib.ChangeLanguageto(thisContext);
                        et_completion_datetime.setError(getString(R.string.delivery_date_can_not_be_empty));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_completion_datetime.requestFocus();
                        Lib.ChangeLanguageto(thisContext);
                        Lib.SnackError(thisContext, getString(R.string.delivery_date_can_not_be_empty));
                        Lib.ChangeLanguageBack2English(thisContext);
                        return;
                    } else {
                        et_completion_datetime.setError(null);
                    }

                    final List<String> list = new ArrayList<String>();
                    Lib.ChangeLanguageto(thisContext);
                    list.add(getString(R.string.save));
                    list.add(getString(R.string.save_Createjobs));
                    Lib.ChangeLanguageBack2English(thisContext);
                    Global.EstimateSaveMethod = "S"; /* Save */

                    Global.FuelIndicatorForEstimate = custom.getProgress();
                    Global.OdometerReadingForEstimate = et_odometer.getText().toString();
                    Global.InternalReferenceNumber = et_internal_reference_number.getText().toString();
                    Global.UserEstimatedAmount = et_estimated_amount.getText().toString();

                    Global.EstimatedDateTime = et_completion_datetime.getText().toString();
                    Global.EstimateDate = et_estimation_date.getText().toString();
                    Global.InsuranceFromDate = et_insurance_from_date.getText().toString();
                    Global.InsuranceToDate = et_insurance_to_date.getText().toString();
                    Global.AdvanceAmount = et_advance_amount.getText().toString();
                    Global.InsurancePolicyNo = et_insurance_policy_no.getText().toString();
                    Global.InsuranceIssuer = et_insurance_issuer.getText().toString();

                    if (cb_customer_approval.isChecked()) {
                        Global.IsCustomerApprovalDone = "Y";
                    } else {
                        Global.IsCustomerApprovalDone = "N";
                    }
                    if (cb_test_ride_taken.isChecked()) {
                        Global.IsTestDriveDone = "Y";
                    } else {
                        Global.IsTestDriveDone = "N";
                    }
                    Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
                    Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);
                    final CharSequence[] saveOptions = list.toArray(new String[list.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    builder.setTitle(R.string.estimate_save);
                    Lib.ChangeLanguageBack2English(thisContext);
                    builder.setItems(saveOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveOptions[which].toString();
                            // Option 0 here uses the thread pool, unlike the serial execute() in
                            // the warning branch.
                            if (which == 0) {
                                is_frozen= "N";
                                new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            } else {
                                if (which == 1) {
                                    is_frozen= "Y";
                                    String cust_id = DDL.GetCustomizationId(thisContext);
                                    _localorgid = Lib.GetPref(thisContext,"org_id", "");
                                    // For the fixed customization or organisation ids,
                                    // save-and-create-jobs posts immediately, with no message
                                    // dialog.
                                    if (cust_id.equalsIgnoreCase("CLEANSECAR") || _localorgid.equalsIgnoreCase("VOGO") || cust_id.equalsIgnoreCase("VOGO")) {
                                        new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                    } else {

                                        // This copy of the send dialog sets its layout without the
                                        // language switch that the other two use.
                                        final Dialog dialogs = new Dialog(thisContext);
                                        dialogs.setContentView(R.layout.sendemail);
                                        final CheckBox cb = (CheckBox) dialogs.findViewById(R.id.checkBox);
                                        final CheckBox cb2 = (CheckBox) dialogs.findViewById(R.id.checkBox2);

                                        if(is_email_mandatory.equalsIgnoreCase("YES")){
                                            cb.setEnabled(false);
                                        }
                                        if(is_sms_mandatory.equalsIgnoreCase("YES")){
                                            cb2.setEnabled(false);
                                        }
                                        final Button button = (Button) dialogs.findViewById(R.id.button1);
                                        final Button button2 = (Button) dialogs.findViewById(R.id.button2);
                                        final Button edit = (Button) dialogs.findViewById(R.id.edit_details);
                                        cb.setText(getString(R.string.email) + " : " + Global.CustomerEmail);
                                        cb2.setText(getString(R.string.sms) + " : " + Global.CustomerPhone);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (cb.isChecked()) {
                                                    send_email = "Y";
                                                } else {
                                                    send_email = "N";
                                                }
                                                if (cb2.isChecked()) {
                                                    send_bulk_sms = "Y";
                                                } else {
                                                    send_bulk_sms = "N";
                                                }
                                                // The task reads send_email and send_bulk_sms when
                                                // it runs, so the flags are already set when it
                                                // starts here.
                                                new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                dialogs.dismiss();
                                            }
                                        });
                                        button2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogs.dismiss();
                                            }
                                        });
                                        // Same edit form as in the warning branch, including
                                        // copying the old phone into Global.SecondaryPhone.
                                        edit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogs.dismiss();
                                                final Dialog dialog1 = new Dialog(thisContext);
                                                Lib.ChangeLanguageto(thisContext);
                                                dialog1.setContentView(R.layout.edit_customer_email_ph);
                                                Lib.ChangeLanguageBack2English(thisContext);
                                                final EditText email = (EditText) dialog1.findViewById(R.id.et_email);
                                                final EditText phoneNo = (EditText) dialog1.findViewById(R.id.et_primaryphone);
                                                final Button button = (Button) dialog1.findViewById(R.id.save_details);
                                                email.setText(Global.CustomerEmail);
                                                phoneNo.setText(Global.CustomerPhone);
                                                Global.SecondaryPhone=Global.CustomerPhone;
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (phoneNo.getText().toString().length() < 1) {
                                                            Lib.PutToast(EstimateEditAdditionalServiceActivityTEST.this.thisContext, "Enter a valid phone number");
                                                        } else {
                                                            Global.CustomerEmail = email.getText().toString();
                                                            Global.CustomerPhone = phoneNo.getText().toString();
                                                            new UpdateCustomerInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                                            dialog1.dismiss();
                                                        }
                                                    }
                                                });
                                                dialog1.show();
                                            }
                                        });
                                        dialogs.show();
                                    }
                                }
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }
        });

        // Clears the field before picking because onTimeSet appends the time to whatever text is
        // present. The result is the date followed by the time, in the form dd-MMM-yyyy HH:mm.
        et_completion_datetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 2;
                et_completion_datetime.setText("");
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);
                datePickerDialog.setTitle(getString(R.string.pick_job_complete_date));
                // Not cancellable, so the picker closes only through a date choice, which then
                // leads to the time picker.
                datePickerDialog.setCancelable(false);
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_job_completion_date");
            }
        });


        // Does the same as tapping the delivery field, including the clear and selectedDate 2.
        bt_call_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 2;
                et_completion_datetime.setText("");
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);
                datePickerDialog.setTitle(getString(R.string.pick_job_complete_date));
                datePickerDialog.setCancelable(false);
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_job_completion_date");
            }
        });

        // selectedDate 1 keeps onTimeSet away from the delivery field; the field is cleared and
        // the picker refills it.
        et_estimation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 1;
                Lib.ChangeLanguageBack2English(thisContext);
                et_estimation_date.setText("");
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);
                datePickerDialog.setTitle(getString(R.string.picl_estimation_Date));
                datePickerDialog.setCancelable(false);
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_estimate_date");
            }
        });

        // Same as tapping the estimate date field.
        bt_call_calendar_estimation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 1;
                Lib.ChangeLanguageBack2English(thisContext);
                et_estimation_date.setText("");
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);

                datePickerDialog.setTitle(getString(R.string.picl_estimation_Date));
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_estimate_date");
                datePickerDialog.setCancelable(false);
            }
        });

        // selectedDate values 3 and 4 are not read by onTimeSet; only the fragment tag decides
        // which field onDateSet fills.
        bt_call_calendar_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 3;
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);

                datePickerDialog.setTitle(getString(R.string.pick_insurance_from_date));
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_insurance_from_date");
                datePickerDialog.setCancelable(false);
            }
        });

        bt_call_calendar_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = 4;
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivityTEST.this,
                        mYear, mMonth, mDay);

                datePickerDialog.setTitle(getString(R.string.pic_insurance_to_date));
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog_insurance_to_date");
                datePickerDialog.setCancelable(false);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path so the photo result can still be matched to its file after
        // recreation.
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when a saved state exists; it puts the path back before onActivityResult may
        // read it.
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }

    /**
     * Handles only RESULT_OK with one of the four request codes. Each refreshes the gallery for
     * the stored path and previews the file in its slot. Exceptions are logged, and the slot keeps
     * its previous image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ACTION_REQUEST_CAMERA1", "data:" + ACTION_REQUEST_CAMERA1);
        Log.e("RESULT_OK", "data:" + -1);
        Log.e("ERROR0", "ERROR is not coming");

        super.onActivityResult(requestCode, resultCode, data);

        if ( requestCode == ACTION_REQUEST_CAMERA1 && resultCode == RESULT_OK ) {
            try {
                Log.e("IMAGE 1", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage(iv_additional_image1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }
        } else if ( requestCode == ACTION_REQUEST_CAMERA2 && resultCode == RESULT_OK ) {
            try {
                Log.e("IMAGE 2", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage(iv_additional_image2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }
        } else if ( requestCode == ACTION_REQUEST_CAMERA3 && resultCode == RESULT_OK ) {
            try {
                Log.e("IMAGE 3", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage(iv_additional_image3);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }
        } else if ( requestCode == ACTION_REQUEST_CAMERA4 && resultCode == RESULT_OK ) {
            try {
                Log.e("IMAGE 4", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage(iv_additional_image4);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }
        }
    }

    /**
     * Shows the image at imageStoragePath downsampled by BITMAP_SAMPLE_SIZE; a
     * NullPointerException is printed, and the view keeps its old content.
     */
    private void previewCapturedImage(ImageView iv) {
        try {
            iv.setImageBitmap(CameraUtils.optimizeBitmap(BITMAP_SAMPLE_SIZE, imageStoragePath));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A picker fragment that the fragment manager restores after recreation no longer points at
     * this activity. Each one found by its tag is given this activity as its listener again, so a
     * date or time chosen after rotation still reaches onDateSet or onTimeSet.
     */
    @Override
    public void onResume(){
        super.onResume();
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        TimePickerDialog tpd_et = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog_estimate_date");
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd1 = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_job_completion_date");
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd2 = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_estimate_date");
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd3 = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_insurance_from_date");
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd4 = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_insurance_to_date");

        if (tpd != null) try {
            tpd.setOnTimeSetListener(this);
        } catch (Exception e) {
        }

        if (tpd != null) try {
            tpd.setOnTimeSetListener(this);
        } catch (Exception e) {
        }

        if (tpd_et != null) try {
            tpd_et.setOnTimeSetListener(this);
        } catch (Exception e) {
        }

        if (dpd1 != null) try {
            dpd1.setOnDateSetListener(this);
        } catch (Exception e) {
        }

        if (dpd2 != null) try {
            dpd2.setOnDateSetListener(this);
        } catch (Exception e) {
        }
        if (dpd3 != null) try {
            dpd3.setOnDateSetListener(this);
        } catch (Exception e) {
        }
        if (dpd4 != null) try {
            dpd4.setOnDateSetListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Pads hour and minute to two digits (9 and 5 give 09:05) and appends them, after a space, to
     * the delivery field only when selectedDate is 2.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String hour_String = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
        String minute_String = (minute < 10) ? "0" + minute : "" + minute;
        String time = hour_String + ":" + minute_String;
        Lib.ChangeLanguageBack2English(thisContext);
        if ( selectedDate == 2)
        {
            String estimation_time = et_completion_datetime.getText().toString();
            Lib.ChangeLanguageBack2English(thisContext);
            estimation_time = estimation_time + " " + time;
            et_completion_datetime.setText(estimation_time);
        }
    }

    /**
     * monthOfYear arrives zero-based, so it is incremented before being mapped to an English
     * three-letter name, and the day is padded to two digits. Day 5 of month index 2 yields 05-Mar
     * followed by the year, the form the dd-MMM-yyyy parsers expect.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month_name = "";
        monthOfYear++;
        switch (monthOfYear) {
            case 1:
                month_name = "Jan";
                break;
            case 2:
                month_name = "Feb";
                break;
            case 3:
                month_name = "Mar";
                break;
            case 4:
                month_name = "Apr";
                break;
            case 5:
                month_name = "May";
                break;
            case 6:
                month_name = "Jun";
                break;
            case 7:
                month_name = "Jul";
                break;
            case 8:
                month_name = "Aug";
                break;
            case 9:
                month_name = "Sep";
                break;
            case 10:
                month_name = "Oct";
                break;
            case 11:
                month_name = "Nov";
                break;
            case 12:
                month_name = "Dec";
                break;
        }
        String date = "";
        if (dayOfMonth < 10) {
            date = "0" + dayOfMonth + "-" + month_name + "-" + year;
        } else {
            date = "" + dayOfMonth + "-" + month_name + "-" + year;
        }

        // The fragment tag picks the target field. For the delivery date, the gap to the estimate
        // date is checked: a negative gap marks an error, a positive one toasts the number of days
        // and zero reports the same day. A time picker follows, and onTimeSet appends its result.
        if ( view.getTag().equals("Datepickerdialog_job_completion_date")) {
            Lib.ChangeLanguageBack2English(thisContext);
            et_completion_datetime.setText(date);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(et_completion_datetime.getText().toString());
                d2 = sdf.parse(et_estimation_date.getText().toString());
                // An empty estimate date fails to parse, so the gap message is skipped and only
                // logged, but the time picker still opens.
                long difference =  d1.getTime() - d2.getTime();

                long difference_In_Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                if ( difference_In_Days < 0) {
                    Lib.ChangeLanguageto(thisContext);
                    et_completion_datetime.setError(getString(R.string.completion_date_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_completion_datetime.requestFocus();
                } else if (difference_In_Days > 0) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.delivery_in) + " " + difference_In_Days + getString(R.string.days));
                    Lib.ChangeLanguageBack2English(thisContext);
                } else {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.delivery_on_the_same_day));
                    Lib.ChangeLanguageBack2English(thisContext);
                }

            } catch (ParseException e) {
                Lib.Debug("Parse error :" + e);
            }

            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            // Seeded with the current hour and minute in 24-hour mode; the tag lets onResume
            // reattach it after recreation.
            TimePickerDialog tpd = TimePickerDialog.newInstance(this,mHour, mMinute, true);
            tpd.setTitle(getString(R.string.select_time));
            tpd.show(getFragmentManager(),"Timepickerdialog");
            tpd.setCancelable(false);
        }

        // The remaining three tags each fill one field with the formatted date and perform no
        // range check here.
        if (view.getTag().equals("Datepickerdialog_estimate_date")) {
            Lib.ChangeLanguageBack2English(thisContext);
            et_estimation_date.setText(date);
        }

        if (view.getTag().equals("Datepickerdialog_insurance_from_date")) {
            Lib.ChangeLanguageBack2English(thisContext);
            et_insurance_from_date.setText(date);
        }

        if (view.getTag().equals("Datepickerdialog_insurance_to_date")) {
            Lib.ChangeLanguageBack2English(thisContext);
            et_insurance_to_date.setText(date);
        }
    }

    /**
     * Copies every field into Global so the previous screen, and a later return to this one, see
     * the current values, then finishes. A spinner with no selection makes toString throw; that is
     * swallowed, and the stored employee stays as before.
     */
    void goprev() {
        /* assign to global */
        Global.FuelIndicatorForEstimate = custom.getProgress();
        Global.OdometerReadingForEstimate = et_odometer.getText().toString();
        Global.InternalReferenceNumber = et_internal_reference_number.getText().toString();
        Global.UserEstimatedAmount = et_estimated_amount.getText().toString();
        Lib.Debug("Estimated amount assinged to Global.TotalEstimatedAmount=" + Global.TotalEstimatedAmount);
        Global.EstimatedDateTime = et_completion_datetime.getText().toString();
        Global.EstimateDate = et_estimation_date.getText().toString();
        Global.InsuranceFromDate = et_insurance_from_date.getText().toString();
        Global.InsuranceToDate = et_insurance_to_date.getText().toString();
        Global.AdvanceAmount = et_advance_amount.getText().toString();
        Global.InsurancePolicyNo = et_insurance_policy_no.getText().toString();
        Global.InsuranceIssuer = et_insurance_issuer.getText().toString();
        Lib.Debug("Assigining to global during PREV button");
        if (cb_customer_approval.isChecked()) {
            Global.IsCustomerApprovalDone = "Y";
        } else {
            Global.IsCustomerApprovalDone = "N";
        }
        if (cb_test_ride_taken.isChecked()){
            Global.IsTestDriveDone = "Y";
        } else {
            Global.IsTestDriveDone = "N";
        }

        try {
            Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
            Lib.SetPref(thisContext,"Employee Selected", Global.Estimate_done_by);
        }catch(Exception ex){
        }

        finish();
    }

    /**
     * Builds a content URI for camera.jpg in the external cache through FileProvider, so another
     * app can write to it; the authority string must match a provider declared for the app.
     */
    public static Uri getPhotoFile(Context context) {
        return FileProvider.getUriForFile(context, "cn.pedant.SweetAlert.provider.files", new File(context.getExternalCacheDir(), "camera.jpg"));
    }

    /**
     * Creates the image file to which the image must be saved.
     */
    private File createImageFile(String file_prefix) throws IOException {
        // Create an image file name
        String imageFileName = file_prefix + Lib.GetPref(thisContext,"KEY_USER_ID", "")
                + "_" + Global.CustomerCodeForEstimate;
        // Only builds the path; nothing is created on disk. For example, prefix "img_", user u1
        // and customer c1 give img_u1_c1.png under Lib.EstimatePATH, and that path is also kept in
        // currentPhotoPath.
        File storageDir = new File(Lib.EstimatePATH, "/");
        File image = new File(storageDir, imageFileName + ".png");
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns false at the first missing item: the delivery date, then the estimate date, then the
     * ESTIMATE entries of FieldVisibilityRequest.categoryMap in list order. Each entry needs
     * field_name and is_mandatory keys, or getString throws JSONException to the caller. Without
     * an ESTIMATE list only the two dates are required.
     */
    public boolean validateMandatoryFields() throws JSONException {
        boolean isValid = true;
        int fuelIndicator = custom.getProgress() ;
        String odometer = et_odometer.getText().toString();
        // Read before any check, so the inventory JSON is loaded even when an earlier date check
        // fails.
        String json_array_car_inventory =  DDL.GetCarInventoryTempJson(thisContext);
        if(et_completion_datetime.getText().toString().isEmpty()){
            Lib.SnackError(thisContext, getString(R.string.delivery_date_can_not_be_empty));
            isValid = false;
            return isValid;
        }

        if(et_estimation_date.getText().toString().isEmpty()){
            Lib.SnackError(thisContext, getString(R.string.estimate_date_can_not_be_empty));
            isValid = false;
            return isValid;
        }
        List<JSONObject> list = FieldVisibilityRequest.categoryMap.get("ESTIMATE");
        if (list != null) {
            for (JSONObject obj : list) {
                String fieldName = obj.getString("field_name");
                String isMandatory = obj.getString("is_mandatory");

                // A mandatory entry fails on fuel at 0, an empty odometer, amount or spinner text,
                // a reference number that is empty or equals the placeholder, an unchecked
                // test-ride or approval box, or empty inventory JSON. The signature fails when a
                // new estimate has no signatureBitmap, or an update has neither a temp bitmap nor
                // a stored file name.
                if ("YES".equalsIgnoreCase(isMandatory)) {
                    if (("fuel_indicator".equalsIgnoreCase(fieldName) && fuelIndicator <= 0) ||
                            ("odometer".equalsIgnoreCase(fieldName) && odometer.isEmpty()) ||
                            ("estimated_amount".equalsIgnoreCase(fieldName) && et_estimated_amount.getText().toString().isEmpty()) ||
                            ("estimate_done_by".equalsIgnoreCase(fieldName) && sp_estimate_done_by.getSelectedItem().toString().isEmpty())||
                            ("internal_reference_number".equalsIgnoreCase(fieldName) && (et_internal_reference_number.getText().toString().isEmpty() || et_internal_reference_number.getText().toString().equalsIgnoreCase("Select Employee"))) ||
                            ("test_ride_checkbox".equalsIgnoreCase(fieldName) && !cb_test_ride_taken.isChecked()) ||
                            ("customer_approval_checkbox".equalsIgnoreCase(fieldName) && !cb_customer_approval.isChecked()) ||
                            ("customer_vehicle_inventory".equalsIgnoreCase(fieldName) && json_array_car_inventory.isEmpty())||
                            ("customer_signature_image".equalsIgnoreCase(fieldName) && Global.signatureBitmap==null && Global.EstimateEditMode.equalsIgnoreCase("NEW") ||
                                    ("customer_signature_image".equalsIgnoreCase(fieldName) && Global.signatureBitmaptemp==null && (Global.CustomerSignatureFile.equals("")) && Global.EstimateEditMode.equalsIgnoreCase("UPDATE")))) {
                        // Shows one toast, for example "Estimate Done By is Mandatory", and the
                        // loop stops at the first failure.
                        Lib.PutToast(thisContext, formatFieldName(fieldName) + " is Mandatory");
                        isValid = false;
                        break;
                    }
                }
            }
        }

        return isValid;
    }
    /**
     * Turns a snake_case key into words: "internal_reference_number" becomes "Internal Reference
     * Number". Each part between underscores must be non-empty, or charAt(0) throws.
     */
    private String formatFieldName(String fieldName) {
        // Split the field name by underscores
        String[] words = fieldName.split("_");
        StringBuilder formattedName = new StringBuilder();

        // Capitalize the first letter of each word and join them with a space
        for (String word : words) {
            formattedName.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1))
                    .append(" ");
        }

        return formattedName.toString().trim();
    }
    /**
     * Asks the server, through a GET with the URL-encoded number and text, to send one bulk SMS;
     * the reply is only logged.
     */
    class sendBulkSMS extends AsyncTask<String, Integer, String>
    {
        String p_message = "", p_to_number = "";
        public sendBulkSMS(String to_number, String message) {
            p_message = message;
            p_to_number = to_number;
        }

        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(String...arg0) {
            String ret  = "";
            String URL = Lib.BASE_URL + "efapi/ef_send_bulksms.php?business_login_id=" + Lib.GetPref(thisContext,"KEY_USER_ID", "");
            URL = URL + "&to_mobile_no=" + URLEncoder.encode(p_to_number);
            URL = URL + "&messagetext=" + URLEncoder.encode(p_message);
            Lib.Debug("URL=" + URL);
            ret = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + ret);
            return ret;
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        protected void onPostExecute(String result) {

        }
    }
    /**
     * Fetches the estimate SMS text for the current customer, with the amount passed as the first
     * execute argument, then sends it and shows the success dialog.
     */
    class SendSMSBackground extends AsyncTask<String, Integer, String> {
        String message = "";
        String phonenumber = "";
        String enable_bulksms = "";

        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(String... arg0) {
            String ret = "";
            String URL = Lib.BASE_URL + "efapi/get_customer_estimate_sms_format.php?business_login_id=" + Lib.GetPref(thisContext,"KEY_USER_ID", "");
            URL = URL + "&customer_code=" + Global.CustomerCodeForEstimate;
            // arg0[0] must be supplied, or this index throws; the caller passes
            // Global.UserEstimatedAmount.
            URL = URL + "&estimated_amount=" + arg0[0];
            Lib.Debug("URL=" + URL);
            ret = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + ret);
            return ret;
        }

        protected void onProgressUpdate(Integer... a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        /**
         * For a JSON array reply, the last element's message, primaryphone and enable_bulksms
         * values win. Nothing more happens unless both message and phone are non-empty. The device
         * SMS goes out only when the KEY_SMS_TO_SEND preference is true, and the bulk SMS only
         * when enable_bulksms is YES.
         */
        protected void onPostExecute(String result) {
            try {
                JSONArray json_array = new JSONArray(result);
                for (int i = 0; i < json_array.length(); i++) {
                    message = json_array.getJSONObject(i).getString("message");
                    phonenumber = json_array.getJSONObject(i).getString("primaryphone");
                    enable_bulksms = json_array.getJSONObject(i).getString("enable_bulksms");
                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }

            if (!(message.equals("")) & !(phonenumber.equals(""))) {
                Lib.Debug("Message = " + message);
                Lib.Debug("PhoneNumber = " + phonenumber);
                try {
                    if ( Lib.GetPrefBoolean(EstimateEditAdditionalServiceActivityTEST.this.thisContext, "KEY_SMS_TO_SEND", false) ) {
                        Lib.sendSMS(thisContext, phonenumber, message);
                    }

                    // Uses the estimation_code set by the insert reply; the success text is built
                    // before the SMS tasks start.
                    String successMessage = getString(R.string.estimate_successful) + " =" + estimation_code;
                    if (enable_bulksms.equals("YES")) { /* send another SMS to them if this option is enabled */
                        new sendBulkSMS(phonenumber, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }

                    new SweetAlertDialog(thisContext, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(Lib.ApplicationName)
                            .setContentText(successMessage)
                            .setConfirmText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Confirming goes to the dashboard and closes this screen only
                                    // when the last insert reply was OK; otherwise it only closes
                                    // the dialog.
                                    if(isokay.equals("OK"))
                                    {
                                        Intent intent = new Intent(thisContext, DashboardMainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        thisContext.startActivity(intent);
                                        finish();
                                    } else {
                                        sDialog.dismissWithAnimation();
                                    }
                                }
                            })
                            .show();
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
     * Uploads the static EncodedBitmpas list for the current estimation_code as one comma-joined
     * string; entries a and b become "a,b," with a trailing comma.
     */
    class EstimateAdditionalImagesInsert extends AsyncTask<Void, Integer, String> {
        String localuserid;
        String localpassword;
        String localorgid;

        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(Void... arg0) {
            String ret  = "";
            String URL = Lib.BASE_URL + "efapi/custom_additional_estimate_images_insert.php";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Lib.Debug("Conversion started");
            String res = "";
            for(int i = 0; i < EncodedBitmpas.size(); i++){
                String base64Image = EncodedBitmpas.get(i);
                res = res + base64Image + ",";
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("business_login_id", Lib.GetPref(thisContext,"KEY_USER_ID",""));
            hashMap.put("cust_category","CAR");
            hashMap.put("estimation_code",estimation_code);
            hashMap.put("encoded_string", res);
            Lib.Debug("URL="+URL);
            ret = Lib.PerformPostCall(URL,hashMap);
            Lib.Debug("Result = " + ret);
            return ret;
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        /**
         * Last step of the image chain: clears the estimate data held in memory, starts the email
         * scheduler and toasts the raw server reply.
         */
        protected void onPostExecute(final String result) {
            Lib.CleanMemoryEstimates();

            Lib.Debug("Calling RunEmailSchedularBackground");

            new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            Lib.PutToast(thisContext, result);
        }
    }

    /**
     * Uploads the scratch-mark and signature bitmaps, encoded by Lib.GetBitmapEncodedString, for
     * the current estimation_code.
     */
    class EstimatesInsertImagesFullBackground extends AsyncTask<Void, Integer, String> {
        String localuserid;
        String localpassword;
        String localorgid;

        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(Void... arg0) {
            String ret  = "";
            String URL = Lib.BASE_URL + "efapi/custom_estimate_images_insert.php";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;

            Lib.Debug("Conversion started");
            String encodedImageData = Lib.GetBitmapEncodedString(Global.CarScratchMarkBitmaptemp);
            Lib.Debug("scratchmark done");
            String encodedSignatureData = "";
            // When no temp signature exists, the stored signatureBitmap is used and also kept in
            // the temp field for later reads.
            if ( Global.signatureBitmaptemp == null) {
                Lib.Debug("Signature Bitmap is null tester");
                Global.signatureBitmaptemp = Global.signatureBitmap;
            }
            encodedSignatureData = Lib.GetBitmapEncodedString(Global.signatureBitmaptemp);
            Lib.Debug("Signature done");
            if(encodedSignatureData.equals("")) {
                Lib.Debug("Signature encoded string is null");
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("business_login_id",Lib.GetPref(thisContext,"KEY_USER_ID",""));
            hashMap.put("cust_category","CAR");
            hashMap.put("estimation_code",estimation_code);
            hashMap.put("carscratch_mark", encodedImageData);
            hashMap.put("customer_signature_image", encodedSignatureData);
            Lib.Debug("URL="+URL);
            ret = Lib.PerformPostCall(URL,hashMap);
            Lib.Debug("Result = " + ret);
            return ret;
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        /**
         * Continues the chain. When extra images are queued, that task runs next and starts the
         * email scheduler itself; otherwise the scheduler starts here. If the size check throws,
         * the scheduler starts anyway, so it runs once per chain.
         */
        protected void onPostExecute(final String result) {
            Lib.CleanMemoryEstimates();
            Lib.Debug("Calling RunEmailSchedularBackground");
            try {
                if (EncodedBitmpas.size() > 0) {
                    new EstimateAdditionalImagesInsert().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } else {
                    new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            } catch(Exception e) {
                new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            Lib.PutToast(thisContext, result);
        }
    }

    /**
     * Runs Lib.MakeEstimateUpdateReady off the UI thread for Global.EstimateCodeToEdit as it
     * stands when the task runs; the result is dropped.
     */
    class MakeEstimateUpdateReady extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }
        protected String doInBackground(Void...arg0) {
            String estimate_code = Global.EstimateCodeToEdit;
            return Lib.MakeEstimateUpdateReady(thisContext, estimate_code);
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Posts the whole estimate as a create or an update, chosen by Global.EstimateEditMode, and
     * handles the reply on the UI thread.
     */
    class EstimatesInsertBackground extends AsyncTask<Void, Integer, String> {
        String localuserid;
        String localpassword;
        String localorgid;

        /**
         * Shows the loading indicator, which onPostExecute stops first thing.
         */
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        /**
         * Collects the temp-table JSON for conditions, services, non-standard items and inventory,
         * plus the Global fields and this activity's flags. Callers must copy the widgets into
         * Global first, because no view is read here.
         */
        protected String doInBackground(Void... arg0) {
            String URL = Lib.BASE_URL + "efapi/custom_estimate_new_update.php";
            String cond_array = DDL.GetCarConditionTempJson(thisContext);
            String cond_svc   = DDL.GetCarServiceTempJsonTest(thisContext);
            String cond_nst   = DDL.GetCarNonStandardTempJson(thisContext);
            String cond_inv   = DDL.GetCarInventoryTempJson(thisContext);
            HashMap postDataParams = new HashMap();
            postDataParams.put("edit_mode", Global.EstimateEditMode);
            postDataParams.put("is_estimate_freeze", is_frozen);
            postDataParams.put("send_email", send_email);
            postDataParams.put("send_bulk_sms", send_bulk_sms);
            // Global.EstimateCodeToEdit identifies the estimate to update; after a successful
            // create, onPostExecute stores the new code there.
            postDataParams.put("estimation_code", Global.EstimateCodeToEdit);
            postDataParams.put("business_login_id",Lib.GetPref(thisContext,"KEY_USER_ID", ""));
            postDataParams.put("cust_category","CAR");
            postDataParams.put("customer_code", Global.CustomerCodeForEstimate);
            postDataParams.put("estimate_date",Global.EstimateDate);
            postDataParams.put("carcondition_rows_json", cond_array);
            postDataParams.put("carinventory_rows_json", cond_inv);
            postDataParams.put("carcondition_compliant",Global.CommentsCompliantsForEstimate);
            postDataParams.put("job_type",Global.JobType);
            postDataParams.put("carservice_rows_json",cond_svc);
            Lib.Debug("*+*+****"+cond_nst);
            postDataParams.put("carnonstandard_rows_json",cond_nst);
            postDataParams.put("fuel_indicator_value",""+ Global.FuelIndicatorForEstimate);
            postDataParams.put("odometer_value",Global.OdometerReadingForEstimate);
            postDataParams.put("internal_reference_number", Global.InternalReferenceNumber);
            Lib.Debug("Sending to server as Total Estimated Amount = " + Global.UserEstimatedAmount);
            postDataParams.put("estimated_cost", Global.UserEstimatedAmount);
            Lib.Debug("Sending to server as Total Job Amount = " + Global.TotalEstimatedAmount);
            postDataParams.put("total_job_amount", Global.TotalEstimatedAmount);
            postDataParams.put("estimated_delivery_datetime", Global.EstimatedDateTime);
            postDataParams.put("customer_approval_isdone", Global.IsCustomerApprovalDone);
            postDataParams.put("estimate_done_by", Global.Estimate_done_by);
            postDataParams.put("channelinfo", Lib.GetChannelInfo(thisContext));
            postDataParams.put("advance_amount", Global.AdvanceAmount);
            postDataParams.put("is_test_drive_done", Global.IsTestDriveDone);
            postDataParams.put("insurance_policy_fromdt", Global.InsuranceFromDate);
            postDataParams.put("insurance_issuer", Global.InsuranceIssuer);
            postDataParams.put("insurance_policy_no", Global.InsurancePolicyNo);
            postDataParams.put("insurance_policy_todt", Global.InsuranceToDate);
            postDataParams.put("internal_remarks", Global.InternalComments);
            postDataParams.put("auxilary_code", Global.AuxilaryCode);
            postDataParams.put("actual_user_id",Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID", ""));
            postDataParams.put("source","MOBILE");
            // coming_from is ESTIMATE_PICTURES on the more-pictures path and ESTIMATE_SAVE
            // otherwise, including when is_Estimate_Pictures was never set.
            postDataParams.put("coming_from",is_Estimate_Pictures == "YES" ? "ESTIMATE_PICTURES" : "ESTIMATE_SAVE");

            Lib.Debug("URL="+URL);
            Lib.Debug("postdataparams=" + postDataParams.toString());

            String result = Lib.PerformPostCall(URL, postDataParams);
            return result;
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        /**
         * Runs on the UI thread after the post. estimation_code is cleared first, so a reply
         * without that key leaves it empty. isokay is cleared too, so a reply without a result key
         * counts as a failure. A reply that is not a JSON object is only logged, and the
         * method goes on with whatever values it has.
         */
        protected void onPostExecute(String result) {
            Lib.Debug("Result = "+result);
            Lib.LoadStop(thisContext);
            String error_code = "";
            estimation_code = "";
            isokay = "";
            try {
                JSONObject jsonObj = new JSONObject(result);
                Iterator<?> jp = jsonObj.keys();
                while(jp.hasNext()) {
                    String key = (String) jp.next();
                    try {
                        Object value = jsonObj.get(key);
                        Lib.Debug("Key=" + key+" Value = "+value.toString());
                        if ( key.equals("result") ) {
                            isokay = value.toString();
                        } else if ( key.equals("estimation_code") ) {
                            estimation_code = value.toString();
                        } else if ( key.equals("error_code") ) {
                            error_code = value.toString();
                        }
                    } catch (JSONException e) {

                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }

            String message = "";
            if(isokay.equals("OK")) {
                message = getString(R.string.estimate_successful) + " =" + estimation_code;
                // The file names join the user id and the new code; for example, user u1 and code
                // E9 give carscratchmark_u1_E9.png and customer_signature_u1_E9.png.
                String Carfilename = "carscratchmark_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_"+estimation_code + ".png";
                String customersignaturefilename = "customer_signature_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_"+estimation_code + ".png";
                System.out.println("carscratch_mark : " +Global.signatureBitmap);
                System.out.println("carscratch_mark TEMP : "+Global.signatureBitmaptemp);
                // Only the save path writes the two bitmaps, sends the SMS when the save method is
                // E, starts the image upload chain and resets the approval flag.
                if(is_Save == "YES"){
                    Lib.WriteBMPFile(Lib.EstimatePATH + "/" + Carfilename, Global.CarScratchMarkBitmaptemp);
                    Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customersignaturefilename, Global.signatureBitmaptemp);

                    if(Global.EstimateSaveMethod.equals("E")) {
                        new SendSMSBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.UserEstimatedAmount);
                    }
                    new EstimatesInsertImagesFullBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    Global.IsCustomerApprovalDone= "N";
                }
                // From here on this estimate is an update: the next insert from this screen sends
                // the returned code with edit_mode UPDATE instead of creating another estimate.
                Global.EstimateEditMode = "UPDATE";
                Global.EstimateCodeToEdit = estimation_code;
                // The more-pictures path readies the estimate for update and opens
                // AdditionalPicturesTEST, passing the code as an extra.
                if(is_Estimate_Pictures == "YES"){
                    if(Global.EstimateEditMode == "UPDATE"){
                        try {
                            new MakeEstimateUpdateReady().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(thisContext, AdditionalPicturesTEST.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("estimation_code", estimation_code);
                    thisContext.startActivity(intent);
                }
            } else {
                // The failure message ends with the error_code value, which is empty when the
                // reply had no such key.
                Lib.ChangeLanguageto(thisContext);
                message = getString(R.string.unable_to_create_estimation_error_is) + error_code;
                Lib.ChangeLanguageBack2English(thisContext);
            }
            String cust_id = DDL.GetCustomizationId(thisContext);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);
            alertDialog.setTitle(Lib.ApplicationName);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // For the fixed organisation or customization id, OK sends the job id, an open
                    // status and the registration number out through an intent action, then ends
                    // the process with System.exit. Otherwise the user goes to the dashboard
                    // unless the reply said NOTOK; an empty result from a missing key also goes
                    // there.
                    if (_localorgid.equalsIgnoreCase("VOGO") || cust_id.equalsIgnoreCase("VOGO")) {
                        Intent intent = new Intent("com.VoDrive.fleet.servicing");
                        intent.putExtra("JOB_ID", Global.EstimateCodeToEdit);
                        intent.putExtra("JOB_STATUS", "1. OPEN");
                        intent.putExtra("JOB_VEH_REG_NUMBER", Global.EstimateCarRegistrationNo);
                        startActivity(intent);
                        finishAffinity();
                        System.exit(0);
                        finish();
                    } else {
                        if(!isokay.equalsIgnoreCase("NOTOK")){
                            Intent intent = new Intent(thisContext, DashboardMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            thisContext.startActivity(intent);
                            finish();
                        }
                    }
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            AlertDialog alert = alertDialog.create();
            // The dialog is shown only on the save path; the more-pictures path has already opened
            // the picture screen.
            if(is_Save == "YES"){
                alert.show();
            }
        }
    }

    /**
     * Posts the customer's email, phone and secondary phone for Global.CustomerCodeForEstimate,
     * with a loading indicator while the request runs.
     */
    class UpdateCustomerInformation extends AsyncTask<Void, Integer, String> {
        String localuserid;
        String localpassword;
        String localorgid;

        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(Void... arg0) {
            String URL = Lib.BASE_URL + "efapi/custom_save_customer_email_phone.php";
            HashMap postDataParams = new HashMap();
            postDataParams.put("customer_code", Global.CustomerCodeForEstimate);
            postDataParams.put("email", Global.CustomerEmail);
            postDataParams.put("phone", Global.CustomerPhone);
            postDataParams.put("secondaryphone", Global.SecondaryPhone);
            postDataParams.put("business_login_id", Lib.GetPref(thisContext,"KEY_USER_ID", ""));
            Lib.Debug("URL="+URL);
            Lib.Debug("postdataparams=" + postDataParams.toString());
            String result = Lib.PerformPostCall(URL, postDataParams);
            return result;
        }

        protected void onProgressUpdate(Integer...a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        /**
         * Parses the reply into isokay, code and error_code; estimation_code is cleared here as
         * well.
         */
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("Result = "+result);
            String error_code = "";
            estimation_code = "";
            try {
                JSONObject jsonObj = new JSONObject(result);
                Iterator<?> jp = jsonObj.keys();
                while(jp.hasNext()) {
                    String key = (String) jp.next();
                    try {
                        Object value = jsonObj.get(key);
                        Lib.Debug("Key=" + key+" Value = "+value.toString());
                        if ( key.equals("result") ) {
                            isokay = value.toString();
                        } else if ( key.equals("code") ) {
                            code = value.toString();
                        } else if ( key.equals("error_code") ) {
                            error_code = value.toString();
                        }
                    } catch (JSONException e) {

                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }

            isokay.equals("OK");
        }
    }
}
