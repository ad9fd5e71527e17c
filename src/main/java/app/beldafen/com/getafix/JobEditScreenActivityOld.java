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

/**
 * Implements both picker callbacks so the activity itself can be passed as the listener to the
 * date and time dialogs.
 */
public class JobEditScreenActivityOld extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private EditText et_creationdate,et_completiondate;
    private EditText et_cgst,et_sgst,et_igst;
    /**
     * Static, so one value is shared by every instance for the life of the process; a code from an
     * earlier job stays until overwritten.
     */
    public static String jobCode="";
    private Button bt_more;
    Context thisContext;
    String isokay = "";
    ImageButton bt_delete;
    String available_stock;
    LinearLayout status,assign,add_mode,edit_mode;
    String code = "";
    private TextView tv_total_amount,tv_customer,tv_estimated_cost,tv_job_code;
    TextView tv_estimate_callout;
    private TextView tv_id;
    int selectedDate = 1;
    String selectedStatus = "1. OPEN";
    String selectedPayment = "Cash";
    String statusfor_test;
    private LineEditText le_comments;
    private EditText et_qty,et_partno,et_labourno,et_service,et_stock;
    private Spinner sp_assignedto,sp_payment;
    private Button viewDetails,showpdf;
    private ListView listview;

    private Button bt_want_more_pictures;
    JobDetailListViewAdapter adapter;
    private LinearLayout rowsHolder;
    private LinearLayout paymentlayout;
    private LinearLayout templateLayout;
    ScrollView scrollView;

    FloatingActionsMenu menuMultipleActions;

    String JobHeaderJson = "";
    String JobDetailJson = "";
    String JobDeletedJson = "";
    private Spinner spjobTemplate;

    private ImageButton bt_call_calendar;
    private ImageButton btn_starttimecalendar;
    private ImageButton btn_endtimecalendar;
    private EditText et_job_bay_started, et_job_bay_ended;

    EditText et_service_desc;
    String currentPhotoPath;
    ImageView sparepicture;
    String spareimage;
    ImageButton takesparepicture;


    LinearLayout part_search_layout;
    LinearLayout edit_mode1,discount_layout,gst_layout,amount_including_tax_layout,hsn_stock_layout;
    FloatingActionButton addspare, addgeneral, addlabour,requestSpare;
    LinearLayout sparepicturelayout;


    private ArrayList<NonStandardServicesAddInfo> NonStandardServicesAddInfos;

    /**
     * Request codes for the camera permission prompt and the capture result; they differ so each
     * result can be matched to its request.
     */
    public static final int CAMERA_PERM_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;
    String imageFileName = "";
    EditText et_amount, et_amount_including_tax;

    String selectedTemplate = "";
    /**
     * Starts empty, not null, so entries can be added without a check.
     */
    ArrayList<JobDetailClass> _deletedIds = new ArrayList<>();

    String amount = "";
    /**
     * Boxed Double: total_tax starts at 0.0 but total_job_amount starts null, so unboxing it in
     * arithmetic before assignment throws NullPointerException.
     */
    Double total_tax = 0.0;
    Double total_job_amount;
    int calculate_igst = 1;
    private ImageButton bt_send_whatsapp;
    TextInputLayout et_hsn_code_layout;

    private EditText et_hsn_code, et_discount_amount,et_discount_percentage;
    private Button bt_process_igst;
    Spinner sp_status, sp_tax_percentage, sp_employee, sp_bay_number, sp_status_;
    EditText et_unitprice;

    String show_quantity_units_for_labour = "";
    /**
     * Static like jobCode: these four keep their values across instances until overwritten.
     */
    public static String deleted_job_image_1 = "";
    public static String deleted_job_image_2 = "";

    public static String deleted_job_image_3 = "";
    public static String deleted_job_image_4 = "";


}
