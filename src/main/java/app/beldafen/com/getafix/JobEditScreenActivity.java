/*
 * Runs the job edit screen: it shows the header and rows held in the Global lists, adds, changes
 * and deletes rows through dialogs, and posts the result to the server. New rows go from
 * NonStandardServicesAddInfo through PopulateArray2Table into carnonstandard_temp, job_detail_temp
 * and Global.JobDetailArrayToEdit. Rows picked on the general service screen come back through
 * carservice_temp when onResume calls PopulateFromTemp. Each dialog points the shared field
 * references at its own views, so watchers, scan results and task callbacks write into the dialog
 * opened last. Saving copies screen values into the header, serializes header, rows and deletions
 * with Gson, and runs JobUpdateBackground, whose success uploads photos and closes the screen.
 */
package app.beldafen.com.getafix;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.JobDetailListViewAdapter;
import app.beldafen.com.getafix.Common.LineEditText;
import app.beldafen.com.getafix.modules.JobDetailClass;
import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import app.beldafen.com.getafix.Adapters.PartsListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.IntentIntegrator;
import app.beldafen.com.getafix.Common.IntentResult;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.SendJobEmail;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both picker callbacks so the activity itself can be passed as the listener to the
 * date and time dialogs.
 *
 * Editing screen for one job card. The header is always read from index 0 of
 * Global.JobHeaderArrayToEdit, and the rows come from Global.JobDetailArrayToEdit. Both must be
 * loaded before this activity starts, or the first get(0) throws. The activity is also the
 * callback for every date and time picker it opens.
 *
 * Edit screen for one job, working on the shared header and detail lists in Global. Saving
 * serializes both to JSON and runs JobUpdateBackground. This screen also handles spare-part
 * photos, barcode lookup of part numbers, and date and time entry for the job bay.
 *
 * Edits the job held in Global.JobHeaderArrayToEdit and Global.JobDetailArrayToEdit. Line items
 * are kept both in that list and in job_detail_temp, and both must receive each row.
 *
 * Edits the detail rows of the job held in Global.JobHeaderArrayToEdit.get(0). Every task here
 * reads that first entry, so it must be filled before any of them runs.
 */
