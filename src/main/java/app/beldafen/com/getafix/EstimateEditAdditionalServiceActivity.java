/*
 * Runs the last screen of an estimate edit. onCreate fills the form from static Global fields and
 * wires the date pickers, the inventory and summary dialogs and a save button that checks amounts,
 * dates, odometer and mandatory photos before copying the form back into Global. A save that goes
 * through runs EstimatesInsertBackground, which posts the estimate. Only on an OK reply does it
 * start EstimatesInsertImagesFullBackground, which then starts EstimateAdditionalImagesInsert when
 * EncodedBitmpas has entries, or else the email scheduler. The upload tasks post the
 * estimation_code taken from that reply, so they must run after it. The dialogs set is_frozen,
 * send_email and send_bulk_sms for the posting task to read, and date picks come back through
 * onDateSet and onTimeSet, routed by the picker's fragment tag.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Implements both picker listener interfaces, so every picker created here passes itself back to
 * this activity's onDateSet or onTimeSet. onResume re-registers the activity on pickers that the
 * fragment manager has recreated.
 */
public class EstimateEditAdditionalServiceActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    static final int REQUEST_TAKE_PHOTO = 1;
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Passed as the first argument to CameraUtils.optimizeBitmap when a captured image is
     * previewed in previewCapturedImage.
     */
    public static final int BITMAP_SAMPLE_SIZE = 8;

    public static final String GALLERY_DIRECTORY_NAME = "HelloCamera";

    public static final String IMAGE_EXTENSION = "jpg";
    public static final String VIDEO_EXTENSION = "mp4";

    /**
     * Static and also written into the saved instance state under KEY_IMAGE_STORAGE_PATH, so the
     * capture path is still known after the activity is recreated while the camera is open.
     * onActivityResult and previewCapturedImage read it to refresh the gallery and decode the
     * preview.
     */
    private static String imageStoragePath;

    /**
     * These text fields are static, so the onCreate of each new instance replaces them with its
     * own views; after that they point at the views of the newest screen.
     */
    public static EditText et_completion_datetime;
    public static EditText et_estimation_date;
    public static EditText et_odometer;
    public static EditText et_estimated_amount, et_advance_amount ;
    public static EditText et_internal_reference_number;
    public static EditText et_insurance_from_date, et_insurance_to_date, et_insurance_issuer, et_insurance_policy_no;
    Button bt_want_more_pictures;
    Button btn_signature;
    Button btn_car_inventory;

    CheckBox cb_customer_approval;
    CheckBox cb_test_ride_taken;
    public static EditText et_getFocus;
    /**
     * Holds the summary dialog built by the info button. It is replaced each time that button is
     * pressed.
     */
    public static AlertDialog alertDialogObjectForSummary;
    /**
     * Rebuilt every time the inventory dialog opens. Its allSelected rows, in the order of list,
     * are read back when the dialog's OK button is pressed.
     */
    static public CarInventoryListViewAdapter carInventoryListViewAdapter;
    String inventoryName, inventoryvalue, isCheck;
    /**
     * Inventory descriptions in carinventory_temp sort order. It is reset each time the inventory
     * dialog opens, and its size sets how many rows the OK handler writes back.
     */
    private List<String> list = new ArrayList<String>();
    SummaryListViewAdapter summaryListViewAdapter;
    Button bt_prev_button;
    Button bt_save_button;
    ImageButton bt_call_calendar;
    ImageButton bt_call_calendar_estimation_date;
    ImageButton bt_call_calendar_insurance_from_date;
    ImageButton bt_call_calendar_insurance_to_date;
    ImageButton bt_estimate_info;

    Context thisContext;

    /**
     * Set from the estimation_code key of the save reply. It is then used in the local image file
     * names and posted by both image upload tasks. UpdateCustomerInformation clears it.
     */
    String estimation_code = "";
    boolean proceed_estimate = false;
    boolean proceed_insurance = false;
    private Spinner sp_estimate_done_by;

    /**
     * Set to 1 for the estimation date and 2 for the completion date by their pickers; the
     * insurance calendar buttons set 3 and 4. onTimeSet acts only when it is 2. onDateSet chooses
     * the target field by tag instead.
     */
    int selectedDate = 1;// for selecting estimation date

    /**
     * Loaded in onCreate. When it is above zero, save requires at least this many of the four
     * additional image views to show something other than the noimage placeholder.
     */
    int mandatoryImageCount = 0;

    ExplosionField mExplosionField;
    ExpandableLinearLayout expandableLayout;

    String currentPhotoPath;

    SeekBar custom;
    TextView custom_seek_progress;
    /**
     * Posted as is_estimate_freeze. The save dialog sets "N" for plain save and "Y" for
     * save-and-freeze just before starting the post.
     */
    String is_frozen = "N";
    /**
     * Posted as send_email and send_bulk_sms. They keep these defaults unless the send dialog's
     * save button overwrites them from its checkboxes. On the paths that skip that dialog they go
     * out with whatever they currently hold.
     */
    String send_email = "N", send_bulk_sms = "Y";
    /**
     * Already-encoded extra image strings. The list is reset in onCreate.
     * EstimateAdditionalImagesInsert joins them with commas, and
     * EstimatesInsertImagesFullBackground starts that task only when the list is not empty.
     */
    public static ArrayList<String> EncodedBitmpas = new ArrayList<>();

    /**
     * Reloaded from DDL on each save press. A value of "YES", ignoring case, disables the matching
     * checkbox in the send dialog, so the user cannot change it.
     */
    String is_email_mandatory = "YES", is_sms_mandatory = "YES";

    Button bt_additional_image1, bt_additional_image2, bt_additional_image3, bt_additional_image4;
    ImageView iv_additional_image1, iv_additional_image2, iv_additional_image3, iv_additional_image4;
    Button bt_additional_image1_clear, bt_additional_image2_clear, bt_additional_image3_clear, bt_additional_image4_clear;

    Uri imageUri;
    LinearLayout ll_insurance_details;

    /**
     * Request codes that onActivityResult matches to choose which of the four image views gets the
     * captured preview.
     */
    int ACTION_REQUEST_CAMERA1 = 100;
    int ACTION_REQUEST_CAMERA2 = 200;
    int ACTION_REQUEST_CAMERA3 = 300;
    int ACTION_REQUEST_CAMERA4 = 400;
    Button bt_insurance_details;

    /**
     * isokay and code are filled from the JSON replies of the posting tasks.
     */
    String isokay = "", code = "", _company_code ="";
    ContentValues values;

    String _localorgid;
    Button bt_extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The activity itself, kept for the listeners, dialogs, database helpers and async tasks
        // below, which all need a context.
        thisContext = EstimateEditAdditionalServiceActivity.this;
        // The layout is inflated and the title resolved between Lib.ChangeLanguageto and
        // Lib.ChangeLanguageBack2English. Every later getString that shows text to the user is
        // bracketed the same way.
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.estimate_activity_additional_service);
        setTitle(getString(R.string.additional_service));
        Lib.ChangeLanguageBack2English(thisContext);

        // Started empty so that extra images collected for an earlier estimate in this process are
        // not uploaded with this one.
        EncodedBitmpas = new ArrayList<>();

        // Read once here. One save path reads it again before comparing it with the organization
        // id that selects the immediate freeze and the external hand-off after saving.
        _localorgid = Lib.GetPref(thisContext, "org_id", "");

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
        // raising the keyboard.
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

        bt_insurance_details = (Button) findViewById(R.id.btn_insurance);

        bt_want_more_pictures = (Button) findViewById(R.id.bt_want_more_pictures);

        expandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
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
        btn_car_inventory = (Button) findViewById(R.id.btn_car_inventory);
        sp_estimate_done_by = (Spinner) findViewById(R.id.sp_estimate_done_by);

        ll_insurance_details = (LinearLayout) findViewById(R.id.ll_insurance_details);

        et_odometer.requestFocus();

        // When the DDL setting is "NO", ignoring case, the amount field cannot be focused or
        // clicked, so it keeps the value pre-filled from Global.UserEstimatedAmount.
        if(DDL.GetEstimateAmountEditAllowed(thisContext).equalsIgnoreCase("NO")){
            et_estimated_amount.setFocusable(false);
            et_estimated_amount.setClickable(false);
        }


        ArrayList estimate_emp_selected = Lib.PopulateEstimateEmployeeArray(thisContext);

        mandatoryImageCount = Lib.GetMandatoryImageCount(thisContext);

        try {
            // A last login id containing "_" is split at the first "_" into at most two parts.
            // Only employees whose name equals the part after it, ignoring case, are kept. For
            // example "abc_emp1" keeps only "emp1". If nothing matches, or anything throws, the
            // full list is loaded again.
            if ((Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "")).contains("_")) {
                ArrayList employee_array_list = new ArrayList();
                String s = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "").trim();
                String[] ss = s.split("_", 2);

                Log.d("", "onPreExecute: " + ss[0]);
                // keep only the employee matching the part of the login id after "_"
                for (int i = 0; i < estimate_emp_selected.size(); i++) {
                    // With limit 2 the split keeps a trailing empty part, so an id ending in "_"
                    // compares each employee against the empty string.
                    if (((String) estimate_emp_selected.get(i)).equalsIgnoreCase(ss[1])) {
                        employee_array_list.add(estimate_emp_selected.get(i));
                    }
                }
                try {
                    if(employee_array_list.size() < 1){
                        estimate_emp_selected = Lib.PopulateEstimateEmployeeArray(thisContext);
                    }else {
                        estimate_emp_selected = employee_array_list;
                    }
                } catch (Exception e){
                    estimate_emp_selected = Lib.PopulateEstimateEmployeeArray(thisContext);
                }
            }

        }catch (Exception e){
            estimate_emp_selected = Lib.PopulateEstimateEmployeeArray(thisContext);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(EstimateEditAdditionalServiceActivity.this, android.R.layout.simple_spinner_item, estimate_emp_selected);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_estimate_done_by.setAdapter(spinnerArrayAdapter);
        // The default is the adapter's second entry (index 1). When the list has fewer than two
        // entries, getItem throws and the default stays "Select Employee". A login filter that
        // leaves a single match therefore produces this fallback.
        String default_employee_selected = "Select Employee";
        try {
            default_employee_selected = spinnerArrayAdapter.getItem(1);
        } catch (Exception E) {

        }
        // The save paths and goprev write the chosen employee back under the same "Employee
        // Selected" key, so the last choice is preselected next time and the default applies only
        // when nothing was stored.
        Global.Estimate_done_by = Lib.GetPref(thisContext, "Employee Selected", default_employee_selected);
        Lib.setSpinText(sp_estimate_done_by, Global.Estimate_done_by);

        mExplosionField = ExplosionField.attach2Window(EstimateEditAdditionalServiceActivity.this);

        // The form is pre-filled from the Global fields that goprev and the save paths write, so
        // values survive leaving this step and coming back.
        et_odometer.setText(Global.OdometerReadingForEstimate);
        et_internal_reference_number.setText(Global.InternalReferenceNumber);
        custom.setProgress(Global.FuelIndicatorForEstimate);

        Lib.ChangeLanguageto(thisContext);
        // The label is the approx string followed by the progress and "%", so a stored fuel value
        // of 40 shows the approx text then "40%".
        custom_seek_progress.setText(getString(R.string.approx) + custom.getProgress() + "%");
        Lib.ChangeLanguageBack2English(thisContext);

        Lib.Debug("Estimated amount Taken from  Global.TotalEstimatedAmount=" + Global.TotalEstimatedAmount);

        et_estimated_amount.setText(Global.UserEstimatedAmount);
        et_completion_datetime.setText(Global.EstimatedDateTime);
        Lib.ChangeLanguageBack2English(thisContext);
        et_estimation_date.setText(Global.EstimateDate);
        et_advance_amount.setText(Global.AdvanceAmount);

        // Any exception while setting the insurance fields is swallowed, so a failure here leaves
        // those fields empty and the screen still opens.
        try {
            et_insurance_from_date.setText(Global.InsuranceFromDate);
            et_insurance_to_date.setText(Global.InsuranceToDate);
            et_insurance_issuer.setText(Global.InsuranceIssuer);
            et_insurance_policy_no.setText(Global.InsurancePolicyNo);
        } catch (Exception E) {
            E.toString();
        }

        // Opens a picker set to today's date. The tag "Datepickerdialog_insurance_from_date" is
        // what onDateSet uses to write the result into the insurance from field. This listener
        // leaves selectedDate unchanged.
        et_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pick_insurance_from_date));
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                dpd.setCancelable(false);

            }
        });

        // Same as the from-date picker, but the "Datepickerdialog_insurance_to_date" tag routes
        // the pick into the insurance to field.
        et_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pick_insurance_to_date));
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                dpd.setCancelable(false);

            }
        });

        bt_estimate_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<ArrayList<String>> listdata1 = new ArrayList<ArrayList<String>>();
                listdata1 = DDL.GetCarServicesArray(thisContext);
                ArrayList<ArrayList<String>> listdata2 = new ArrayList<ArrayList<String>>();
                listdata2 = DDL.GetCarNonStandardArray(thisContext, "");

                ArrayList<String> familyNames = new ArrayList<String>();
                ArrayList<String> familyNames_values = new ArrayList<String>();

                for (int i = 0; i < listdata1.size(); i++) {
                    ArrayList<String> rowArray = new ArrayList<String>();
                    rowArray = listdata1.get(i);
                    familyNames.add(rowArray.get(0));
                    familyNames_values.add(rowArray.get(1));
                }

                for (int i = 0; i < listdata2.size(); i++) {
                    ArrayList<String> rowArray = new ArrayList<String>();
                    rowArray = listdata2.get(i);
                    familyNames.add(rowArray.get(0));
                    familyNames_values.add(rowArray.get(1));
                }
                //family names for total
                Lib.ChangeLanguageto(thisContext);
                familyNames.add(getString(R.string.total));

                Lib.ChangeLanguageBack2English(thisContext);
                familyNames_values.add(Global.TotalEstimatedAmount);

                // Shows summaryListViewAdapter inside the summary_listview layout. The OK button
                // only closes the dialog, and the dialog is kept in the static
                // alertDialogObjectForSummary.
                AlertDialog.Builder dialog = new AlertDialog.Builder(thisContext);
                Lib.ChangeLanguageto(thisContext);
                dialog.setTitle(R.string.selected_Services);
                Lib.ChangeLanguageBack2English(thisContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.summary_listview, null);
                ListView lv = (ListView) dialogView.findViewById(R.id.carinventory_list);
                lv.setItemsCanFocus(true);

                dialog.setView(dialogView);
                lv.setAdapter(summaryListViewAdapter);

                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                alertDialogObjectForSummary = dialog.create();
                alertDialogObjectForSummary.show();

            }
        });

        // The checkboxes follow the stored flags. Only an exact "Y" checks them, so "y" or any
        // other value leaves them unchecked. Save and goprev write "Y" or "N" back.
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
        // Loaded from the app's assets; only the odometer field uses this typeface.
        Typeface customfont = Typeface.createFromAsset(getAssets(),  "digital-7.ttf");
        et_odometer.setTypeface(customfont);

        // Toggles the insurance panel. The signature and inventory buttons hide it again before
        // they act.
        bt_insurance_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_insurance_details.getVisibility() == View.VISIBLE) {
                    ll_insurance_details.setVisibility(View.GONE);
                } else {
                    ll_insurance_details.setVisibility(View.VISIBLE);
                }
            }
        });

        // The label is refreshed on every change and again when the thumb is released. The
        // anonymous listener's progress field caches the last value for the release update.
        custom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                progress = progresValue;

                custom_seek_progress.setText(getString(R.string.approx) + progress + "%");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                custom_seek_progress.setText(getString(R.string.approx) + progress + "%");

            }
        });

        // The extra-photos button is hidden only when the setting equals "No", ignoring case. Any
        // other value, empty included, shows it.
        if (!DDL.GetAdditionalPhotosAllowed(thisContext).equalsIgnoreCase("No")) {
            bt_extra.setVisibility(View.VISIBLE);
        } else {
            bt_extra.setVisibility(View.GONE);
        }

        bt_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(thisContext, AdditionalImagesView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(i);

            }
        });

        // The typed amount is copied into Global.UserEstimatedAmount before leaving, because
        // onCreate pre-fills the amount field from there when this screen is created again.
        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_insurance_details.setVisibility(View.GONE);
                Global.UserEstimatedAmount = et_estimated_amount.getText().toString();
                Intent i = new Intent(thisContext, EstimateSignatureCallOutActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(i);

            }
        });


        // Reads carinventory_temp in sortorder into three parallel lists: descriptions, values and
        // a checked flag. The rows are then shown in a dialog whose OK button writes the user's
        // edits back to the same table.
        btn_car_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_insurance_details.setVisibility(View.GONE);
                list = new ArrayList<String>();

                List<String> inventory = new ArrayList<>();
                List<Boolean> checkarray = new ArrayList<>();
                DDL dl1 = new DDL(thisContext);
                SQLiteDatabase db1 = dl1.getWritableDatabase();
                Cursor c = db1.rawQuery("select inventory_desc,inventory_value,selected from carinventory_temp order by sortorder", null);

                String inventory_desc, inventory_value;
                while (c.moveToNext()) {
                    inventory_desc = c.getString(0);
                    list.add(inventory_desc);
                    inventory_value = DDL.Null2Space(c.getString(1));
                    inventory.add(inventory_value);
                    // Prefixing "" turns a null column into "null", so only an exact "Y" counts as
                    // checked and a null selected column shows as unchecked.
                    String s = "" + c.getString(2);
                    if (s.equals("Y")) {
                        checkarray.add(true);
                    } else {
                        checkarray.add(false);
                    }
                }
                // The cursor and database are closed before the dialog is shown. The OK handler
                // writes through DDL.ExecuteDML rather than through this connection.
                c.close();
                db1.close();


                carInventoryListViewAdapter = new CarInventoryListViewAdapter(thisContext, list, inventory, checkarray);

                AlertDialog.Builder dialog = new AlertDialog.Builder(thisContext);
                Lib.ChangeLanguageto(thisContext);
                dialog.setTitle(R.string.select_car_inventory);
                Lib.ChangeLanguageBack2English(thisContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.carinventory_listview, null);
                final ListView lv = (ListView) dialogView.findViewById(R.id.carinventory_list);
                lv.setItemsCanFocus(true);
                // Single choice mode; each row's edits are kept by the adapter in allSelected,
                // which the OK handler reads.
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                dialog.setView(dialogView);
                lv.setAdapter(carInventoryListViewAdapter);

                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For each row index of list, reads allSelected row i as description,
                        // value and flag, then updates the row with that description. The loop
                        // expects allSelected to have at least as many rows as list.
                        for (int i = 0; i < list.size(); i++) {
                            // Single quotes are doubled so the text stays one SQL string literal.
                            // For example "driver's seat" is written as 'driver''s seat'. The
                            // value gets the same treatment in the query below.
                            inventoryName = carInventoryListViewAdapter.allSelected.get(i).get(0).replace("'", "''");
                            inventoryvalue = carInventoryListViewAdapter.allSelected.get(i).get(1);
                            isCheck = carInventoryListViewAdapter.allSelected.get(i).get(2);
                            lv.setItemChecked(i, true);
                            String query = "update carinventory_temp" + " set selected=" + "'" + isCheck + "'" + ", inventory_value = '" + String.valueOf(inventoryvalue).replace("'", "''") + "'" + " where inventory_desc = '" + inventoryName + "'";

                            DDL.ExecuteDML(thisContext, query);
                            carInventoryListViewAdapter.notifyDataSetChanged();
                        }
                    }
                });


                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        });


        bt_want_more_pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(thisContext, AddPicturesActivity.class);
                // Started with FLAG_ACTIVITY_NEW_TASK, while the extra-images and signature
                // screens use FLAG_ACTIVITY_CLEAR_TOP.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(i);
            }
        });

        bt_prev_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goprev();

            }
        });

        // For the customization id checked here, the summary button is hidden and the amount
        // cannot be focused, so the pre-filled amount is what gets saved.
        if(DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")){
            bt_estimate_info.setVisibility(View.GONE);
            et_estimated_amount.setFocusable(false);
        }

        bt_save_button.setOnClickListener(new View.OnClickListener() { // to save button click
            @Override
            public void onClick(View v) {

                // Text that is empty or not numeric makes parseDouble throw. The catch leaves the
                // amount at 0.00, which the zero-amount check further down then reports.
                double d_estimate_amount = 0.00;
                try {
                    Lib.Debug("Estimated amount available in edit text = " + et_estimated_amount.getText().toString());
                    d_estimate_amount = Double.parseDouble(et_estimated_amount.getText().toString());
                    Lib.Debug("Now estimated amount = " + d_estimate_amount);
                } catch (NumberFormatException n) {
                    Lib.Debug("Estimate amount bombed = " + n + d_estimate_amount);
                }

                double d_advance_amount = 0.00;

                // The advance is parsed only when the text is neither empty nor a lone ".",
                // because those two values are what a decimal field can hold before a digit is
                // typed. Otherwise it stays 0.00.
                if (!et_advance_amount.getText().toString().equals("") && !et_advance_amount.getText().toString().equals(".")) {
                    d_advance_amount = Double.parseDouble(et_advance_amount.getText().toString());
                }


                // An advance larger than the estimate stops the save; an equal advance is allowed.
                // For example, an empty estimate (0.00) with an advance of 100 is stopped.
                if (d_advance_amount > d_estimate_amount) {

                    Lib.ChangeLanguageto(thisContext);
                    et_advance_amount.setError(getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_advance_amount.requestFocus();

                    try {
                        if (et_advance_amount.getText().toString().equals("") || et_advance_amount.getText().toString().equals(null)) {
                            et_advance_amount.setText("0");
                        }
                    } catch (Exception E) {

                    }
                    Lib.ChangeLanguageto(thisContext);
                    Lib.SnackError(thisContext, getString(R.string.advance_amount_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return;

                }

                // Captured as final at the moment of the press, so the nested dialog listeners
                // check the completion date as it was when save was tapped.
                final String estimated_delivery_datetime = et_completion_datetime.getText().toString();

                final String estimation_date_time = et_estimation_date.getText().toString();


                // The estimation date is required. An empty field stops the save before any date
                // comparison.
                if (et_estimation_date.getText().toString().equals(""))
                {
                    Lib.ChangeLanguageto(thisContext);
                    et_estimation_date.setError(getString(R.string.estimate_date_can_not_be_empty));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_estimation_date.setFocusable(true);

                    Lib.ChangeLanguageto(thisContext);
                    Lib.SnackError(thisContext,
                            getString(R.string.estimate_date_can_not_be_empty));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return;
                }
                else
                    {
                    // Both dates are parsed with the day-month-abbreviation-year pattern that
                    // onDateSet writes. parse ignores trailing text, so a time added by onTimeSet
                    // does not stop the completion date from parsing. An empty completion date
                    // throws ParseException, and this check is then skipped.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sdf.parse(et_completion_datetime.getText().toString());
                        d2 = sdf.parse(et_estimation_date.getText().toString());

                        long diff = d1.getTime() - d2.getTime();
                        // Both parsed dates fall at midnight, so the difference is whole days. It
                        // is negative only when completion is at least one day before the
                        // estimation date; the same day gives 0 and passes.
                        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                        if (diffDays < 0) {

                            Lib.ChangeLanguageto(thisContext);
                            et_completion_datetime.setError(getString(R.string.completion_date_cannot));
                            Lib.ChangeLanguageBack2English(thisContext);
                            et_completion_datetime.requestFocus();
                            return;
                        }
                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }

                }

                // The insurance to date must not be before the from date. Unlike the checks above,
                // this one only marks the field and does not return, so the save continues. Empty
                // insurance dates fail to parse, and the check is skipped.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(et_insurance_to_date.getText().toString());
                    d2 = sdf.parse(et_insurance_from_date.getText().toString());
                    long diff = d1.getTime() - d2.getTime();
                    long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    if (diffDays < 0) {

                        Lib.ChangeLanguageto(thisContext);
                        et_insurance_to_date.setError(getString(R.string.insurance_to_date_cannot));
                        Lib.ChangeLanguageBack2English(thisContext);
                        et_insurance_to_date.requestFocus();
                    }
                } catch (ParseException e) {
                    Lib.Debug("Parse error :" + e);
                }


                // These two extra date rules apply only when Global.EstimateEditMode is "NEW".
                if (Global.EstimateEditMode.equals("NEW")) {
                    SimpleDateFormat sdf_delivery_date = new SimpleDateFormat("dd-MMM-yyyy");
                    try {

                        Date date1 = sdf_delivery_date.parse(estimated_delivery_datetime);
                        // The product is 86,400,000 ms (one day), which fits in an int. Despite
                        // the name, the value is one day before the current time. A completion
                        // date of today (midnight) is after that instant and passes, while
                        // yesterday's midnight is before it and is refused.
                        long tomorrow = System.currentTimeMillis() - 1 * 24 * 60 * 60 * 1000;

                        Date date2 = new Date(tomorrow);

                        Lib.Debug("DAte1 = " + date1.toString());
                        Lib.Debug("tomorrow = " + date2.toString());
                        if (date1.before(date2)) {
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

                        // The estimation date must not be after the current instant. Today's date,
                        // parsed at midnight, is never after now and passes, while any later day
                        // is refused. date2 is only logged here.
                        Date date1 = sdf_delivery_date.parse(estimation_date_time);
                        Date today = new Date();

                        long tomorrow = today.getTime() - 1 * 24 * 60 * 60 * 1000;
                        Date date2 = new Date(tomorrow);
                        Lib.Debug("DAte1 = " + date1.toString());
                        Lib.Debug("tomorrow = " + date2.toString());

                        if (date1.after(today))
                        {
                            Lib.ChangeLanguageto(thisContext);
                            et_estimation_date.setError(getString(R.string.Estimate_date_cannot));
                            et_estimation_date.requestFocus();
                            Lib.SnackError(thisContext, getString(R.string.Estimate_date_cannot));
                            Lib.ChangeLanguageBack2English(thisContext);
                            return;
                        }
                        else
                        {
                            Lib.Debug("Its fine");

                        }
                    } catch (ParseException e) {
                        Lib.Debug("Parse error :" + e);
                    }

                }


                // Each of the four image views is compared with the noimage drawable turned into a
                // bitmap, and every view that differs counts as a taken image. For example, with 2
                // mandatory images and one taken, the count is 1 and the save stops. The casts
                // expect every view to hold a BitmapDrawable.
                if (mandatoryImageCount > 0) {
                    int images_added_count = 0;
                    if (!Lib.BitMapCompare(Lib.drawableToBitmap(getResources().getDrawable(R.drawable.noimage)), ((BitmapDrawable) iv_additional_image1.getDrawable()).getBitmap())) {
                        images_added_count = images_added_count + 1;
                    }
                    if (!Lib.BitMapCompare(Lib.drawableToBitmap(getResources().getDrawable(R.drawable.noimage)), ((BitmapDrawable) iv_additional_image2.getDrawable()).getBitmap())) {
                        images_added_count = images_added_count + 1;
                    }
                    if (!Lib.BitMapCompare(Lib.drawableToBitmap(getResources().getDrawable(R.drawable.noimage)), ((BitmapDrawable) iv_additional_image3.getDrawable()).getBitmap())) {
                        images_added_count = images_added_count + 1;
                    }
                    if (!Lib.BitMapCompare(Lib.drawableToBitmap(getResources().getDrawable(R.drawable.noimage)), ((BitmapDrawable) iv_additional_image4.getDrawable()).getBitmap())) {
                        images_added_count = images_added_count + 1;
                    }

                    if (images_added_count < mandatoryImageCount) {

                        Lib.ChangeLanguageto(thisContext);
                        String error_message = mandatoryImageCount + " images are mandatory to be taken";
                        Lib.SnackError(thisContext, error_message);
                        Lib.ChangeLanguageBack2English(thisContext);

                        return;
                    }

                }

                // Only a zero or negative estimate fills validation_error. That does not block the
                // save but routes it through the confirmation dialog below.
                String validation_error = "";

                if(d_estimate_amount <= 0){
                    Lib.ChangeLanguageto(thisContext);
                    validation_error = getString(R.string.estimate_amount_is_zero);
                    Lib.ChangeLanguageBack2English(thisContext);
                }

                is_email_mandatory = DDL.Get_is_email_mandatory(thisContext);

                System.out.println("IS EMAIL MANDATORY : " + is_email_mandatory);

                is_sms_mandatory = DDL.Get_is_sms_mandatory(thisContext);

                System.out.println("IS SMS MANDATORY : " + is_sms_mandatory);

                String odometer_entered_value = et_odometer.getText().toString();

                // A non-empty odometer must parse to a non-zero int, have at least three
                // characters, and not start with 0 followed by more digits. For example "0" and
                // "45" are refused, "0123" is caught by the pattern, "123" passes, and an empty
                // field skips the check.
                if(!odometer_entered_value.equals("")){
                    if(Integer.parseInt(odometer_entered_value) == 0 || odometer_entered_value.length() < 3
                            || odometer_entered_value.matches("^[0]+[0-9]+")){
                        Lib.Snackbar(thisContext, "Enter valid odometer reading");
                        return;
                    }
                }

                // When a warning exists, the save flow runs from the dialog's Yes button instead.
                // The return after showing the dialog keeps the direct path below from also
                // running.
                if(!(validation_error+"").equals("")){

                    AlertDialog.Builder dialog_main = new AlertDialog.Builder(thisContext);
                    // Not cancelable, so the user must answer Yes or No.
                    dialog_main.setCancelable(false);
                    Lib.ChangeLanguageto(thisContext);
                    dialog_main.setTitle(Lib.ApplicationName + getString(R.string.warning_do_you_want_to_proceed));
                    Lib.ChangeLanguageBack2English(thisContext);
                    dialog_main.setMessage("\n" + validation_error);

                    dialog_main.setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try{

                                        // Only this confirmation path clears AddPicturesActivity's
                                        // static image list and grid adapter. It does so only when
                                        // imagedata exists, and any exception is caught and
                                        // printed.
                                        if(AddPicturesActivity.imagedata != null) {
                                            System.out.println("INSIDE2");
                                            AddPicturesActivity.imagedata.clear();
                                            AddPicturesActivity.gridAdapter.clear();
                                        }

                                    }catch (Exception E){
                                        E.printStackTrace();
                                    }

                                    dialog.dismiss();

                        // Index 0 is plain save and index 1 is save-and-freeze. The builder's
                        // onClick relies on this order through the which value.
                        List<String> savedoptions = new ArrayList();
                        Lib.ChangeLanguageto(thisContext);
                        savedoptions.add(getString(R.string.save));
                        savedoptions.add(getString(R.string.save_Createjobs));
                        Lib.ChangeLanguageBack2English(thisContext);

                                    // With "S" set here, the SMS step in
                                    // EstimatesInsertBackground's onPostExecute, which runs only
                                    // for "E", is skipped.
                                    Global.EstimateSaveMethod = "S";  // only save

                        // The form is copied into Global before the choice is made, because
                        // EstimatesInsertBackground builds its post entirely from Global and the
                        // temp tables, not from the views.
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


                        // Takes the spinner's current item as text and stores it under "Employee
                        // Selected" for the next onCreate. The spinner must have an item selected
                        // here.
                        Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();


                        Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);

                        CharSequence[] items = (CharSequence[]) savedoptions
                                .toArray(new String[savedoptions.size()]);

                        AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                        Lib.ChangeLanguageto(thisContext);
                        builder.setTitle(getString(R.string.estimate_save));
                        Lib.ChangeLanguageBack2English(thisContext);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CharSequence cs = items[which];

                                if (which == 0) {
                                    is_frozen = "N";

                                    new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null); // for save
                                } else if (which == 1) {
                                    // Freezing needs a completion date. The value captured at the
                                    // press is checked, and when it is empty the save stops with
                                    // the missing-date message and nothing is posted.
                                    if (estimated_delivery_datetime.equals("") ) {
                                        showDeliveryDateMissing();
                                        return;
                                    }

                                    is_frozen = "Y";

                                    // For the customization or organization ids compared here, the
                                    // freeze is posted at once without the send dialog, so
                                    // send_email and send_bulk_sms keep their current values.
                                    // _localorgid is read again just before the check.
                                    String customizationId = DDL.GetCustomizationId(thisContext);
                                    _localorgid = Lib.GetPref(thisContext, "org_id", "");
                                    if(customizationId.equalsIgnoreCase("CLEANSECAR") || _localorgid.equalsIgnoreCase("VOGO") || customizationId.equalsIgnoreCase("VOGO")) {
                                        new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                    }else{
                                        // Otherwise a dialog lets the user pick email and SMS. A
                                        // mandatory channel's checkbox is disabled, so its state
                                        // stays whatever the layout or earlier use left. Save
                                        // copies the checkbox states into the send flags and
                                        // posts, and Discard closes without posting.
                                        final Dialog emailDialog = new Dialog(thisContext);
                                        Lib.ChangeLanguageto(thisContext);
                                        emailDialog.setContentView(R.layout.sendemail);
                                        Lib.ChangeLanguageBack2English(thisContext);

                                        final CheckBox cb_email = (CheckBox) emailDialog.findViewById(R.id.checkBox);

                                        final CheckBox cb_sms = (CheckBox) emailDialog.findViewById(R.id.checkBox2);
                                        if (is_email_mandatory.equalsIgnoreCase("YES")) {
                                            cb_email.setEnabled(false);
                                        }

                                        if (is_sms_mandatory.equalsIgnoreCase("YES")) {
                                            cb_sms.setEnabled(false);
                                        }

                                        Button save = (Button) emailDialog.findViewById(R.id.button1);

                                        Button Discard = (Button) emailDialog.findViewById(R.id.button2);

                                        Button edit_details_btn = (Button) emailDialog.findViewById(R.id.edit_details);

                                        // The labels show the contact details that the server will
                                        // use, taken from Global, so edits made through the
                                        // details dialog show up the next time this dialog opens.
                                        cb_email.setText(getString(R.string.email) + " : " + Global.CustomerEmail);
                                        cb_sms.setText(getString(R.string.sms) + "  : " + Global.CustomerPhone);
                                        save.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (cb_email.isChecked()) {
                                                    send_email = "Y";
                                                } else {
                                                    send_email = "N";
                                                }

                                                if (cb_sms.isChecked()) {
                                                    send_bulk_sms = "Y";
                                                } else {
                                                    send_bulk_sms = "N";
                                                }


                                                new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                                                emailDialog.dismiss();
                                            }
                                        });

                                        Discard.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                emailDialog.dismiss();
                                            }
                                        });

                                        edit_details_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                emailDialog.dismiss();

                                                // Replaces the send dialog with an editor for the
                                                // customer's email and primary phone. Saving there
                                                // updates the customer record only; the estimate is
                                                // not posted until save is chosen again.
                                                final Dialog editDialog = new Dialog(thisContext);
                                                Lib.ChangeLanguageto(thisContext);
                                                editDialog.setContentView(R.layout.edit_customer_email_ph);
                                                Lib.ChangeLanguageBack2English(thisContext);
                                                final EditText et_email = (EditText) editDialog.findViewById(R.id.et_email);
                                                final EditText et_primary_ph = (EditText) editDialog.findViewById(R.id.et_primaryphone);
                                                final Button btn_save = (Button) editDialog.findViewById(R.id.save_details);
                                                et_email.setText(Global.CustomerEmail);
                                                et_primary_ph.setText(Global.CustomerPhone);
                                                // The previous primary number is kept as the
                                                // secondary phone before any edit, so
                                                // UpdateCustomerInformation posts the old number as
                                                // secondaryphone next to the new one.
                                                Global.SecondaryPhone = Global.CustomerPhone;
                                                btn_save.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // An empty phone shows a toast and keeps the editor
                                                        // open. Any non-empty text is accepted, and the
                                                        // email is stored as typed.
                                                        if (et_primary_ph.getText().toString().length() < 1) {
                                                            Lib.PutToast(thisContext, "Enter a valid phone number");

                                                        } else {
                                                            Global.CustomerEmail = et_email.getText().toString();
                                                            Global.CustomerPhone = et_primary_ph.getText().toString();

                                                            new UpdateCustomerInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                                                            editDialog.dismiss();
                                                        }


                                                    }
                                                });
                                                editDialog.show();
                                            }
                                        });
                                        emailDialog.show();
                                    }

                                }
                            }
                        });

                        AlertDialog ad = builder.create();
                        ad.show();

                        return;
                    }
                });
                // No closes the warning without saving; the form keeps its values.
                dialog_main.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                final AlertDialog alert = dialog_main.create();
                alert.show();
                return;

            }

                // The path without a warning. It uses the same two options and copies into Global
                // the same way as the confirmation path, but leaves AddPicturesActivity's data
                // alone.
                List<String> savedoptions = new ArrayList();
                Lib.ChangeLanguageto(thisContext);
                savedoptions.add(getString(R.string.save));
                savedoptions.add(getString(R.string.save_Createjobs));
                Lib.ChangeLanguageBack2English(thisContext);

                Global.EstimateSaveMethod = "S";  // only save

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

                CharSequence[] items = (CharSequence[]) savedoptions
                        .toArray(new String[savedoptions.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                Lib.ChangeLanguageto(thisContext);
                builder.setTitle(getString(R.string.estimate_save));
                Lib.ChangeLanguageBack2English(thisContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CharSequence cs = items[which];

                        if (which == 0) {
                            is_frozen = "N";
                            System.out.println("OUTSIDE1");

                            new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null); // for save
                        } else if (which == 1) {
                            if (estimated_delivery_datetime.equals("") ) {
                                showDeliveryDateMissing();
                                return;
                            }
                            is_frozen = "Y";

                            // This path compares the _localorgid held in the field, read in
                            // onCreate or again by the confirmation path, rather than reading it
                            // once more.
                            String customizationId = DDL.GetCustomizationId(thisContext);
                            if(customizationId.equalsIgnoreCase("CLEANSECAR") || _localorgid.equalsIgnoreCase("VOGO") || customizationId.equalsIgnoreCase("VOGO")) {
                                System.out.println("OUTSIDE2");
                                new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }else{
                                System.out.println("OUTSIDE3");
                                final Dialog emailDialog = new Dialog(thisContext);
                                emailDialog.setContentView(R.layout.sendemail);

                                final CheckBox cb_email = (CheckBox) emailDialog.findViewById(R.id.checkBox);

                                final CheckBox cb_sms = (CheckBox) emailDialog.findViewById(R.id.checkBox2);
                                if (is_email_mandatory.equalsIgnoreCase("YES")) {
                                    cb_email.setEnabled(false);
                                }

                                if (is_sms_mandatory.equalsIgnoreCase("YES")) {
                                    cb_sms.setEnabled(false);
                                }

                                Button save = (Button) emailDialog.findViewById(R.id.button1);

                                Button Discard = (Button) emailDialog.findViewById(R.id.button2);

                                Button edit_details_btn = (Button) emailDialog.findViewById(R.id.edit_details);

                                cb_email.setText(getString(R.string.email) + " : " + Global.CustomerEmail);
                                cb_sms.setText(getString(R.string.sms) + " : " + Global.CustomerPhone);
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (cb_email.isChecked()) {
                                            send_email = "Y";
                                        } else {
                                            send_email = "N";
                                        }

                                        if (cb_sms.isChecked()) {
                                            send_bulk_sms = "Y";
                                        } else {
                                            send_bulk_sms = "N";
                                        }


                                        new EstimatesInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                                        emailDialog.dismiss();
                                    }
                                });

                                Discard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        emailDialog.dismiss();
                                    }
                                });

                                edit_details_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        emailDialog.dismiss();

                                        final Dialog editDialog = new Dialog(thisContext);
                                        Lib.ChangeLanguageto(thisContext);
                                        editDialog.setContentView(R.layout.edit_customer_email_ph);
                                        Lib.ChangeLanguageBack2English(thisContext);
                                        final EditText et_email = (EditText) editDialog.findViewById(R.id.et_email);
                                        final EditText et_primary_ph = (EditText) editDialog.findViewById(R.id.et_primaryphone);
                                        final Button btn_save = (Button) editDialog.findViewById(R.id.save_details);
                                        et_email.setText(Global.CustomerEmail);
                                        et_primary_ph.setText(Global.CustomerPhone);
                                        Global.SecondaryPhone = Global.CustomerPhone;
                                        btn_save.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (et_primary_ph.getText().toString().length() < 1) {
                                                    Lib.PutToast(thisContext, "Enter a valid phone number");

                                                } else {
                                                    Global.CustomerEmail = et_email.getText().toString();
                                                    Global.CustomerPhone = et_primary_ph.getText().toString();

                                                    new UpdateCustomerInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                                                    editDialog.dismiss();
                                                }


                                            }
                                        });
                                        editDialog.show();
                                    }
                                });
                                emailDialog.show();
                            }
                        }
                    }
                });

                AlertDialog ad = builder.create();
                ad.show();

                return;

            }

        });

        // Clears the field first because onTimeSet appends the picked time to the field's current
        // text. Clearing makes that text just the new date, giving a value of the date, a space,
        // then "HH:mm". The tag sends the date pick to the completion branch of onDateSet.
        et_completion_datetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedDate = 2;

                et_completion_datetime.setText("");
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pick_job_complete_date));
                dpd.setCancelable(false);
                dpd.show(getFragmentManager(), "Datepickerdialog_job_completion_date");

            }
        });

        // Same behaviour as tapping the completion field, for the calendar button beside it.
        bt_call_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedDate = 2;

                et_completion_datetime.setText("");
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pick_job_complete_date));
                dpd.setCancelable(false);
                dpd.show(getFragmentManager(), "Datepickerdialog_job_completion_date");

            }
        });

        // Marks the estimation date as the target, clears the old value and opens a picker at
        // today. The "Datepickerdialog_estimate_date" tag writes the pick into the estimation date
        // field.
        et_estimation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = 1;
                Lib.ChangeLanguageBack2English(thisContext);
                et_estimation_date.setText("");
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.picl_estimation_Date));
                dpd.setCancelable(false);
                dpd.show(getFragmentManager(), "Datepickerdialog_estimate_date");

            }
        });

        bt_call_calendar_estimation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = 1;

                Lib.ChangeLanguageBack2English(thisContext);
                et_estimation_date.setText("");
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.picl_estimation_Date));
                dpd.show(getFragmentManager(), "Datepickerdialog_estimate_date");
                dpd.setCancelable(false);

            }
        });

        // Sets selectedDate to 3, but onDateSet routes by the picker tag, so the pick lands in the
        // insurance from field in the same way as tapping the field.
        bt_call_calendar_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = 3;

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pick_insurance_from_date));
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                dpd.setCancelable(false);


            }
        });

        // Sets selectedDate to 4. The "Datepickerdialog_insurance_to_date" tag is what routes the
        // pick into the insurance to field.
        bt_call_calendar_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = 4;

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EstimateEditAdditionalServiceActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
//                Set a title for DatePicker
                dpd.setTitle(getString(R.string.pic_insurance_to_date));
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                dpd.setCancelable(false);


            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the capture path so onRestoreInstanceState can put it back if the system
        // recreates the activity while the camera app is in front.
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }


    /**
     * The request code chooses the target image view, and any result other than RESULT_OK is
     * ignored. Each branch refreshes the gallery for imageStoragePath and then previews that file,
     * catching and logging any exception, so a failed preview leaves the view as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ACTION_REQUEST_CAMERA1", "data:" + ACTION_REQUEST_CAMERA1);
        Log.e("RESULT_OK", "data:" + RESULT_OK);
        Log.e("ERROR0", "ERROR is not coming");
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_REQUEST_CAMERA1 && resultCode == RESULT_OK) {

            try {
                Log.e("IMAGE 1", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);

                previewCapturedImage(iv_additional_image1);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }

        } else if (requestCode == ACTION_REQUEST_CAMERA2 && resultCode == RESULT_OK) {

            try {
                Log.e("IMAGE 2", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);

                previewCapturedImage(iv_additional_image2);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }

        } else if (requestCode == ACTION_REQUEST_CAMERA3 && resultCode == RESULT_OK) {

            try {
                Log.e("IMAGE 3", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);

                previewCapturedImage(iv_additional_image3);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }

        } else if (requestCode == ACTION_REQUEST_CAMERA4 && resultCode == RESULT_OK) {

            try {
                Log.e("IMAGE 4", "CAME HERE");
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);

                previewCapturedImage(iv_additional_image4);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Crash ", "WHY CRASH :" + e.toString());
            }

        }


    }


    /**
     * Refuses a frozen save without a delivery date: marks the date field and shows the message.
     */
    private void showDeliveryDateMissing() {
        Lib.ChangeLanguageto(thisContext);
        et_completion_datetime.setError(getString(R.string.delivery_date_can_not_be_empty));
        Lib.ChangeLanguageBack2English(thisContext);
        et_completion_datetime.requestFocus();

        Lib.ChangeLanguageto(thisContext);
        Lib.SnackError(thisContext, getString(R.string.delivery_date_can_not_be_empty));
        Lib.ChangeLanguageBack2English(thisContext);
    }

    /**
     * Display image from a path to ImageView
     */
    private void previewCapturedImage(ImageView view) {
        try {
            // A NullPointerException from the decode is caught, so the view keeps its current
            // drawable; if that is the placeholder, the mandatory-image count on save does not
            // include it.
            view.setImageBitmap(CameraUtils.optimizeBitmap(BITMAP_SAMPLE_SIZE, imageStoragePath));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * Pickers that the fragment manager recreates are found by the same tags used when showing
     * them and pointed back at this instance, so a pick made after recreation still reaches
     * onDateSet or onTimeSet.
     */
    @Override
    public void onResume() {
        super.onResume();
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        TimePickerDialog tpd_estimate_date = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog_estimate_date");
        DatePickerDialog dpd_date = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_job_completion_date");
        DatePickerDialog dpd_estimate_date = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_estimate_date");

        DatePickerDialog dpd_insurance_date_from = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_insurance_from_date");
        DatePickerDialog dpd_insurance_date_to = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog_insurance_to_date");


        if (tpd != null) try {
            tpd.setOnTimeSetListener(this);
        } catch (Exception E) {

        }
        if (tpd != null) try {
            tpd.setOnTimeSetListener(this);
        } catch (Exception E) {

        }
        if (tpd_estimate_date != null) try {
            tpd_estimate_date.setOnTimeSetListener(this);
        } catch (Exception E) {

        }
        if (dpd_date != null) try {
            dpd_date.setOnDateSetListener(this);
        } catch (Exception E) {

        }
        if (dpd_estimate_date != null) try {
            dpd_estimate_date.setOnDateSetListener(this);
        } catch (Exception E) {

        }
        if (dpd_insurance_date_from != null) try {
            dpd_insurance_date_from.setOnDateSetListener(this);
        } catch (Exception E) {

        }
        if (dpd_insurance_date_to != null) try {
            dpd_insurance_date_to.setOnDateSetListener(this);
        } catch (Exception E) {

        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        String formattedDate = "";
        // Hours and minutes are zero-padded to two digits, so 9 and 5 become "09:05"; seconds are
        // dropped.
        String s_hours = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;

        String s_minutes = (minute < 10) ? "0" + minute : "" + minute;

        final String time = s_hours + ":" + s_minutes;
        Lib.ChangeLanguageBack2English(thisContext);
        // Only the completion date takes a time. The text already holds the date written by
        // onDateSet, and the time is appended after a space.
        if (selectedDate == 2) {
            formattedDate = et_completion_datetime.getText().toString();
            Lib.ChangeLanguageBack2English(thisContext);
            et_completion_datetime.setText(formattedDate + " " + time);
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is shifted to 1 to 12 and then back by one to
        // index the English abbreviations. For example, day 5 with picker month 2 gives "05-Mar-"
        // followed by the year, which the "dd-MMM-yyyy" parsing in the save checks reads back.
        monthOfYear = monthOfYear + 1;
        String[] monthname = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String finalDate = "";
        if (dayOfMonth < 10) {
            finalDate = "0" + dayOfMonth + "-" + monthname[monthOfYear - 1] + "-" + year;
        } else {
            finalDate = dayOfMonth + "-" + monthname[monthOfYear - 1] + "-" + year;
        }

        // After writing the completion date, compares it with the estimation date. A negative day
        // count marks an error, zero shows the same-day toast, and a positive count shows
        // "delivery in N days". An unparsable estimation date skips the message, but the time
        // picker still opens.
        if (view.getTag().equals("Datepickerdialog_job_completion_date")) {

            Lib.ChangeLanguageBack2English(thisContext);
            et_completion_datetime.setText(finalDate);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(et_completion_datetime.getText().toString());
                d2 = sdf.parse(et_estimation_date.getText().toString());
                long diff = d1.getTime() - d2.getTime();
                long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if (diffDays < 0) {

                    Lib.ChangeLanguageto(thisContext);
                    et_completion_datetime.setError(getString(R.string.completion_date_cannot));
                    Lib.ChangeLanguageBack2English(thisContext);
                    et_completion_datetime.requestFocus();
                } else if (diffDays <= 0) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.delivery_on_the_same_day));
                    Lib.ChangeLanguageBack2English(thisContext);
                } else {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.delivery_in) + " " + diffDays + getString(R.string.days));
                    Lib.ChangeLanguageBack2English(thisContext);

                }

            } catch (ParseException e) {
                Lib.Debug("Parse error :" + e);
            }

            Calendar now = Calendar.getInstance();
            // A 24-hour time picker starts at the current time. Its "Timepickerdialog" tag is one
            // of those onResume reattaches, and onTimeSet appends its result.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    EstimateEditAdditionalServiceActivity.this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true     //24 hours mode
            );
            tpd.setTitle(getString(R.string.select_time));
            tpd.show(getFragmentManager(), "Timepickerdialog");
            tpd.setCancelable(false);

        }

        if (view.getTag().equals("Datepickerdialog_estimate_date")) {
            Lib.ChangeLanguageBack2English(thisContext);
            et_estimation_date.setText(finalDate);
        }

        if (view.getTag().equals("Datepickerdialog_insurance_from_date")) {

            Lib.ChangeLanguageBack2English(thisContext);
            et_insurance_from_date.setText(finalDate);


        }
        if (view.getTag().equals("Datepickerdialog_insurance_to_date")) {

            Lib.ChangeLanguageBack2English(thisContext);
            et_insurance_to_date.setText(finalDate);


        }


    }


    /**
     * Copies every field back into Global before finishing, so onCreate pre-fills the same values
     * when this step opens again. The spinner read is wrapped in a try so an empty spinner cannot
     * block finish().
     */
    void goprev() {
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

        if (cb_test_ride_taken.isChecked()) {
            Global.IsTestDriveDone = "Y";
        } else {
            Global.IsTestDriveDone = "N";
        }
        try {
            Global.Estimate_done_by = sp_estimate_done_by.getSelectedItem().toString();
            Lib.SetPref(thisContext, "Employee Selected", Global.Estimate_done_by);
        } catch (Exception e) {
        }

        finish();

    }



    /**
     * Builds a content Uri for "camera.jpg" in the external cache directory. FileProvider accepts
     * the authority given here only if a provider with that authority, with a path covering the
     * external cache, is declared for the app; otherwise getUriForFile throws.
     */
    public static Uri getPhotoFile(Context context) {
        File file = new File(context.getExternalCacheDir(), "camera.jpg");

        return FileProvider.getUriForFile(context,
                "cn.pedant.SweetAlert.provider.files",file);


    }

    /**
     * The name is ImageName, then the user id, "_" and the customer code, with a ".png" extension,
     * inside Lib.EstimatePATH. Only the path is built and recorded in currentPhotoPath; no file is
     * created on disk here.
     */
    private File createImageFile(String ImageName) throws IOException {
        // Create an image file name
        String imageFileName = ImageName + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + Global.CustomerCodeForEstimate;

        File storageDir = new File(
                Lib.EstimatePATH , "/");

        File image = new File(storageDir, imageFileName + "." + "png");



        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();

        return image;
    }


    /**
     * Sends one message through the server's bulk SMS endpoint with a GET request. Number and
     * message are URL-encoded into the query, and the reply is only logged.
     */
    class sendBulkSMS extends AsyncTask<String, Integer, String> {

        String p_to_number = "", p_message = "";

        public sendBulkSMS(String to_number, String message) {
            p_message = message;
            p_to_number = to_number;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");


        }

        @Override
        protected String doInBackground(String... params) {
            String e_message = URLEncoder.encode(p_message);
            String e_to_num = URLEncoder.encode(p_to_number);

            String URL = Lib.BASE_URL
                    + "efapi/ef_send_bulksms.php?" + "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&to_mobile_no=" + e_to_num
                    + "&messagetext=" + e_message;


            Lib.Debug("URL=" + URL);
            String resultString = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + resultString);
            return resultString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {


        }

    }

    /**
     * Asks the server for the SMS text and phone for the current customer, passing the estimated
     * amount from params[0]. It then sends the message locally and, when the reply allows it,
     * through sendBulkSMS.
     */
    class SendSMSBackground extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");


        }

        String message = "";
        String phonenumber = "";
        String enable_bulksms = "";

        @Override
        protected String doInBackground(String... params) {

            String URL = Lib.BASE_URL + "efapi/get_customer_estimate_sms_format.php?" +
                    "business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") +
                    "&customer_code=" + Global.CustomerCodeForEstimate + "&estimated_amount=" + params[0];
            Lib.Debug("URL=" + URL);
            String resultString = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + resultString);
            return resultString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONArray jsonarray = new JSONArray(result);
                int k = 0;
                // Each array element overwrites message, phone and flag, so when the reply holds
                // several rows the last one is used.
                while (k < jsonarray.length()) {
                    JSONObject jsoninside = jsonarray.getJSONObject(k);
                    message = jsoninside.getString("message");
                    phonenumber = jsoninside.getString("primaryphone");
                    enable_bulksms = jsoninside.getString("enable_bulksms");
                    System.out.println("MESSAGE : " + message);
                    k++;
                }


            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }

            // Sends only when both message and phone are non-empty. The local SMS also needs the
            // KEY_SMS_TO_SEND preference to be true, and the bulk send needs enable_bulksms to be
            // exactly "YES". The sent toast is shown once either send is attempted.
            if (!(message.equals("")) & !(phonenumber.equals(""))) {
                Lib.Debug("Message = " + message);
                Lib.Debug("PhoneNumber = " + phonenumber);

                try {
                    if (Lib.GetPrefBoolean(thisContext, "KEY_SMS_TO_SEND", false)) {
                        Lib.sendSMS(thisContext, phonenumber, message);
                    }
                    if (enable_bulksms.equals("YES")) {
                        new sendBulkSMS(phonenumber, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }

                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.sms_sent));
                    Lib.ChangeLanguageBack2English(thisContext);
                } catch (Exception E) {
                    E.printStackTrace();
                    Lib.Debug("Unable to send SMS" + E);
                }

            }


        }

    }

    /**
     * Uploads the strings in EncodedBitmpas for the estimation_code from the save reply, after the
     * main images. When it finishes it starts the email scheduler, which ends the save chain.
     */
    class EstimateAdditionalImagesInsert extends AsyncTask<Void, Integer, String> {

        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... params) {

            String URL = Lib.BASE_URL + "efapi/custom_additional_estimate_images_insert.php";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Lib.Debug("Conversion started");

            // comma separated list of the already encoded extra images
            String encoded_image = "";
            // Every entry is followed by a comma, so ["a","b"] becomes "a,b," and an empty list
            // sends an empty string.
            for(int i = 0; i<EncodedBitmpas.size();i++){
                encoded_image =encoded_image+EncodedBitmpas.get(i)+",";

            }


            HashMap<String, String> postdataparams = new HashMap<String, String>();

            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postdataparams.put("cust_category", "CAR");
            postdataparams.put("estimation_code", estimation_code);
                postdataparams.put("encoded_string", encoded_image);



            Lib.Debug("URL=" + URL);

            String resultString = Lib.PerformPostCall(URL, postdataparams);

            Lib.Debug("Result = " + resultString);


            return resultString;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {

            Lib.CleanMemoryEstimates();

            Lib.Debug("Calling RunEmailSchedularBackground");

            new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            Lib.PutToast(thisContext, result);

        }
    }



    /**
     * Encodes the scratch-mark, signature and four additional bitmaps held in Global and posts
     * them with the estimation_code from the save reply. It is started only after an OK reply from
     * EstimatesInsertBackground.
     */
    class EstimatesInsertImagesFullBackground extends AsyncTask<Void, Integer, String> {

        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... params) {

            String URL = Lib.BASE_URL + "efapi/custom_estimate_images_insert.php";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Lib.Debug("Conversion started");

            String encoded_carscratchmark = Lib.GetBitmapEncodedString(Global.CarScratchMarkBitmap);
            Lib.Debug("scratchmark done");
            // A missing signature is only logged. Whatever GetBitmapEncodedString returns for it
            // is still posted.
            if (Global.signatureBitmap == null) {
                Lib.Debug("Signature Bitmap is null jdoe");
            }
            String encoded_signature = Lib.GetBitmapEncodedString(Global.signatureBitmap);
            Lib.Debug("Signature done");
            if (encoded_signature.equals("")) {
                Lib.Debug("Signature encoded string is null");
            }

            String encoded_image1 = Lib.GetBitmapEncodedString(Global.AdditionalImage1);
            Lib.Debug("Encode1 done");
            String encoded_image2 = Lib.GetBitmapEncodedString(Global.AdditionalImage2);
            Lib.Debug("Encode2 done");
            String encoded_image3 = Lib.GetBitmapEncodedString(Global.AdditionalImage3);
            Lib.Debug("Encode3 done");
            String encoded_image4 = Lib.GetBitmapEncodedString(Global.AdditionalImage4);
            Lib.Debug("Encode4 done");


            HashMap<String, String> postdataparams = new HashMap<String, String>();
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postdataparams.put("cust_category", "CAR");
            postdataparams.put("estimation_code", estimation_code);
            postdataparams.put("carscratch_mark", encoded_carscratchmark);
            postdataparams.put("customer_signature_image", encoded_signature);
            postdataparams.put("additional_image1", encoded_image1);
            postdataparams.put("additional_image2", encoded_image2);
            postdataparams.put("additional_image3", encoded_image3);
            postdataparams.put("additional_image4", encoded_image4);


            Lib.Debug("URL=" + URL);

            String resultString = Lib.PerformPostCall(URL, postdataparams);

            Lib.Debug("Result = " + resultString);


            return resultString;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {

            Lib.CleanMemoryEstimates();

            Lib.Debug("Calling RunEmailSchedularBackground");

            // Exactly one next step is started. The extra-images upload goes first when
            // EncodedBitmpas has entries and starts the scheduler itself; otherwise, or if the
            // check throws, the scheduler runs directly.
            try {
                if(EncodedBitmpas.size() > 0) {
                    new EstimateAdditionalImagesInsert().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                } else {
                    new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                }
            }catch (Exception e){
                new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }

            Lib.PutToast(thisContext, result);
        }
    }

    /**
     * Posts the whole estimate: the four temp-table JSON blobs plus every Global form field, the
     * edit mode and the code being edited. It then reads the reply and either starts the image
     * upload or shows the error code before leaving the screen.
     */
    class EstimatesInsertBackground extends AsyncTask<Void, Integer, String> {

        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {
            // Shows the loading indicator that onPostExecute hides with Lib.LoadStop, on success
            // or failure alike.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... params) {
            String URL = Lib.BASE_URL + "efapi/custom_estimate_new_update.php";


            String carcondition_rows_json = DDL.GetCarConditionTempJson(thisContext);
            String carservice_rows_json = DDL.GetCarServiceTempJson(thisContext);
            String carnonstandard_rows_json = DDL.GetCarNonStandardTempJson(thisContext);
            String carinventory_rows_json = DDL.GetCarInventoryTempJson(thisContext);


            HashMap<String, String> postdataparams = new HashMap<String, String>();
            postdataparams.put("edit_mode", Global.EstimateEditMode);
            // The flags set by the save dialogs are read here at post time, so they must be set
            // before executeOnExecutor is called, as every save path does.
            postdataparams.put("is_estimate_freeze", is_frozen);
            postdataparams.put("send_email", send_email);
            postdataparams.put("send_bulk_sms", send_bulk_sms);


            postdataparams.put("estimation_code", Global.EstimateCodeToEdit);
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postdataparams.put("cust_category", "CAR");
            postdataparams.put("customer_code", Global.CustomerCodeForEstimate);
            postdataparams.put("estimate_date", Global.EstimateDate);
            postdataparams.put("carcondition_rows_json", carcondition_rows_json);
            postdataparams.put("carinventory_rows_json", carinventory_rows_json);

            postdataparams.put("carcondition_compliant", Global.CommentsCompliantsForEstimate);
            postdataparams.put("job_type", Global.JobType);


            postdataparams.put("carservice_rows_json", carservice_rows_json);
            Lib.Debug("*+*+****" + carnonstandard_rows_json);
            postdataparams.put("carnonstandard_rows_json", carnonstandard_rows_json);
            postdataparams.put("fuel_indicator_value", "" + Global.FuelIndicatorForEstimate);

            postdataparams.put("odometer_value", Global.OdometerReadingForEstimate);
            postdataparams.put("internal_reference_number", Global.InternalReferenceNumber);

            postdataparams.put("estimated_cost", Global.UserEstimatedAmount);
            Lib.Debug("Sending to server as Total Job Amount = " + Global.TotalEstimatedAmount);
            // Two amounts are posted: the user-entered estimate as estimated_cost and
            // Global.TotalEstimatedAmount as total_job_amount.
            postdataparams.put("total_job_amount", Global.TotalEstimatedAmount);
            postdataparams.put("estimated_delivery_datetime", Global.EstimatedDateTime);
            postdataparams.put("customer_approval_isdone", Global.IsCustomerApprovalDone);
            postdataparams.put("estimate_done_by", Global.Estimate_done_by);
            postdataparams.put("channelinfo", Lib.GetChannelInfo(thisContext));
            postdataparams.put("advance_amount", Global.AdvanceAmount);
            postdataparams.put("is_test_drive_done", Global.IsTestDriveDone);
            postdataparams.put("insurance_policy_fromdt", Global.InsuranceFromDate);
            postdataparams.put("insurance_issuer", Global.InsuranceIssuer);
            postdataparams.put("insurance_policy_no", Global.InsurancePolicyNo);
            postdataparams.put("insurance_policy_todt", Global.InsuranceToDate);
            postdataparams.put("internal_remarks", Global.InternalComments);
            postdataparams.put("auxilary_code", Global.AuxilaryCode);
            postdataparams.put("actual_user_id", Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));

            Lib.Debug("URL=" + URL);
            Lib.Debug("postdataparams=" + postdataparams.toString());

            String resultString = Lib.PerformPostCall(URL, postdataparams);

            return resultString;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);
            // Cleared so a reply without result or estimation_code does not carry over older
            // values.
            isokay = "";
            estimation_code = "";
            String error_code = "";
            JSONObject json=null;
            try {

                // A reply that is not a JSON object throws here. The exception is printed, isokay
                // stays empty, and the user sees the failure message with an empty error code.
                json = new JSONObject(result);
                Iterator<String> iter = json.keys();


                // Only the keys "result", "estimation_code" and "error_code" are read, and other
                // keys are ignored. A value that cannot be read is skipped without ending the
                // loop.
                while(iter. hasNext()){
                    String key = iter.next();

                    try {
                        Object value = json.get(key);

                        Lib.Debug("Key="+key+" Value = "+value.toString());
                        if(key.equals("result")){
                            isokay=value.toString();
                        }else if(key.equals("estimation_code")){
                            estimation_code = value.toString();
                        }
                        else if (key.equals("error_code")){
                            error_code = value.toString();
                        }

                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String msg = "";

            // Success needs a result of exactly "OK". The six bitmaps are then written under
            // EstimatePATH with the user id and returned code in their names, before the upload
            // starts.
            if (isokay.equals("OK")) {
                msg = getString(R.string.estimate_successful)+" ="+estimation_code;
                String scratchMarkFileName = "carscratchmark_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";
                String customerimage1FileName = "customer_additional_image1_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";
                String customerimage2FileName = "customer_additional_image2_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";
                String customerimage3FileName = "customer_additional_image3_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";
                String customerimage4FileName = "customer_additional_image4_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";

                String customersignaturefileName = "customer_signature_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "_" + estimation_code + ".png";

                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + scratchMarkFileName, Global.CarScratchMarkBitmap);
                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customerimage1FileName, Global.AdditionalImage1);
                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customerimage2FileName, Global.AdditionalImage2);
                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customerimage3FileName, Global.AdditionalImage3);
                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customerimage4FileName, Global.AdditionalImage4);
                Lib.WriteBMPFile(Lib.EstimatePATH + "/" + customersignaturefileName, Global.signatureBitmap);


                // The SMS step runs only when the save method is "E"; both save paths here set
                // "S".
                if (Global.EstimateSaveMethod.equals("E")) {
                    new SendSMSBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.UserEstimatedAmount);
                }

                // The image upload starts only after an OK reply, because it posts the
                // estimation_code taken from that reply.
                new EstimatesInsertImagesFullBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            } else {

                Lib.ChangeLanguageto(thisContext);
                msg = getString(R.string.unable_to_create_estimation_error_is) + error_code;
                Lib.ChangeLanguageBack2English(thisContext);


            }
            AlertDialog.Builder h = new AlertDialog.Builder(thisContext);
            h.setTitle(Lib.ApplicationName);
            h.setMessage(msg);
            h.setCancelable(false);

            // Not cancelable, so leaving the screen goes through OK. For the organization id
            // compared here it hands the job to an external activity action; otherwise it returns
            // to the dashboard with CLEAR_TOP.
            h.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (_localorgid.equalsIgnoreCase("VOGO")){
                                Intent intent = new Intent("com.VoDrive.fleet.servicing");
                                // Falls back to the code being edited when the reply gave no
                                // estimation_code, so the external screen always gets a job id.
                                intent.putExtra("JOB_ID", estimation_code.equals("") ? Global.EstimateCodeToEdit : estimation_code);
                                intent.putExtra("JOB_STATUS", "1. OPEN");
                                intent.putExtra("JOB_VEH_REG_NUMBER", Global.EstimateCarRegistrationNo);
                                startActivity(intent);
                                // finishAffinity closes this task's activities and System.exit
                                // ends the process right after the external screen is started.
                                finishAffinity();
                                System.exit(0);
                                finish();
                            }else{
                                Intent i = new Intent(thisContext, DashboardMainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                thisContext.startActivity(i);
                                finish();
                            }
                            dialog.dismiss();
                        }
                    });
            AlertDialog al = h.create();
            al.show();

        }

    }

    /**
     * Posts the edited email and phone, plus the previous phone as secondaryphone, for the
     * customer on this estimate. The editor dialog in the save flow starts it.
     */
    class UpdateCustomerInformation extends AsyncTask<Void, Integer, String> {

        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... params) {
            String URL = Lib.BASE_URL + "efapi/custom_save_customer_email_phone.php";


            HashMap<String, String> postdataparams = new HashMap<String, String>();

            postdataparams.put("customer_code", Global.CustomerCodeForEstimate);
            postdataparams.put("email", Global.CustomerEmail);
            postdataparams.put("phone", Global.CustomerPhone);
            postdataparams.put("secondaryphone", Global.SecondaryPhone);
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));

            Lib.Debug("URL=" + URL);
            Lib.Debug("postdataparams=" + postdataparams.toString());

            String resultString = Lib.PerformPostCall(URL, postdataparams);

            return resultString;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        @Override
        protected void onPostExecute(String result) {

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);
            // Clears estimation_code and then stores the reply's result and code fields. Nothing
            // else is started from this reply, so the estimate itself still has to be saved
            // separately.
            estimation_code = "";
            JSONObject json=null;
            try {

                json = new JSONObject(result);
                Iterator<String> iter = json.keys();


                while(iter. hasNext()){
                    String key = iter.next();

                    try {
                        Object value = json.get(key);

                        Lib.Debug("Key="+key+" Value = "+value.toString());
                        if(key.equals("result")){
                            isokay=value.toString();
                        }else if(key.equals("code")){
                            code = value.toString();
                        }
                        else if (key.equals("error_code")){
                            value.toString();
                        }

                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            isokay.equals("OK");

        }

    }
}