public class JobEditScreenActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Hold the job's creation and completion dates as plain text. The bay and completion pickers
     * turn this text into their date bounds with new Date(String), which throws
     * IllegalArgumentException for text it cannot read. onDateSet writes the completion date as a
     * zero-padded day, a three-letter month and the year, joined by hyphens.
     */
    private EditText et_creationdate,et_completiondate;
    /**
     * Shared references to the CGST, SGST and IGST fields of whichever line dialog opened last;
     * every add and edit dialog points them at its own views before attaching its watchers. The
     * rates are kept as text and summed as percentages, so 9, 9 and 0 give a rate of 18, and a
     * blank rate fails to parse wherever it is summed without a guard.
     */
    private EditText et_cgst,et_sgst,et_igst;
    /**
     * Static, so one value is shared by every instance for the life of the process; a code from an
     * earlier job stays until overwritten.
     * Static and shared across instances. It holds the code of the job opened last.
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them. The photo file name reads it.
     */
    public static String jobCode="";
    private Button bt_more;
    /**
     * The activity itself, handed to Lib, DDL, the dialogs and every background task. The
     * anonymous listeners use it because inside them this would be the listener, not the activity.
     */
    Context thisContext;
    /**
     * Result text of the last update response; only the value OK counts as success. It starts
     * empty and keeps the last value read, and the confirm handler of the result alert checks it
     * again before uploading photos and closing the screen.
     */
    String isokay = "";
    ImageButton bt_delete;
    /**
     * Last stock figure a StockCheck read, as the text the server sent. doInBackground writes it
     * on a worker thread and onPostExecute reads it on the main thread. It stays null until a
     * lookup returns parseable JSON, and a later empty or malformed reply leaves the earlier
     * figure in place.
     */
    String available_stock;
    LinearLayout status,assign,add_mode,edit_mode;
    /**
     * Job code the server returns with a successful update; it goes into the success message and
     * into the hand-over intent extra JOB_ID.
     */
    String code = "";
    /**
     * tv_total_amount shows the sum ReCalculateTotal keeps. Save paths compare its text with the
     * text of tv_estimated_cost and with the literal 0.00, so the comparison is on formatted text
     * rather than numbers: two labels match only when the formatter produced identical strings.
     */
    private TextView tv_total_amount,tv_customer,tv_estimated_cost,tv_job_code;
    /**
     * Underlined in findViews; a tap opens the estimate report for this job through
     * ReportMainActivity.
     */
    TextView tv_estimate_callout;
    /**
     * Holds the id of the row being edited. Its text is passed back as the id of the replacement
     * JobDetailClass, so the edited row keeps the id it had.
     */
    private TextView tv_id;
    /**
     * 1 marks a bay start pick and 2 marks a bay end pick.
     * Picks which bay field onTimeSet appends to: 1 for start, 2 for end.
     */
    int selectedDate = 1;
    /**
     * Defaults that stand until the spinner listeners report the first selection.
     * Sent as JOB_STATUS to the VOGO app after a successful update.
     * Sent as JOB_STATUS when the job is handed to the VOGO app.
     */
    String selectedStatus = "1. OPEN";
    String selectedPayment = "Cash";
    String statusfor_test;
    private LineEditText le_comments;
    private EditText et_qty,et_partno,et_labourno,et_service,et_stock;
    private Spinner sp_assignedto,sp_payment;
    /**
     * showpdf saves the job and then asks for the PDF; viewDetails folds and unfolds the rows
     * panel.
     */
    private Button viewDetails,showpdf;
    private ListView listview;

    private Button bt_want_more_pictures;
    /**
     * Shows Global.JobDetailArrayToEdit directly, so every change to that list needs
     * notifyDataSetChanged on this adapter before it appears. onResume replaces it with a fresh
     * adapter over the same list.
     */
    JobDetailListViewAdapter adapter;
    /**
     * Rows panel that viewDetails hides and shows, swapping the arrow icon between down and up
     * each time.
     */
    private LinearLayout rowsHolder;
    /**
     * paymentlayout and templateLayout appear only while the job status is 11. STATEMENT, together
     * with the WhatsApp button; every other status hides them.
     */
    private LinearLayout paymentlayout;
    private LinearLayout templateLayout;
    ScrollView scrollView;

    FloatingActionsMenu menuMultipleActions;

    /**
     * JSON snapshots built at save or delete time. JobDeletedJson stays empty until a row is
     * deleted.
     * These three JSON strings are posted as-is by JobUpdateBackground.
     */
    String JobHeaderJson = "";
    String JobDetailJson = "";
    String JobDeletedJson = "";
    /**
     * Its selection feeds selectedTemplate and, when the PDF is requested, the template_name query
     * value.
     */
    private Spinner spjobTemplate;

    private ImageButton bt_call_calendar;
    private ImageButton btn_starttimecalendar;
    private ImageButton btn_endtimecalendar;
    /**
     * Bay start and end as text in the pattern dd-MM-yyyy k:m. onDateSet writes the date part and
     * onTimeSet then appends a space and the time.
     */
    private EditText et_job_bay_started, et_job_bay_ended;

    /**
     * Description field of the non-parts edit dialog; parts dialogs use et_service instead.
     */
    EditText et_service_desc;
    /**
     * Absolute path of the file the camera was last told to write. createImageFile sets it;
     * onActivityResult and the delete buttons read it. It is null until a capture has been
     * requested.
     */
    String currentPhotoPath;
    /**
     * Picture view and delete button of the dialog opened last; onActivityResult writes the
     * captured photo into this view.
     */
    ImageView sparepicture;
    /**
     * File URI text of the last captured photo, as shown in the picture view.
     */
    String spareimage;
    ImageButton takesparepicture;


    LinearLayout part_search_layout;
    /**
     * Section layouts of the line dialogs. The tax, amount-with-tax, HSN and stock sections are
     * hidden when tax is turned off, and spare-requested rows hide the tax and discount sections.
     */
    LinearLayout edit_mode1,discount_layout,gst_layout,amount_including_tax_layout,hsn_stock_layout;
    /**
     * Floating buttons for the general service list, a spare part, a labour line and a spare
     * request. One customization id hides the first three and another hides the request button,
     * which findViews also hides when the login lacks that permission.
     */
    FloatingActionButton addspare, addgeneral, addlabour,requestSpare;
    /**
     * Shown only when an edited parts row is in 4. SPARE REQUESTED status.
     */
    LinearLayout sparepicturelayout;


    /**
     * Rebuilt with exactly one entry by each add dialog just before PopulateArray2Table runs, so
     * each call stages only the row just entered.
     */
    private ArrayList<NonStandardServicesAddInfo> NonStandardServicesAddInfos;

    /**
     * Request codes: the first goes with the camera permission request and the second with the
     * capture intent, which onActivityResult uses to tell a photo from a barcode scan.
     */
    public static final int CAMERA_PERM_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;
    /**
     * Base name of the last photo file, without the .png ending, set by createImageFile. The
     * request dialog and the parts row dialog clear it when they open, and their save code uses it
     * both as the stored name and to find the file to encode.
     */
    String imageFileName = "";
    /**
     * Net line amount after discount and, beside it, the same amount with the summed rates added.
     * Both are filled by watchers or part picks and are disabled in the add and edit dialogs.
     */
    EditText et_amount, et_amount_including_tax;

    /**
     * Follows the template spinner; it stays empty until the spinner reports a selection, and the
     * save paths copy it into the header.
     */
    String selectedTemplate = "";
    /**
     * Starts empty, not null, so entries can be added without a check.
     * Rows removed on this screen, kept so the save can send them as deletions.
     */
    ArrayList<JobDetailClass> _deletedIds = new ArrayList<>();

    /**
     * Line amount text that the quantity and unit-price watchers and the part picker write. The
     * qty watchers store the gross before discount, the unit-price watchers store either the
     * rounded line or the net, and the discount watchers in the add dialogs parse it.
     */
    String amount = "";
    /**
     * Boxed Double: total_tax starts at 0.0 but total_job_amount starts null, so unboxing it in
     * arithmetic before assignment throws NullPointerException.
     * The sum of the CGST, SGST and IGST rates last computed by a watcher, as a percentage.
     */
    Double total_tax = 0.0;
    Double total_job_amount;
    int calculate_igst = 1;
    private ImageButton bt_send_whatsapp;
    /**
     * Rebound per dialog; the labour and non-parts edit dialogs point the HSN reference at the
     * hsn_code view instead of the et_hsn_code view.
     */
    TextInputLayout et_hsn_code_layout;

    /**
     * Discount inputs of the open dialog. The percentage is typed; the discount amount is always
     * computed and disabled.
     */
    private EditText et_hsn_code, et_discount_amount,et_discount_percentage;
    /**
     * Turns the current CGST into an all-IGST split. It is disabled after use and re-enabled by
     * the CGST watcher as soon as a positive CGST is entered.
     */
    private Button bt_process_igst;
    /**
     * sp_status starts as the screen's status spinner. The spare and labour add dialogs point it
     * at their own hidden spinner, and the request dialog points it back at the screen's, so its
     * target depends on the dialog opened last.
     */
    Spinner sp_status, sp_tax_percentage, sp_employee, sp_bay_number, sp_status_;
    EditText et_unitprice;

    /**
     * Read from DDL each time a labour dialog opens. YES makes the labour watchers and save use
     * the quantity field; any other value hides the field and uses a quantity of 1.
     */
    String show_quantity_units_for_labour = "";
    /**
     * Static so the photo screen can set them: "n" marks slot n cleared for the job opened here.
     * They are sent with the image upload and reset when a job is opened.
     */
    public static String deleted_job_image_1 = "";
    public static String deleted_job_image_2 = "";

    public static String deleted_job_image_3 = "";
    public static String deleted_job_image_4 = "";


    /**
     * Builds the whole screen in one pass: header views, spinners, visibility rules, and every
     * click, watcher and long-press handler. Global.JobHeaderArrayToEdit must hold an entry before
     * this runs. The list adapter made here is replaced again in onResume, which always follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = JobEditScreenActivity.this;

        // ChangeLanguageto and ChangeLanguageBack2English wrap the title and the layout inflation
        // here, the same bracket this class uses around each localized string and dialog layout.
        Lib.ChangeLanguageto(thisContext);
        // The action bar is used before setContentView; the title joins the job_edit string, four
        // spaces and the header's first registration number.
        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.job_edit) + "    " + Global.JobHeaderArrayToEdit.get(0).getRegistration_no1());
        setContentView(R.layout.activity_job_edit_screen);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Lib.ChangeLanguageBack2English(thisContext);

        // The analytics event is best effort. If building or logging it throws, the catch logs a
        // second event with a different item id and no job code; a failure there is not caught.
        try {
            // FIREBASE ANALYTICS
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(JobEditScreenActivity.this);
            Lib.GetPref(thisContext, "org_id", "");
            Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
            Lib.GetVersionNumber(thisContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Job Code");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Global.JobCodeToEdit);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ex) {
            // FIREBASE ANALYTICS
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(JobEditScreenActivity.this);
            Lib.GetPref(thisContext, "org_id", "");
            Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
            Lib.GetVersionNumber(thisContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "JobCode Code");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        // Runs before the status adapter further down reads Lib.JobStatus for the main status
        // spinner.
        DDL.PopulateJobStatus(thisContext);

        // findViews must run before any view field is touched; it also hides the spare request
        // button for logins whose allow setting is N.
        findViews();
        tv_job_code.setText("Job #:" + Global.JobHeaderArrayToEdit.get(0).getJob_code());
        jobCode = Global.JobHeaderArrayToEdit.get(0).getJob_code();
        // Photos cleared for a job opened before are no concern of this one.
        deleted_job_image_1 = deleted_job_image_2 = deleted_job_image_3 = deleted_job_image_4 = "";
        tv_customer.setText(Global.JobHeaderArrayToEdit.get(0).getCustomer_code() + "-" + Global.JobHeaderArrayToEdit.get(0).getFullname());
        Lib.Debug("Value inside status is :" + Global.JobHeaderArrayToEdit.get(0).getJob_status());
        Lib.Debug("Value inside status is :" + Global.JobHeaderArrayToEdit.get(0).getStatement_payment_status());
        // ---
        et_creationdate.requestFocus();
        et_creationdate.setText(Global.JobHeaderArrayToEdit.get(0).getJob_createion_date());
        et_completiondate.setText(Global.JobHeaderArrayToEdit.get(0).getJob_completion_date());
        // ---
        ArrayAdapter adap_status = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Lib.JobStatus);
        adap_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adap_status);
        // ---
        Lib.setSpinText(sp_status, Global.JobHeaderArrayToEdit.get(0).getJob_status());
        // selectedStatus is taken from the header rather than the spinner, so it holds the stored
        // text even when no item matches it. The statement panels open here only on an exact,
        // case-insensitive match, while the spinner listener later uses contains.
        selectedStatus = Global.JobHeaderArrayToEdit.get(0).getJob_status();

        if (selectedStatus.equalsIgnoreCase("11. STATEMENT")) {
            paymentlayout.setVisibility(View.VISIBLE);
            bt_send_whatsapp.setVisibility(View.VISIBLE);
            templateLayout.setVisibility(View.VISIBLE);
        }

        // ---
        Double cost = 0.0;
        // A blank or non-numeric estimate leaves cost at 0.0 and the label shows the formatted
        // zero. Any save then compares the row total's text against this formatted estimate.
        try {
            cost = Double.parseDouble(Global.JobHeaderArrayToEdit.get(0).getEstimated_cost());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tv_estimated_cost.setText(Lib.formatDecimal(cost));
        // ---
        ArrayList<String> assignedto = Lib.PopulateJobAdminEmployeeArray(thisContext);
        Lib.PopulateTAXPercent(thisContext);
        ArrayAdapter adapEmployee = new ArrayAdapter(this, android.R.layout.simple_spinner_item, assignedto);
        adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_assignedto.setAdapter(adapEmployee);
        // Assigned-to choices come from the admin employee list; the header's current assignee is
        // selected by its text, and the save paths read the spinner's selected item back into the
        // header.
        Lib.setSpinText(sp_assignedto, Global.JobHeaderArrayToEdit.get(0).getJob_assigned_to());
        // ---
        ArrayList<String> methods = Lib.PopulatePaymentMethodsWithourSplitPayment(thisContext);
        Lib.PopulateTAXPercent(thisContext);
        ArrayAdapter adapPayment = new ArrayAdapter(this, android.R.layout.simple_spinner_item, methods);
        adapPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_payment.setAdapter(adapPayment);
        // Payment choices leave out split payment. The header's statement payment status is
        // selected by text, and the listener below keeps selectedPayment in step with the spinner.
        Lib.setSpinText(sp_payment, Global.JobHeaderArrayToEdit.get(0).getStatement_payment_status());
        // ---
        sp_payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // selectedPayment starts as Cash and changes only when the spinner reports a
                // selection, including the first report after layout.
                selectedPayment = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // One customization id makes line entry read-only: the three add buttons and the
        // completion calendar disappear, and the status and assignee spinners are locked. The id
        // is compared without regard to case.
        String custmization_id = DDL.GetCustomizationId(thisContext);
        if (custmization_id.equalsIgnoreCase("CLEANSECAR")) {

            addspare.setVisibility(View.GONE);
            addlabour.setVisibility(View.GONE);
            addgeneral.setVisibility(View.GONE);

            bt_call_calendar.setFocusable(false);
            bt_call_calendar.setClickable(false);
            bt_call_calendar.setFocusableInTouchMode(false);
            bt_call_calendar.setVisibility(View.GONE);

            sp_status.setFocusable(false);
            sp_status.setClickable(false);
            sp_status.setEnabled(false);

            //  - - -
            sp_assignedto.setFocusable(false);
            sp_assignedto.setClickable(false);
            sp_assignedto.setEnabled(false);

        }

        // Another customization id hides only the spare request button.
        if (custmization_id.equalsIgnoreCase("VOGO")) {
            requestSpare.setVisibility(View.GONE);
        }
        // ---
        ArrayAdapter adapterJobTemplates = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Lib.PopulateJobCardTemplate(thisContext));
        adapterJobTemplates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spjobTemplate.setAdapter(adapterJobTemplates);
        // selectedTemplate stays empty until this listener runs; the stored template is selected
        // by text after the listener is attached.
        spjobTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selectedTemplate = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Lib.setSpinText(spjobTemplate, Global.JobHeaderArrayToEdit.get(0).getTemplate());

        // -----
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Runs on every status pick, including the first report after layout and the
                // change the spare request save makes. A status containing 11. STATEMENT shows the
                // payment, template and WhatsApp controls; any other hides them.
                selectedStatus = arg0.getItemAtPosition(position).toString();
                if (selectedStatus.contains("11. STATEMENT")) {
                    paymentlayout.setVisibility(View.VISIBLE);
                    bt_send_whatsapp.setVisibility(View.VISIBLE); // what's app Send
                    templateLayout.setVisibility(View.VISIBLE);
                } else {
                    bt_send_whatsapp.setVisibility(View.GONE);
                    paymentlayout.setVisibility(View.GONE);
                    templateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Starts GetWhatsappMessage, which fetches the statement text and phone number and opens
        // WhatsApp with them.
        bt_send_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetWhatsappMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        // ReportMainActivity reads its title and URL from Global, so both are set just before it
        // starts.
        tv_estimate_callout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.REPORT_ACTIVITY_TITLE = getString(R.string.estimate_details);
                // The report query carries the logged user id and this job's code as the
                // estimation code.
                Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "efresp_estimate_details.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimation_code=" + Global.JobHeaderArrayToEdit.get(0).getJob_code();
                Lib.StartActivity(thisContext, ReportMainActivity.class);
            }
        });

        // Toggles the rows panel and the arrow icon together, so the icon always shows which way
        // the next tap folds.
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowsHolder.getVisibility() == View.VISIBLE) {
                    viewDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

                    rowsHolder.setVisibility(View.GONE);
                } else {
                    viewDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);

                    rowsHolder.setVisibility(View.VISIBLE);
                }
            }
        });

        // Prepares the general service screen: both temp tables are emptied and carservice_temp is
        // refilled from the carservice catalogue in sortorder. When that screen returns, onResume
        // runs PopulateFromTemp, which turns rows marked is_service_required 'Y' into LABOUR rows.
        addgeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.CarServiceCalledFrom = "JOB";
                DDL.ExecuteDML(thisContext, "delete from carservice_temp");
                DDL.ExecuteDML(thisContext, "delete from carnonstandard_temp");
                // The copy takes service type, description, base amount, charge amount and
                // sortorder for every catalogue entry, so the service screen starts from the full
                // list each time.
                DDL.ExecuteDML(thisContext, "insert into carservice_temp ( service_type,service_desc,service_base_amount,service_charge_amount,sortorder)  select service_type,service_desc,service_base_amount,service_charge_amount,sortorder from carservice order by sortorder");

                Global.EstimateEditMode = "";
                Intent postjob1 = new Intent(thisContext, EstimateEditCarServiceActivity.class);
                postjob1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(postjob1);
            }
        });


        // REQUEST SPARE
        requestSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the spare request dialog. Its row always has job type PARTS and status 4.
                // SPARE REQUESTED, may carry one photo, and saving it also moves the screen's
                // status to 4. SPARE REQUESTED.
                final Dialog dialog = new Dialog(thisContext);
                imageFileName = "";   // a picture taken in an earlier dialog is not this spare's
                Lib.ChangeLanguageto(thisContext);
                dialog.setContentView(R.layout.dialog_request_spare);
                dialog.setTitle(R.string.spare_parts_labour);
                // The dialog is not cancelable, so only Done, Cancel or a successful save closes
                // it.
                dialog.setCancelable(false);
                Lib.ChangeLanguageBack2English(thisContext);


                // The shared field references move to this dialog's views, so search picks, scans
                // and StockCheck results land here.
                et_partno = dialog.findViewById(R.id.et_partno);
                et_service = dialog.findViewById(R.id.et_service);
                et_qty = dialog.findViewById(R.id.et_qty);
                sp_employee = dialog.findViewById(R.id.sp_assignedto);
                et_unitprice = dialog.findViewById(R.id.et_unitprice);
                et_cgst = dialog.findViewById(R.id.et_cgst);
                et_sgst = dialog.findViewById(R.id.et_sgst);
                et_igst = dialog.findViewById(R.id.et_igst);
                // sp_status is looked up on the activity, not the dialog, which points it back at
                // the screen's own status spinner with its listener.
                sp_status = findViewById(R.id.sp_status);
                et_amount = dialog.findViewById(R.id.et_amount);
                et_amount_including_tax = dialog.findViewById(R.id.et_amount_including_tax);
                // For one cluster id the unit price cannot be typed; it comes only from a part
                // search or a scan.
                if(DDL.GetClusterId(thisContext).equalsIgnoreCase("ENYO"))
                {
                    et_unitprice.setEnabled(false);
                }

                et_hsn_code = dialog.findViewById(R.id.et_hsn_code);
                et_stock = dialog.findViewById(R.id.et_stock);
                et_stock.setVisibility(View.VISIBLE);
                ImageButton btn_search = dialog.findViewById(R.id.btn_search_parts);
                ImageButton btn_barcode = dialog.findViewById(R.id.btn_barcode);

                // Search needs some text; GetPartList then fills part number, description, price,
                // HSN and tax of this dialog from the chosen item and starts a stock check.
                btn_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String partnum_name = et_partno.getText().toString();
                        if (partnum_name.equals("")) {
                            et_partno.setError("Enter part no / desc  criteria");
                        } else {
                            new GetPartList(partnum_name, true, thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                        }
                    }
                });

                //  Partno Scanner
                btn_barcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts a scan; the result returns through onActivityResult, which looks
                        // the code up in local_business_spareparts and fills part number,
                        // description and unit price.
                        IntentIntegrator integrator = new IntentIntegrator(JobEditScreenActivity.this);
                        integrator.initiateScan();
                    }
                });

                // ---
                LinearLayout assignedtolayout = dialog.findViewById(R.id.assign);

                // Picture controls are held in fields so onActivityResult can show the captured
                // image here and reveal the delete button.
                takesparepicture = dialog.findViewById(R.id.takesparepicture);
                bt_delete = dialog.findViewById(R.id.bt_delete);
                sparepicture = dialog.findViewById(R.id.sparepicture);
                // ---
                takesparepicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("PART NUMBER " + et_partno.getText().toString());
                        // askCameraPermissions either asks for the camera permission or starts the
                        // capture into a new file named by createImageFile.
                        askCameraPermissions();
                    }
                });

                // After a confirmation, deletes the file at currentPhotoPath and puts the
                // placeholder back. The confirmation is offered only when the view shows something
                // other than the placeholder.
                bt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Removing the captured image from storage
                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(thisContext);

                        dialogbuilder.setTitle("Are you sure, you want to Delete the image?");

                        dialogbuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // new File throws for a null currentPhotoPath, which happens
                                    // when no capture was requested on this screen; the catch
                                    // turns that into the File Not Found toast.
                                    File file = new File(currentPhotoPath);
                                    if (file.exists()) {
                                        boolean isDeleted = file.delete();
                                        sparepicture.setImageDrawable(getResources().getDrawable(R.drawable.default_image));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(JobEditScreenActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("CURRENT PHOTO PATH : " + currentPhotoPath);
                            }
                        });

                        dialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDeleteDialog = dialogbuilder.create();

                        // Drawables loaded from the same resource share one constant state, so
                        // comparing constant states tells whether the view still shows the
                        // placeholder; a null drawable also counts as no image.
                        if (sparepicture.getDrawable() != null && sparepicture.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.default_image).getConstantState()) {
                            alertDeleteDialog.show();
                        } else
                            Toast.makeText(thisContext, "IMAGE DOESN'T EXIST", Toast.LENGTH_SHORT).show();


                    }
                });


                assignedtolayout.setVisibility(View.VISIBLE);
                // ---
                sp_employee.setVisibility(View.VISIBLE);
                // Assigned to employee
                ArrayList<String> employee = Lib.PopulateJobProcessorEmployeeArray(thisContext);
                // The row's assignee list is the job processor list, unlike the admin list used
                // for the job assignee on the main screen.
                ArrayAdapter adapEmployee = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, employee);
                adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_employee.setAdapter(adapEmployee);
                // ---
                Button bt_done = dialog.findViewById(R.id.bt_done);
                Button bt_cancel = dialog.findViewById(R.id.bt_cancel);

                // Done first queries stock for the typed part number and applies the save rules
                // only when that query returns, so the dialog stays open while it runs.
                bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The stock field as it stood at the tap; the lookup fills it before the checks run.
                        final boolean stockFieldEmpty = et_stock.getText().toString().isEmpty();
                        // The subclass calls the base onPostExecute first, which writes the stock
                        // figure into et_stock, marks shortfalls and stores the is_stock_available
                        // preference before the rules below run.
                        new StockCheck(et_partno.getText().toString(), thisContext) {
                        @Override
                        protected void onPostExecute(String stock) {
                        super.onPostExecute(stock);
                        try {

                            // The stock lookup runs in the background and the checks below run
                            // once it returns. The result is parsed as a number below. A result
                            // that does not parse shows a message, and nothing is saved.
                            String STOCK_CHECK = DDL.GetIs_stock_zero_check(thisContext);
                            System.out.println("STOCK CHGECK : " + STOCK_CHECK);


                            // A stock field that was empty at the tap skips every stock rule and saves at once.
                            if (stockFieldEmpty) {
                                saveParts();
                            } else if (STOCK_CHECK.equalsIgnoreCase("ERROR")) {
                                // Error mode needs positive stock and a quantity no larger than
                                // it. For example, stock "5" with quantity "6" shows the
                                // unavailable message. Quantity and stock are parsed as decimals,
                                // so quantity "1.5" against stock "5.0" saves.
                                if ((Double.parseDouble(stock) > 0) && Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(stock)) {

                                    saveParts();
                                } else {
                                    Toast.makeText(thisContext, "Stock Unavailable !", Toast.LENGTH_SHORT).show();

                                }

                            } else if (STOCK_CHECK.equalsIgnoreCase("WARNING")) {
                                // Warning mode applies the same test as error mode, but a
                                // shortfall asks before adding. YES saves and closes both the
                                // warning and this dialog; Cancel closes both without saving.
                                if ((Double.parseDouble(stock) > 0) && Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(stock)) {
                                    saveParts();
                                } else {
                                    // getButton returns the buttons only after show(), which is
                                    // why their listeners are attached once the chain has shown
                                    // the warning.
                                    final AlertDialog stock_warning = new AlertDialog.Builder(JobEditScreenActivity.this)
                                            .setMessage("The requested Stock is Unavailable.\n Do you still want to add Part?")
                                            .setNegativeButton("Cancel", null) //Set to null. We override the onclick
                                            .setPositiveButton("YES", null)
                                            .show();

                                    // The YES listener saves first and only then closes the
                                    // warning and the request dialog.
                                    Button positiveButton = stock_warning.getButton(AlertDialog.BUTTON_POSITIVE);
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            saveParts();
                                            stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });

                                    Button negativeButton = stock_warning.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                // Any other stock check setting saves without a stock rule.
                                saveParts();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(thisContext, "Unable to check stock", Toast.LENGTH_SHORT).show();
                        }
                        }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                    }

                    // Builds the request row from the dialog. Price and quantity that do not parse
                    // count as 0, the three rates are kept as typed text, and the tax percentage
                    // and discount are fixed at 0.
                    void saveParts() {
                        // ---
                        String lv_job_type = "PARTS";

                        Lib.Debug("lv_service_type :" + lv_job_type);

                        String lv_job_desc = et_service.getText().toString();
                        String lv_assigned_to = sp_employee.getSelectedItem().toString();
                        String lv_part_no = et_partno.getText().toString();

                        // These reads fail only when a field is missing from the layout, in which
                        // case the rate is left empty rather than stopping the save.
                        String lv_cgst = "";
                        try {
                            lv_cgst = et_cgst.getText().toString();
                            System.out.println("CGST : " + lv_cgst);
                        } catch (Exception ex) {
                        }

                        String lv_sgst = "";
                        try {
                            lv_sgst = et_sgst.getText().toString();
                        } catch (Exception ex) {
                        }

                        String lv_igst = "";
                        try {
                            lv_igst = et_igst.getText().toString();
                        } catch (Exception ex) {
                        }

                        // A blank or non-numeric price leaves 0.00; the same holds for quantity,
                        // which the check further down then rejects.
                        double lv_unit_price = 0.00;
                        try {
                            lv_unit_price = Double.parseDouble(et_unitprice.getText().toString());

                        } catch (NumberFormatException e) {
                        }

                        double lv_qty = 0.00;

                        try {
                            lv_qty = Double.parseDouble(et_qty.getText().toString());
                        } catch (Exception ex) {
                        }

                        String partReqImageName = "";
                        try {
                            partReqImageName = imageFileName;
                            System.out.println("SPARE IMAGE FILEE NAME : " + partReqImageName);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The line amount ignores tax: quantity 2 at unit price 7.5 gives 15.0,
                        // then Lib.Round takes it to two places.
                        double lv_amount = lv_qty * lv_unit_price;
                        lv_amount = Lib.Round(lv_amount, 2);

                        String original_image = "";
                        String partReqImageFile = "";
                        try {
                            // The photo is read back from the file createImageFile named, in
                            // Lib.JobPATH, decoded and turned into a string by
                            // Lib.GetBitmapEncodedString. If the file is absent or reading fails,
                            // both picture strings stay empty and the row goes without a picture.
                            File file = new File(Lib.JobPATH + "/" + imageFileName + ".png");
                            System.out.println("SPARE BITMAP IMAGE: " + imageFileName);
                            System.out.println("SPARE BITMAP FILE: " + file);
                            if (file.exists()) {
                                Bitmap custompic = Lib.decodeFile(file, thisContext);

                                System.out.println("SPARE BITMAP : " + file);

                                String partEncodedFileContent = Lib.GetBitmapEncodedString(custompic);
                                original_image = partEncodedFileContent;
                                System.out.println("SPARE BITMAP ENCODED : " + original_image + " ENDS HERE");
                                partReqImageFile = original_image;

                            }

                        } catch (Exception ex) {
                            original_image = "";
                            partReqImageFile = "";
                        }

                        Lib.Debug("Validation processing..." + lv_amount + "qty=" + lv_qty + "unit=" + lv_unit_price);
                        // A blank description or a zero quantity marks the field and leaves the
                        // dialog open; nothing is staged and the screen status is not changed.
                        if (lv_job_desc.equals("")) {
                            Lib.Debug("Its is null");
                            et_service.setError(getString(R.string.service_parts_cannot_be_blank));
                        } else if (lv_qty == 0) {
                            et_qty.setError("Quantity can not be zero or empty");
                        } else {

                            // sp_status points at the screen's spinner in this dialog, so this
                            // selects 4. SPARE REQUESTED on the main screen and the status
                            // listener then updates selectedStatus and hides the statement
                            // controls.
                            Lib.setSpinText(sp_status, "4. SPARE REQUESTED");
                            Lib.Debug(" I am here adding rows");
                            // ---
                            NonStandardServicesAddInfos = new ArrayList<>();

                            System.out.println("part_requested_image_1" + partReqImageFile);
                            System.out.println("PART NUMBER FOR SPARE REQUEST : " + lv_part_no);

                            // One entry built from this dialog; the encoded picture and the file
                            // name both travel with it into carnonstandard_temp and the edit list.
                            NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(lv_job_type, lv_job_desc, lv_part_no, lv_qty, lv_unit_price, 0.00, lv_amount, lv_assigned_to, "4. SPARE REQUESTED", "", lv_cgst, lv_sgst, lv_igst, "0", partReqImageFile, 0.0, partReqImageName));
                            // ---
                            dialog.dismiss();
                            PopulateArray2Table(NonStandardServicesAddInfos);

                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Width is set after show(), once the dialog window exists; MATCH_PARENT makes the
                // dialog span the screen width.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Spare
        addspare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the parts line dialog in add mode. The title, comments and edit-only
                // sections are hidden, and the row saved is PARTS with the status from sp_status_
                // and the assignee picked here.
                final Dialog dialog = new Dialog(thisContext);
                Lib.ChangeLanguageto(thisContext);
                dialog.setContentView(R.layout.dialog_job_activity_nonstandard_edit);
                dialog.setTitle(R.string.spare_parts_labour);
                // Not cancelable: only Done, Cancel, a successful save or the stock warning
                // buttons close it.
                dialog.setCancelable(false);

                Lib.ChangeLanguageBack2English(thisContext);

                // ---
                dialog.findViewById(R.id.et_hsn_code).setVisibility(View.VISIBLE);


                // Introducing Status and Employee
                TextInputLayout title_layout = dialog.findViewById(R.id.ip_fullname_desc);
                title_layout.setVisibility(View.GONE);
                edit_mode = dialog.findViewById(R.id.edit_mode);
                edit_mode.setVisibility(View.GONE);
                edit_mode1 = dialog.findViewById(R.id.edit_mode1);
                edit_mode1.setVisibility(View.GONE);
                //comments
                LinearLayout comments_layout = dialog.findViewById(R.id.comments);
                comments_layout.setVisibility(View.GONE);


                // The shared field references move to this dialog, so the watchers below, scan
                // results and GetPartList picks all act on these views.
                et_service = dialog.findViewById(R.id.et_service);
                et_partno = dialog.findViewById(R.id.et_partno);
                et_qty = dialog.findViewById(R.id.et_qty);
                et_stock = dialog.findViewById(R.id.et_stock);
                et_stock.setVisibility(View.VISIBLE);
                et_discount_percentage = dialog.findViewById(R.id.et_discount_percentage);
                et_discount_amount = dialog.findViewById(R.id.et_discount_amount);
                // The discount amount is computed by the watchers, never typed.
                et_discount_amount.setEnabled(false);


                // sp_status is pointed at this dialog's own status spinner, which stays hidden;
                // sp_status_ is the visible picker whose value the saved row takes.
                sp_status = dialog.findViewById(R.id.sp_status);
                sp_status.setVisibility(View.GONE);
                sp_status_ = dialog.findViewById(R.id.sp_status_);
                sp_employee = dialog.findViewById(R.id.sp_assignedto);
                // ---
                LinearLayout status = dialog.findViewById(R.id.status);
                LinearLayout assignedtolayout = dialog.findViewById(R.id.assign);

                status.setVisibility(View.VISIBLE);
                assignedtolayout.setVisibility(View.VISIBLE);


                // ---
                sp_status_.setVisibility(View.VISIBLE);
                sp_employee.setVisibility(View.VISIBLE);
                et_amount = dialog.findViewById(R.id.et_amount);
                et_amount_including_tax = dialog.findViewById(R.id.et_amount_including_tax);

                // Amount and amount with tax are outputs of the watchers below, so both are
                // read-only.
                et_amount.setEnabled(false);
                et_amount_including_tax.setEnabled(false);

                et_unitprice = dialog.findViewById(R.id.et_unitprice);
                et_cgst = dialog.findViewById(R.id.et_cgst);
                et_sgst = dialog.findViewById(R.id.et_sgst);
                // SGST follows CGST through the CGST watcher and IGST changes only through the
                // IGST button, so neither is typed.
                et_sgst.setEnabled(false);
                et_igst = dialog.findViewById(R.id.et_igst);
                et_igst.setEnabled(false);
                if(DDL.GetClusterId(thisContext).equalsIgnoreCase("ENYO")) {
                    et_unitprice.setEnabled(false);
                    et_amount.setEnabled(false);
                    et_amount_including_tax.setEnabled(false);
                }

                // A fresh dialog has empty tax fields. Zeros are set before any watcher is
                // attached, so the sums below can parse and nothing recalculates yet.
                if (et_cgst.getText().toString().equals("") || et_cgst.getText().toString().isEmpty()) {
                    et_cgst.setText("0");
                    et_sgst.setText("0");
                    et_igst.setText("0");
                }
                bt_process_igst = dialog.findViewById(R.id.bt_process_igst);
                // ---
                bt_process_igst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cgst = et_cgst.getText().toString();
                        try {
                            // Moves the whole tax to IGST: CGST 9 gives IGST 18.0, then CGST and
                            // SGST go to 0. Setting CGST fires the CGST watcher, which recomputes
                            // the amount with tax at the IGST rate, and since CGST is now 0 it
                            // does not re-enable this button.
                            Double igst = Double.parseDouble(et_cgst.getText().toString()) * 2;
                            et_igst.setText(String.valueOf(igst));

                            et_cgst.setText("0");
                            et_sgst.setText("0");
                            bt_process_igst.setEnabled(false);

                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Recomputes on each discount keystroke from unit price times quantity, the
                // percent and the summed rates. Unit price 100, quantity 2, discount 10 and rates
                // 9, 9, 0 give discount 20.0, amount 180.0 and 212.4 with tax. A blank price,
                // quantity or rate fails to parse and shows Conversion error.
                et_discount_percentage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                        try {

                            Double convertedamount = 0.00;
                            if (!amount.equals("") || !amount.equals(null)) {
                                convertedamount = Double.parseDouble(amount);
                            }
                            String discount_percent_value = et_discount_percentage.getText().toString();

                            Double discount = 0.00;
                            Double taxamount1 = 0.00;
                            Double discountamount = 0.00;
                            Double taxamount = 0.00;

                            if (discount_percent_value.equals("")) {
                            } else {
                                discount = Double.parseDouble(discount_percent_value);
                            }

                            // A blank CGST is replaced by 0 before summing; that setText itself
                            // fires the CGST watcher.
                            if (et_cgst.getText().toString().isEmpty()) {
                                et_cgst.setText("0");
                            }
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                            if (total_tax.equals("")) {
                                taxamount = 0.00;
                            } else {
                                taxamount = total_tax;
                            }
                            // The base of the discount is the gross from the two fields, not the
                            // stored amount text.
                            discountamount = (Double.parseDouble(et_unitprice.getText().toString()) * Double.parseDouble(et_qty.getText().toString()));
                            double discountdis = discount / 100 * discountamount;

                            //Calculating total price
                            double discounttotal = discountamount - ((discount / 100) * discountamount);
                            taxamount1 = ((total_tax / 100) * discounttotal) + (discounttotal);
                            System.out.println("TOTAL TAX DP: " + taxamount);
                            System.out.println("AMOUNT INCLUDING TAXxxx DP : " + taxamount1);
                            System.out.println("DISCOUNT AMOUNT DP : " + discounttotal + "------------" + discountdis + "-----------" + taxamount);


                            Double DiscountAmount = Lib.Round(discounttotal, 2);
                            Double DiscountAmount1 = Lib.Round(discountdis, 2);
                            Double taxamount2 = Lib.Round(taxamount1, 2);

                            et_discount_amount.setText("" + DiscountAmount1);
                            et_amount.setText("" + DiscountAmount);
                            et_amount_including_tax.setText("" + taxamount2);

                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversion error");
                            System.out.println("CONVERSION EEROR" + ex);

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // -----

                et_qty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        // Quantity changes recompute from the typed quantity and unit price, where
                        // blank counts as 0. Quantity 3 at 50 with no discount and rates 9, 9, 0
                        // gives amount 150.0 and 177.0 with tax, and the shared amount text
                        // receives the gross 150.0.
                        String unit = et_unitprice.getText().toString();
                        String qtytext = et_qty.getText().toString();

                        try {
                            double qty = 0.00;
                            if (qtytext.equals("")) {
                            } else {
                                qty = Double.parseDouble(qtytext);
                            }
                            double uprice = 0.00;
                            if (unit.equals("")) {
                            } else {
                                uprice = Double.parseDouble(unit);
                            }

                            double amountint = qty * uprice;

                            double total_tax_qty = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            System.out.println("TOTAL TAX : " + total_tax_qty);

                            amount = String.valueOf(amountint);

                            Double discountAmount = 0.00;
                            Double total = 0.00;
                            String discountvalue = et_discount_percentage.getText().toString();
                            Double discount = 0.00;
                            if (discountvalue.equals("")) {
                            } else {
                                discount = Double.valueOf(discountvalue);
                            }

                            discountAmount = (discount / 100) * amountint;
                            total = amountint - discountAmount;
                            Double discountPrice = Lib.Round(total, 2);

                            // Tax is applied to the unrounded net; only the values written to the
                            // fields are rounded.
                            total = ((total_tax_qty / 100) * total) + (total);

                            System.out.println("AMOUNT INCLUDING TAXxxx : " + total);
                            Double DiscountAmount = Lib.Round(discountAmount, 2);
                            Double DiscountPrice = Lib.Round(total, 2);


                            et_discount_amount.setText("" + DiscountAmount);
                            et_amount.setText("" + discountPrice);
                            et_amount_including_tax.setText("" + DiscountPrice);

                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversion error");

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                et_unitprice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                        String unitprice = et_unitprice.getText().toString();
                        String qty = et_qty.getText().toString();

                        try {
                            double qty_int = 0.00;
                            if (qty.equals("")) {
                            } else {
                                qty_int = Double.parseDouble(qty);
                            }

                            double unitprice_double = 0.00;
                            if (unitprice.equals("")) {
                            } else {
                                unitprice_double = Double.parseDouble(unitprice);
                            }

                            Double discount = 0.00;
                            Double taxamount1 = 0.00;
                            // line amount rounded to 2 decimals
                            double lineamount = Lib.Round(qty_int * unitprice_double, 2);
                            String dvalue = et_discount_percentage.getText().toString();
                            Double discountamount = 0.00;
                            if (dvalue.equals("")) {
                            } else {
                                discount = Double.parseDouble(dvalue);
                            }

                            if (et_cgst.getText().toString().isEmpty()) {
                                et_cgst.setText("0");
                            }
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            Double taxamount = 0.00;
                            if (total_tax.equals("")) {
                                taxamount = 0.00;
                            } else {
                                taxamount = total_tax;
                                System.out.println("TAX INSIDE UNITPRICE : " + total_tax);
                            }

                            discountamount = (discount / 100) * lineamount;
                            //Calculating total price
                            double discounttotal = lineamount - ((discount / 100) * lineamount);
                            taxamount1 = ((total_tax / 100) * discounttotal) + (discounttotal);


                            System.out.println("TOTAL TAX : " + taxamount);
                            System.out.println("AMOUNT INCLUDING TAXxxx : " + taxamount1);
                            System.out.println("DISCOUNT AMOUNT : " + discounttotal + "------------" + discountamount + "-----------" + taxamount);
                            double Discountamount = Lib.Round(discounttotal, 2);
                            Double DiscountAmount = Lib.Round(discountamount, 2);
                            Double taxamount2 = Lib.Round(taxamount1, 2);

                            amount = String.valueOf(Discountamount);
                            et_discount_amount.setText("" + DiscountAmount);
                            et_amount_including_tax.setText("" + taxamount2);
                            et_amount.setText("" + Discountamount);

                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversion error");

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                //Cgst Watcher
                et_cgst.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Keeps SGST equal to CGST and recomputes the amount with tax from et_amount
                    // at twice CGST plus IGST. CGST 6 on an amount of 250 sets SGST to 6.0 and
                    // gives 280.0. Parse failures, such as a blank amount, end the update without
                    // a message.
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                        try {
                            Double cgst = 0.0;
                            Double igst = 0.0;
                            Double taxrate = 0.0;
                            Double form_amount = 0.00;
                            Double totalwithtax = 0.00;

                            if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                                cgst = Double.parseDouble(et_cgst.getText().toString());
                                if (cgst > 0) {
                                    et_igst.setText("0");
                                    bt_process_igst.setEnabled(true);
                                }
                            }
                            // A blank CGST counts as 0 and still sets SGST, to 0.0; a positive
                            // CGST first clears IGST and re-enables the IGST button.
                            et_sgst.setText(String.valueOf(cgst));
                            if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()) {
                                igst = Double.parseDouble(et_igst.getText().toString());
                            }
                            form_amount = Double.parseDouble(et_amount.getText().toString());
                            System.out.println("AMOUNT IN CGST WATCHER : " + form_amount);
                            taxrate = (cgst + cgst + igst);
                            System.out.println("TAX IN CGST WATCHER : " + taxrate);


                            System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + ((form_amount + (form_amount * taxrate / 100))));

                            totalwithtax = Lib.Round((form_amount + (form_amount * taxrate / 100)), 2);

                            et_amount_including_tax.setText(String.valueOf(totalwithtax));


                        } catch (NumberFormatException ex) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable cs) {
                    }
                });


                // These lookups fetch the same views again; the tax fields keep the watchers
                // attached above.
                sp_tax_percentage = dialog.findViewById(R.id.sp_tax_percentage);
                status = dialog.findViewById(R.id.status);
                assignedtolayout = dialog.findViewById(R.id.assign);

                et_cgst = dialog.findViewById(R.id.et_cgst);
                et_sgst = dialog.findViewById(R.id.et_sgst);
                et_igst = dialog.findViewById(R.id.et_igst);
                gst_layout = dialog.findViewById(R.id.gst);
                et_hsn_code = dialog.findViewById(R.id.et_hsn_code);
                et_hsn_code_layout = dialog.findViewById(R.id.et_hsn_code_layout);
                //ADDING TOTAL AMOUNT INCLUDING TAX
                amount_including_tax_layout = dialog.findViewById(R.id.et_amount_including_tax_layout);

                // With tax turned off the tax inputs, amount-with-tax and HSN sections disappear
                // and the rates are forced to 0. The CGST setText fires its watcher, which stops
                // without a message while the amount is still blank.
                if (DDL.GetIsTaxEnabled(thisContext).equalsIgnoreCase("NO")) {
                    et_cgst.setVisibility(View.GONE);
                    et_sgst.setVisibility(View.GONE);
                    et_igst.setVisibility(View.GONE);
                    //ADDING TOTAL AMOUNT INCLUDING TAX
                    amount_including_tax_layout.setVisibility(View.GONE);

                    et_cgst.setText("0");
                    et_sgst.setText("0");
                    et_igst.setText("0");

                    gst_layout.setVisibility(View.GONE);
                    et_hsn_code.setVisibility(View.GONE);
                    et_hsn_code_layout.setVisibility(View.GONE);
                }
                // The tax percentage spinner is separate from the three rate fields; saveParts
                // stores its text as the row's tax percentage, or 0 when it does not parse.
                ArrayAdapter adpPercentage = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.TaxPercentageArray);
                adpPercentage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_tax_percentage.setAdapter(adpPercentage);

                // ---
                ArrayAdapter adap_status = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
                adap_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Status choices for the new row come from Lib.JobStatus; the row takes whatever
                // sp_status_ shows on Done.
                sp_status_.setAdapter(adap_status);

                // Assigned to employee
                ArrayList<String> employee = Lib.PopulateJobProcessorEmployeeArray(thisContext);
                ArrayAdapter adapEmployee = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, employee);
                adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_employee.setAdapter(adapEmployee);

                ImageButton btn_search = dialog.findViewById(R.id.btn_search_parts);
                ImageButton btn_barcode = dialog.findViewById(R.id.btn_barcode);
                ImageButton btn_multiply = dialog.findViewById(R.id.btn_multiply);
                Button bt_done = dialog.findViewById(R.id.bt_done);
                Button bt_cancel = dialog.findViewById(R.id.bt_cancel);


                btn_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String partnum_name = et_partno.getText().toString();
                        if (partnum_name.equals("")) {
                            et_partno.setError("Enter part no / desc  criteria");
                        } else {
                            new GetPartList(partnum_name, true, thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                        }
                    }

                });

                //  Partno Scanner
                btn_barcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentIntegrator integrator = new IntentIntegrator(JobEditScreenActivity.this);
                        integrator.initiateScan();
                    }
                });


                //Multiply the amount
                btn_multiply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sets the amount to unit price times quantity rounded to two places,
                        // without discount or tax; a blank field shows an error instead, and
                        // non-numeric text shows Conversion error.
                        String editAmount = et_unitprice.getText().toString();
                        String qty = et_qty.getText().toString();

                        if (qty.equals("") || qty.equals(null)) {
                            Lib.PopError(thisContext, "Enter Quantity");
                        } else if (editAmount.equals("") || editAmount.equals(null)) {
                            Lib.PopError(thisContext, "Enter Unit price");
                        } else {
                            try {
                                double total = Lib.Round(Double.parseDouble(editAmount) * Double.parseDouble(qty), 2);

                                et_amount.setText("" + total);
                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");

                            }

                        }
                    }
                });

                // Reads the dialog into one PARTS entry. Amount is taken from et_amount as the
                // watchers left it, the net after discount, and is not recomputed here. The entry
                // carries no picture, and any exception is only printed.
                bt_done.setOnClickListener(new View.OnClickListener() {
                    void saveParts() {
                        try {
                            // ---
                            String lv_job_type = "PARTS";
                            Lib.Debug("lv_service_type :" + lv_job_type);

                            String lv_job_desc = et_service.getText().toString();
                            String lv_part_no = et_partno.getText().toString();
                            // An empty status or assignee spinner has no selected item, so this
                            // read throws and the outer catch only prints it, leaving the dialog
                            // open.
                            String lv_part_status = sp_status_.getSelectedItem().toString();
                            String lv_assigned_to = sp_employee.getSelectedItem().toString();

                            double lv_qty = 0.00;
                            try {
                                lv_qty = Double.parseDouble(et_qty.getText().toString());
                            } catch (Exception ex) {
                            }

                            double lv_unit_price = 0.00;
                            try {
                                lv_unit_price = Double.parseDouble(et_unitprice.getText().toString());
                            } catch (NumberFormatException e) {
                            }

                            double lv_discount_percent = 0.00;
                            try {
                                lv_discount_percent = Double.parseDouble(et_discount_percentage.getText().toString());
                            } catch (NumberFormatException e) {
                            }

                            double lv_vat_percent = 0.0;
                            try {
                                // The tax spinner text must be a plain number; anything else
                                // leaves 0.0.
                                lv_vat_percent = Double.parseDouble(sp_tax_percentage.getSelectedItem().toString());
                            } catch (Exception ex) {
                            }

                            double lv_amount = 0.00;
                            try {
                                lv_amount = Double.parseDouble(et_amount.getText().toString());
                            } catch (NumberFormatException e) {
                                lv_unit_price = 0.00;
                            }

                            String lv_hsn_code = "";
                            try {
                                lv_hsn_code = et_hsn_code.getText().toString();
                            } catch (Exception ex) {
                            }
                            String lv_cgst = "";
                            try {
                                lv_cgst = et_cgst.getText().toString();
                            } catch (Exception ex) {
                            }
                            String lv_sgst = "";
                            try {
                                lv_sgst = et_sgst.getText().toString();
                            } catch (Exception ex) {
                            }
                            String lv_igst = "";
                            try {
                                lv_igst = et_igst.getText().toString();
                            } catch (Exception ex) {
                            }

                            Lib.Debug("Validation processing..." + lv_amount + "qty=" + lv_qty + "unit=" + lv_unit_price);
                            if (lv_job_desc.equals("")) {
                                Lib.Debug("Its is null");
                                et_service.setError(getString(R.string.service_parts_cannot_be_blank));
                            } else if (lv_qty == 0) {
                                et_qty.setError("Quantity can not be zero or empty");
                            } else {
                                Lib.Debug(" I am here adding rows");
                                // ---
                                NonStandardServicesAddInfos = new ArrayList<>();
                                // Both picture values are null, so no picture is staged or shown
                                // for this row.
                                NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(lv_job_type, lv_job_desc, lv_part_no, lv_qty, lv_unit_price, lv_vat_percent, lv_amount, lv_assigned_to, lv_part_status, lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", null, lv_discount_percent, null));
                                // ---
                                dialog.dismiss();
                                PopulateArray2Table(NonStandardServicesAddInfos);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Each Done tap starts a fresh stock lookup; the save rules run in its
                        // onPostExecute, after the base class has written the figure into
                        // et_stock.
                        new StockCheck(et_partno.getText().toString(), thisContext) {
                        @Override
                        protected void onPostExecute(String stock) {
                        super.onPostExecute(stock);
                        try {

                            // Unlike the spare request dialog, an empty stock field is not exempt
                            // here. The stock result must parse as a number, or a message shows
                            // and nothing is saved.
                            String STOCK_CHECK = DDL.GetIs_stock_zero_check(thisContext);
                            System.out.println("STOCK CHGECK : " + STOCK_CHECK);

                            // Error mode saves only when stock is positive and covers the
                            // quantity: stock 4 with quantity 4 saves, while quantity 5 shows
                            // Stock Unavailable!
                            if (STOCK_CHECK.equalsIgnoreCase("ERROR")) {
                                if ((Double.parseDouble(stock) > 0) && Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(stock)) {

                                    saveParts();
                                } else {
                                    Toast.makeText(thisContext, "Stock Unavailable !", Toast.LENGTH_SHORT).show();

                                }

                            } else if (STOCK_CHECK.equalsIgnoreCase("WARNING")) {
                                if ((Double.parseDouble(stock) > 0) && Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(stock)) {
                                    saveParts();
                                } else {
                                    final AlertDialog stock_warning = new AlertDialog.Builder(JobEditScreenActivity.this)
                                            .setMessage("The requested Stock is Unavailable.\n Do you still want to add Part?")
                                            .setNegativeButton("Cancel", null) //Set to null. We override the onclick
                                            .setPositiveButton("YES", null)
                                            .show();

                                    Button positiveButton = stock_warning.getButton(AlertDialog.BUTTON_POSITIVE);
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            saveParts();
                                            stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });

                                    Button negativeButton = stock_warning.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                // Any other stock check setting saves without a stock rule.
                                saveParts();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(thisContext, "Unable to check stock", Toast.LENGTH_SHORT).show();
                        }
                        }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);

                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Labour addlabour
        addlabour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the line dialog for a LABOUR row. Unless tax is off it starts with CGST
                // and SGST at 9 and a fixed HSN code; it searches labour rather than parts and
                // saves without a stock check.
                final Dialog dialog = new Dialog(thisContext);
                Lib.ChangeLanguageto(thisContext);
                dialog.setContentView(R.layout.dialog_job_activity_nonstandard_edit);
                dialog.setTitle(R.string.spare_parts_labour);
                dialog.setCancelable(false);

                // The labour dialog hides et_hsn_code and later points the shared HSN reference at
                // the hsn_code view inside the hsncode section.
                dialog.findViewById(R.id.et_hsn_code).setVisibility(View.GONE);
                Lib.ChangeLanguageBack2English(thisContext);

                // Introducing Status and Employee
                edit_mode = dialog.findViewById(R.id.edit_mode);
                edit_mode.setVisibility(View.GONE);
                edit_mode1 = dialog.findViewById(R.id.edit_mode1);
                edit_mode1.setVisibility(View.GONE);
                //comments
                LinearLayout comments_layout = dialog.findViewById(R.id.comments);
                comments_layout.setVisibility(View.GONE);

                TextInputLayout title_layout = dialog.findViewById(R.id.ip_fullname_desc);
                title_layout.setVisibility(View.GONE);


                et_service = dialog.findViewById(R.id.et_service);
                et_partno = dialog.findViewById(R.id.et_partno);
                // The hint switches to the labour wording; search in this dialog asks the server
                // for labour entries.
                et_partno.setHint(R.string.labour_no_desc);
                et_qty = dialog.findViewById(R.id.et_qty);
                sp_status = dialog.findViewById(R.id.sp_status);
                sp_status.setVisibility(View.GONE);
                sp_status_ = dialog.findViewById(R.id.sp_status_);
                sp_employee = dialog.findViewById(R.id.sp_assignedto);
                // Hide the quantity field for labour when configured so
                show_quantity_units_for_labour = DDL.Get_show_quantity_units_for_labour(thisContext);
                TextInputLayout ip_fuallname = dialog.findViewById(R.id.ip_fuallname);
                if (show_quantity_units_for_labour.equalsIgnoreCase("NO")) {
                    ip_fuallname.setVisibility(View.GONE);
                }
                sp_status_.setVisibility(View.VISIBLE);
                sp_employee.setVisibility(View.VISIBLE);
                // ---
                LinearLayout status = dialog.findViewById(R.id.status);
                LinearLayout assignedtolayout = dialog.findViewById(R.id.assign);

                status.setVisibility(View.VISIBLE);
                assignedtolayout.setVisibility(View.VISIBLE);


                // ---
                et_amount = dialog.findViewById(R.id.et_amount);
                // Amount, amount with tax and discount amount are watcher outputs here too.
                et_amount.setEnabled(false);
                et_amount_including_tax = dialog.findViewById(R.id.et_amount_including_tax);
                et_amount_including_tax.setEnabled(false);

                et_discount_percentage = dialog.findViewById(R.id.et_discount_percentage);

                et_discount_amount = dialog.findViewById(R.id.et_discount_amount);
                et_discount_amount.setEnabled(false);

                et_unitprice = dialog.findViewById(R.id.et_unitprice);
                if(DDL.GetClusterId(thisContext).equalsIgnoreCase("ENYO")) {
                    et_unitprice.setEnabled(false);
                    et_amount.setEnabled(false);
                    et_amount_including_tax.setEnabled(false);
                }
                et_unitprice.setVisibility(View.VISIBLE);
                sp_tax_percentage = dialog.findViewById(R.id.sp_tax_percentage);
                // ---
                LinearLayout status1 = dialog.findViewById(R.id.status);
                LinearLayout assignedtolayout1 = dialog.findViewById(R.id.assign);
                et_cgst = dialog.findViewById(R.id.et_cgst);
                et_sgst = dialog.findViewById(R.id.et_sgst);
                et_igst = dialog.findViewById(R.id.et_igst);
                gst_layout = dialog.findViewById(R.id.gst);
                et_sgst.setEnabled(false);
                et_igst.setEnabled(false);
                //ADDING TOTAL AMOUNT INCLUDING TAX
                amount_including_tax_layout = dialog.findViewById(R.id.et_amount_including_tax_layout);

                hsn_stock_layout = dialog.findViewById(R.id.hsn_stock_layout);
                // The hsncode section is shown so the labour HSN field is visible and editable.
                dialog.findViewById(R.id.hsncode).setVisibility(View.VISIBLE);
                et_hsn_code_layout = dialog.findViewById(R.id.et_hsn_code_layout);

                // Default labour tax split and service HSN code
                et_cgst.setText("9");
                et_sgst.setText("9");
                et_igst.setText("0");
                // From here the shared HSN reference is the hsn_code view, so saveParts reads the
                // labour HSN from it.
                et_hsn_code = dialog.findViewById(R.id.hsn_code);
                et_hsn_code.setText("998729");
                // Tax off hides the tax and HSN sections and zeroes the rates; no watcher is
                // attached yet, so nothing recalculates.
                if (DDL.GetIsTaxEnabled(thisContext).equalsIgnoreCase("NO")) {
                    et_cgst.setVisibility(View.GONE);
                    et_sgst.setVisibility(View.GONE);
                    et_igst.setVisibility(View.GONE);
                    //ADDING TOTAL AMOUNT INCLUDING TAX
                    amount_including_tax_layout.setVisibility(View.GONE);

                    hsn_stock_layout.setVisibility(View.GONE);

                    et_cgst.setText("0");
                    et_sgst.setText("0");
                    et_igst.setText("0");
                    gst_layout.setVisibility(View.GONE);
                    et_hsn_code.setVisibility(View.GONE);
                    et_hsn_code_layout.setVisibility(View.GONE);
                }

                // Same IGST conversion as in the parts dialog: CGST 9 becomes IGST 18.0 with CGST
                // and SGST set to 0.
                bt_process_igst = dialog.findViewById(R.id.bt_process_igst);
                // ---
                bt_process_igst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cgst = et_cgst.getText().toString();
                        try {
                            Double igst = Double.parseDouble(et_cgst.getText().toString()) * 2;
                            et_igst.setText(String.valueOf(igst));

                            et_cgst.setText("0");
                            et_sgst.setText("0");
                            bt_process_igst.setEnabled(false);

                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Same computation as the parts dialog's quantity watcher; it fires only while the
                // quantity input is visible and changed.
                et_qty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        String unit = et_unitprice.getText().toString();
                        String qtytext = et_qty.getText().toString();

                        try {
                            double qty = 0.00;
                            if (qtytext.equals("")) {
                            } else {
                                qty = Double.parseDouble(qtytext);
                            }
                            double uprice = 0.00;
                            if (unit.equals("")) {
                            } else {
                                uprice = Double.parseDouble(unit);
                            }

                            double amountint = qty * uprice;

                            double total_tax_qty = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            System.out.println("TOTAL TAX : " + total_tax_qty);

                            amount = String.valueOf(amountint);

                            Double discountAmount = 0.00;
                            Double total = 0.00;
                            String discountvalue = et_discount_percentage.getText().toString();
                            Double discount = 0.00;
                            if (discountvalue.equals("")) {
                            } else {
                                discount = Double.valueOf(discountvalue);
                            }

                            discountAmount = (discount / 100) * amountint;
                            total = amountint - discountAmount;
                            Double discountPrice = Lib.Round(total, 2);

                            total = ((total_tax_qty / 100) * total) + (total);

                            System.out.println("AMOUNT INCLUDING TAXxxx : " + total);
                            Double DiscountAmount = Lib.Round(discountAmount, 2);
                            Double DiscountPrice = Lib.Round(total, 2);

                            et_discount_amount.setText("" + DiscountAmount);
                            et_amount.setText("" + discountPrice);
                            et_amount_including_tax.setText("" + DiscountPrice);

                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversion error");

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // -----
                et_discount_percentage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // With quantity shown, unit price 300, quantity 2, discount 5 and rates 9, 9,
                    // 0 give discount 30.0, amount 570.0 and 672.6 with tax.
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                        try {

                            Double convertedamount = 0.00;
                            if (!amount.equals("") || !amount.equals(null)) {
                                convertedamount = Double.parseDouble(amount);
                            }
                            String discount_percent_value = et_discount_percentage.getText().toString();

                            Double discount = 0.00;
                            Double taxamount1 = 0.00;
                            Double discountamount = 0.00;
                            Double taxamount = 0.00;

                            if (discount_percent_value.equals("")) {
                            } else {
                                discount = Double.parseDouble(discount_percent_value);
                            }
                            if (et_cgst.getText().toString().isEmpty()) {
                                et_cgst.setText("0");
                            }
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                            if (total_tax.equals("")) {
                                taxamount = 0.00;
                            } else {
                                taxamount = total_tax;
                            }
                            discountamount = (Double.parseDouble(et_unitprice.getText().toString()) * Double.parseDouble(et_qty.getText().toString()));
                            double discountdis = discount / 100 * discountamount;

                            //Calculating total price
                            double discounttotal = discountamount - ((discount / 100) * discountamount);
                            taxamount1 = ((total_tax / 100) * discounttotal) + (discounttotal);
                            System.out.println("TOTAL TAX : " + taxamount);
                            System.out.println("AMOUNT INCLUDING TAXxxx : " + taxamount1);
                            System.out.println("DISCOUNT AMOUNT : " + discounttotal + "------------" + discountdis + "-----------" + taxamount);


                            Double DiscountAmount = Lib.Round(discounttotal, 2);
                            Double DiscountAmount1 = Lib.Round(discountdis, 2);
                            Double taxamount2 = Lib.Round(taxamount1, 2);

                            et_discount_amount.setText("" + DiscountAmount1);
                            et_amount.setText("" + DiscountAmount);
                            et_amount_including_tax.setText("" + taxamount2);


                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversion error");

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // -------------
                et_unitprice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                        String qty;
                        if (show_quantity_units_for_labour.equalsIgnoreCase("YES")) {
                            qty = et_qty.getText().toString();
                        } else {
                            qty = "1";
                        }
                        String unitprice = et_unitprice.getText().toString();

                        try {

                            double qty_int = 0.00;
                            if (qty.equals("")) {
                            } else {
                                qty_int = Double.parseDouble(qty);
                            }

                            double unitprice_double = 0.00;
                            if (unitprice.equals("")) {
                            } else {
                                unitprice_double = Double.parseDouble(unitprice);
                            }
                            // line amount rounded to 2 decimals
                            double lineamount = Lib.Round(qty_int * unitprice_double, 2);
                            Double discount = 0.00;

                            String dvalue = et_discount_percentage.getText().toString();
                            Double discountamount = 0.00;
                            if (dvalue.equals("")) {
                            } else {
                                discount = Double.parseDouble(dvalue);
                            }

                            if (et_cgst.getText().toString().isEmpty()) {
                                et_cgst.setText("0");
                            }
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            Double taxamount = 0.00;
                            if (total_tax.equals("")) {
                                taxamount = 0.00;
                            } else {
                                taxamount = total_tax;
                            }
                            System.out.println("TOTAL TAX : " + total_tax);
                            double amountwithtax = ((total_tax / 100) * lineamount) + lineamount;
                            System.out.println("AMOUNT INCLUDING TAXxxx: " + amountwithtax);
                            amount = String.valueOf(lineamount);

                            discountamount = (discount / 100) * lineamount;
                            //Calculating total price
                            double discounttotal = lineamount - ((discount / 100) * lineamount);
                            double taxamount1 = ((total_tax / 100) * discounttotal) + (discounttotal);


                            System.out.println("TOTAL TAX : " + taxamount);
                            System.out.println("AMOUNT INCLUDING TAXxxx : " + taxamount1);
                            System.out.println("DISCOUNT AMOUNT : " + discounttotal + "------------" + discountamount + "-----------" + taxamount);
                            double roundamount = Lib.Round(discounttotal, 2);
                            Double DiscountAmount = Lib.Round(discountamount, 2);
                            double taxamount2 = Lib.Round(taxamount1, 2);

                            et_discount_amount.setText("" + DiscountAmount);
                            et_amount.setText("" + roundamount);
                            et_amount_including_tax.setText("" + taxamount2);


                        } catch (NumberFormatException ex) {
                            Lib.PopError(thisContext, "Conversionu error");

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                //Cgst Watcher
                et_cgst.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Same rules as the parts CGST watcher: SGST mirrors CGST and a positive CGST
                    // clears IGST and re-enables its button.
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                        try {
                            Double cgst = 0.0;
                            Double igst = 0.0;
                            Double taxrate = 0.0;
                            Double form_amount = 0.00;
                            Double totalwithtax = 0.00;

                            if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                                cgst = Double.parseDouble(et_cgst.getText().toString());
                                if (cgst > 0) {
                                    et_igst.setText("0");
                                    bt_process_igst.setEnabled(true);
                                }
                            }
                            et_sgst.setText(String.valueOf(cgst));
                            if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()) {
                                igst = Double.parseDouble(et_igst.getText().toString());
                            }
                            form_amount = Double.parseDouble(et_amount.getText().toString());
                            System.out.println("AMOUNT IN CGST WATCHER : " + form_amount);
                            taxrate = (cgst + cgst + igst);
                            System.out.println("TAX IN CGST WATCHER : " + taxrate);


                            System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + ((form_amount + (form_amount * taxrate / 100))));

                            // The amount with tax is written without Lib.Round, so it can show
                            // more than two decimal places.
                            totalwithtax = form_amount + (form_amount * taxrate / 100);

                            et_amount_including_tax.setText(String.valueOf(totalwithtax));
                        } catch (NumberFormatException ex) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable cs) {
                    }
                });

                // ---
                ArrayAdapter adpPercentage = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.TaxPercentageArray);
                adpPercentage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_tax_percentage.setAdapter(adpPercentage);

                // ---
                ArrayAdapter adap_status = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
                adap_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_status_.setAdapter(adap_status);

                // Assigned to employee
                ArrayList<String> employee = Lib.PopulateJobProcessorEmployeeArray(thisContext);
                ArrayAdapter adapEmployee = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, employee);
                adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_employee.setAdapter(adapEmployee);

                ImageButton btn_search = dialog.findViewById(R.id.btn_search_parts);
                ImageButton btn_barcode = dialog.findViewById(R.id.btn_barcode);
                ImageButton btn_multiply = dialog.findViewById(R.id.btn_multiply);
                Button bt_done = dialog.findViewById(R.id.bt_done);
                Button bt_cancel = dialog.findViewById(R.id.bt_cancel);


                btn_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String partnum_name = et_partno.getText().toString();
                        if (partnum_name.equals("")) {
                            et_partno.setError("Enter labour no / desc  criteria");
                        } else {
                            new GetPartList(partnum_name, false, thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                        }
                    }
                });

                //  Partno Scanner
                btn_barcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentIntegrator integrator = new IntentIntegrator(JobEditScreenActivity.this);
                        integrator.initiateScan();
                    }
                });


                //Multiply the amount
                btn_multiply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Labour multiply uses a fixed quantity of 1, so the amount becomes the
                        // unit price rounded to two places.
                        String editAmount = et_unitprice.getText().toString();
                        String qty = "1";

                        if (editAmount.equals("") || editAmount.equals(null)) {
                            Lib.PopError(thisContext, "Enter Unit price");
                        } else {
                            try {
                                double total = 0.00;
                                total = Lib.Round(Double.parseDouble(editAmount) * Double.parseDouble(qty), 2);

                                et_amount.setText("" + total);
                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversionm error");

                            }
                        }
                    }
                });

                // ---
                bt_done.setOnClickListener(new View.OnClickListener() {
                    // Builds one LABOUR entry. Only a blank description is rejected; there is no
                    // quantity check, and the staged row carries no picture.
                    void saveParts() {
                        // ---
                        String lv_job_type = "LABOUR";
                        Lib.Debug("lv_service_type :" + lv_job_type);
                        String lv_job_desc = et_service.getText().toString();
                        String lv_part_no = et_partno.getText().toString();

                        // Quantity starts at 1, so a blank or non-numeric quantity field,
                        // including the hidden one, still saves as quantity 1.
                        double lv_qty = 1;
                        try {
                            lv_qty = Double.parseDouble(et_qty.getText().toString());
                        } catch (NumberFormatException e) {
                        }

                        double lv_unit_price = 0.00;
                        try {
                            lv_unit_price = Double.parseDouble(et_unitprice.getText().toString());
                        } catch (NumberFormatException e) {
                        }
                        // ---
                        double lv_discount_percent = 0.00;
                        try {
                            lv_discount_percent = Double.parseDouble(et_discount_percentage.getText().toString());

                        } catch (NumberFormatException e) {
                        }
                        // ---
                        double lv_vat_percent = 0.0;
                        try {
                            lv_vat_percent = Double.parseDouble(sp_tax_percentage.getSelectedItem().toString());
                        } catch (Exception ex) {
                        }


                        double lv_amount = 0.00;
                        try {
                            lv_amount = Double.parseDouble(et_amount.getText().toString());
                        } catch (NumberFormatException e) {
                            lv_unit_price = 0.00;
                        }

                        String lv_hsn_code = "";
                        try {
                            lv_hsn_code = et_hsn_code.getText().toString();
                        } catch (Exception ex) {
                        }
                        String lv_cgst = "";
                        try {
                            lv_cgst = et_cgst.getText().toString();
                        } catch (Exception ex) {
                        }
                        String lv_sgst = "";
                        try {
                            lv_sgst = et_sgst.getText().toString();
                        } catch (Exception ex) {
                        }
                        String lv_igst = "";
                        try {
                            lv_igst = et_igst.getText().toString();
                        } catch (Exception ex) {
                        }

                        Lib.Debug("Validation processing..." + lv_amount + "qty=" + lv_qty + "unit=" + lv_unit_price);
                        if (lv_job_desc.equals("")) {
                            Lib.Debug("Its is null");
                            et_service.setError(getString(R.string.service_parts_cannot_be_blank));
                        } else {
                            Lib.Debug(" I am here adding rows");
                            // ---
                            NonStandardServicesAddInfos = new ArrayList<>();
                            NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(lv_job_type, lv_job_desc, lv_part_no, lv_qty, lv_unit_price, lv_vat_percent, lv_amount, "", "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", null, lv_discount_percent, null));
                            // ---
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            PopulateArray2Table(NonStandardServicesAddInfos);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Labour rows skip the stock lookup and save directly.
                        saveParts();


                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);

            }
        });

        // ---
        showpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Screen values are copied into the shared header first, because
                // JobUpdateBackground posts the JSON strings built here as they stand.
                Global.JobHeaderArrayToEdit.get(0).setJob_assigned_to(sp_assignedto.getSelectedItem().toString());
                Global.JobHeaderArrayToEdit.get(0).setJob_completion_date(et_completiondate.getText().toString());
                Global.JobHeaderArrayToEdit.get(0).setJob_status(selectedStatus);
                Global.JobHeaderArrayToEdit.get(0).setStatement_payment_status(selectedPayment);
                Global.JobHeaderArrayToEdit.get(0).setTemplate(selectedTemplate);

                JobHeaderJson = new Gson().toJson(Global.JobHeaderArrayToEdit);
                System.out.println("JOB HEADER ARRAY TO EDIT :" + Global.JobDetailArrayToEdit);
                JobDetailJson = new Gson().toJson(Global.JobDetailArrayToEdit);

                Lib.Debug(JobHeaderJson);
                Lib.Debug(JobDetailJson);


                // A total shown as 0.00 blocks the save and the PDF.
                if (tv_total_amount.getText().toString().equals("0.00")) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PopError(thisContext, getString(R.string.jobamount_cannotbe_zero));
                    Lib.ChangeLanguageBack2English(thisContext);
                } else {

                    String new_amount = tv_total_amount.getText().toString();
                    String estimated_amount = tv_estimated_cost.getText().toString();
                    // The totals are compared as shown text: 1500.00 against 1500.00 saves at
                    // once, 1500.00 against 1450.00 asks first. Both tasks go on SERIAL_EXECUTOR,
                    // so the PDF request starts only after the update's background work has ended.
                    if (new_amount.equals(estimated_amount)) {
                        // ---
                        new JobUpdateBackground().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                        // --- PDF
                        new CreatePDFFile().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                    } else {
                        SweetAlertDialog alert = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText(getString(R.string.warning));
                        alert.setContentText(getString(R.string.job_amount) + " " + new_amount + " " + getString(R.string.is_notequal_to_estimatedamount) + " " + estimated_amount + " " + getString(R.string.do_you_still_want_to_save));

                        alert.setConfirmText(getString(R.string.ok));
                        alert.setCancelText(getString(R.string.no));
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // ---
                                new JobUpdateBackground().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                                // --- PDF
                                new CreatePDFFile().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);

                            }
                        });
                        alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // Declining the mismatch warning closes the screen without saving.
                                finish();
                            }
                        });
                        alert.show();
                    }


                }
            }
        });

        // ---
        bt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the extra details dialog for bay, bay times and comments. Done writes them
                // into the header in memory only; they reach the server with the next save.
                final Dialog dialog = new Dialog(thisContext);

                Lib.ChangeLanguageto(thisContext);
                dialog.setContentView(R.layout.dialog_job_edit_more_details);
                dialog.setTitle(R.string.job_additional_details);

                Lib.ChangeLanguageBack2English(thisContext);

                // ---
                le_comments = dialog.findViewById(R.id.le_comments);
                sp_bay_number = (Spinner) dialog.findViewById(R.id.sp_job_bay_name);
                et_job_bay_started = dialog.findViewById(R.id.et_job_bay_started);
                et_job_bay_ended = dialog.findViewById(R.id.et_job_bay_ended);
                btn_starttimecalendar = dialog.findViewById(R.id.btn_starttimecalendar);
                btn_endtimecalendar = dialog.findViewById(R.id.btn_endtimecalendar);

                // Current header values fill the dialog before the bay adapter is set.
                le_comments.setText(Global.JobHeaderArrayToEdit.get(0).getComments());
                try {
                    Lib.setSpinText(sp_bay_number, Global.JobHeaderArrayToEdit.get(0).getJob_bay_name().toString());
                } catch (Exception ex) {
                }
                et_job_bay_started.setText(Global.JobHeaderArrayToEdit.get(0).getJob_bay_started());
                et_job_bay_ended.setText(Global.JobHeaderArrayToEdit.get(0).getJob_bay_ended());

                // ---
                ArrayList<String> bay_count = Lib.GetBayCount(thisContext);
                // Bay choices come from Lib.GetBayCount.
                ArrayAdapter adapBayCount = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, bay_count);
                adapBayCount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_bay_number.setAdapter(adapBayCount);

                // ---
                btn_starttimecalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedDate 1 tells onTimeSet to append to the start field.
                        selectedDate = 1;
                        Calendar calendar = Calendar.getInstance();
                        try {
                            if (!et_job_bay_started.getText().toString().equals("")) {
                                // The picker starts on the current start value when it reads in
                                // dd-MM-yyyy k:m, where k is an hour from 1 to 24; any exception
                                // leaves it on today's date.
                                calendar.setTime(Lib.String2Date(et_job_bay_started.getText().toString(), "dd-MM-yyyy k:m"));
                            }
                        } catch (Exception ex) {
                        }

                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                JobEditScreenActivity.this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                        Calendar minDate = Calendar.getInstance();
                        // The choice is limited to the span from creation date to completion date;
                        // new Date(String) throws IllegalArgumentException for text it cannot
                        // read, and nothing here catches it.
                        minDate.setTime(new Date(et_creationdate.getText().toString()));
                        Calendar maxDate = Calendar.getInstance();
                        maxDate.setTime(new Date(et_completiondate.getText().toString()));

                        datePickerDialog.setMinDate(minDate);
                        datePickerDialog.setMaxDate(maxDate);
                        datePickerDialog.setTitle(getString(R.string.pick_job_bay_Start_date));
                        datePickerDialog.setCancelable(false);

                        // The tag is how onDateSet tells this picker apart, and onResume finds a
                        // restored picker by the same tag.
                        datePickerDialog.show(getFragmentManager(), "tag_bay_starttime");
                    }
                });


                // Same as the start picker but for the end field, with selectedDate 2 and the end
                // tag.
                btn_endtimecalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDate = 2;
                        Calendar calendar = Calendar.getInstance();
                        try {
                            if (!et_job_bay_ended.getText().toString().equals("")) {
                                calendar.setTime(Lib.String2Date(et_job_bay_ended.getText().toString(), "dd-MM-yyyy k:m"));
                            }
                        } catch (Exception ex) {
                        }

                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                JobEditScreenActivity.this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                        Calendar minDate = Calendar.getInstance();
                        minDate.setTime(new Date(et_creationdate.getText().toString()));
                        Calendar maxDate = Calendar.getInstance();
                        maxDate.setTime(new Date(et_completiondate.getText().toString()));

                        datePickerDialog.setMinDate(minDate);
                        datePickerDialog.setMaxDate(maxDate);
                        datePickerDialog.setTitle("Pick Bay End Date");
                        datePickerDialog.setCancelable(false);

                        datePickerDialog.show(getFragmentManager(), "tag_bay_endtime");
                    }
                });



                Button bt_done = dialog.findViewById(R.id.bt_done);
                Button bt_cancel = dialog.findViewById(R.id.bt_cancel);

                // Rules in order: an end without a start is rejected; both blank saves and closes;
                // otherwise each filled value must be valid in dd-MM-yyyy k:m and a filled end
                // must come after the start. Only when every check passes are bay name, times and
                // comments written into the header.
                bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String start_date = et_job_bay_started.getText().toString();
                        String end_date = et_job_bay_ended.getText().toString();


                        if (start_date.equals("") && !end_date.equals("")) {
                            et_job_bay_started.setError(getString(R.string.startdate_cannotbe_empty));
                            return;
                        }
                        // With both times blank the header is written and the dialog closed; the
                        // checks that follow all pass too, so the final branch writes the same
                        // values again.
                        if (start_date.equals("") && end_date.equals("")) {
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_name(sp_bay_number.getSelectedItem().toString());
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_started(et_job_bay_started.getText().toString());
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_ended(et_job_bay_ended.getText().toString());
                            Global.JobHeaderArrayToEdit.get(0).setComments(le_comments.getText().toString());
                            dialog.dismiss();
                        }
                        if (!Lib.isDateValid(start_date, "dd-MM-yyyy k:m") && !start_date.equals("")) {
                            Lib.ChangeLanguageto(thisContext);
                            et_job_bay_started.setError(getString(R.string.invalid_date_format));
                            Lib.ChangeLanguageBack2English(thisContext);
                        } else if (!Lib.isDateValid(end_date, "dd-MM-yyyy k:m") && !end_date.equals("")) {
                            Lib.ChangeLanguageto(thisContext);
                            et_job_bay_ended.setError(getString(R.string.invalid_date_format));
                            Lib.ChangeLanguageBack2English(thisContext);

                        } else if (!Lib.isDateAfter(start_date, end_date, "dd-MM-yyyy k:m") && !end_date.equals("")) {
                            Lib.ChangeLanguageto(thisContext);
                            // A filled end that is not after the start is marked with the
                            // invalid-format message as well.
                            et_job_bay_ended.setError(getString(R.string.invalid_date_format));
                            Lib.ChangeLanguageBack2English(thisContext);
                        } else {
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_name(sp_bay_number.getSelectedItem().toString());
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_started(et_job_bay_started.getText().toString());
                            Global.JobHeaderArrayToEdit.get(0).setJob_bay_ended(et_job_bay_ended.getText().toString());
                            Global.JobHeaderArrayToEdit.get(0).setComments(le_comments.getText().toString());

                            dialog.dismiss();
                        }

                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Opens the job photo screen. After a successful save, JobsUpdateImagestoServerBackground
        // uploads whichever of the four jobs_image files for this job exist in Lib.JobPATH.
        bt_want_more_pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.Debug("Why this is calling now?");
                Intent activity_capture_image = new Intent(thisContext, JobEditScreenCaptureImageActivity.class);
                activity_capture_image.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(activity_capture_image);
            }
        });

        // ---
        bt_call_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The completion picker starts on the current completion date when one is set, has
                // the creation date as lower bound and no upper bound, and onDateSet recognizes it
                // by its tag.
                Calendar calendar = Calendar.getInstance();
                if (!et_completiondate.getText().toString().equals(""))
                    calendar.setTime(Lib.String2Date(et_completiondate.getText().toString()));
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        JobEditScreenActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                Calendar minDate = Calendar.getInstance();
                minDate.setTime(new Date(et_creationdate.getText().toString()));
                datePickerDialog.setMinDate(minDate);
                datePickerDialog.setTitle(getString(R.string.pick_job_completion_date));
                datePickerDialog.show(getFragmentManager(), "tag_job_completion_date");

            }
        });


        // Job Detail Edit - start
        adapter = new JobDetailListViewAdapter(thisContext, generateData());
        // generateData returns the Global list itself, so this adapter and all edit code share one
        // list.
        adapter.notifyDataSetChanged();
        Lib.Debug("7");
        listview.setAdapter(adapter);
        // The list sits inside a scroll view, so its height is set to the sum of its rows rather
        // than left to scroll on its own.
        setListViewHeightBasedOnChildren(listview);
        // ---------------------------
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                // position indexes Global.JobDetailArrayToEdit directly because the adapter shows
                // that list. The job type must equal PARTS exactly; any other value, including a
                // different case, opens the service dialog.
                if (Global.JobDetailArrayToEdit.get(position).getJob_type().equals("PARTS")) {
                    // ---
                    final Dialog dialog = new Dialog(thisContext);
                    imageFileName = "";   // a picture taken in an earlier dialog is not this row's
                    Lib.ChangeLanguageto(thisContext);
                    dialog.setContentView(R.layout.dialog_job_activity_nonstandard_edit);
                    dialog.setTitle(R.string.edit_nonstandard_service);
                    dialog.setCancelable(false);

                    Lib.ChangeLanguageBack2English(thisContext);

                    // These locals belong to the dialog and shadow the fields of the same name, so
                    // the row's status and assignee are read from this dialog only.
                    Spinner sp_status = dialog.findViewById(R.id.sp_status);
                    Spinner sp_employee = dialog.findViewById(R.id.sp_employee);
                    sp_employee.setSelection(0);

                    // Edit mode hides the add-only controls; the part number, search and scan are
                    // locked, so a row cannot change its part.
                    add_mode = dialog.findViewById(R.id.add_mode);
                    add_mode.setVisibility(View.GONE);

                    TextInputLayout title_layout = dialog.findViewById(R.id.ip_fullname_desc);
                    title_layout.setVisibility(View.GONE);

                    et_service = dialog.findViewById(R.id.et_service);

                    tv_id = dialog.findViewById(R.id.tv_id);
                    et_partno = dialog.findViewById(R.id.et_partno);
                    et_qty = dialog.findViewById(R.id.et_qty);
                    et_stock = dialog.findViewById(R.id.et_stock);
                    et_stock.setVisibility(View.VISIBLE);
                    et_amount = dialog.findViewById(R.id.et_amount);

                    //Adding Total AMount Including tax
                    et_amount_including_tax = dialog.findViewById(R.id.et_amount_including_tax);
                    et_amount.setEnabled(false);
                    et_amount_including_tax.setEnabled(false);

                    et_unitprice = dialog.findViewById(R.id.et_unitprice);
                    // Part number stays fixed so the stock check on Done always queries the row's
                    // own part.
                    et_partno.setEnabled(false);  //NON EDITABLE
                    if(DDL.GetClusterId(thisContext).equalsIgnoreCase("ENYO")) {
                        et_unitprice.setEnabled(false);
                        et_amount.setEnabled(false);
                        et_amount_including_tax.setEnabled(false);
                    }
                    sp_tax_percentage = dialog.findViewById(R.id.sp_tax_percentage);
                    et_cgst = dialog.findViewById(R.id.et_cgst);
                    et_sgst = dialog.findViewById(R.id.et_sgst);
                    et_igst = dialog.findViewById(R.id.et_igst);
                    et_sgst.setEnabled(false);
                    et_igst.setEnabled(false);
                    gst_layout = dialog.findViewById(R.id.gst);

                    et_hsn_code = dialog.findViewById(R.id.et_hsn_code);
                    et_hsn_code_layout = dialog.findViewById(R.id.et_hsn_code_layout);

                    amount_including_tax_layout = dialog.findViewById(R.id.et_amount_including_tax_layout);

                    edit_mode = dialog.findViewById(R.id.edit_mode);
                    edit_mode1 = dialog.findViewById(R.id.edit_mode1);


                    // ---
                    sparepicturelayout = dialog.findViewById(R.id.sparepicturelayout);

                    // ---
                    takesparepicture = dialog.findViewById(R.id.takesparepicture);
                    bt_delete = dialog.findViewById(R.id.bt_delete);
                    sparepicture = dialog.findViewById(R.id.sparepicture);

                    et_discount_percentage = dialog.findViewById(R.id.et_discount_percentage);
                    et_discount_amount = dialog.findViewById(R.id.et_discount_amount);
                    et_discount_amount.setEnabled(false);

                    discount_layout = dialog.findViewById(R.id.discount_layout);

                    // ----

                    edit_mode1.setVisibility(View.GONE);

                    // ----
                    EditText et_comments = dialog.findViewById(R.id.et_comments);


                    Button bt_done = dialog.findViewById(R.id.bt_done);
                    Button bt_cancel = dialog.findViewById(R.id.bt_cancel);

                    ImageButton btn_search = dialog.findViewById(R.id.btn_search_parts);
                    btn_search.setEnabled(false);
                    ImageButton btn_multiply = dialog.findViewById(R.id.btn_multiply);
                    ImageButton btn_barcode = dialog.findViewById(R.id.btn_barcode);
                    btn_barcode.setEnabled(false);
                    // ---
                    String custmization_id = DDL.GetCustomizationId(thisContext);
                    System.out.println("CUSTOMIZATION ID : " + custmization_id);

                    // For one customization id the row is view-only apart from the status spinner
                    // and the Done and Cancel buttons.
                    if (custmization_id.equalsIgnoreCase("CLEANSECAR")) {

                        et_service.setFocusable(false);

                        et_partno.setFocusable(false);

                        et_qty.setFocusable(false);

                        et_unitprice.setFocusable(false);

                        sp_tax_percentage.setFocusable(false);

                        //  - - -
                        sp_employee.setFocusable(false);
                        sp_employee.setClickable(false);
                        sp_employee.setEnabled(false);

                        et_cgst.setFocusable(false);
                        et_sgst.setFocusable(false);
                        et_igst.setFocusable(false);
                        et_igst.setFocusable(false);
                        et_hsn_code.setFocusable(false);

                        et_amount.setFocusable(false);

                        // ---
                        btn_multiply.setFocusable(false);
                        btn_multiply.setClickable(false);
                        btn_multiply.setFocusableInTouchMode(false);
                        btn_multiply.setEnabled(false);

                        btn_barcode.setFocusable(false);
                        btn_barcode.setClickable(false);
                        btn_barcode.setFocusableInTouchMode(false);
                        btn_barcode.setEnabled(false);

                        btn_search.setFocusable(false);
                        btn_search.setClickable(false);
                        btn_search.setFocusableInTouchMode(false);
                        btn_search.setEnabled(false);

                    }

                    if (DDL.GetIsTaxEnabled(thisContext).equalsIgnoreCase("NO")) {
                        et_cgst.setVisibility(View.GONE);
                        et_sgst.setVisibility(View.GONE);
                        et_igst.setVisibility(View.GONE);

                        //ADDING TOTAL AMOUNT INCLUDING TAX
                        amount_including_tax_layout.setVisibility(View.GONE);

                        et_cgst.setText("0");
                        et_sgst.setText("0");
                        et_igst.setText("0");
                        gst_layout.setVisibility(View.GONE);
                        et_hsn_code.setVisibility(View.GONE);
                        et_hsn_code_layout.setVisibility(View.GONE);
                    }

                    ArrayAdapter adap_status = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
                    adap_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_status.setAdapter(adap_status);

                    // Assigned to employee
                    ArrayList<String> employee = Lib.PopulateJobProcessorEmployeeArray(thisContext);
                    ArrayAdapter adapEmployee = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, employee);
                    adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_employee.setAdapter(adapEmployee);

                    ArrayAdapter adapPercentage = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.TaxPercentageArray);
                    adapPercentage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_tax_percentage.setAdapter(adapPercentage);

                    // The row's status, assignee and tax percentage are selected by their stored
                    // text.
                    Lib.setSpinText(sp_status, Global.JobDetailArrayToEdit.get(position).getService_status().toString());
                    Lib.setSpinText(sp_employee, Global.JobDetailArrayToEdit.get(position).getService_done_by().toString());
                    Lib.setSpinText(sp_tax_percentage, Global.JobDetailArrayToEdit.get(position).getTax_percentage().toString());

                    String part_status = sp_status.getSelectedItem().toString();
                    // A row still in 4. SPARE REQUESTED hides tax and discount and shows the spare
                    // picture section instead.
                    if (part_status.equalsIgnoreCase("4. SPARE REQUESTED")) {
                        edit_mode1.setVisibility(View.GONE);
                        et_cgst.setVisibility(View.GONE);
                        et_sgst.setVisibility(View.GONE);
                        et_igst.setVisibility(View.GONE);
                        //ADDING TOTAL AMOUNT INCLUDING TAX
                        amount_including_tax_layout.setVisibility(View.GONE);

                        gst_layout.setVisibility(View.GONE);
                        sparepicturelayout.setVisibility(View.VISIBLE);
                        discount_layout.setVisibility(View.GONE);


                    }

                    // Every field is filled before any watcher is attached, so loading the row
                    // does not trigger a recalculation.
                    et_service.setText(Global.JobDetailArrayToEdit.get(position).getService_desc().toString());
                    tv_id.setText(Global.JobDetailArrayToEdit.get(position).getId().toString());
                    et_partno.setText(Lib.ClearNulltoSpace(Global.JobDetailArrayToEdit.get(position).getPartno().toString()));
                    et_qty.setText("" + Global.JobDetailArrayToEdit.get(position).getQuantity());
                    et_unitprice.setText("" + Global.JobDetailArrayToEdit.get(position).getUnit_price());
                    et_amount.setText("" + Global.JobDetailArrayToEdit.get(position).getAmount());
                    et_comments.setText(Global.JobDetailArrayToEdit.get(position).getComments());
                    et_hsn_code.setText(Global.JobDetailArrayToEdit.get(position).getHsn_code());
                    et_cgst.setText(Global.JobDetailArrayToEdit.get(position).getCgst());
                    et_sgst.setText(Global.JobDetailArrayToEdit.get(position).getSgst());
                    et_igst.setText(Global.JobDetailArrayToEdit.get(position).getIgst());
                    et_discount_percentage.setText("" + Global.JobDetailArrayToEdit.get(position).getDiscount());


                    String part_requested_image_1_str = Global.JobDetailArrayToEdit.get(position).getPart_requested_image_1();
                    System.out.println("SPARE IMAGE FROM SERVER : " + part_requested_image_1_str);

                    // The stored picture name is looked up as a file in Lib.JobPATH and shown when
                    // it exists.
                    File file = new File(Lib.JobPATH + "/" + part_requested_image_1_str);
                    System.out.println("JOB SPARE : " + file);
                    if (file.exists()) {
                        Bitmap custompic = Lib.decodeFile(file, thisContext);
                        String partEncodedFileContent = Lib.GetBitmapEncodedString(custompic);
                        sparepicture.setImageBitmap(custompic);
                    }
                    Double total_amount = 0.00;
                    System.out.println("EDIT AMOUNT WITH TAX : " + total_amount);
                    // The amount text was built from the row's number, so it parses here.
                    Double edit_amount = Double.parseDouble(et_amount.getText().toString());
                    System.out.println("EDIT AMOUNT : " + edit_amount);
                    System.out.println("EDIT AMOUNT : " + edit_amount);


                    if (et_cgst.getText().toString().equals("") || et_cgst.getText().toString().isEmpty()) {
                        et_cgst.setText("0");
                        et_sgst.setText("0");
                        et_igst.setText("0");
                    }

                    // The amount with tax comes from the stored amount and the three rates: 180 at
                    // 9, 9 and 0 gives 212.4. A blank CGST sets all three rates to 0 first.
                    total_amount = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                    total_amount = (total_amount / 100 * edit_amount) + edit_amount;
                    System.out.println("AMOUNT INCLUDING TAXxxx : " + total_amount);


                    Double total_amount_including_tax = Lib.Round(total_amount, 2);
                    et_amount_including_tax.setText("" + total_amount_including_tax);

                    String discountvalue = et_discount_percentage.getText().toString();
                    System.out.println("DISCOUNT % IS : " + discountvalue );
                    String unitprice = et_unitprice.getText().toString();
                    String qty = et_qty.getText().toString();
                    // Discount
                    Double discountp = 0.00;
                    Double unitprice_double = 0.00;
                    Double Qty = 0.00;
                    Double Amount = 0.00;
                    Double Discount = 0.00;

                    if (discountvalue.equals("")) {
                    } else {
                        discountp = Double.parseDouble(discountvalue);
                     }
                    if (unitprice.equals("")) {
                    } else {
                        unitprice_double = Double.parseDouble(unitprice);
                    }
                    if (qty.equals("")) {
                    } else {
                        Qty = Double.parseDouble(qty);
                    }
                    // The discount amount is rebuilt from unit price, quantity and percent: 100
                    // times 2 at 10 percent gives 20.0.
                    Amount = unitprice_double * Qty;
                    discountp = discountp / 100;

                    Discount = discountp * Amount;

                    Discount = Lib.Round(Discount, 2);

                    et_discount_amount.setText("" +Discount);

                    // This local copy of the gross shadows the amount field and only appears in
                    // the discount watcher's debug print.
                    final String amount = String.valueOf(Amount);

                    // Code for getting available stock
                    try {
                        new StockCheck(et_partno.getText().toString(), thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                        if (available_stock != null) {
                            et_stock.setText(available_stock);
                        } else {
                            et_stock.setError(available_stock);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // ---- set default focus

                    sp_status.requestFocus();

                    bt_process_igst = dialog.findViewById(R.id.bt_process_igst);
                    // ---
                    bt_process_igst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cgst = et_cgst.getText().toString();
                            try {
                                Double igst = Double.parseDouble(et_cgst.getText().toString()) * 2;
                                et_igst.setText(String.valueOf(igst));

                                et_cgst.setText("0");
                                et_sgst.setText("0");
                                bt_process_igst.setEnabled(false);

                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Recomputes from unit price times quantity: unit 100, quantity 2, discount 10
                    // and rates 9, 9, 0 give discount 20.0 and 212.4 with tax. The amount field
                    // gets the net 180.0 without rounding.
                    et_discount_percentage.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {

                                String unit = et_unitprice.getText().toString();
                                String qtytext = et_qty.getText().toString();
                                Double uprice = 0.00;
                                if (unit.equals("")) {
                                } else {
                                    uprice = Double.parseDouble(unit);
                                }
                                Double qtyvalue = 0.00;
                                if (qtytext.equals("")) {
                                } else {
                                    qtyvalue = Double.parseDouble(qtytext);
                                }
                                Double discountamount = uprice * qtyvalue;
                                System.out.println("WHATS THE AMOUNTTT : " + amount);
                                String discount_percent_value = et_discount_percentage.getText().toString();

                                Double discount = 0.00;
                                Double taxamount1 = 0.00;
                                Double taxamount = 0.00;

                                if (discount_percent_value.equals("")) {
                                } else {
                                    discount = Double.parseDouble(discount_percent_value);
                                }

                                if (et_cgst.getText().toString().isEmpty()) {
                                    et_cgst.setText("0");
                                }
                                total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                                if (total_tax.equals("")) {
                                    taxamount = 0.00;
                                } else {
                                    taxamount = total_tax;
                                }
                                Double discountdis = discount / 100 * discountamount;

                                //Calculating total price
                                Double discounttotal = discountamount - ((discount / 100) * discountamount);
                                taxamount1 = ((taxamount / 100) * discounttotal) + (discounttotal);
                                System.out.println("TOTAL TAX : " + taxamount);
                                System.out.println("AMOUNT INCLUDING TAXxxx : " + taxamount1);
                                System.out.println("DISCOUNT AMOUNT : " + discounttotal + "------------" + discountdis + "-----------" + taxamount);


                                Double DiscountAmount1 = Lib.Round(discountdis, 2);
                                Double taxamount2 = Lib.Round(taxamount1, 2);

                                et_discount_amount.setText("" + DiscountAmount1);
                                et_amount.setText("" + discounttotal);
                                et_amount_including_tax.setText("" + taxamount2);

                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");

                            }


                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                    });

                    // Blank quantity or price counts as 0 and a blank CGST becomes 0. Quantity 5
                    // at 20 with discount 10 and rates 9, 9, 0 gives discount 10.0, amount 90.0
                    // and 106.2 with tax.
                    et_qty.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            String unit = et_unitprice.getText().toString();
                            String qtytext = et_qty.getText().toString();

                            try {
                                double qty = 0.00;
                                if (qtytext.equals("")) {
                                } else {
                                    qty = Double.parseDouble(qtytext);
                                }
                                double uprice = 0.00;
                                if (unit.equals("")) {
                                } else {
                                    uprice = Double.parseDouble(unit);
                                }

                                double amountint = qty * uprice;

                                if (et_cgst.getText().toString().isEmpty()) {
                                    et_cgst.setText("0");
                                }
                                double total_tax_qty = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                                Double discountAmount = 0.00;
                                Double total = 0.00;
                                String discountvalue = et_discount_percentage.getText().toString();
                                Double discount = 0.00;
                                if (discountvalue.equals("")) {
                                } else {
                                    discount = Double.valueOf(discountvalue);
                                }

                                discountAmount = (discount / 100) * amountint;
                                total = amountint - discountAmount;
                                Double discountPrice = Lib.Round(total, 2);

                                total = ((total_tax_qty / 100) * total) + (total);

                                Double DiscountAmount = Lib.Round(discountAmount, 2);
                                Double DiscountPrice = Lib.Round(total, 2);


                                et_discount_amount.setText("" + DiscountAmount);
                                et_amount.setText("" + discountPrice);
                                et_amount_including_tax.setText("" + DiscountPrice);

                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    // Unit price edits set the amount to price times quantity rounded to two
                    // places, with the amount with tax from the summed rates before rounding.
                    et_unitprice.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            String unit = et_unitprice.getText().toString();
                            String qtytext = et_qty.getText().toString();

                            try {
                                double qty = 0.00;
                                if (qtytext.equals("")) {
                                } else {
                                    qty = Double.parseDouble(qtytext);
                                }
                                double uprice = 0.00;
                                if (unit.equals("")) {
                                } else {
                                    uprice = Double.parseDouble(unit);
                                }

                                double amountint = uprice * qty;

                                if (et_cgst.getText().toString().isEmpty()) {
                                    et_cgst.setText("0");
                                }
                                // Price 40, quantity 3 and rates 9, 9, 0 give 120.0 and 141.6.
                                double amountwithtax = (Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString())) / 100 * amountint + amountint;
                                et_amount.setText("" + amountint);
                                et_amount_including_tax.setText("" + amountwithtax);
                                double roundamount = Lib.Round(amountint, 2);
                                et_amount.setText("" + roundamount);
                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    //Cgst Watcher
                    et_cgst.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                            try {
                                Double cgst = 0.0;
                                Double igst = 0.0;
                                Double taxrate = 0.0;
                                Double form_amount = 0.00;
                                Double totalwithtax = 0.00;

                                // Same CGST rules as in the add dialog, with the amount with tax
                                // rounded to two places.
                                if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                                    cgst = Double.parseDouble(et_cgst.getText().toString());
                                    System.out.println("CGST IN TEST : " + cgst);
                                    System.out.println("CGST IN TEST 1111: " + cgst);
                                    if (cgst > 0) {
                                        et_igst.setText("0");
                                        bt_process_igst.setEnabled(true);
                                    }
                                }
                                System.out.println("CGST IN TESTTT: " + Double.parseDouble(et_cgst.getText().toString()));
                                System.out.println("CGST IN TEST : " + cgst);
                                et_sgst.setText(String.valueOf(cgst));
                                if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()) {
                                    igst = Double.parseDouble(et_igst.getText().toString());
                                }
                                form_amount = Double.parseDouble(et_amount.getText().toString());
                                System.out.println("AMOUNT IN CGST WATCHER : " + form_amount);
                                taxrate = (cgst + cgst + igst);
                                System.out.println("TAX IN CGST WATCHER : " + taxrate);


                                System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + ((form_amount + (form_amount * taxrate / 100))));

                                totalwithtax = Lib.Round((form_amount + (form_amount * taxrate / 100)), 2);

                                et_amount_including_tax.setText(String.valueOf(totalwithtax));

                            } catch (NumberFormatException ex) {
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable cs) {
                        }
                    });

                    // ---
                    takesparepicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("PART NUMBER " + et_partno.getText().toString());
                            // A new photo taken here sets imageFileName, which saveParts then
                            // prefers over the row's stored picture name.
                            askCameraPermissions();
                        }
                    });

                    bt_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Removing the captured image from storage
                            AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(thisContext);

                            dialogbuilder.setTitle("Are you sure, you want to Delete the image?");

                            dialogbuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        // A stored picture shown from the row has no
                                        // currentPhotoPath behind it unless a photo was taken on
                                        // this screen.
                                        File file = new File(currentPhotoPath);
                                        if (file.exists()) {
                                            boolean isDeleted = file.delete();
                                            sparepicture.setImageDrawable(getResources().getDrawable(R.drawable.default_image));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(JobEditScreenActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("CURRENT PHOTO PATH : " + currentPhotoPath);
                                }
                            });

                            dialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDeleteDialog = dialogbuilder.create();

                            if (sparepicture.getDrawable() != null && sparepicture.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.default_image).getConstantState()) {
                                alertDeleteDialog.show();
                            } else
                                Toast.makeText(thisContext, "IMAGE DOESN'T EXIST", Toast.LENGTH_SHORT).show();


                        }
                    });

                    btn_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String partnum_name = et_partno.getText().toString();
                            if (partnum_name.equals("")) {
                                Lib.ChangeLanguageto(thisContext);
                                et_partno.setError(getString(R.string.enter_part_no_or_desc));
                                Lib.ChangeLanguageBack2English(thisContext);
                            } else {
                                new GetPartList(partnum_name, true, thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            }
                        }
                    });

                    //  Partno Scanner
                    btn_barcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentIntegrator integrator = new IntentIntegrator(JobEditScreenActivity.this);
                            integrator.initiateScan();
                        }
                    });

                    //Multiply the amount
                    btn_multiply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String editAmount = et_unitprice.getText().toString();
                            String qty = et_qty.getText().toString();

                            try {
                                double total = Lib.Round(Double.parseDouble(editAmount) * Double.parseDouble(qty), 2);
                                et_amount.setText("" + total);
                            } catch (NumberFormatException ex) {
                                Lib.ChangeLanguageto(thisContext);
                                Lib.PopError(thisContext, getString(R.string.conversion_error));
                                Lib.ChangeLanguageBack2English(thisContext);
                            }
                        }
                    });

                    bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Done starts a fresh stock lookup for the row's part; the rules below
                            // run only when it returns.
                            new StockCheck(et_partno.getText().toString(), thisContext) {
                            @Override
                            protected void onPostExecute(String stock) {
                            super.onPostExecute(stock);
                            try {

                                String STOCK_CHECK = DDL.GetIs_stock_zero_check(thisContext);
                                System.out.println("STOCK CHGECK : " + STOCK_CHECK);
                                // A part still in spare-requested state is saved without a stock check
                                if (sp_status.getSelectedItem().toString().equalsIgnoreCase("4. SPARE REQUESTED"))
                                {

                                    saveParts();

                                } else if (STOCK_CHECK.equalsIgnoreCase("ERROR")) {
                                    // Quantity and stock are compared as decimals. For example,
                                    // stock "3" with quantity "2.5" saves, and quantity "3.5" shows
                                    // the unavailable message.
                                    if ((Double.parseDouble(stock) > 0) && !(Double.parseDouble(et_qty.getText().toString()) > Double.parseDouble(stock))) {

                                        saveParts();
                                    } else {
                                        Toast.makeText(thisContext, "Stock Unavailable !", Toast.LENGTH_SHORT).show();

                                    }

                                } else if (STOCK_CHECK.equalsIgnoreCase("WARNING")) {
                                    if ((Double.parseDouble(stock) > 0) && !(Double.parseDouble(et_qty.getText().toString()) > Double.parseDouble(stock))) {
                                        saveParts();
                                    } else {
                                        final AlertDialog stock_warning = new AlertDialog.Builder(JobEditScreenActivity.this)
                                                .setMessage("The requested Stock is Unavailable.\n Do you still want to add Part?")
                                                .setNegativeButton("Cancel", null) //Set to null. We override the onclick
                                                .setPositiveButton("YES", null)
                                                .show();

                                        Button positiveButton = stock_warning.getButton(AlertDialog.BUTTON_POSITIVE);
                                        positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                saveParts();
                                                stock_warning.cancel();
                                                dialog.dismiss();
                                            }
                                        });

                                        Button negativeButton = stock_warning.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        negativeButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                stock_warning.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                } else {
                                    saveParts();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(thisContext, "Unable to check stock", Toast.LENGTH_SHORT).show();
                            }
                            }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                        }

                        // Replaces the row at its position with an edited copy that keeps the same
                        // id. The row is marked edit, and a picture taken in this dialog is encoded
                        // when the file exists; otherwise the row keeps its picture.
                        void saveParts() {
                            // ---
                            try {

                                // The comments field is saved as the row's comments.
                                String recipient = "" + et_comments.getText().toString();
                                String lv_part_status = sp_status.getSelectedItem().toString();
                                String lv_assigned_to = sp_employee.getSelectedItem().toString();

                                Double lv_vat_percent = 0.0;

                                String lv_service_type = "PARTS";
                                String lv_job_desc = et_service.getText().toString();
                                String lv_part_no = et_partno.getText().toString();
                                String lv_id = tv_id.getText().toString();
                                // The row keeps its stored picture name unless a photo was taken
                                // in this dialog.
                                String part_requested_image_1 = Global.JobDetailArrayToEdit.get(position).getSpareImageFileName();
                                try {
                                    if (!imageFileName.equals("")) part_requested_image_1 = imageFileName;
                                    System.out.println("EDITED SPARE IMAGE FILEE NAME : " + part_requested_image_1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                String improvedOr = Global.JobDetailArrayToEdit.get(position).getPart_requested_image_1();
                                try {
                                    // The new picture is read as <name>.png from the job folder. A
                                    // missing file keeps the row's picture.
                                    File file = new File(Lib.JobPATH + "/" + imageFileName + ".png");
                                    System.out.println("SPARE BITMAP IMAGE: " + imageFileName);
                                    System.out.println("SPARE BITMAP FILE: " + file);
                                    if (file.exists()) {
                                        Bitmap custompic = Lib.decodeFile(file, thisContext);

                                        System.out.println("SPARE BITMAP : " + file);

                                        String partEncodedFileContent = Lib.GetBitmapEncodedString(custompic);
                                        improvedOr = partEncodedFileContent;
                                        System.out.println("SPARE BITMAP ENCODED : " + improvedOr + " ENDS HERE");

                                    }
                                } catch (Exception ex) {
                                    improvedOr = "";
                                }


                                double lv_qty = 0.00;
                                try {
                                    lv_qty = Double.parseDouble(et_qty.getText().toString());
                                } catch (NumberFormatException e) {
                                }

                                double lv_unit_price = 0.00;
                                try {
                                    lv_unit_price = Double.parseDouble(et_unitprice.getText().toString());
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    lv_vat_percent = Double.parseDouble(sp_tax_percentage.getSelectedItem().toString());
                                } catch (Exception ex) {
                                }
                                double lv_amount = 0.00;
                                try {
                                    lv_amount = Double.parseDouble(et_amount.getText().toString());
                                } catch (NumberFormatException e) {
                                }
                                // ---

                                double lv_discount_percent = 0.00;
                                try {
                                    lv_discount_percent = Double.parseDouble(et_discount_percentage.getText().toString());

                                } catch (NumberFormatException e) {
                                }

                                String lv_hsn_code = et_hsn_code.getText().toString();
                                String lv_cgst = et_cgst.getText().toString();
                                String lv_sgst = et_sgst.getText().toString();
                                String lv_igst = et_igst.getText().toString();


                                // A blank description or zero quantity marks the field and keeps
                                // the dialog open; the row in the list stays as it was.
                                if (lv_job_desc.equals("")) {
                                    Lib.ChangeLanguageto(thisContext);
                                    et_service.setError(getString(R.string.service_andparts_cannot_be_blank));
                                    Lib.ChangeLanguageBack2English(thisContext);
                                } else if (lv_qty == 0) {
                                    et_qty.setError("Quantity can not be zero or empty");
                                } else {
                                    // The edited row replaces the old one at the same index, with
                                    // job and service type both PARTS, the flag edit and the id
                                    // from tv_id.
                                    Global.JobDetailArrayToEdit.set(position, new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                            Global.JobCodeToEdit, "PARTS", lv_service_type, lv_job_desc, lv_part_no, 0.00, lv_amount, lv_qty, lv_unit_price, 0.00, lv_amount,
                                            lv_part_status, lv_assigned_to, recipient, lv_hsn_code, lv_cgst, lv_sgst, lv_igst, lv_id, "edit", improvedOr, lv_discount_percent, part_requested_image_1));
                                    adapter.notifyDataSetChanged();
                                    // The adapter is told first, then the total is recomputed;
                                    // both read the same list.
                                    ReCalculateTotal();
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                // Any exception while saving is shown to the user with its text.
                                Lib.PopError(thisContext, "Bombed: " + ex);
                            }
                        }
                    });

                    // ---
                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // ---
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();

                    adapter.notifyDataSetChanged();


                } else {
                    // Edits a LABOUR or other non-parts row. Service type and base amount are
                    // shown as labels, the part number is locked, and saving writes a LABOUR row
                    // without a stock check.
                    final Dialog dialog = new Dialog(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    dialog.setContentView(R.layout.dialog_job_activity_nonstandard_edit);
                    dialog.setTitle(R.string.edit_standard_Service);
                    Lib.ChangeLanguageBack2English(thisContext);
                    dialog.setCancelable(false);

                    edit_mode = dialog.findViewById(R.id.edit_mode);
                    add_mode = dialog.findViewById(R.id.add_mode);
                    edit_mode.setVisibility(View.VISIBLE);
                    add_mode.setVisibility(View.GONE);

                    // Dialog-local spinners shadow the fields, as in the parts dialog.
                    Spinner sp_status = dialog.findViewById(R.id.sp_status);
                    Spinner sp_employee = dialog.findViewById(R.id.sp_employee);
                    sp_employee.setSelection(0);

                    TextView service_type = dialog.findViewById(R.id.tv_service_type);
                    TextView base_amount = dialog.findViewById(R.id.tv_base_amount);
                    et_service_desc = dialog.findViewById(R.id.et_service_desc);
                    et_amount = dialog.findViewById(R.id.et_amount);
                    et_amount.setEnabled(false);

                    //ADDING TOTAL INCLUDING AMOUNT
                    et_amount_including_tax = dialog.findViewById(R.id.et_amount_including_tax);
                    et_amount_including_tax.setEnabled(false);
                    amount_including_tax_layout = dialog.findViewById(R.id.et_amount_including_tax_layout);

                    et_discount_percentage = dialog.findViewById(R.id.et_discount_percentage);
                    et_discount_amount = dialog.findViewById(R.id.et_discount_amount);

                    et_unitprice = dialog.findViewById(R.id.et_unitprice);
                    et_qty = dialog.findViewById(R.id.et_qty);
                    if(DDL.GetClusterId(thisContext).equalsIgnoreCase("ENYO")) {
                        et_unitprice.setEnabled(false);
                        et_amount.setEnabled(false);
                        et_amount_including_tax.setEnabled(false);
                    }


                    EditText et_comments = dialog.findViewById(R.id.et_comments);


                    Button bt_done = dialog.findViewById(R.id.bt_done);
                    Button bt_cancel = dialog.findViewById(R.id.bt_cancel);

                    et_partno = dialog.findViewById(R.id.et_partno);
                    et_partno.setEnabled(false);
                    ImageButton btnPart_search = dialog.findViewById(R.id.btn_search_parts);
                    btnPart_search.setEnabled(false);

                    et_cgst = dialog.findViewById(R.id.et_cgst);
                    et_sgst = dialog.findViewById(R.id.et_sgst);
                    et_igst = dialog.findViewById(R.id.et_igst);
                    et_sgst.setEnabled(false);
                    et_igst.setEnabled(false);
                    gst_layout = dialog.findViewById(R.id.gst);
                    dialog.findViewById(R.id.et_hsn_code).setVisibility(View.GONE);
                    et_hsn_code_layout = dialog.findViewById(R.id.et_hsn_code_layout);
                    // This dialog also reads HSN from the hsn_code view inside the hsncode
                    // section.
                    et_hsn_code = dialog.findViewById(R.id.hsn_code);
                    dialog.findViewById(R.id.hsncode).setVisibility(View.VISIBLE);

                    hsn_stock_layout = dialog.findViewById(R.id.hsn_stock_layout);


                    tv_id = dialog.findViewById(R.id.tv_id);

                    // For one customization id the row is view-only apart from status, quantity,
                    // price and discount.
                    if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
                        et_service_desc.setFocusable(false);

                        et_partno.setFocusable(false);

                        //  - - -
                        sp_employee.setFocusable(false);
                        sp_employee.setClickable(false);
                        sp_employee.setEnabled(false);

                        et_cgst.setFocusable(false);
                        et_sgst.setFocusable(false);
                        et_igst.setFocusable(false);
                        et_hsn_code.setFocusable(false);
                        et_amount.setFocusable(false);

                        btnPart_search.setFocusable(false);
                        btnPart_search.setClickable(false);
                        btnPart_search.setFocusableInTouchMode(false);
                        btnPart_search.setEnabled(false);

                    }

                    if(DDL.GetIsTaxEnabled(thisContext).equalsIgnoreCase("NO")) {
                        et_cgst.setVisibility(View.GONE);
                        et_sgst.setVisibility(View.GONE);
                        et_igst.setVisibility(View.GONE);

                        amount_including_tax_layout.setVisibility(View.GONE);
                        hsn_stock_layout.setVisibility(View.GONE);


                        et_cgst.setText("0");
                        et_sgst.setText("0");
                        et_igst.setText("0");
                        gst_layout.setVisibility(View.GONE);
                        et_hsn_code.setVisibility(View.GONE);
                        et_hsn_code_layout.setVisibility(View.GONE);

                    }

                    ArrayAdapter adap_status = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
                    adap_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_status.setAdapter(adap_status);

                    // Assigned to employee
                    ArrayList<String> employee = Lib.PopulateJobProcessorEmployeeArray(thisContext);
                    ArrayAdapter adapEmployee = new ArrayAdapter(thisContext, android.R.layout.simple_spinner_item, employee);
                    adapEmployee.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_employee.setAdapter(adapEmployee);

                    // The row's status and assignee are selected by their stored text.
                    Lib.setSpinText(sp_status, Global.JobDetailArrayToEdit.get(position).getService_status().toString());
                    Lib.setSpinText(sp_employee, Global.JobDetailArrayToEdit.get(position).getService_done_by().toString());

                    et_partno.setText(Global.JobDetailArrayToEdit.get(position).getPartno().toString());
                    tv_id.setText(Global.JobDetailArrayToEdit.get(position).getId().toString());
                    service_type.setText(Global.JobDetailArrayToEdit.get(position).getService_type().toString());
                    TextInputLayout ip_fullname = dialog.findViewById(R.id.ip_fullname);
                    ip_fullname.setVisibility(View.GONE);


                    // Show qty only when configured for labour
                    TextInputLayout layout_quantity = dialog.findViewById(R.id.ip_fuallname);
                    show_quantity_units_for_labour = DDL.Get_show_quantity_units_for_labour(thisContext);

                    if (show_quantity_units_for_labour.equalsIgnoreCase("NO")) {
                        layout_quantity.setVisibility(View.GONE);
                    }

                    // Base amount is shown as stored; Done parses it back, and text that fails to
                    // parse saves as 0.
                    base_amount.setText(Global.JobDetailArrayToEdit.get(position).getService_base_amount().toString());
                    et_service_desc.setText(Global.JobDetailArrayToEdit.get(position).getService_desc().toString());
                    et_amount.setText("" + Global.JobDetailArrayToEdit.get(position).getAmount());
                    // ---------
                    et_comments.setText(Global.JobDetailArrayToEdit.get(position).getComments().toString());


                    // ---- set default focus
                    sp_status.requestFocus();

                    et_unitprice.setText("" + Global.JobDetailArrayToEdit.get(position).getUnit_price());
                    et_hsn_code.setText(Global.JobDetailArrayToEdit.get(position).getHsn_code());
                    et_cgst.setText(Global.JobDetailArrayToEdit.get(position).getCgst());
                    et_sgst.setText(Global.JobDetailArrayToEdit.get(position).getSgst());
                    et_igst.setText(Global.JobDetailArrayToEdit.get(position).getIgst());
                    et_discount_percentage.setText("" + Global.JobDetailArrayToEdit.get(position).getDiscount());
                    et_qty.setText("" + Global.JobDetailArrayToEdit.get(position).getQuantity());

                    Double tax = 0.00;
                    Double total_amount_with_to = 0.00;
                    // The stored amount text was built from the row's number, so it parses.
                    Double total_amount = Double.parseDouble(et_amount.getText().toString());
                    String sgst = et_sgst.getText().toString();
                    String cgst = et_cgst.getText().toString();
                    String igst = et_igst.getText().toString();

                    // If any rate is blank all three are set to 0 and tax stays 0; otherwise 500
                    // at 9, 9 and 0 gives 590.0 with tax, unrounded.
                    if (!TextUtils.isEmpty(sgst) && !TextUtils.isEmpty(cgst) && !TextUtils.isEmpty(igst)) {
                        tax = (Double.parseDouble(cgst) + Double.parseDouble(sgst) + Double.parseDouble(igst));
                    } else {
                        et_cgst.setText("0");
                        et_sgst.setText("0");
                        et_igst.setText("0");
                    }


                    System.out.println("TOTAL TAX : " + tax);
                    total_amount_with_to = (tax / 100 * total_amount) + total_amount;
                    System.out.println("AMOUNT INCLUDING TAXxxx : " + total_amount_with_to);

                    et_amount_including_tax.setText("" + total_amount_with_to);


                    String discountvalue = et_discount_percentage.getText().toString();
                    String unitprice = et_unitprice.getText().toString();
                    // Discount
                    Double discountp = 0.00;
                    Double unitprice_double = 0.00;
                    if (discountvalue.equals("")) {
                    } else {
                        discountp = Double.parseDouble(discountvalue);
                    }
                    if (unitprice.equals("")) {
                    } else {
                        unitprice_double = Double.parseDouble(unitprice);
                    }
                    discountp = unitprice_double * discountp / 100;


                    double Total_amount = Lib.Round(discountp, 2);

                    et_discount_amount.setText("" +Total_amount);

                    bt_process_igst = dialog.findViewById(R.id.bt_process_igst);
                    // ---
                    bt_process_igst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cgst = et_cgst.getText().toString();
                            try {
                                Double igst = Double.parseDouble(et_cgst.getText().toString()) * 2;
                                et_igst.setText(String.valueOf(igst));

                                et_cgst.setText("0");
                                et_sgst.setText("0");
                                bt_process_igst.setEnabled(false);

                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // -----

                    et_discount_percentage.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Quantity is 1 unless the setting is YES. Unit 250, discount 20 and
                            // rates 9, 9, 0 give discount 50.0, amount 200.0 and 236.0 with tax; a
                            // blank unit price shows Conversion error.
                            double qtyvalue = 1.0;
                            try {
                                if (show_quantity_units_for_labour.equalsIgnoreCase("YES")) {
                                    qtyvalue = Double.parseDouble(et_qty.getText().toString());
                                }
                                double uprice = Double.parseDouble(et_unitprice.getText().toString());
                                String discount_percent_value = et_discount_percentage.getText().toString();
                                String unit = et_unitprice.getText().toString();

                                Double convertedamount = 0.00;
                                Double discount = 0.00;
                                Double taxamount = 0.00;

                                if (et_cgst.getText().toString().isEmpty()) {
                                    et_cgst.setText("0");
                                }
                                total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                                if (total_tax.equals("")) {
                                    taxamount = 0.00;
                                } else {
                                    taxamount = total_tax;
                                }
                                if (discount_percent_value.equals("")) {
                                } else {
                                    discount = Double.parseDouble(discount_percent_value);
                                }
                                if (unit.equals("")) {
                                } else {
                                    convertedamount = uprice * qtyvalue;
                                }
                                Double discountamount = discount / 100 * convertedamount;
                                Double discounttotal = convertedamount - discountamount;
                                Double taxamount1 = taxamount / 100 * discounttotal + discounttotal;
                                System.out.println("1......." + discountamount + "---2-------" + discounttotal + "---3-----" + taxamount1);


                                Double DiscountAmount1 = Lib.Round(discountamount, 2);
                                Double DiscountAmount = Lib.Round(discounttotal, 2);
                                Double taxamount2 = Lib.Round(taxamount1, 2);

                                et_amount.setText("" + DiscountAmount);
                                et_discount_amount.setText("" + DiscountAmount1);
                                et_amount_including_tax.setText("" + taxamount2);

                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    et_qty.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Fires only while the quantity input is shown and edited; blank
                            // counts as 0. Quantity 2 at 75 with rates 9, 9, 0 gives 150.0 and
                            // 177.0 with tax.
                            String unit = et_unitprice.getText().toString();
                            String qtytext = et_qty.getText().toString();

                            try {
                                double qty = 0.00;
                                if (qtytext.equals("")) {
                                } else {
                                    qty = Double.parseDouble(qtytext);
                                }
                                double uprice = 0.00;
                                if (unit.equals("")) {
                                } else {
                                    uprice = Double.parseDouble(unit);
                                }

                                double amountint = qty * uprice;

                                double total_tax_qty = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                                System.out.println("TOTAL TAX : " + total_tax_qty);

                                amount = String.valueOf(amountint);

                                Double discountAmount = 0.00;
                                Double total = 0.00;
                                String discountvalue = et_discount_percentage.getText().toString();
                                Double discount = 0.00;
                                if (discountvalue.equals("")) {
                                } else {
                                    discount = Double.valueOf(discountvalue);
                                }

                                discountAmount = (discount / 100) * amountint;
                                total = amountint - discountAmount;
                                Double discountPrice = Lib.Round(total, 2);

                                total = ((total_tax_qty / 100) * total) + (total);

                                System.out.println("AMOUNT INCLUDING TAXxxx : " + total);
                                Double DiscountAmount = Lib.Round(discountAmount, 2);
                                Double DiscountPrice = Lib.Round(total, 2);


                                et_discount_amount.setText("" + DiscountAmount);
                                et_amount.setText("" + discountPrice);
                                et_amount_including_tax.setText("" + DiscountPrice);
                            } catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversion error");
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    // -----

                    et_unitprice.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                            // Same rules as the add dialog's unit-price watcher: quantity 1 unless
                            // the setting is YES, line rounded first, then discount and tax.
                            String qty;
                            if (show_quantity_units_for_labour.equalsIgnoreCase("YES")) {
                                qty = et_qty.getText().toString();
                            } else {
                                qty = "1";
                            }
                            String unitprice = et_unitprice.getText().toString();

                            try {

                                double qty_int = 0.00;
                                if (qty.equals("")) {
                                } else {
                                    qty_int = Double.parseDouble(qty);
                                }

                                double unitprice_double = 0.00;
                                if (unitprice.equals("")) {
                                } else {
                                    unitprice_double = Double.parseDouble(unitprice);
                                }
                                // line amount rounded to 2 decimals
                                double lineamount = Lib.Round(qty_int * unitprice_double, 2);
                                Double discount = 0.00;

                                String dvalue = et_discount_percentage.getText().toString();
                                Double discountamount = 0.00;
                                if (dvalue.equals("")) {
                                } else {
                                    discount = Double.parseDouble(dvalue);
                                }

                                if (et_cgst.getText().toString().isEmpty()) {
                                    et_cgst.setText("0");
                                }
                                total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                                Double taxamount = 0.00;
                                if (total_tax.equals("")) {
                                    taxamount = 0.00;
                                } else {
                                    taxamount = total_tax;
                                }
                                System.out.println("TOTAL TAX : " + total_tax);
                                double amountwithtax = ((total_tax / 100) * lineamount) + lineamount;
                                System.out.println("AMOUNT INCLUDING TAXxxx: " + amountwithtax);
                                amount = String.valueOf(lineamount);

                                discountamount = (discount / 100) * lineamount;
                                //Calculating total price
                                double discounttotal = lineamount - ((discount / 100) * lineamount);
                                double taxamount1 = ((total_tax / 100) * discounttotal) + (discounttotal);


                                System.out.println("TOTAL TAX : " + taxamount);
                                System.out.println("AMOUNT INCLUDING TAXxxx : " + taxamount1);
                                System.out.println("DISCOUNT AMOUNT : " + discounttotal + "------------" + discountamount + "-----------" + taxamount);
                                double roundamount = Lib.Round(discounttotal, 2);
                                Double DiscountAmount = Lib.Round(discountamount, 2);
                                double taxamount2 = Lib.Round(taxamount1, 2);

                                et_discount_amount.setText("" + DiscountAmount);
                                et_amount.setText("" + roundamount);
                                et_amount_including_tax.setText("" + taxamount2);

                            }  catch (NumberFormatException ex) {
                                Lib.PopError(thisContext, "Conversionu error");
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    //Cgst Watcher
                    et_cgst.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                            try {
                                Double cgst = 0.0;
                                Double igst = 0.0;
                                Double taxrate = 0.0;
                                Double form_amount = 0.00;
                                Double totalwithtax = 0.00;
                                if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                                    cgst = Double.parseDouble(et_cgst.getText().toString());

                                    if (cgst > 0) {
                                        et_igst.setText("0");
                                        bt_process_igst.setEnabled(true);
                                    }
                                }
                                et_sgst.setText(String.valueOf(cgst));
                                if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()) {
                                    igst = Double.parseDouble(et_igst.getText().toString());
                                }
                                form_amount = Double.parseDouble(et_amount.getText().toString());
                                System.out.println("AMOUNT IN CGST WATCHER : " + form_amount);
                                taxrate = (cgst + cgst + igst);
                                System.out.println("TAX IN CGST WATCHER : " + taxrate);


                                System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + ((form_amount + (form_amount * taxrate / 100))));

                                // The amount with tax is written without Lib.Round here.
                                totalwithtax = form_amount + (form_amount * taxrate / 100);

                                et_amount_including_tax.setText(String.valueOf(totalwithtax));
                            } catch (NumberFormatException ex) {
                            }


                        }

                        @Override
                        public void afterTextChanged(Editable cs) {
                        }
                    });

                    // ---

                    btnPart_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String partnum_name = et_partno.getText().toString();
                            if (partnum_name.equals("")) {
                                Lib.ChangeLanguageto(thisContext);
                                et_partno.setError(getString(R.string.enter_partno_or_desc_criteria));
                                Lib.ChangeLanguageBack2English(thisContext);
                            } else {
                                new GetPartList(partnum_name, false, thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            }
                        }
                    });

                    bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves without a stock check and reads every value from this dialog.
                            String recipient = et_comments.getText().toString();
                            String lv_part_status = sp_status.getSelectedItem().toString();
                            String lv_assigned_to = sp_employee.getSelectedItem().toString();
                            String lv_job_desc = et_service_desc.getText().toString();
                            String lv_service_type = service_type.getText().toString();

                            double lv_base_amount = 0.00;
                            try {
                                lv_base_amount = Double.parseDouble(base_amount.getText().toString().trim());
                            } catch (NumberFormatException e) {
                            }
                            double lv_amount = 0.00;
                            try {
                                lv_amount = Double.parseDouble(et_amount.getText().toString().trim());
                            } catch (NumberFormatException e) {
                            }

                            double lv_discount_percent = 0.00;
                            try {
                                lv_discount_percent = Double.parseDouble(et_discount_percentage.getText().toString().trim());
                            } catch (NumberFormatException e) {
                            }

                            double lv_unit_price = 0.00;
                            try {
                                lv_unit_price = Double.parseDouble(et_unitprice.getText().toString().trim());
                            } catch (NumberFormatException e) {
                            }

                            // Quantity is 1 unless the setting is YES and the field parses.
                            double lv_qty = 1;
                            try {
                                if (show_quantity_units_for_labour.equalsIgnoreCase("YES")) {
                                    lv_qty = Double.parseDouble(et_qty.getText().toString().trim());
                                }
                            } catch (NumberFormatException e) {
                            }

                            String lv_hsn_code = et_hsn_code.getText().toString();
                            String lv_cgst = et_cgst.getText().toString();
                            String lv_sgst = et_sgst.getText().toString();
                            String lv_igst = et_igst.getText().toString();
                            String lv_id = tv_id.getText().toString();

                            if (lv_job_desc.equals("")) {
                                Lib.ChangeLanguageto(thisContext);
                                et_service_desc.setError(getString(R.string.service_description_cannot_be_blank));
                                Lib.ChangeLanguageBack2English(thisContext);

                            } else {
                                // A zero amount only shows a snackbar and the row is still saved,
                                // replacing the old one at the same index as a LABOUR row with no
                                // part number, the flag edit and the id from tv_id.
                                if (lv_amount == 0.00) {
                                    Lib.ChangeLanguageto(thisContext);
                                    Lib.Snackbar(thisContext, getString(R.string.amount_is_zero));
                                    Lib.ChangeLanguageBack2English(thisContext);
                                }
                                // ---
                                Global.JobDetailArrayToEdit.set(position, new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit, "LABOUR", lv_service_type, lv_job_desc, "", lv_base_amount, lv_amount, lv_qty, lv_unit_price, 0.00, lv_amount, lv_part_status, lv_assigned_to, recipient, lv_hsn_code, lv_cgst, lv_sgst, lv_igst, lv_id, "edit", null, lv_discount_percent, null));
                                ReCalculateTotal();
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();

                            }
                        }
                    });


                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);


                    adapter.notifyDataSetChanged();
                }
            }
        });

        // ---------------------------
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Long press deletes a row after confirmation, subject to the permission check
                // below.
                String cust_id = DDL.GetCustomizationId(thisContext);
                String delete_job_header = Lib.GetIs_Delete_Job_Detail(thisContext, Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));
                // Deleting is refused for one customization id and for logins whose delete setting
                // is N.
                if (cust_id.equalsIgnoreCase("CLEANSECAR") || delete_job_header.equalsIgnoreCase("N")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                } else {
                    // The confirmation quotes the row's description and its amount with the
                    // currency sign from Lib.Rs.
                    String deleteStatement = Global.JobDetailArrayToEdit.get(position).getService_desc() + "\n Amount = " + Lib.Rs(thisContext) + " " + Global.JobDetailArrayToEdit.get(position).getAmount();

                    new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.delete))
                            .setContentText(getString(R.string.would_like_to_delete) + deleteStatement)
                            .setConfirmText(getString(R.string.yes_delete_it))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The removed row is kept in _deletedIds and JobDeletedJson is
                                    // rebuilt from the whole list each time, so every deletion
                                    // made on this screen goes with the next save.
                                    _deletedIds.add(Global.JobDetailArrayToEdit.get(position));
                                    System.out.println("DELETD IDS : " + _deletedIds);
                                    JobDeletedJson = new Gson().toJson(_deletedIds);
                                    Global.JobDetailArrayToEdit.remove(position);
                                    adapter.notifyDataSetChanged();
                                    ReCalculateTotal();

                                    sDialog.dismissWithAnimation();
                                    new SweetAlertDialog(thisContext)
                                            .setTitleText(getString(R.string.deleted)).show();

                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();

                                }
                            })
                            .show();
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }


    /**
     * Starts the capture only when camera permission is already granted; otherwise this call only
     * asks for it with CAMERA_PERM_CODE.
     */
    private void askCameraPermissions() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},CAMERA_PERM_CODE);
        }else {
            dispatchTakePictureIntent();
        }

    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE and the target file could
     * be named. EXTRA_OUTPUT carries a FileProvider content URI, so the camera writes the full
     * picture into that file, and the result returns to onActivityResult under
     * CAMERA_REQUEST_CODE.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "app.beldafen.com.getafix.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Names the photo file without creating it; the camera writes it. On any exception it shows a
     * toast and returns null, and the capture is skipped.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String parttexed = "";
            parttexed = this.et_partno.getText().toString();
            // The number is 20 to 80, so job JC7 with a draw of 45 gives
            // part_requested_image_1_JC7_45.png in Lib.JobPATH. Two captures that draw the same
            // number use the same file.
            int value = new Random().nextInt(61) + 20;
            String imageFileName = ("part_requested_image_" + "1_" + jobCode + "_" +value );
            this.imageFileName=imageFileName;
            File storageDir = new File(Lib.EstimatePATH, "/");
            File image = new File(Lib.JobPATH + "/" + imageFileName + ".png");
            // Save a file: path for use with ACTION_VIEW intents
            currentPhotoPath = image.getAbsolutePath();
            return image;
        }catch (Exception e) {
            e.printStackTrace();
            System.out.println("What is the Error"+e);
            Toast.makeText(this.thisContext, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            return null;
        }
    }




    /**
     * Recomputes the list height each time the window gains or loses focus, so rows added while a
     * dialog was open are counted. Any exception leaves the height unchanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            android.widget.ListAdapter listAdapter = listview.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = listview.getPaddingTop() + listview.getPaddingBottom();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listview);
                if (listItem instanceof ViewGroup) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // Height is both paddings plus each row at its natural size plus one divider per gap:
            // three rows of 120 with divider 2 and no padding give 364.
            params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
            listview.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the list height the same way as onWindowFocusChanged, then moves focus to the estimated
     * cost label. With no rows the divider term is minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listview) {
        android.widget.ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;

        }
        int totalHeight = listview.getPaddingTop() + listview.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        listview.setLayoutParams(params);
        tv_estimated_cost.requestFocus();
    }


    /**
     * Back never leaves directly; it asks whether to save. Yes writes the screen values into the
     * header, serializes header and rows, and runs JobUpdateBackground, so the screen closes only
     * through that task's success alert. No closes without saving.
     */
    public void onBackPressed(){
        SweetAlertDialog sd =     new SweetAlertDialog(this.thisContext, SweetAlertDialog.WARNING_TYPE);
         sd.setTitleText(this.getString(R.string.cancel))
                .setContentText(this.getString(R.string.do_u_want_2_save_finish))
                .setConfirmText(this.getString(R.string.yes))
                .setCancelText(this.getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialogs) {
                        Global.JobHeaderArrayToEdit.get(0).setJob_assigned_to(sp_assignedto.getSelectedItem().toString());
                        Global.JobHeaderArrayToEdit.get(0).setJob_completion_date(et_completiondate.getText().toString());
                        System.out.println("LIST VIEW SIZE : " + listview.getAdapter().getCount());
                        if(listview.getAdapter().getCount() > 0){
                            System.out.println("HEYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
                        }
                        Global.JobHeaderArrayToEdit.get(0).setJob_status(selectedStatus);
                        Global.JobHeaderArrayToEdit.get(0).setStatement_payment_status(selectedPayment);
                        Global.JobHeaderArrayToEdit.get(0).setTemplate(selectedTemplate);
                        JobHeaderJson = new Gson().toJson(Global.JobHeaderArrayToEdit);
                        JobDetailJson = new Gson().toJson(Global.JobDetailArrayToEdit);
                        Lib.Debug(JobHeaderJson);
                        Lib.Debug(JobDetailJson);
                        String jamount = tv_total_amount.getText().toString();
                        String estimatedamount = tv_estimated_cost.getText().toString();
                        // When the total differs from the estimate a second warning asks first;
                        // declining it closes both alerts and stays on the screen.
                        if(!jamount.equals(estimatedamount)){
                            new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(JobEditScreenActivity.this.getString(R.string.warning))
                                    .setContentText(JobEditScreenActivity.this.getString(R.string.job_amount)+" "+jamount+" "+JobEditScreenActivity.this.getString(R.string.is_notequal_to_estimatedamount)+" "+estimatedamount+ " "+JobEditScreenActivity.this.getString(R.string.do_you_still_want_to_save))
                                    .setConfirmText(JobEditScreenActivity.this.getString(R.string.ok))
                                    .setCancelText(JobEditScreenActivity.this.getString(R.string.no))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                    {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                                            sDialog.cancel();
                                            sDialogs.cancel();
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            sDialogs.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                            sDialogs.cancel();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        JobEditScreenActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Camera results are recognized by CAMERA_REQUEST_CODE; every other request code is treated as
     * a barcode scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Lib.Debug("Request code after the result :" + requestCode);
        if(requestCode == CAMERA_REQUEST_CODE){
            try {
                File image = new File(currentPhotoPath);
                System.out.println("IMAGE  NAME PATH "+ currentPhotoPath);
                System.out.println("IMAGE FILE NAME "+ image.getAbsolutePath());
                spareimage = Uri.fromFile(image).toString();
                System.out.println("IMAGE SPARE NAME "+ Uri.fromFile(image));
                // Clearing the URI first makes the view reload even when the path equals the
                // previous photo's.
                sparepicture.setImageURI(null);
                sparepicture.setImageURI(Uri.parse(spareimage));
                bt_delete.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {

                // A scan with no contents is looked up as 0, which shows the invalid part message
                // unless such a part exists.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    // handle scan result
                    String content = "";

                    if (scanResult.getContents() == null) {
                        content = "0";
                    } else {
                        content = scanResult.getContents();
                    }
                    // The database is opened only to run the lookup, and both cursor and database
                    // are closed once the fields are filled.
                    DDL conn = new DDL(this.thisContext);
                    SQLiteDatabase db = conn.getWritableDatabase();
                    String qry = "select  part_number                     " +
                            ", description                     " +
                            ", charge_amount               " +
                            "from  local_business_spareparts                 " +
                            "where   part_number = ?";
                    Cursor rs = db.rawQuery(qry, new String[]{content});

                    int rowcount = 0;

                    // Each matching row overwrites part number, description and unit price, so
                    // with duplicates the last row wins.
                    while (rs.moveToNext()) {
                        rowcount = rowcount + 1;
                        String partno = rs.getString(0);
                        String service = rs.getString(1);
                        String unitprice = rs.getString(2);
                        et_partno.setText(partno);
                        et_service.setText(service);
                        et_unitprice.setText(unitprice);

                    }
                    // A match plays the confirmation sound; no match vibrates and names the code
                    // as an invalid part number.
                    if (rowcount > 0) {
                        Lib.Debug("I am going to play now!");
                        Lib.PlayBarCodeOk(this.thisContext);
                    } else {
                        Lib.Vibrate(this.thisContext, 1);
                        Lib.PopError(this.thisContext, content + " is not valid Part number!");
                    }
                    rs.close();
                    db.close();
                } else {
                    Lib.ChangeLanguageto(this.thisContext);
                    Lib.PopError(this.thisContext, this.getString(R.string.problem_to_get_the_scanned_qr_code));
                    Lib.ChangeLanguageBack2English(this.thisContext);
                }
            }
    }

    /**
     * Returns the shared list itself, not a copy, so the adapter sees every edit made to it.
     */
    private ArrayList<JobDetailClass> generateData() {
        return Global.JobDetailArrayToEdit;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_nonstandard, menu);
        return true;
    }

    /**
     * Home asks whether to leave and closes without saving on yes. The close item saves like the
     * PDF button, without the PDF.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Returning true marks the item handled so the activity does not also navigate up.
            case android.R.id.home:
                SweetAlertDialog sd = new SweetAlertDialog(this.thisContext,SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText(this.getString(R.string.cancel))
                        .setContentText(this.getString(R.string.do_u_want_2_finish))
                        .setConfirmText(this.getString(R.string.yes))
                        .setCancelText(this.getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                JobEditScreenActivity.this.finish();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                            }
                        })
                        .show();
                return true;
            // Screen values are copied into the header and serialized before the checks, because
            // JobUpdateBackground posts the stored JSON.
            case R.id.mbtn_close:
                Global.JobHeaderArrayToEdit.get(0).setJob_assigned_to(sp_assignedto.getSelectedItem().toString());
                Global.JobHeaderArrayToEdit.get(0).setJob_completion_date(et_completiondate.getText().toString());

                int listviewaccount = this.listview.getAdapter().getCount();
                Global.JobHeaderArrayToEdit.get(0).setJob_status(selectedStatus);
                Global.JobHeaderArrayToEdit.get(0).setStatement_payment_status(selectedPayment);
                Global.JobHeaderArrayToEdit.get(0).setTemplate(selectedTemplate);
                JobHeaderJson = new Gson().toJson(Global.JobHeaderArrayToEdit);
                JobDetailJson = new Gson().toJson(Global.JobDetailArrayToEdit);
                Lib.Debug(JobHeaderJson);
                // A total shown as 0.00 blocks this save.
                Lib.Debug(JobDetailJson); if(tv_total_amount.getText().toString().equals("0.00")) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PopError(thisContext, this.getString(R.string.jobamount_cannotbe_zero));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return true;
                }
                String jamount = tv_total_amount.getText().toString();
                String estimatedamount = tv_estimated_cost.getText().toString();
                // A total that differs from the estimate needs confirmation; No closes the screen
                // without saving.
                if(!jamount.equals(estimatedamount)){
                    new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(this.getString(R.string.warning))
                    .setContentText(JobEditScreenActivity.this.getString(R.string.job_amount)+" "+jamount+" "+JobEditScreenActivity.this.getString(R.string.is_notequal_to_estimatedamount)+" "+estimatedamount+ " "+JobEditScreenActivity.this.getString(R.string.do_you_still_want_to_save))
                    .setConfirmText(this.getString(R.string.ok))
                    .setCancelText(this.getString(R.string.no))
                            .setCancelText(JobEditScreenActivity.this.getString(R.string.no))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                                new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                                sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            JobEditScreenActivity.this.finish();
                        }
                    })
                    .show();
                } else {
                    new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Runs after onCreate and after every return, such as from the service screen, the photo
     * screen or the camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        Lib.Debug("In Resume of JobEditScreen");
        // Rows staged in the temp tables are appended first so the total and the new adapter
        // include them.
        this.PopulateFromTemp();
        this.ReCalculateTotal();
        this.et_creationdate.requestFocus();
        this.tv_estimated_cost.requestFocus();
        // A fresh adapter over the same list, then the list is resized to fit its rows.
        this.adapter = new JobDetailListViewAdapter(this.thisContext, this.generateData());
        this.adapter.notifyDataSetChanged();
        Lib.Debug("7");
        this.listview.setAdapter(this.adapter);
        this.setListViewHeightBasedOnChildren(this.listview);
        // Re-attach the date listeners to pickers restored by the fragment manager
        DatePickerDialog completiondate_Picker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_job_completion_date");
        DatePickerDialog bay_starttimePicker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_bay_starttime");
        DatePickerDialog bay_endtimePicker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_bay_endtime");
        if(completiondate_Picker != null) {
            completiondate_Picker.setOnDateSetListener(this);
        }
        if(bay_starttimePicker !=null){
            bay_starttimePicker.setOnDateSetListener(this);

        }if(bay_endtimePicker !=null){
            bay_endtimePicker.setOnDateSetListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lib.Debug("onDestroy is firing");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lib.Debug("onPause is firing");
    }

    protected void onStop() {
        super.onStop();
        Lib.Debug("onStop is firing");
    }

    /**
     * Routes by the picker's tag. Completion: day 5 with month index 2 gives 05-Mar- and the year.
     * Bay start or end: the same pick gives 05-3- and the year, then a 24-hour time picker opens
     * at the current time and onTimeSet adds the time.
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Lib.Debug("ViewTag="+view.getTag());
        if(view.getTag().equals("tag_job_completion_date")) {
            // The picker's month is zero-based, so one is added before indexing months from 1.
            monthOfYear = monthOfYear + 1;
            String MonthName = "";
            String dateorstring = "";
            String months[] = {"Jan", "Feb", "Mar", "Apr",
                    "May", "Jun", "Jul", "Aug", "Sep",
                    "Oct", "Nov", "Dec"};
            if (dayOfMonth <10){
                dateorstring = "0"+dayOfMonth + "-" + months[monthOfYear - 1] + "-" + year;
            }else{
                dateorstring = dayOfMonth + "-" + months[monthOfYear - 1] + "-" + year;
            }

            et_completiondate.setText(dateorstring);
        }else if(view.getTag().equals("tag_bay_starttime")){
            String TimeStr ="";
            // The bay date uses a zero-padded day and an unpadded one-based month, which the
            // dd-MM-yyyy k:m checks still accept.
            String HourStr= String.format("%02d", Integer.parseInt(""+dayOfMonth));
            TimeStr = HourStr + "-"+ (monthOfYear+1)+"-" + year;
            et_job_bay_started.setText(TimeStr);
            et_job_bay_started.setSelection(0);
            Calendar now = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true
            );
            tpd.setTitle(this.getString(R.string.select_time));
            // The time picker has no tag that onResume looks for, so it is not given a listener
            // again after recreation.
            tpd.show(getFragmentManager(), "Timepickerdialog");
            tpd.setCancelable(false);
        } else if(view.getTag().equals("tag_bay_endtime")){
            String TimeStr ="";
            String HourStr= String.format("%02d", Integer.parseInt(""+dayOfMonth));
            TimeStr = HourStr + "-"+ (monthOfYear+1)+"-" + year;
            et_job_bay_ended.setText(TimeStr);
            et_job_bay_ended.setSelection(0);
            Calendar now = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true
            );
            tpd.setTitle(this.getString(R.string.select_time));
            tpd.show(getFragmentManager(), "Timepickerdialog");
            tpd.setCancelable(false);
        }

    }

    /**
     * Appends a space and the zero-padded time to the field selectedDate chooses: 9 hours 5
     * minutes gives 09:05.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String dateorstring = "";
        String hoursconverted = (hourOfDay < 10)? "0" + hourOfDay: ""+hourOfDay;
        String minutesconverted = (minute <10)? "0" + minute: ""+minute;
        dateorstring = hoursconverted+":"+minutesconverted;
        // selectedDate 1 is the start field and 2 the end field; the date pick just before wrote
        // the date part.
        if(this.selectedDate == 1) {
            String timeString = et_job_bay_started.getText().toString();
            et_job_bay_started.setText(timeString+" "+dateorstring);
        }
        if(this.selectedDate == 2) {
            String timeString = et_job_bay_ended.getText().toString();
            et_job_bay_ended.setText(timeString+" "+dateorstring);
        }
    }

    /**
     * Looks up every screen view once; the dialog handlers later reuse many of these fields for
     * their own views.
     */
    private void findViews() {
        this.tv_job_code = (TextView)findViewById(R.id.tv_job_code);
        this.tv_customer = (TextView)findViewById(R.id.tv_customer);
        this.sp_status = (Spinner) findViewById(R.id.sp_status);
        this.sp_assignedto = (Spinner) findViewById(R.id.sp_assignedto);
        this.sp_assignedto.setSelection(0);
        this.tv_total_amount = (TextView)findViewById(R.id.tv_total_amount);
        this.tv_estimated_cost = (TextView)findViewById(R.id.tv_estimated_cost);
        this.tv_estimate_callout = (TextView)findViewById(R.id.tv_estimate_callout);
        this.tv_estimate_callout.setPaintFlags(this.tv_estimate_callout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.et_creationdate = (EditText)findViewById(R.id.et_creationdate);
        this.et_completiondate = (EditText)findViewById(R.id.et_completiondate);
        this.bt_call_calendar = (ImageButton) findViewById(R.id.bt_call_calendar);
        this.bt_send_whatsapp = (ImageButton) findViewById(R.id.send_whatsapp);
        this.bt_more = (Button) findViewById(R.id.bt_more);
        this.showpdf = (Button) findViewById(R.id.showpdf1);
        this.bt_want_more_pictures = (Button) findViewById(R.id.bt_want_more_pictures);
        this.listview = (ListView) findViewById(R.id.listview);
        this.viewDetails = (Button)findViewById(R.id.viewDetails);
        this.rowsHolder = (LinearLayout)findViewById(R.id.rowsHolder);
        this.paymentlayout = (LinearLayout)findViewById(R.id.paymentlayout);
        this.templateLayout = (LinearLayout)findViewById(R.id.templateLayout);
        this.menuMultipleActions = (FloatingActionsMenu)findViewById(R.id.multiple_actions);
        this.takesparepicture = (ImageButton)findViewById(R.id.takesparepicture);
        this.addspare = (FloatingActionButton)findViewById(R.id.addspare);
        this.addlabour = (FloatingActionButton)findViewById(R.id.addlabour);
        this.addgeneral = (FloatingActionButton)findViewById(R.id.addgeneral);
        this.requestSpare = (FloatingActionButton)findViewById(R.id.requestSpare);
        this.sp_payment = (Spinner)findViewById(R.id.sp_payment);
        this.spjobTemplate = (Spinner) findViewById(R.id.spjobTemplate);
        DDL.GetCustomizationId(this.thisContext);
        // The spare request button is hidden when this login's allow setting is N.
        if(Lib.Get_Allow_Spare_Request_On_Mobile(this.thisContext,Lib.GetPref(this.thisContext,"KEY_LAST_LOGIN_ID","")).equalsIgnoreCase("N")){
            this.requestSpare.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to build the job PDF for the chosen template, then opens the report screen
     * on a document viewer for the temporary invoice PDF named after the user id, and starts
     * SendJobEmail.
     */
    class CreatePDFFile extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
        }

        @Override
        protected String doInBackground(Void... strings) {
            // The request carries job code, user id, template name and customer code.
            String URL = Lib.BASE_URL + "efapi/ef_custom_create_job_pdf_for_client.php?" +
                    "job_code=" + Global.JobHeaderArrayToEdit.get(0).getJob_code()
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&template_name=" + spjobTemplate.getSelectedItem().toString()
                    + "&customer_code=" + Global.JobHeaderArrayToEdit.get(0).getCustomer_code();
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The server's reply is only passed in, not checked; the viewer opens whatever file is
            // there.
            Lib.LoadStop(thisContext);


            Global.REPORT_ACTIVITY_URL = "https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/temp_invoice_view_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + ".pdf";
            Lib.StartActivity(thisContext, ReportMainActivity.class);

            // The email task starts right after the report screen is requested, without waiting
            // for it.
            new SendJobEmail(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }
    }

    /**
     * Fetches a ready statement message for this job and opens WhatsApp with it.
     */
    class GetWhatsappMessage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(Void... strings) {
            // The request carries user id and job code and marks the caller as mobile.
            String URL = Lib.BASE_URL + "account/ef_send_statement_via_whatsapp.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&job_code=" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "&ismobile=YES";
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        /**
         * Expects JSON with text and phone; a reply that is not JSON or lacks either key shows the
         * failure toast.
         */
        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");

            JSONObject json = null;
            try {
                json = new JSONObject(result);

                String text = json.getString("text");
                String phone = json.getString("phone");

                // Windows line breaks become plain newlines before the text is URL-encoded as
                // UTF-8.
                String fixedText = text.replaceAll("\r\n", "\n");

                PackageManager packageManager = thisContext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {
                    // The intent is limited to the WhatsApp package and carries phone and text as
                    // query values.
                    String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(fixedText, "UTF-8");

                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    // When no app resolves the intent nothing happens and no message is shown.
                    if (i.resolveActivity(packageManager) != null) {
                        thisContext.startActivity(i);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                // Any parse failure shows the same failure toast as a failed launch.
                Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns staged temp rows into job rows, appending each to Global.JobDetailArrayToEdit and
     * writing the same values to job_detail_temp. adapter must exist here, which holds because
     * onCreate builds it before the first onResume.
     */
    private void PopulateFromTemp() {
        SQLiteDatabase tmpdb = new DDL(thisContext).getWritableDatabase();

        String shql = "" +
                "select  service_type " +
                "                    , service_desc " +
                "                    , service_base_amount " +
                "                    , service_charge_amount " +
                "               from  carservice_temp " +
                "               where  is_service_required= 'Y' " +
                "             order by _id ";

        // carservice_temp rows marked is_service_required 'Y' become LABOUR rows in _id order.
        Cursor cur = tmpdb.rawQuery(shql, null);
        while (cur.moveToNext()) {
            String lv_service_type = Lib.ClearNulltoSpace(cur.getString(0));
            String lv_service_desc = Lib.ClearNulltoSpace(cur.getString(1));
            Double lv_base_amount = cur.getDouble(2);
            Double lv_charge_amount = cur.getDouble(3);
            Double ls_quantity = 1.0;

            String lv_part_requested_image_1 = "";

            System.out.println("JOB lv_part_requested_image_1 :" + lv_part_requested_image_1);
            Double lv_discount = 0.0;

            // Each service row counts once: a charge of 400 gives quantity 1.0, unit price 400.0
            // and amount 400.0, with status 1. OPEN and id 0.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    "LABOUR", lv_service_type, lv_service_desc, "", lv_base_amount, lv_charge_amount,
                    ls_quantity, lv_charge_amount, 0.0, lv_charge_amount,
                    "1. OPEN", "", "", "", "", "", "", "0", "", lv_part_requested_image_1, lv_discount, null));


            String sql1 = "insert into  job_detail_temp("
                    + "business_login_id,"
                    + "job_code,"
                    + "job_type,"
                    + "service_type,"
                    + "service_desc,"
                    + "service_base_amount,"
                    + "service_charge_amount,"
                    + "quantity,"
                    + "unit_price,"
                    + "amount,"
                    + "service_status,"
                    + "service_done_by,"
                    + "comments,"
                    + "hsn_code,"
                    + "cgst,"
                    + "sgst,"
                    + "igst,"
                    + "id,"
                    + "part_requested_image_1,"
                    + "discount"
                    + ")"
                    + " values("
                    + "?,"
                    + "?,"
                    + "'LABOUR',"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "'1. OPEN',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'0',"
                    + "'',"
                    + "?"
                    + ")";
            Lib.Debug("insert_1=" + sql1);

            // All bound values go in as strings; the amount is quantity times charge, which equals
            // the charge since quantity is 1.
            tmpdb.execSQL(sql1, new Object[]{
                    String.valueOf(Lib.GetPref(thisContext, "KEY_USER_ID", "")),
                    String.valueOf(Global.JobCodeToEdit),
                    lv_service_type,
                    lv_service_desc,
                    String.valueOf(lv_base_amount),
                    String.valueOf(lv_charge_amount),
                    String.valueOf(ls_quantity),
                    String.valueOf(lv_charge_amount),
                    String.valueOf(ls_quantity * lv_charge_amount),
                    String.valueOf(lv_discount)
            });
        }
        cur.close();


        String lv_service_type = "";
        String lv_service_desc = "";
        String lv_partno = "";
        Double lv_quantity = 1.0;

        Double lv_unit_price = 1.0, lv_amount = 1.0;

        String lv_hsn_code = "", lv_cgst = "", lv_sgst = "", lv_igst = "", lv_part_requested_image_1 = "";
        Double lv_tax_p = 0.0,  lv_discount = 0.0;

        // carnonstandard_temp rows keep their own service type as job type and carry part number,
        // tax, HSN, rates, picture and discount.
        cur = tmpdb.rawQuery("" +
                "select         service_type," +
                "service_desc " +
                "                    , partno " +
                "                    , quantity  " +
                "                    , unit_price  " +
                "                    , tax_percentage  " +
                "                    , amount  " +
                "                    , hsn_code  " +
                "                    , cgst  " +
                "                    , sgst  " +
                "                    , igst  " +
                "                    , part_requested_image_1  " +
                "                    , discount " +
                "               from  carnonstandard_temp  ", null);


        while (cur.moveToNext()) {
            lv_service_type = Lib.ClearNulltoSpace(cur.getString(0));
            lv_service_desc = Lib.ClearNulltoSpace(cur.getString(1));
            lv_partno = Lib.ClearNulltoSpace(cur.getString(2));
            lv_quantity = cur.getDouble(3);

            lv_unit_price = cur.getDouble(4);
            lv_tax_p = cur.getDouble(5);
            lv_amount = cur.getDouble(6);

            lv_hsn_code = Lib.ClearNulltoSpace(cur.getString(7));
            lv_cgst = Lib.ClearNulltoSpace(cur.getString(8));
            lv_sgst = Lib.ClearNulltoSpace(cur.getString(9));
            lv_igst = Lib.ClearNulltoSpace(cur.getString(10));
            lv_part_requested_image_1 = Lib.ClearNulltoSpace(cur.getString(11));
            lv_discount = cur.getDouble(12);


            Lib.Debug("Service desc = " + Lib.ClearNulltoSpace(lv_service_desc));

            // Base amount is 0 and status is 1. OPEN with id 0 for every staged row.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    lv_service_type, lv_service_type, lv_service_desc, lv_partno, 0.0, lv_amount, lv_quantity, lv_unit_price, lv_tax_p, lv_amount,
                    "1. OPEN", "", "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", "", lv_part_requested_image_1, lv_discount, null));


            String sql2 = "insert into  job_detail_temp " +
                    "(" +
                    "business_login_id," +
                    "job_code," +
                    "job_type," +
                    "service_type," +
                    "service_desc," +
                    "service_base_amount," +
                    "service_charge_amount," +
                    "quantity," +
                    "unit_price," +
                    "tax_percentage," +
                    "amount," +
                    "service_status," +
                    "service_done_by," +
                    "comments," +
                    "hsn_code," +
                    "cgst," +
                    "sgst," +
                    "igst," +
                    "id," +
                    "part_requested_image_1," +
                    "discount" +
                    ")" +
                    " values(" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'0.0'," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'1. OPEN',"
                    + "'',"
                    + "'',"
                    + "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'0',"
                    + "?," +
                    "?" +
                    ")";
            Lib.Debug("insert_2=" + sql2);
            tmpdb.execSQL(sql2, new Object[]{
                    String.valueOf(Lib.GetPref(thisContext, "KEY_USER_ID", "")),
                    String.valueOf(Global.JobCodeToEdit),
                    lv_service_type,
                    lv_service_type,
                    lv_service_desc,
                    String.valueOf(lv_amount),
                    String.valueOf(lv_quantity),
                    String.valueOf(lv_unit_price),
                    String.valueOf(lv_tax_p),
                    String.valueOf(lv_amount),
                    lv_hsn_code,
                    lv_cgst,
                    lv_sgst,
                    lv_igst,
                    lv_part_requested_image_1,
                    String.valueOf(lv_discount)
            });

            // Both temp tables are cleared inside this loop, once the current row has been copied.
            DDL.ExecuteDML(thisContext, "delete from carservice_temp");
            DDL.ExecuteDML(thisContext, "delete from carnonstandard_temp");


        }
        cur.close();
        tmpdb.close();
        // MakeJobEditReady runs after the temp tables have been read.
        Lib.MakeJobEditReady(thisContext);


        // The shared list has grown, so the adapter is told.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the amount of every row, which is the net before tax: rows of 180 and 450 give 630.0
     * before formatting.
     */
    private void ReCalculateTotal() {
        double lv_total_amount = 0.0;
        for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
            lv_total_amount = lv_total_amount + Global.JobDetailArrayToEdit.get(i).getAmount();
            Lib.Debug("Amount === " + Global.JobDetailArrayToEdit.get(i).getAmount() + " total amount = " + lv_total_amount);
        }

        String oldtotal = tv_total_amount.getText().toString();

        String newtotal = Lib.formatDecimal(lv_total_amount);
        // For one customization id the header's stored total is shown as stored instead of the
        // sum.
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("AUTOSENSE")) {
            tv_total_amount.setText(Global.JobHeaderArrayToEdit.get(0).getTotal_job_amount());
        } else {
            tv_total_amount.setText(Lib.formatDecimal(lv_total_amount));
        }
        // The label shakes whenever the formatted sum differs from the previous text, even when
        // the stored total is shown.
        if (!oldtotal.equals(newtotal)) {
            tv_total_amount.startAnimation(Lib.getShaker(thisContext));
        }
    }

    /**
     * Passes the given list through carnonstandard_temp into job_detail_temp and appends the same
     * rows to the edit list.
     */
    private void PopulateArray2Table(ArrayList<NonStandardServicesAddInfo> non_std_services_list) {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        // carnonstandard_temp is emptied first, so it holds only this batch.
        db.execSQL("delete from carnonstandard_temp");
        for (int k = 0; k < non_std_services_list.size(); k++) {
            String lv_service_type = non_std_services_list.get(k).getServiceType();
            String lv_service_desc = non_std_services_list.get(k).getServiceName();
            String lv_partno = non_std_services_list.get(k).getPartno();
            double lv_quantity = non_std_services_list.get(k).getQty();
            double lv_unit_price = non_std_services_list.get(k).getUnitPrice();
            double lv_tax_p = non_std_services_list.get(k).getTax_Percentage();
            double lv_amount = non_std_services_list.get(k).getAmount();
            String lv_status = non_std_services_list.get(k).getStatus();
            String lv_done_by = non_std_services_list.get(k).getAssignedTo();
            String lv_hsn_code = non_std_services_list.get(k).getHsn_code();
            String lv_cgst = non_std_services_list.get(k).getCgst();
            String lv_sgst = non_std_services_list.get(k).getSgst();
            String lv_igst = non_std_services_list.get(k).getIgst();
            String lv_part_requested_image_1 = non_std_services_list.get(k).getPart_requested_image_1();
            Double lv_discount = non_std_services_list.get(k).getDiscount();
            String lv_spareImageFileName = non_std_services_list.get(k).getSpareImageFileName();
            System.out.println("JOB lv_part_requested_image_1 :" + lv_part_requested_image_1);
            System.out.println("JOB lv_spareImageFileName :" + lv_spareImageFileName);
            // Status and assignee are not staged in the table; they go only into the in-memory row
            // below.
            db.execSQL("insert into  carnonstandard_temp (service_type," +
                    "service_desc," +
                    "partno," +
                    "quantity," +
                    "unit_price," +
                    "tax_percentage," +
                    "amount," +
                    "hsn_code," +
                    "cgst," +
                    "sgst," +
                    "igst," +
                    "part_requested_image_1," +
                    "discount" +
                    ") values (" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?)",
                    new Object[]{
                            lv_service_type,
                            lv_service_desc,
                            lv_partno,
                            String.valueOf(lv_quantity),
                            String.valueOf(lv_unit_price),
                            String.valueOf(lv_tax_p),
                            String.valueOf(lv_amount),
                            String.valueOf(lv_hsn_code),
                            String.valueOf(lv_cgst),
                            String.valueOf(lv_sgst),
                            String.valueOf(lv_igst),
                            String.valueOf(lv_part_requested_image_1),
                            String.valueOf(lv_discount)
                    });
            // Bound parameters in the insert above need no quote escaping, and this in-memory
            // copy keeps the part number as entered.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    lv_service_type, lv_service_type, lv_service_desc, lv_partno, 0.0, lv_amount, lv_quantity, lv_unit_price, lv_tax_p, lv_amount,
                    lv_status, lv_done_by, "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", "", lv_part_requested_image_1, lv_discount, lv_spareImageFileName));
            System.out.println("JOB DETAIL ARRAY TO EDIT UPDATE BGRND :" + Global.JobDetailArrayToEdit);

            // The total is refreshed after each appended row.
            ReCalculateTotal();
        }
        adapter.notifyDataSetChanged();
        db.close();
        // job_detail_temp now mirrors the edit list with these rows, and the temp tables are
        // emptied, so a later resume does not add them again.
        Lib.MakeJobEditReady(thisContext);
    }

    /**
     * Posts the serialized header, rows and deletions to the job edit endpoint. The caller must
     * set JobHeaderJson and JobDetailJson first, because the task reads those strings, not the
     * lists.
     */
    class JobUpdateBackground extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            // total_job_amount starts null, so it is set to 0.0 before adding; rows of 180 and 450
            // send 630.0 as text.
            total_job_amount = 0.0;
            for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
                total_job_amount = total_job_amount + Global.JobDetailArrayToEdit.get(i).getAmount();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String URL = Lib.BASE_URL + "efapi/custom_job_edit_new.php";
            HashMap<String, String> postdataparams = new HashMap<>();
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));

            postdataparams.put("cust_category", "CAR");
            postdataparams.put("job_header_rows_json", JobHeaderJson);
            System.out.println( "JOB HEADER JSON : "+JobHeaderJson);
            System.out.println( "JOB DETAIL JSON : "+JobDetailJson);
            postdataparams.put("job_detail_rows_json", JobDetailJson);

            postdataparams.put("deleted_json", JobDeletedJson);
            // The total is sent alongside the JSON, with channel info and the actual login id.
            postdataparams.put("total_job_amount", total_job_amount + "");
            postdataparams.put("channelinfo", Lib.GetChannelInfo(thisContext));
            postdataparams.put("actual_user_id",Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID",""));
            Lib.Debug("URL=" + URL);
            Lib.Debug("postdataparams=" + postdataparams.toString());
            return Lib.PerformPostCall(URL, postdataparams);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        /**
         * Reads result, code and errormessage from the reply; a reply that is not JSON leaves
         * isokay as it was.
         */
        @Override
        protected void onPostExecute(String result) {
            String errormessage = "";

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);
            JSONObject json = null;
            try {
                // Each key is read separately, so one unreadable value does not stop the others.
                json = new JSONObject(result);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        Object value = json.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());

                        if (key.equals("result")) isokay = value.toString();
                        if (key.equals("code")) code = value.toString();
                        if (key.equals("errormessage")) errormessage = value.toString();
                    } catch (JSONException e) {
                        // Something went wrong!
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            int lv_alert_type = SweetAlertDialog.WARNING_TYPE;
            String lv_message = "Unable to create Estimation. Error is " + errormessage;
            // Success switches the alert to the success type and names the returned job code.
            if (isokay.equals("OK")) {
                lv_alert_type = SweetAlertDialog.SUCCESS_TYPE;

                lv_message = "Job Updated succesully. "
                        + "Job code =" + code;


                // For the org_id checked here the job is handed to another app by action name with
                // code, status and registration; if no app handles it, startActivity throws and
                // the toast shows, and the alert below still appears.
                if(Lib.GetPref(thisContext,"org_id","").equalsIgnoreCase("VOGO")){
                    try {
                        Intent intent = new Intent("com.VoDrive.fleet.servicing");
                        intent.putExtra("JOB_ID", code);
                        intent.putExtra("JOB_STATUS", selectedStatus);
                        intent.putExtra("JOB_VEH_REG_NUMBER", Global.JobHeaderArrayToEdit.get(0).getRegistration_no1());
                        startActivity(intent);
                        // finish, finishAffinity and System.exit close this screen, the task's
                        // activities and the process, so nothing after them runs.
                        finish();
                        finishAffinity();
                        System.exit(0);
                    }catch (Exception e){
                        Toast.makeText(thisContext, "Looks like VOGO mechanic app is not installed", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            SweetAlertDialog alert = new SweetAlertDialog(thisContext, lv_alert_type)
                    .setTitleText(Lib.ApplicationName)
                    .setContentText(lv_message)
                    .setConfirmText(getString(R.string.okay))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // On success the photo upload starts, the edit tables are reset and
                            // the screen closes; finish does not wait for the upload.
                            if (isokay.equals("OK")) {
                                new JobsUpdateImagestoServerBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                Lib.MakeJobEditReady(thisContext);
                                finish();
                            } else {
                                sDialog.dismissWithAnimation();
                            }
                        }
                    });

            alert.show();


        }
    }


    /**
     * Looks up online stock for one part number. Callers that only execute it get et_stock and the
     * preference updated; the dialogs subclass it to add their save rules.
     */
    class StockCheck extends AsyncTask<String, Integer, String> {

        // Part Number
        String part_number = "";
        Context thisContext;
        String localuserid, localpassword, localorgid;

        /**
         * The context is stored on the task so its callbacks do not depend on the activity field.
         */
        public StockCheck(String part_number, Context thisContext) {
            this.part_number = part_number;
            this.thisContext = thisContext;
        }

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = Lib.BASE_URL + "efapi/custom_parts_stock_check.php?"
                    + "part_number=" + URLEncoder.encode(part_number)
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");

            Lib.Debug(" PROCESS STARTED URL=" + url);
            String result = Lib.PerformGetCallV2(url);


            JSONObject jobjResult = null;
            try {
                // An empty reply skips parsing and returns the previous figure.
                if (!result.equals("")){
                    jobjResult = new JSONObject(result);

                    available_stock = (String) jobjResult.get("online_available_stock");
                    System.out.println("STOCK CHECK : " + jobjResult.get("online_available_stock"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return available_stock;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        /**
         * Stock covers the quantity when it is at least the quantity: stock 5 with quantity 5
         * shows available, quantity 6 shows unavailable and marks et_stock.
         */
        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);
            try {
                // et_qty is the field of the dialog open when the task ends; a quantity or stock
                // that does not parse skips all of this.
                if (available_stock != null) {
                    System.out.println("PART QUANTITY " + et_qty.getText().toString());
                    System.out.println("PART STOCK " + Double.parseDouble(available_stock.trim()));
                    System.out.println("PART QUANTITYYYYY " + (Double.parseDouble(et_qty.getText().toString())));
                    System.out.println("AVAILABLE STOCK " + available_stock);
                    // Stock counts as available when it covers the entered quantity
                    if (Double.parseDouble(available_stock) >= Double.parseDouble(et_qty.getText().toString())) {
                        Toast.makeText(thisContext, "Stock AVAILABLE", Toast.LENGTH_SHORT).show();
                        et_stock.setText(available_stock);
                        Lib.SetPref(thisContext, "is_stock_available", "available");
                    }
                    else {
                        Toast.makeText(thisContext, "Stock UNAVAILABLE", Toast.LENGTH_SHORT).show();
                        et_stock.setText(available_stock);
                        et_stock.setError("Stock Unavailable");
                        Lib.SetPref(thisContext, "is_stock_available", "Not available");
                    }
                    System.out.println("AVALABLE QUANTITY " + (Double.parseDouble((et_qty.getText().toString()))));
                }
            } catch (NumberFormatException e) {
                System.out.println("WHATS THE ISSUE WITH QUANTITY : " + e);
                e.printStackTrace();

            }


        }


    }

    /**
     * Searches parts or labour on the server and shows the matches as a pick list for the open
     * dialog.
     */
    class GetPartList extends AsyncTask<String, Integer, String> {

        String SEARCH_STRING = "";
        Context thisContext;
        String localuserid, localpassword, localorgid;
        Boolean IS_PARTS;

        public GetPartList(String SEARCH_STRING, Boolean IS_PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = IS_PARTS;
        }

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... arg0) {
            // IS_PARTS sends radios S; otherwise L for labour.
            String SELECTED_RADIO = "L";
            if (IS_PARTS) {
                SELECTED_RADIO = "S";
            }

            String url = Lib.BASE_URL + "account/ef_jobdetail_autocomplete_mobile.php?"
                    + "query=" + URLEncoder.encode(SEARCH_STRING)
                    + "&radios=" + SELECTED_RADIO
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&customer_code=" + Global.JobHeaderArrayToEdit.get(0).getCustomer_code();

            Lib.Debug(" PROCESS STARTED URL=" + url);
            String result = Lib.PerformGetCallV2(url);

            System.out.println("RESULT PARTS: " + result);

            JSONArray jobjResult = null;


            try {

                jobjResult = new JSONArray(result);

                // The static lists of PartsListViewAdapter are cleared before filling and after a
                // JSON error, and filled in step, so one index names one item across all of them.
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.chargeamount.clear();
                for (int i = 0; i < jobjResult.length(); i++) {
                    Object item = jobjResult.get(i);
                    String value = item.toString();
                    // The -1 limit keeps trailing empty fields, so a~b~c~d~e~ still yields six
                    // parts, the last empty.
                    String[] items1 = value.split("~", -1);
                    String P_PART_NO = items1[0];
                    String P_PART_DESC = items1[1];
                    String P_CHG_AMOUNT = items1[2];
                    String P_STK_UNIT = items1[3];
                    String hsn_code = items1[4];
                    String tax = items1[5];
                    PartsListViewAdapter.listItemsFirstRow.add(P_PART_NO);
                    PartsListViewAdapter.listItemsSecondRow.add(P_PART_DESC + "-" + P_CHG_AMOUNT);

                    PartsListViewAdapter.partno.add(P_PART_NO);
                    PartsListViewAdapter.partdesc.add(P_PART_DESC);
                    PartsListViewAdapter.chargeamount.add(P_CHG_AMOUNT);
                    PartsListViewAdapter.hsn_code.add(hsn_code);
                    PartsListViewAdapter.tax.add(tax);

                }


            } catch (JSONException e) {
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.chargeamount.clear();
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            // An empty result returns notok, which shows the invalid part or labour message.
            if (PartsListViewAdapter.listItemsFirstRow.size() == 0) {
                return "notok";
            }

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        /**
         * A pick fills part number and description, splits the tax, sets price and amount from the
         * charge, stores the amount text and fills HSN; for parts it also starts a stock check.
         */
        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);
            if (result.equals("notok")) {
                if (IS_PARTS) {
                    Lib.PopError(thisContext, "Invalid Part no");
                } else {
                    Lib.PopError(thisContext, "Invalid Labour");
                }
            } else {
                // The context is the activity passed in, so the list opens over the current
                // dialog.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);

                PartsListViewAdapter.setContext(thisContext);
                alertDialog.setAdapter(new PartsListViewAdapter(), null);
                if (IS_PARTS) {
                    alertDialog.setTitle(R.string.select_part_no);
                } else {
                    alertDialog.setTitle(R.string.select_labour);
                }
                Lib.Debug("Load stopping again");
                Lib.LoadStop(thisContext);

                String[] stringArray = PartsListViewAdapter.listItemsFirstRow.toArray(new String[0]);
                System.out.println("PARTS LIST : " + stringArray);
                // The chosen index addresses the parallel lists directly.
                alertDialog.setSingleChoiceItems(stringArray, -1, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int item) {

                        et_partno.setText(PartsListViewAdapter.partno.get(item));
                        Lib.Debug("value inside  array = " + PartsListViewAdapter.partdesc.get(item) + " len=" + PartsListViewAdapter.partdesc.get(item).length());

                        et_service.setText(PartsListViewAdapter.partdesc.get(item));
                        Lib.Debug("value inside  ettext = " + et_service.getText().toString() + " len=" + et_service.getText().toString().length());

                        String strChecker = DDL.GetIs_stock_zero_check(thisContext);
                        System.out.println("IS STOCK ZERO CHECK " + strChecker);

                        String strTaxChecker = DDL.GetIsTaxEnabled(thisContext);
                        String tax = PartsListViewAdapter.tax.get(item);

                        try {

                            // The total tax rate is split evenly between CGST and SGST, with IGST
                            // always 0. For example "18" gives 9.0 and 9.0, and "5" gives 2.5 and
                            // 2.5. A rate that does not parse throws, and the catch leaves all
                            // three fields as they were, even when tax is disabled.
                            String halfSetTax = "" + (Double.parseDouble(tax) / 2);

                            if (strTaxChecker.equalsIgnoreCase("NO")) {
                                et_cgst.setText("0");
                                et_sgst.setText("0");
                                et_igst.setText("0");
                            } else {
                                et_cgst.setText(halfSetTax);
                                et_sgst.setText(halfSetTax);
                                et_igst.setText("0");
                            }
                        } catch (Exception e) {
                            e.toString();
                        }

                        // Setting the unit price fires the dialog's unit-price watcher, then the
                        // amount is overwritten with the raw charge: a charge of 250 with tax 18
                        // ends as amount 250 and 295.0 with tax.
                        if (IS_PARTS) {
                            new StockCheck(et_partno.getText().toString(), thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(item));
                            System.out.println("IS AMOUNT SET " + PartsListViewAdapter.chargeamount.get(item));
                            et_amount.setText(PartsListViewAdapter.chargeamount.get(item));

                        } else {
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(item));
                            et_amount.setText(PartsListViewAdapter.chargeamount.get(item));
                        }

                        amount = et_amount.getText().toString();
                        et_hsn_code.setText(PartsListViewAdapter.hsn_code.get(item));
                        // If any rate is blank after the split, all three go to 0; otherwise the
                        // amount with tax is computed from the amount field.
                        if (TextUtils.isEmpty(et_cgst.getText().toString()) || TextUtils.isEmpty(et_sgst.getText().toString()) || TextUtils.isEmpty(et_igst.getText().toString())) {
                            et_cgst.setText("0");
                            et_sgst.setText("0");
                            et_igst.setText("0");
                        } else {
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            System.out.println("CGST : " + et_cgst.getText().toString() + " AND TOTAL TAX : " + total_tax);
                            Double total_amount_with_tax = ((total_tax / 100) * Double.parseDouble(et_amount.getText().toString())) + Double.parseDouble(et_amount.getText().toString());
                            System.out.println("Total TAX : " + total_tax + " AMOUNT : " + Double.parseDouble(et_amount.getText().toString()) + " AMOUNT WITH TAX : " + total_amount_with_tax);
                            et_amount_including_tax.setText("" + Lib.Round(total_amount_with_tax, 2));
                        }


                        dialog.dismiss();

                    }
                });


                alertDialog.show();
            }
        }
    }

    /**
     * Uploads the job photos and the four static deleted flags. Afterwards the raw reply is
     * toasted.
     */
    class JobsUpdateImagestoServerBackground extends AsyncTask<Void, Integer, String> {


        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... arg0) {

            String url = Lib.BASE_URL + "efapi/custom_job_images_update.php";
            Bitmap JobBitmap = null;
            String JobImageEncoded1 = "", JobImageEncoded2 = "", JobImageEncoded3 = "", JobImageEncoded4 = "";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            String logged_user_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            // Files are named jobs_image_, user id, job code and slot 1 to 4 as .png in
            // Lib.JobPATH: user U7 and job JC7 give jobs_image_U7_JC7_1.png for slot 1.
            String name_file1 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_1" + ".png";
            File file1 = new File(name_file1);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                System.out.println("JOB BITMAP : " + file1);
                JobImageEncoded1 = Lib.GetBitmapEncodedString(JobBitmap);
                System.out.println("JOB BITMAP ENCODED : " + JobImageEncoded1);
            }

            String name_file2 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_2" + ".png";
            file1 = new File(name_file2);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded2 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            String name_file3 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_3" + ".png";
            file1 = new File(name_file3);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded3 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            String name_file4 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_4" + ".png";
            file1 = new File(name_file4);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded4 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            // A slot whose file is missing is sent as an empty string.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("business_login_id", logged_user_id);
            postDataParams.put("cust_category", "CAR");
            postDataParams.put("job_code", Global.JobHeaderArrayToEdit.get(0).getJob_code());

            Lib.Debug("JobImageEncoded1 Length" + JobImageEncoded1.length());
            Lib.Debug("JobImageEncoded2 Length" + JobImageEncoded2.length());
            Lib.Debug("JobImageEncoded3 Length" + JobImageEncoded3.length());
            Lib.Debug("JobImageEncoded4 Length" + JobImageEncoded4.length());

            postDataParams.put("job_image1", JobImageEncoded1);
            postDataParams.put("job_image2", JobImageEncoded2);
            postDataParams.put("job_image3", JobImageEncoded3);
            postDataParams.put("job_image4", JobImageEncoded4);
            postDataParams.put("deleted_job_image_1", deleted_job_image_1);
            postDataParams.put("deleted_job_image_2", deleted_job_image_2);
            postDataParams.put("deleted_job_image_3", deleted_job_image_3);
            postDataParams.put("deleted_job_image_4", deleted_job_image_4);
            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());


            String result = Lib.PerformPostCall(url, postDataParams);

            Lib.Debug("Image update Result = " + result);

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // The raw reply is shown as a toast without parsing.
            Lib.PutToast(thisContext, result);

            try {
                // The grid adapter and its data are statics of AddPicturesJobsActivity; they are
                // emptied only when the grid has items, and any exception is only printed.
                if (AddPicturesJobsActivity.gridAdapter != null) {
                    if (AddPicturesJobsActivity.gridAdapter.getCount() > 0) {
                        AddPicturesJobsActivity.imagedata.clear();
                        AddPicturesJobsActivity.gridAdapter.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posts only the serialized rows and deletions for this job to the detail update endpoint. Its
     * result handling matches JobUpdateBackground: success may hand off to the other app, and
     * confirming success uploads photos, resets the edit tables and closes.
     */
    class JobDetailUpdateBackground extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {

            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            // total_job_amount is recomputed from the rows before the post, though this task does
            // not send it.
            total_job_amount = 0.0;
            for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
                total_job_amount += Global.JobDetailArrayToEdit.get(i).getAmount();

            }

        }

        @Override
        protected String doInBackground(Void... arg0) {

            String url = Lib.BASE_URL + "efapi/custom_job_detail_update.php";

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postDataParams.put("cust_category", "CAR");
            postDataParams.put("job_code", Global.JobHeaderArrayToEdit.get(0).getJob_code());

            System.out.println("JOB CODE DETAIL : " + Global.JobHeaderArrayToEdit.get(0).getJob_code());
            System.out.println("JOB DETAIL JSON : " + JobDetailJson);

            // JobDetailJson and JobDeletedJson must be set before this runs.
            postDataParams.put("job_detail_rows_json", JobDetailJson);
            postDataParams.put("deleted_json", JobDeletedJson);
            postDataParams.put("actual_user_id", Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));

            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());

            String result = Lib.PerformPostCall(url, postDataParams);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);

            String ErrorMessage = "";

            try {
                // A reply that is not JSON leaves isokay and code as they were.
                JSONObject json = new JSONObject(result);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();

                    try {
                        Object TableObject = json.get(key);
                        Lib.Debug("Key=" + key + " Value = " + TableObject.toString());
                        if (key.equals("result")) {
                            isokay = TableObject.toString();
                        } else if (key.equals("code")) {
                            code = TableObject.toString();
                        } else if (key.equals("errormessage")) {
                            ErrorMessage = TableObject.toString();
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String msg = "";
            int sweetalert_pos = 3;
            // Only OK counts as success, the same rule as in JobUpdateBackground.
            if (isokay.equals("OK")) {
                sweetalert_pos = 2;
                msg = "Job Details Updated succesully. Job code =" + code;
                // For the VOGO organisation, hand the job over to the VOGO servicing app
                if (Lib.GetPref(thisContext, "org_id", "").equalsIgnoreCase("VOGO")) {
                    try {

                        Intent intent = new Intent("com.VoDrive.fleet.servicing");
                        intent.putExtra("JOB_ID", code);
                        intent.putExtra("JOB_STATUS", selectedStatus);
                        intent.putExtra("JOB_VEH_REG_NUMBER", Global.JobHeaderArrayToEdit.get(0).getRegistration_no1());

                        startActivity(intent);
                        finish();
                        finishAffinity();
                        System.exit(0);
                    } catch (Exception e) {
                        Toast.makeText(thisContext, "Looks like VOGO mechanic app is not installed", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                msg = "Unable to create Estimation. Error is " + ErrorMessage;
            }

            new SweetAlertDialog(thisContext, sweetalert_pos)
                    .setTitleText(Lib.ApplicationName)
                    .setContentText(msg)
                    .setConfirmText(getString(R.string.okay))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Success uploads photos, resets the edit tables and closes the
                            // screen; otherwise the alert only closes.
                            if (isokay.equals("OK")) {
                                // update the bitmap images to the server ....
                                JobsUpdateImagestoServerBackground jobsUpdateImagestoServerBackground = new JobsUpdateImagestoServerBackground();
                                jobsUpdateImagestoServerBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                Lib.MakeJobEditReady(thisContext);
                                finish();

                            } else {
                                sDialog.dismissWithAnimation();
                            }

                        }
                    })
                    .show();

        }

    }
}
